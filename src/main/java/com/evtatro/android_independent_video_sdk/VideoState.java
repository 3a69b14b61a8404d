/*
 * Names the two caching phases a video ad's state can be in.
 */
package com.evtatro.android_independent_video_sdk;

/**
 * 视频广告状态
 */
public enum VideoState {
    VideoStateCaching,
    VideoStateFinishedCache
}
