/*
 * Bottom tab bar: addMenuItem queues items, buildMenu turns each one into a clickable text tab,
 * and clearMenu drops both the queue and the views.
 */
package com.daldaro.benito;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class TabMenu extends LinearLayout {
    private ArrayList<HashMap<String, Object>> menuItems = new ArrayList<>();

    public TabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearMenu() {
        menuItems.clear();
        removeAllViews();
    }

    public void addMenuItem(HashMap<String, Object> item) {
        menuItems.add(item);
    }

    /**
     * Appends views without removing old ones, so clearMenu must come first or tabs double; each
     * item needs String "name" and "url" values.
     */
    public void buildMenu() {
        for (final HashMap<String, Object> item : menuItems) {
            TextView tab = new TextView(getContext());
            tab.setText((String) item.get("name"));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null WebView makes openLink use the activity's WebView and its homeUrl.
                    Utils.openLink((String) item.get("url"), null, true);
                }
            });
            addView(tab);
        }
    }
}
