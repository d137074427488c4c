package com.garsavel.gk;

/**
 * A row of the control provider's app_disable table: package, disabled status, remaining time.
 */
public class GKAppBean {
    private String pkgName;
    private int status;
    private int time;

    public String getPkgName() { return pkgName; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }

    @Override
    public String toString() {
        return "GKAppBean{pkgName=" + pkgName + ", status=" + status + ", time=" + time + "}";
    }
}
