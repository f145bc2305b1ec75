// Stand-in for GSYVideoPlayer's CacheFactory (com.shuyu.gsyvideoplayer): keeps the chosen cache manager class (the stand-in player caches nothing).
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {
    private static Class<?> sCacheManager;

    public static void setCacheManager(Class<?> cacheManager) {
        sCacheManager = cacheManager;
    }

    public static Class<?> getCacheManager() {
        return sCacheManager;
    }
}
