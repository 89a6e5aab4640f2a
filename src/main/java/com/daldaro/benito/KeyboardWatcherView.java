/*
 * Reads size changes as the soft keyboard opening or closing and reports each to its own listener,
 * which must be set before the first resize that qualifies.
 */
package com.daldaro.benito;

import android.app.Activity;
import android.view.View;

public class KeyboardWatcherView extends View {
    public interface OnKeyboardShownListener {
        void onKeyboardShown();
    }

    public interface OnKeyboardHiddenListener {
        void onKeyboardHidden();
    }

    private OnKeyboardShownListener shownListener;
    private OnKeyboardHiddenListener hiddenListener;

    public KeyboardWatcherView(Activity activity) {
        super(activity);
    }

    public void setOnShownKeyboard(OnKeyboardShownListener listener) {
        shownListener = listener;
    }

    public void setOnHiddenKeyboard(OnKeyboardHiddenListener listener) {
        hiddenListener = listener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // A drop of more than a quarter of the old height counts as shown, and a rise of more than
        // a quarter of the new height counts as hidden: going from 1 to 800 is 799 > 200, so
        // hidden.
        if (oldHeight - height > oldHeight / 4) {
            shownListener.onKeyboardShown();
        } else if (height - oldHeight > height / 4) {
            hiddenListener.onKeyboardHidden();
        }
    }
}
