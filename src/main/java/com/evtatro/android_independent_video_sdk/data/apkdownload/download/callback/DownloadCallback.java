/*
 * Carries the whole-number progress percent computed in the download loop to listeners.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download.callback;

/**
 * 下载进度
 */
public class DownloadCallback {
    public final int progress;

    public DownloadCallback(int progress) {
        this.progress = progress;
    }
}
