/*
 * Builds a dialog in code: a vertical layout holding a title, any content views and a row of
 * buttons. Each button forwards its click to its listener with this dialog and the positive or
 * negative code. A click does not dismiss the dialog, so the listener must do that.
 */
package com.garsavel.launcher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a content view and two buttons. The buttons do not close it by themselves:
 * their listeners decide (a wrong password keeps it open).
 */
public class CommonDialog extends Dialog {
    private final LinearLayout root;
    private final TextView titleView;
    private final LinearLayout buttons;

    public CommonDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        root.addView(titleView);
        buttons = new LinearLayout(context);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Overridden so the text goes to the dialog's own title view instead of the window title.
     */
    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setContent(View content) {
        // Index childCount - 1 is where the button row sits, so each content goes after the title
        // and any earlier contents but before the buttons.
        root.addView(content, root.getChildCount() - 1);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        addButton(textId, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        addButton(textId, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void addButton(int textId, final DialogInterface.OnClickListener listener, final int which) {
        Button button = new Button(getContext());
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonDialog.this, which);
            }
        });
        // Width 0 with weight 1 gives each button an equal share of the row, in the order the
        // buttons were added.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
