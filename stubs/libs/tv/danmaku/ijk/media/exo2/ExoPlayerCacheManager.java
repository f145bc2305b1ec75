// Stand-in for GSYVideoPlayer's ExoPlayerCacheManager (tv.danmaku.ijk.media.exo2): the ExoPlayer cache choice handed to CacheFactory (nothing is cached).
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
