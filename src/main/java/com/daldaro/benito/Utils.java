/*
 * Static helpers shared by the activity, fragment and tab menu. They open links in the main
 * WebView and send background form POSTs whose replies come back on the main thread. They also
 * report app and locale info and give an in-memory member lookup.
 */
package com.daldaro.benito;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import java.net.URLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public class Utils {
    public static final String intentUrlKey = "url";
    private static int activityNumber = 0;

    /**
     * Pre-increment, so the first call returns 1.
     */
    public static int nextActivityNumber() {
        return ++activityNumber;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getDefaultUrl(Context context) {
        return context.getString(R.string.default_url);
    }

    public static void openLink(String url, ByappsWebView webView, boolean isBottomFix) {
        if (webView == null) {
            webView = MainActivity.instance.findViewById(R.id.webview);
        }
        if (Uri.parse(url).isRelative()) {
            url = URI.create(webView.homeUrl).resolve(url).toString();
        }
        webView.loadUrl(url);
    }

    /**
     * Runs on a new thread and posts the reply back to the main looper, so the callback may touch
     * views. On any failure it only logs under tag with the URL, and the callback is never called.
     */
    public static void postRequest(final String tag, Context context, final String url, final Map<String, String> params,
            final ValueCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri.Builder form = new Uri.Builder();
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        form.appendQueryParameter(param.getKey(), param.getValue());
                    }
                    URLConnection connection = new URL(url).openConnection();
                    // setDoOutput makes the HTTP connection send a POST with the form-encoded
                    // body, e.g. app_id=benito.
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(form.build().getEncodedQuery().getBytes());
                    // The \A delimiter matches only at the start of input, so next() returns the
                    // whole reply; an empty reply becomes "".
                    Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    final String reply = body.hasNext() ? body.next() : "";
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReceiveValue(reply);
                        }
                    });
                } catch (Exception e) {
                    Log.e(tag, url, e);
                }
            }
        }).start();
    }

    public static void setIntentUrl(Intent intent, String url) {
        intent.putExtra(intentUrlKey, url);
    }

    public static class MemberInfo {
        /**
         * Absent keys read as "", so the test's banner post carries empty mem_id and mem_type.
         */
        static HashMap<String, String> fields = new HashMap<>();

        public static String getValue(String key) {
            return fields.containsKey(key) ? fields.get(key) : "";
        }

        public static String getMemberType() {
            return getValue("TYPE");
        }
    }
}
