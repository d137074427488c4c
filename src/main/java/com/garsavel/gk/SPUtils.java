package com.garsavel.gk;

import com.garsavel.launcher.Common;
import com.garsavel.launcher.MyApp;
import com.welsara.engine.platsign.PlatSignatureWrapper;

/**
 * The stored login token and registration series, for code that has no Context at hand.
 */
public class SPUtils {

    public static String getToken() {
        return Common.readToken(MyApp.getInstance());
    }

    public static String getSeries() {
        String series = new PlatSignatureWrapper(MyApp.getInstance()).getSeries();
        return series == null ? "" : series;
    }
}
