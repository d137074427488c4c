package com.garsavel.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Opens the AI question-bank app in one of its modes (1..5: the tiles bj, jdc, znzj, ctb, scj),
 * with the login token, a grade (-1 = any) and a subject (-1 = any).
 */
public class ApkJumpUtil {
    public static final String TIKU_PACKAGE = "com.garsavel.aitiku";
    public static final String TIKU_CLASS = "com.garsavel.aitiku.MainActivity";

    public static void aiTiku(Context context, String token, int mode, int gradeId, int subjectId) {
        Intent intent = new Intent();
        intent.setClassName(TIKU_PACKAGE, TIKU_CLASS);
        intent.putExtra("token", token);
        intent.putExtra("mode", mode);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("subjectId", subjectId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show();
        }
    }
}
