// Stand-in for the GSYVideoPlayer library (not served on Maven Central for the support library):
// only the members this project calls. It keeps the chosen player class.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }

    public static Class<?> getPlayManager() {
        return playManager;
    }
}
