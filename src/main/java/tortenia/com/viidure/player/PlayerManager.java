/*
 * Process-wide entry point holding one static player. init must come before the other calls, which
 * otherwise do nothing or return 0 or false. Each init builds a new IJKPlayer and overwrites the
 * field. setListener attaches to the current instance, so it has to be called after init.
 */
package tortenia.com.viidure.player;

import android.content.Context;
import android.graphics.SurfaceTexture;

public class PlayerManager {

    public static AbstractPlayer player;

    public interface CameraEvent {
        void firstFrame();
        void onError(int code);
        void onStopped();
        void completion();
    }

    public static void init(Context ctx, boolean isLive) {
        player = new IJKPlayer();
        player.init(ctx, isLive);
    }

    public static void play(String videoPath, SurfaceTexture surfaceTexture) {
        if (player != null) {
            player.play(videoPath, surfaceTexture);
        }
    }

    public static void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public static void reset() {
        if (player != null) {
            player.reset();
        }
    }

    public static void resume() {
        if (player != null) {
            player.resume();
        }
    }

    public static void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public static void setWindowSize(int width, int height) {
        if (player != null) {
            player.setWindowSize(width, height);
        }
    }

    public static long getDuration(){
        // Converts the player's milliseconds to whole seconds by integer division, so 65432 ms
        // gives 65.
        return player != null ? player.getDuration() / 1000 : 0;
    }

    public static long getCurrentPosition(){
        return player != null ? player.getCurrentPosition() / 1000 : 0;
    }

    public static boolean isPlaying(){
        return player != null && player.isPlaying();
    }

    public static void release(){
        if (player != null) {
            player.release();
        }
    }
    /**
     * Listeners live on the current player instance, so after a later init they must be set again.
     */
    public static void setListener(CameraEvent listener){
        if (player != null) {
            player.setEventListener(listener);
        }
    }
}
