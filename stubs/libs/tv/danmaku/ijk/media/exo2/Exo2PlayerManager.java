// Stand-in for GSYVideoPlayer's Exo2PlayerManager (tv.danmaku.ijk.media.exo2): the ExoPlayer choice handed to PlayerFactory (the stand-in player decodes nothing).
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
