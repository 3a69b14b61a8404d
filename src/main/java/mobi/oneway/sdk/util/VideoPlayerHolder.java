/*
 * Keeps one process-wide video player view and an integer playback state in static fields. The
 * setters overwrite earlier values without any checks, and the player stays null until set.
 */
package mobi.oneway.sdk.util;

import mobi.oneway.sdk.views.VideoPlayerView;

public class VideoPlayerHolder {

    private static VideoPlayerView videoPlayer;

    private static int playbackState = 0;

    public static VideoPlayerView getVideoPlayer() {
        return videoPlayer;
    }

    public static void setPlaybackState(int state) {
        playbackState = state;
    }

    public static void setVideoPlayer(VideoPlayerView player) {
        videoPlayer = player;
    }

}
