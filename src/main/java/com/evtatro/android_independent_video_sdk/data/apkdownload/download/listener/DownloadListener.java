/*
 * Lists the lifecycle events of a download task, which the queue emits and DownloadStorage
 * persists and re-broadcasts; the progress event also carries the current percent.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.callback.DownloadCallback;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;

/**
 * 下载任务事件，在改变任务的线程上调用
 */
public interface DownloadListener {
    void onTaskAdded(DownloadTask task);

    void onTaskPaused(DownloadTask task);

    void onTaskResumed(DownloadTask task);

    void onTaskFinished(DownloadTask task);

    void onTaskFailed(DownloadTask task);

    void onTaskStarted(DownloadTask task);

    void onTaskCanceled(DownloadTask task);

    void onTaskUpdated(DownloadTask task);

    void onTaskRemoved(DownloadTask task);

    /**
     * The queue sends this only when the whole percent changes.
     */
    void onTaskProgress(DownloadTask task, DownloadCallback callback);
}
