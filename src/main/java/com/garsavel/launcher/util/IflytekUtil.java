package com.garsavel.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garsavel.launcher.R;

/**
 * Hands a spoken-command text to the voice assistant (the app of the tag tag_args_znyy).
 */
public class IflytekUtil {
    /** Set once the voice app has been opened; later taps send their text to it. */
    public static boolean isRun;

    public static void startiflytek(Context context, String text) {
        String[] tag = context.getString(R.string.tag_args_znyy).split(",");
        Intent intent = new Intent();
        intent.setClassName(tag[0], tag[1]);
        intent.putExtra("text", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show();
        }
    }
}
