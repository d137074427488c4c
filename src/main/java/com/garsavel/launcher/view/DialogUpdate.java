/*
 * Shows an alert with the number of apps that have updates. Its positive button opens the update
 * activity, and its negative button only closes the dialog.
 */
package com.garsavel.launcher.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Tells how many apps have updates and leads to the update centre.
 */
public class DialogUpdate extends AlertDialog {

    public DialogUpdate(final Context context, String count) {
        super(context);
        setMessage("有" + count + "个应用可以更新");
        setButton(BUTTON_POSITIVE, "去更新", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // setClassName with a context uses that context's own package, so the update
                // activity is looked up in this app.
                intent.setClassName(context, "com.garsavel.update.UpdateActivity");
                context.startActivity(intent);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
