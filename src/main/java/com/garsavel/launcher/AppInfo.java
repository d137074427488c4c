/*
 * Carries the label, icon, launch intent and package of one app entry, plus optional start
 * arguments and a jump type. An instance comes either from the public no-arg constructor followed
 * by setters, or from Builder, whose values the private constructor copies in through those same
 * setters. Accessor names differ from field names: the label lives in appName and the package in
 * packageName.
 */
package com.garsavel.launcher;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * Holds one app entry. Instances built by Builder carry only label, icon, intent, package,
 * startArgs and jumpType. The version, url, apk and class fields keep their defaults (null or 0).
 */
public class AppInfo {
    /**
     * This field backs getAppLabel and setAppLabel, and Builder.appLabel fills it.
     */
    public String appName;
    public Drawable appIcon;//图标
    private Intent intent;//用于打开应用程序
    /**
     * This field backs getPkgName, which APPControl reads when a grid item is tapped.
     */
    public String packageName;
    public String versionName;
    public int versionCode = 0;
    public String url;
    public int localVer = 0;
    public String localVer2;
    public String apkName;
    public String className;
    public String startArgs;
    private String jumpType;
    /**
     * Being a boxed Long, this field defaults to null, not 0.
     */
    private Long id;



    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getStartArgs() {
        return startArgs;
    }

    public void setStartArgs(String startArgs) {
        this.startArgs = startArgs;
    }

    public String getAppLabel() {
        return appName;
    }

    public void setAppLabel(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getPkgName() {
        return packageName;
    }

    public void setPkgName(String packageName) {
        this.packageName = packageName;
    }

    public AppInfo(){
    }

    /**
     * Only Builder.build reaches this constructor. Any builder value left unset arrives here as
     * null.
     */
    private AppInfo(Builder builder) {
        setAppLabel(builder.appName);
        setAppIcon(builder.appIcon);
        setIntent(builder.intent);
        setPkgName(builder.packageName);
        setStartArgs(builder.startArgs);
        setJumpType(builder.jumpType);

    }

    @Override
    public String toString() {
        // The output names neither the label nor the package, only the icon, startArgs and
        // jumpType.
        return "AppInfo{" +
                "appIcon=" + appIcon +
                ", startArgs='" + startArgs + '\'' +
                ", jumpType='" + jumpType + '\'' +
                '}';
    }

    /**
     * The method names differ from the setters. appJumpType sets jumpType and appStartArgs sets
     * startArgs.
     */
    public static class Builder {

        /**
         * These fields mirror those of AppInfo. The builder copies only references, so a Drawable
         * or Intent passed in is shared with each AppInfo built from it.
         */
        private String appName;
        private Drawable appIcon;//图标
        private Intent intent;//用于打开应用程序
        private String packageName;
        private String startArgs;
        private String jumpType;

        public Builder appJumpType(String jumpType) {
            this.jumpType = jumpType;
            return this;
        }

        public Builder appLabel(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appStartArgs(String startArgs) {
            this.startArgs = startArgs;
            return this;
        }

        public Builder appIcon(Drawable appIcon) {
            this.appIcon = appIcon;
            return this;
        }

        public Builder intent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public Builder pkgName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Each call makes a new AppInfo, so one builder can produce several entries with the same
         * values.
         */
        public AppInfo build() {
            return new AppInfo(this);
        }
    }

}
