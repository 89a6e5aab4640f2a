/*
 * Hosts MainFragment and gives it window and script helpers. onCreate adds the fragment, and
 * onPostCreate loads the intent's URL into the fragment's WebView. downloadInjectScript posts to
 * the API and runs the reply in that same WebView.
 */
package com.daldaro.benito;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

public class MainActivity extends FragmentActivity {
    /**
     * Set in each onCreate, so it holds the most recently created activity; Utils.openLink reads
     * it when it is given no WebView.
     */
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's view exists from onStart on.
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra(Utils.intentUrlKey));
    }

    public void applyActivityFlag(boolean isFlag) {
        int keepScreenOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The second argument masks the change to FLAG_KEEP_SCREEN_ON only, so false clears that
        // flag and leaves all other window flags as they were.
        getWindow().setFlags(isFlag ? keepScreenOn : 0, keepScreenOn);
    }

    public void downloadInjectScript() {
        String url = AppConfig.apiUrl + "/API6.1/inject_script.php";
        Utils.postRequest("*>MainActivity", this, url, Collections.singletonMap("app_id", "benito"), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String script) {
                ((WebView) findViewById(R.id.webview)).evaluateJavascript(script, null);
            }
        });
    }
}
