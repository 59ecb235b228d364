package unnamed;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

/** The app's one video player, shown in the playerView of the screen that uses it. */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    public interface PlayerListener {
        void onPlayerError(ExoPlaybackException error);

        void onPlaybackStateChanged(int playbackState);
    }

    /**
     * Must be set before configure, start or prepare, which use it without a null check.
     */
    public PlayerView playerView;
    private SimpleExoPlayer player;
    private Context playerContext;
    private Player.Listener forwarder;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    // Shows or hides the player's controls and sets the resize mode (3 fills the view).
    public void configure(boolean useController, int resizeMode) {
        playerView.setUseController(useController);
        playerView.setResizeMode(resizeMode);
    }

    // Makes the player for the app when there is none and shows it in playerView.
    public void start() {
        Context appContext = playerView.getContext().getApplicationContext();
        // A new player is built when there is none or the application context differs. The old one
        // is released first.
        if (player == null || playerContext != appContext) {
            if (player != null) {
                player.release();
            }
            player = new SimpleExoPlayer.Builder(appContext).build();
            playerContext = appContext;
            // The old forwarder was attached to the released player, so it is dropped.
            forwarder = null;
        }
        // Each call attaches the player to whichever playerView is set now.
        playerView.setPlayer(player);
    }

    // Loads url (a path or a Uri) and reports the player's errors and state changes to listener; repeatMode as in
    // Player (2 repeats all).
    public void prepare(String url, final PlayerListener listener, int repeatMode, boolean playWhenReady) {
        start();
        // Only the latest listener gets events. The previous forwarder is removed so callbacks
        // don't pile up across prepares.
        if (forwarder != null) {
            player.removeListener(forwarder);
        }
        forwarder = new Player.Listener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // listener must not be null, since it is called here without a check.
                listener.onPlayerError(error);
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                listener.onPlaybackStateChanged(state);
            }
        };
        player.addListener(forwarder);
        player.setMediaItem(MediaItem.fromUri(url));
        player.setRepeatMode(repeatMode);
        // Set before prepare, so with true playback starts as soon as the media is ready.
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void pause() {
        // Before the first start there is no player, and this does nothing.
        if (player != null) {
            player.pause();
        }
    }
}
