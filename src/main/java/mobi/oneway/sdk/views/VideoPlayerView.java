/*
 * A VideoView subclass adding nothing; lacking an AttributeSet constructor, it is built in code,
 * not inflated.
 */
package mobi.oneway.sdk.views;

import android.content.Context;
import android.widget.VideoView;

/**
 * The view an ad's video plays in.
 */
public class VideoPlayerView extends VideoView {
    public VideoPlayerView(Context context) {
        super(context);
    }
}
