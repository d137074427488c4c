// Stand-in for GSYVideoPlayer's ExoPlayer module: a marker class that MyApp hands to PlayerFactory. No decoding.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
