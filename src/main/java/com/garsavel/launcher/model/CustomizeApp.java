package com.garsavel.launcher.model;

/**
 * A home-screen tile: its label, its picture and the string resource of its tag
 * ("packageName,className[,startArgs,tag,type[,apkurl]]").
 */
public class CustomizeApp {
    public String appName;
    public int resDraw;
    public int tagRes;

    public CustomizeApp(String appName, int resDraw, int tagRes) {
        this.appName = appName;
        this.resDraw = resDraw;
        this.tagRes = tagRes;
    }
}
