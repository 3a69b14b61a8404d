package com.evtatro.android_independent_video_sdk.data.apkdownload.download.callback;

/**
 * 下载进度
 */
public class DownloadCallback {
    public final long downloaded;
    public final long total;
    public final int progress;

    public DownloadCallback(long downloaded, long total, int progress) {
        this.downloaded = downloaded;
        this.total = total;
        this.progress = progress;
    }
}
