// Stand-in for the Bugly crash-report/upgrade SDK, an outside reporting service that can't be reached here:
// only the call this project makes. It keeps the settings it is given and reports nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static String appId;
    private static BuglyStrategy strategy;

    public static void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
        Bugly.appId = appId;
        Bugly.strategy = strategy;
    }
}
