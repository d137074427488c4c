// Stand-in for the Bugly SDK's settings: the channel and device id the app hands to Bugly.init.
package com.tencent.bugly;

public class BuglyStrategy {
    private String appChannel;
    private String deviceID;

    public BuglyStrategy setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public BuglyStrategy setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }
}
