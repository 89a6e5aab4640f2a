/*
 * Robolectric tests of the main screen against a local HTTP server process, which the class starts
 * once on port 18089. Each test stages preferences and then calls start(). start() points apiUrl
 * at the server, commits the staged preferences, launches MainActivity and takes its fragment and
 * shadow WebView.
 */
package com.daldaro.benito;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;
import java.util.Scanner;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static Process server;
    static Scanner serverOutput;
    /**
     * JUnit makes a new instance per test, so each test gets a fresh editor whose puts take effect
     * only when start() commits them.
     */
    SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    MainActivity activity;
    MainFragment fragment;
    ShadowWebView webView;

    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            posted = url + " " + new String(data);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("java", "stubs/ApiServer.java", "18089").start();
        serverOutput = new Scanner(server.getInputStream());
        // Blocks until the server prints its ready line, so no test sends a request before the
        // server listens.
        serverOutput.nextLine();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    void start() {
        AppConfig.apiUrl = "http://127.0.0.1:18089";
        prefs.commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        fragment = (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
        webView = shadowOf(fragment.webView);
    }

    @Test
    public void mainScreenShowsHomePageAndTabMenuAndKeepsTheActivity() {
        // The test expects the second tab (child 1) to hold "/b", which resolves against the home
        // URL.
        prefs.putString("homeurl", "http://h/").putString("txtencode", "euc-kr").putString("tab_menu_sets", "A{}/a{}a.png{|}{|}B{}/b");
        start();
        assertEquals("http://h/", webView.getLastLoadedUrl());
        assertEquals("euc-kr", fragment.webView.getSettings().getDefaultTextEncodingName());
        fragment.bottomMenu.getChildAt(1).performClick();
        assertEquals("http://h/b", webView.getLastLoadedUrl());
        View watcher = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Height 1 counts as the keyboard opening, which sets keyboardShown and hides the bottom
        // menu; growing back to 800 (799 > 800/4) counts as closing.
        watcher.layout(0, 0, 9, 1);
        assertTrue(fragment.webView.keyboardShown);
        assertEquals(View.GONE, fragment.bottomMenu.getVisibility());
        watcher.layout(0, 0, 9, 800);
        assertEquals(View.VISIBLE, fragment.bottomMenu.getVisibility());
        fragment.setActivityFlag(true);
        // 128 is FLAG_KEEP_SCREEN_ON.
        assertTrue(shadowOf(activity.getWindow()).getFlag(128));
        fragment.setActivityFlag(false);
        assertFalse(shadowOf(activity.getWindow()).getFlag(128));
        ActivityRegistry registry = new ActivityRegistry();
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        // Expects consecutive numbers for the two activities.
        assertEquals(registry.addActivity(activity) + 1, registry.addActivity(second));
        registry.finishAll();
        assertTrue(activity.isFinishing() && second.isFinishing());
    }

    @Test
    public void emptyOrOffSettingsFallBack() {
        prefs.putBoolean("bottom_menu_show", false);
        AppConfig.buildType = "PROD";
        start();
        // Reset right away so later tests see DEV; only this launch runs as PROD, where the test
        // bar is expected to be hidden.
        AppConfig.buildType = "DEV";
        assertEquals("http://localhost:8080/", webView.getLastLoadedUrl());
        assertEquals(View.GONE, fragment.bottomMenu.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_main_testLayout).getVisibility());
    }

    @Test
    @Config(shadows = PostRecordingWebView.class)
    public void linksAndPopupClickPostOrOpen() {
        start();
        fragment.handleLink("byapps://bannerLink?77", false);
        // The expected body shows rid taken from after "?", app_lang from the default locale, and
        // blank member fields when MemberInfo holds none.
        assertEquals("http://127.0.0.1:18089/API6.1/check_banner_point.php app_id=benito&app_os=android&app_ver=1.0"
                + "&app_uid=&app_lang=en&mem_id=&mem_type=&rid=77", PostRecordingWebView.posted);
        // Calling the client directly shows that handleLink loads an absolute URL as it is.
        webView.getWebViewClient().shouldOverrideUrlLoading(fragment.webView, "http://e/");
        assertEquals("http://e/", webView.getLastLoadedUrl());
        fragment.clickPopup("5", AppConfig.apiUrl + "/pop");
        assertEquals("pop_5", ((ByappsApplication) activity.getApplication()).popTag);
        // Horizon 0 scans the server's output without limit and blocks until a line has both
        // op=click_pop and idx=5 after "POST /pop ".
        assertNotNull(serverOutput.findWithinHorizon("POST /pop (?=.*op=click_pop).*idx=5", 0));
    }

    @Test
    public void devTestBarShowsDeviceDialogAndRunsInjectScript() throws Exception {
        prefs.putString("app_uid", "U").putString("device_id", "D");
        start();
        activity.findViewById(R.id.fragment_main_test_show_deviceTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's first content child is MessageDialog's layout, with the message at 0 and
        // the button at 1.
        ViewGroup body = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("benito", shadowOf(dialog).getTitle());
        assertEquals("appUid:U\n\ndeviceId: D", "" + ((TextView) body.getChildAt(0)).getText());
        body.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        activity.findViewById(R.id.fragment_main_test_down_scriptTextView).performClick();
        // Polls up to 99 times, 99 ms apart, running main-looper tasks so the reply posted by the
        // background request reaches evaluateJavascript.
        for (int i = 0; i < 99 && webView.getLastEvaluatedJavascript() == null; i++) {
            Thread.sleep(99);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(webView.getLastEvaluatedJavascript().contains("data-injected"));
    }
}
