/*
 * Holds the package, activity class and start arguments of a tile's app. Only the start arguments
 * can be read back, and toString prints all three, e.g. ApplicationInfo{a.b/a.b.Main,
 * startArgs=x}.
 */
package com.garsavel.launcher.model;

/**
 * The app a tile starts: package, activity class and its start arguments.
 */
public class ApplicationInfo {
    private final String packageName;
    private final String className;
    private final String startArgs;

    public ApplicationInfo(String packageName, String className, String startArgs) {
        this.packageName = packageName;
        this.className = className;
        this.startArgs = startArgs;
    }

    public String getStartArgs() {
        return startArgs;
    }

    @Override
    public String toString() {
        return "ApplicationInfo{" + packageName + "/" + className + ", startArgs=" + startArgs + "}";
    }
}
