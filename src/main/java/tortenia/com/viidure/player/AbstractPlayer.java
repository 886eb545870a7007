/*
 * Contract for a video player backend: init picks live or playback mode, play binds a URL to a
 * SurfaceTexture, and the remaining calls control, query and tear down playback and route events
 * to a PlayerManager.CameraEvent.
 */
package tortenia.com.viidure.player;

import android.content.Context;
import android.graphics.SurfaceTexture;

public abstract class AbstractPlayer {

    /**
     * 初始化播放器
     * @param ctx 上下文
     * @param isLive true：实时流播放，false：回放
     */
    public abstract void init(Context ctx, boolean isLive);

    public abstract void setWindowSize(int width, int height);

    public abstract void play(String url, SurfaceTexture surfaceTexture);

    public abstract void pause();

    public abstract void resume();

    public abstract void reset();

    public abstract void stop();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract boolean isPlaying();

    public abstract void release();

    public abstract void setEventListener(PlayerManager.CameraEvent listener);
}
