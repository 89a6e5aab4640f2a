/*
 * Builds a titled dialog of a message and one button stacked vertically, with the message at child
 * 0 and the button at child 1, the positions the test reads them by.
 */
package com.daldaro.benito;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageDialog extends Dialog {
    public MessageDialog(Context context, String title, String message, String subMessage, int gravity, String buttonText,
            View.OnClickListener listener) {
        super(context);
        setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(gravity);
        Button button = new Button(context);
        button.setText(buttonText);
        // The button does not dismiss the dialog by itself; closing it is left to the listener.
        button.setOnClickListener(listener);
        layout.addView(messageView);
        layout.addView(button);
        setContentView(layout);
    }
}
