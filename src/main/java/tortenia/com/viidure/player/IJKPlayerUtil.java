/*
 * Two option sets for an IjkMediaPlayer. The live set sends RTSP over TCP, turns off format
 * buffering, shortens stream analysis, disables packet buffering and allows frame dropping. The
 * playback set turns packet buffering on and enables accurate seeking.
 */
package tortenia.com.viidure.player;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Player options: low latency for the live stream, buffering for playback of a file.
 */
public class IJKPlayerUtil {

    public static void setupIjkPlayerOptionsLive(IjkMediaPlayer player) {
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp");
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 100000);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
    }

    public static void setupIjkPlayerOptionsPlayback(IjkMediaPlayer player) {
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
    }
}
