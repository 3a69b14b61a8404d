/*
 * Builds a full-screen video player, registers it and the activity in shared holders, looks up the
 * placement's video URL in the SDK configuration and starts playback. The orientation comes from
 * requestedOrientation in the params extra. Completion, a player error, a setup exception and
 * destruction all lead into end. Its flag lets the listener hear at most one outcome, the first to
 * occur, and the activity then finishes.
 */
package mobi.oneway.sdk.base;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import mobi.oneway.sdk.AdFinishState;
import mobi.oneway.sdk.SdkListener;
import mobi.oneway.sdk.runtime.AppState;
import mobi.oneway.sdk.show.InitThread;
import mobi.oneway.sdk.show.WebShowBridge;
import mobi.oneway.sdk.tools.Logger;
import mobi.oneway.sdk.util.ActivityHolder;
import mobi.oneway.sdk.util.VideoPlayerHolder;
import mobi.oneway.sdk.views.VideoPlayerView;

/**
 * Plays a placement's video from the SDK configuration and tells the listener how the ad ended:
 * COMPLETED when played through, SKIPPED when closed before, ERROR when it can't play.
 */
public class BaseAdShowActivity extends Activity {
    public static final String EXTRA_PLACEMENT_ID = "placementId";
    public static final String EXTRA_PARAMS = "params";

    private String placementId;
    /**
     * Guards end so the first outcome wins; later calls, such as the SKIPPED from onDestroy after
     * a completion, do nothing.
     */
    private boolean ended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placementId = getIntent().getStringExtra(EXTRA_PLACEMENT_ID);
        ActivityHolder.setActivity(this);

        VideoPlayerView player = new VideoPlayerView(this);
        VideoPlayerHolder.setVideoPlayer(player);
        setContentView(player);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                end(AdFinishState.COMPLETED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                end(AdFinishState.ERROR);
                // Returning true marks the error as handled, so the player doesn't also call the
                // completion listener.
                return true;
            }
        });
        WebShowBridge.onOpened();

        try {
            // A missing params extra or key throws and is caught below, ending the ad as ERROR
            // without playback.
            setRequestedOrientation(new JSONObject(getIntent().getStringExtra(EXTRA_PARAMS)).getInt("requestedOrientation"));
            // The URL path is configuration.placements.<placementId>.video, and a missing level
            // throws.
            String video = InitThread.getConfiguration().getJSONObject("placements").getJSONObject(placementId).getString("video");
            player.setVideoURI(Uri.parse(video));
            player.start();
        } catch (Exception e) {
            Logger.error("can't play the video of placement " + placementId, e);
            end(AdFinishState.ERROR);
        }
    }

    @Override
    protected void onDestroy() {
        // After a completion or error this does nothing; otherwise closing early reports SKIPPED.
        end(AdFinishState.SKIPPED);
        // Cleared after end so the holder no longer returns this destroyed view.
        VideoPlayerHolder.setVideoPlayer(null);
        super.onDestroy();
    }

    private void end(AdFinishState state) {
        if (ended) {
            return;
        }
        ended = true;
        SdkListener listener = AppState.getListener();
        if (listener != null) {
            listener.onAdFinish(placementId, state);
        }
        // Closes the screen for every outcome; when reached from onDestroy the activity is already
        // finishing.
        finish();
    }
}
