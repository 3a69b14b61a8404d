/*
 * Callbacks from VideoAdManager. videoVailable reports caching first, then finished caching, and
 * videoDidFinishLoad on close tells whether the video played to the end.
 */
package com.evtatro.android_independent_video_sdk;

/**
 * 视频广告回调，都在主线程调用
 */
public interface VideoAdListener {
    void videoDidStartLoad();

    void videoVailable(VideoState state);

    void videoDidLoadError(String error);

    void videoWillPresent();

    void videoCompletePlay();

    void videoDidFinishLoad(boolean rewarded);

    void videoDidClosed();

    void videoPlayError(String error);
}
