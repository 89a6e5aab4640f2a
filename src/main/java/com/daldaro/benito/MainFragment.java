/*
 * Builds the main screen: it inflates fragment_main, shows a test panel in DEV builds, then
 * initMain reads stored preferences to fill the bottom tab menu, wires keyboard show/hide events
 * to that menu and sets up the web view. The start URL is not loaded here; setUrl writes it onto
 * the host activity's intent. Banner links are turned into a POST to a banner point endpoint,
 * whose response loads into the same web view, while popup clicks are reported through
 * Utils.postRequest using the static context saved in onAttach.
 */
package com.daldaro.benito;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MainFragment extends Fragment {
    private String logTag = "*>FragmentMain";
    public TabMenu bottomMenu;
    private String pendingTarget = "";
    private MessageDialog messageDialog;

    public String getPendingTarget() {
        return pendingTarget;
    }

    public static Context attachedContext;

    public RelativeLayout itemBody;
    public MessageDialog dialog;
    public ByappsWebView webView;
    public LoadingView loadingView;

    /**
     * Builds a form body by joining key=value pairs with "&". It posts the body through the web
     * view, so the server's reply replaces the current page.
     */
    public void checkBannerPoint(String rid) {
        String p_url = AppConfig.apiUrl + "/API6.1/check_banner_point.php";

        String appVersion = Utils.getAppVersion(getContext());
        String appLanguage = Utils.getLanguage(getContext());
        String appUid = Prefs.getString(getContext(), "app_uid", "");
        String userId = Utils.MemberInfo.getValue("ID");
        String userType = Utils.MemberInfo.getMemberType();
        String APP_ID = "benito";
        String params = "app_id=" + APP_ID;
        params += "&app_os=android";
        params += "&app_ver=" + appVersion;
        params += "&app_uid=" + appUid;
        params += "&app_lang=" + appLanguage;
        params += "&mem_id=" + userId;
        params += "&mem_type=" + userType;
        params += "&rid=" + rid;

        webView.postUrl(p_url, params.getBytes());
    }

    public void handleLink(String url, boolean isBottomFix) {
        if (!url.equals("") && url.contains("byapps://bannerLink")) {
            String[] urlParts = url.split(Pattern.quote("byapps://bannerLink?"));
            String rid = urlParts[1];

            this.checkBannerPoint(rid);
        } else {
            Utils.openLink(url, null, isBottomFix);
        }
    }

    public void initMain(View view) {
        // Each preference falls back to its own default: utf-8 text encoding, the AppConfig flags
        // for the bottom menu, and an empty menu string or home URL.
        String txtencode = Prefs.getString(getContext(), "txtencode", "utf-8");
        boolean bottomMenuShow = Prefs.getBoolean(getContext(), "bottom_menu_show", AppConfig.bottomMenuShow);
        boolean bottomMenuAni = Prefs.getBoolean(getContext(), "bottom_menu_ani", AppConfig.bottomMenuAni);
        String tab_menu_sets = Prefs.getString(getContext(), "tab_menu_sets", "");
        String homeurl = Prefs.getString(getContext(), "homeurl", "");
        ProgressBar progress_horizontal = view.findViewById(R.id.progress_horizontal);

        Log.d(logTag, "initMain:" + homeurl);

        // An empty stored home URL is replaced by Utils.getDefaultUrl, so later steps always get a
        // non-empty value from here on.
        homeurl = homeurl.equals("") ? Utils.getDefaultUrl(getContext()) : homeurl;

        itemBody = view.findViewById(R.id.itemBody);

        webView = view.findViewById(R.id.webview);

        bottomMenu = view.findViewById(R.id.bottomMenu);

        // The menu is cleared, filled with items and then built, in that order.
        bottomMenu.clearMenu();


        // Tabs are separated by "{|}" and fields within a tab by "{}". For example,
        // "Home{}/home{}h.png{|}Shop{}/shop" gives Home (url /home, img h.png) and Shop (url
        // /shop, img ""). An empty preference splits to [""], and the check below skips it, so no
        // tabs are added.
        final String[] tabMenuArr = tab_menu_sets.split(Pattern.quote("{|}"));

        for (int ft = 0; ft < tabMenuArr.length; ft++) {
            if (!tabMenuArr[ft].equals("")) {
                HashMap<String, Object> items = new HashMap<>();

                String[] tab_menu_info = tabMenuArr[ft].split(Pattern.quote("{}"));

                String name = tab_menu_info[0];	// 이름 = 0
                // Missing URL or image fields become "", so a tab holding only a name still gets
                // all three keys.
                Object url = (tab_menu_info.length >= 2) ? tab_menu_info[1] : "";	// URL = 1
                Object img = (tab_menu_info.length >= 3) ? tab_menu_info[2] : "";	// 이미지 = 2

                items.put("name", name);
                items.put("url", url);
                items.put("img", img);
                // Each tab starts with a bcnt of 0.
                items.put("bcnt", 0);

                bottomMenu.addMenuItem(items);

            }
        }

        bottomMenu.buildMenu();

        // 키보드 올라오고 내려갈때.
        final KeyboardWatcherView keyboardWatcher = new KeyboardWatcherView(getActivity());
        // The watcher is added to the activity's content at full size, so it can react to keyboard
        // changes across the whole window.
        getActivity().addContentView(keyboardWatcher,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        keyboardWatcher.setOnShownKeyboard(new KeyboardWatcherView.OnKeyboardShownListener() {
            @Override
            public void onKeyboardShown() {
                // The web view is told the keyboard is up. The bottom menu is hidden only when the
                // bottom-menu preference is on and the menu is currently visible.
                webView.keyboardShown = true;

                if (bottomMenuShow) {
                    if (bottomMenu.getVisibility() == View.VISIBLE) bottomMenu.setVisibility(View.GONE);
                }
            }
        });

        keyboardWatcher.setOnHiddenKeyboard(new KeyboardWatcherView.OnKeyboardHiddenListener() {
            @Override
            public void onKeyboardHidden() {
                // The reverse of the shown case: the menu comes back only if it was GONE and the
                // bottom-menu preference is on.
                webView.keyboardShown = false;

                if (bottomMenuShow) {
                    if (bottomMenu.getVisibility() == View.GONE)
                        bottomMenu.setVisibility(View.VISIBLE);
                }
            }
        });

        // The fragment is handed to the web view before setupWebView runs.
        webView.setFragmentMain(this);

        webView.setupWebView("fragmentmain", txtencode, progress_horizontal, 0, true, bottomMenu, bottomMenuShow, null, null);

        webView.homeUrl = (homeurl.equals("")) ? Utils.getDefaultUrl(getContext()) : homeurl;

        // The home URL is placed on the activity's intent through Utils rather than loaded here.
        setUrl(homeurl);


    }

    public void clickPopup(String idx, String url) {
        ((ByappsApplication) getActivity().getApplication()).popTag = "pop_" + idx;
        Map<String, String> params = new HashMap<>();
        params.put("op", "click_pop");
        params.put("app_id", "benito");
        params.put("app_uid", Prefs.getString(getContext(), "app_uid", ""));
        params.put("app_os", "android");
        params.put("app_lang", Utils.getLanguage(getContext()));
        params.put("idx", idx);
        params.put("mem_id", Utils.MemberInfo.getValue("ID"));
        params.put("mem_type", Utils.MemberInfo.getMemberType());

        // Uses the static attachedContext from onAttach, and the callback discards the server's
        // reply.
        Utils.postRequest(logTag, attachedContext, url, params, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    public void setPendingTarget(String v) {
        pendingTarget = v;
    }


    /**
     * Casts the host to MainActivity; any other host activity would throw a ClassCastException
     * here.
     */
    public void setActivityFlag(boolean isFlag) {
        ((MainActivity) getActivity()).applyActivityFlag(isFlag);
    }

    public void setUrl(String url_str) {
        Log.d(logTag, "set_url>>" + url_str);
        Utils.setIntentUrl(getActivity().getIntent(), url_str);
    }

    /**
     * The dialog is kept in a field so the button's listener can dismiss the same instance.
     */
    public void showMessageDialog(Context context, String message) {
        messageDialog = new MessageDialog(context,
                context.getString(R.string.app_name), message, "",
                Gravity.CENTER,
                context.getString(android.R.string.yes),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
        messageDialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d(logTag, "onAttach");
        // The field is static, so every instance shares it and the most recently attached context
        // wins.
        attachedContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(logTag, "onCreate");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(logTag, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // itemBody is set here and again inside initMain from the same root view.
        itemBody = rootView.findViewById(R.id.itemBody);
        loadingView = rootView.findViewById(R.id.fragment_main_loadingView);


        // Test Show Layout
        if (AppConfig.buildType.equals("DEV")) {
            LinearLayout testLayout = rootView.findViewById(R.id.fragment_main_testLayout);
            TextView showDeviceTextView = rootView.findViewById(R.id.fragment_main_test_show_deviceTextView);
            TextView downloadInjectScriptTextView = rootView.findViewById(R.id.fragment_main_test_down_scriptTextView);
            testLayout.setVisibility(View.VISIBLE);
            showDeviceTextView.setVisibility(View.GONE);

            downloadInjectScriptTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(logTag, "start download inject script");
                    ((MainActivity) MainActivity.instance).downloadInjectScript();
                }
            });

            showDeviceTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appUid = Prefs.getString(getContext(), "app_uid", "");
                    String deviceId = Prefs.getString(getContext(), "device_id", "");

                    showMessageDialog(getContext(), "appUid:" + appUid + "\n\ndeviceId: " + deviceId);
                }
            });
        }

        // initMain runs before the view is returned, so webView, bottomMenu and itemBody are set
        // once onCreateView finishes.
        initMain(rootView);

        return rootView;
    }

}
