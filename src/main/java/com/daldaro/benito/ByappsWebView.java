/*
 * WebView that, once setupWebView runs, has JavaScript on and uses the given default text
 * encoding. It routes every link navigation to MainFragment.handleLink, returning true so the
 * WebView loads nothing itself. setFragmentMain must be called before the first navigation, since
 * the client calls the fragment directly.
 */
package com.daldaro.benito;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class ByappsWebView extends WebView {
    public boolean keyboardShown;
    /**
     * Base that Utils.openLink resolves relative links against; it must be set before such a link
     * is opened.
     */
    public String homeUrl;
    private MainFragment fragmentMain;

    public ByappsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragmentMain(MainFragment fragment) {
        fragmentMain = fragment;
    }

    public void setupWebView(String name, String encoding, ProgressBar progress, int type, final boolean isBottomFix,
            TabMenu bottomMenu, boolean bottomMenuShow, Object extra1, Object extra2) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDefaultTextEncodingName(encoding);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                fragmentMain.handleLink(url, isBottomFix);
                return true;
            }
        });
        bottomMenu.setVisibility(bottomMenuShow ? View.VISIBLE : View.GONE);
    }
}
