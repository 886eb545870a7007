/*
 * Wraps an IjkMediaPlayer behind the AbstractPlayer contract, and init must run first because
 * every other method uses the player it creates. init applies live or playback options and
 * arranges for playback to start once preparation finishes. play resets any earlier source, binds
 * a fresh Surface and prepares asynchronously, while setEventListener maps ijk error, info and
 * completion callbacks onto CameraEvent. release frees both the native player and the Surface this
 * class owns.
 */
package tortenia.com.viidure.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IJKPlayer extends AbstractPlayer{

    public IjkMediaPlayer player;
    /**
     * The Surface last created in play, kept so it can be released when replaced or in release.
     */
    private Surface surface;

    @Override
    public void init(Context ctx, boolean isLive) {
        player = new IjkMediaPlayer();
        Log.d("czcy-ijk", "init: " + player.hashCode());
        if (isLive) {
            IJKPlayerUtil.setupIjkPlayerOptionsLive(player);
        } else {
            IJKPlayerUtil.setupIjkPlayerOptionsPlayback(player);
        }
        player.setLogEnabled(true);
        IjkMediaPlayer.native_setLogLevel(4);
        // Playback begins as soon as async preparation finishes, so play needs no separate start
        // call.
        player.setOnPreparedListener(mp -> player.start());
    }

    @Override
    public void setWindowSize(int width, int height) {

    }

    @Override
    public void play(String videoPath, SurfaceTexture surfaceTexture) {
        // A player that already holds a source must be reset before a new one can be set.
        if (player.getDataSource() != null) {
            Log.d("czcy-ijk", "ijk call reset ");
            player.reset();
        }
        // Each call wraps the texture in a new Surface, and the previous one is released.
        Surface s = new Surface(surfaceTexture);
        player.setSurface(s);
        if (surface != null) surface.release();
        surface = s;
        // A bad path is only logged here, and prepareAsync below still runs.
        try {
            player.setDataSource(videoPath);
        } catch (Exception e) {
            Log.e("czcy-IJKPlayer", "error: " + e.getMessage());
        }
        player.prepareAsync();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void resume() {
        player.start();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void release() {
        player.stop();
        player.release();
        player.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        Log.d("czcy-ijk", "release: ");
    }

    @Override
    public void setEventListener(PlayerManager.CameraEvent listener) {
        // Passes the ijk what-code to the listener; the extra code is dropped.
        player.setOnErrorListener((iMediaPlayer, i, i1) -> {
            listener.onError(i);
            return false;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            // Only the first-rendered-frame info is consumed; other info codes are reported as
            // unhandled.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                listener.firstFrame();
                return true;
            }
            return false;
        });
        player.setOnCompletionListener(mp -> listener.completion());
    }
}
