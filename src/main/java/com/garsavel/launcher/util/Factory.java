package com.garsavel.launcher.util;

import com.garsavel.launcher.model.CustomizeApp;

import java.util.ArrayList;
import java.util.List;

/**
 * What the home screen shares: the tiles the page grids index into (filled by ThemeActivity),
 * and which tab the profile screen last came from (0 = xq, 1 = xx / home screen, 2 = lnr).
 */
public class Factory {
    public static List<CustomizeApp> allApps = new ArrayList<>();
    public static int lastResume;
}
