/*
 * Polls a SimpleExoPlayer from a main-thread Handler every 200 ms and turns its state into two
 * callbacks. initMediaSource loads a path, prepares it and starts the poll again. The poll reposts
 * itself until release removes it, so release is what stops the polling and frees the player.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The crop screen's player: a SimpleExoPlayer over one local video. Once the duration is known the
 * listener gets onFirstTimeUpdate, then onProgressUpdate on a timer, only while the video plays. The
 * video repeats, as the editor's preview does.
 */
public class VideoPlayer {
    private static final long UPDATE_INTERVAL_MS = 200;

    public interface OnProgressUpdateListener {
        void onFirstTimeUpdate(long duration, long currentPosition);

        void onProgressUpdate(long currentPosition, long duration, long bufferedPosition);
    }

    private final SimpleExoPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressUpdateListener listener;
    /**
     * Reset for each new source in initMediaSource, so each video gets its own first update.
     */
    private boolean durationKnown = false;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            long duration = player.getDuration();
            // C.TIME_UNSET means the duration is not known yet, so the poll waits. With no
            // listener nothing is marked, and the first update is held until a listener is set.
            if (listener != null && duration != C.TIME_UNSET) {
                if (!durationKnown) {
                    durationKnown = true;
                    listener.onFirstTimeUpdate(duration, player.getCurrentPosition());
                } else if (player.isPlaying()) {
                    listener.onProgressUpdate(player.getCurrentPosition(), duration, player.getBufferedPosition());
                }
            }
            // Reposted whatever happened above, so the loop keeps running while paused; paused
            // ticks just report nothing.
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public VideoPlayer(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    public void initMediaSource(Context context, String path) {
        player.setMediaItem(MediaItem.fromUri(path));
        player.prepare();
        durationKnown = false;
        // Removing the pending poll before posting keeps a single loop; without this, a second
        // call would queue the runnable twice and updates would double.
        handler.removeCallbacks(updater);
        handler.post(updater);
    }

    public void setUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void play(boolean play) {
        // false pauses playback; true plays as soon as the player is ready.
        player.setPlayWhenReady(play);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void release() {
        // Callbacks are removed first so no later tick touches the released player.
        handler.removeCallbacks(updater);
        player.release();
    }
}
