/*
 * Checks whether the device has a stored series value, and can show a blocking alert that opens an
 * explicitly named activity. verify reads the shared "preference" store on a background thread and
 * reports the result to an OnVerify callback. The getters expose the stored series, customIsbn and
 * registMac values. The public showDialog posts the dialog to the activity's UI thread, which
 * callers need because the callback does not run there.
 */
package com.welsara.engine.platsign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PlatSignatureWrapper {
    private final static String TAG = "PlatSignatureWrapper";
    private Context mContext;

    public interface OnVerify {
        /**
         * Receives true when a series value is stored and false when it is missing or empty; it is
         * called on a worker thread.
         */
        void onError(boolean isVerify);
    }

    public PlatSignatureWrapper(Context mContext) {
        this.mContext = mContext;
    }

    public void start(OnVerify e) {
        verify(e);
    }

    public String getSeries() {
        SharedPreferences prefs = mContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getString("series", null);
    }

    public String getCustomIsbn() {
        SharedPreferences prefs = mContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getString("customIsbn", null);
    }

    public String getExtra() {
        SharedPreferences prefs = mContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getString("registMac", null);
    }

    /**
     * 开启线程检测
     */
    private void verify(OnVerify callBack) {
        // With a null callback nothing could receive the result, so no thread is started.
        if (callBack == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String validate = getSeries();
                if (TextUtils.isEmpty(validate)) { //未核实
                    callBack.onError(false);
                } else {
                    callBack.onError(true);
                }
            }
        }).start();

    }

    /**
     * Must run on the UI thread; the public overload handles that.
     */
    private static void showDialog(Context context, String titleEx, String textEx, String confirmEx, Runnable action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(textEx);
        builder.setTitle(titleEx);
        builder.setPositiveButton(confirmEx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.garsavel.launcher", "com.garsavel.engine.platsign.MainActivity");
                    context.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The action runs after the start attempt even if starting the activity threw.
                action.run();
            }
        });
        AlertDialog alertDialog = builder.create();
        // Neither the back key nor a touch outside closes the dialog, so the confirm button is the
        // only way to dismiss it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public static void showDialog(Activity activity, String titleEx, String textEx, String confirmEx, Runnable action) {

        // Copied into a local so the inner Runnable can capture it.
        Context context = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(context, titleEx, textEx, confirmEx, action);
            }
        });
    }
}
