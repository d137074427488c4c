package com.garsavel.gk;

/**
 * One app of the parental-control app-use list (server list and com.garsavel.control_app broadcast):
 * enabled 0 = forbidden, 2 = restricted, other values = normal use.
 */
public class AppUseInfo {
    private String packageName;
    private int enabled;

    public String getPackageName() {
        return packageName;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }
}
