package com.garsavel.entity;

/**
 * Promoted ("TG") apps, stored as a JSON array of DataDTO under the setting "tg_app_info".
 */
public class AppInfoTG {

    public static class DataDTO {
        private String id;
        private String appName;
        private String packageName;
        private String iconPath;

        public String getId() { return id; }
        public String getAppName() { return appName; }
        public String getPackageName() { return packageName; }
        public String getIconPath() { return iconPath; }
    }
}
