// Stand-in for AndroidPicker's address beans (cn.qqtheme.framework, not served here), read from JSON with Gson.
package cn.qqtheme.framework.entity;

public abstract class Area {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }
}
