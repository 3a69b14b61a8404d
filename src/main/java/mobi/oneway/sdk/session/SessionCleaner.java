/*
 * Resets the show session's shared holders: clears the ad activity and the video player and sets
 * the playback state back to 0.
 */
package mobi.oneway.sdk.session;

import mobi.oneway.sdk.util.ActivityHolder;
import mobi.oneway.sdk.util.VideoPlayerHolder;

public class SessionCleaner {
    /**
     * Drops the show session: the ad activity and its video player.
     */
    public static void clean() {
        ActivityHolder.setActivity(null);
        VideoPlayerHolder.setVideoPlayer(null);
        VideoPlayerHolder.setPlaybackState(0);
    }
}
