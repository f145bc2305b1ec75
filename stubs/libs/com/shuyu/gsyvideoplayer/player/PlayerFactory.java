// Stand-in for GSYVideoPlayer's PlayerFactory (com.shuyu.gsyvideoplayer): keeps the chosen player manager class (the stand-in player decodes nothing).
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> sPlayManager;

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager;
    }

    public static Class<?> getPlayManager() {
        return sPlayManager;
    }
}
