/*
 * A process-wide singleton in front of one DownloadQueue and the DownloadStorage. Callers' task
 * commands (add, resume, find, start, stop) go to the queue, and listener registration goes to
 * storage. It also implements DownloadListener and passes itself to the queue as its listener.
 * Queue events therefore come back here and are forwarded to storage, with two extra steps. On
 * finish it calls startTask before storage is told. On removal it drops the task from the queue's
 * list first.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import android.content.Context;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.callback.DownloadCallback;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener.DownloadListener;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.utils.DownloadUtils;

/**
 * 管理下载任务
 */
public class DownloadController implements DownloadListener {
    /**
     * storage is assigned before the queue is built, so a callback raised during queue
     * construction already finds storage set.
     */
    private DownloadController(Context context) {
        this.context = context;
        this.storage = DownloadStorage.getInstance(context);
        this.queue = new DownloadQueue(context, this);
    }

    private static DownloadController instance;

    /**
     * The lock is taken on every call. The Context from the first call is kept, and later
     * arguments are ignored.
     */
    public static DownloadController getInstance(Context context) {
        synchronized (DownloadController.class) {
            if (instance == null) {
                instance = new DownloadController(context);
            }
        }
        return instance;
    }

    // 队列
    private DownloadQueue queue;
    // 存储
    private DownloadStorage storage;
    /**
     * The first caller's Context. onTaskFinished and getTrackingJson use it, while startTask and
     * stopTask take their own.
     */
    private Context context;

    public DownloadQueue getQueue() {
        return queue;
    }

    public void addTask(DownloadTask downloadTask) {
        queue.enqueue(downloadTask);
    }

    public void resumeTask(DownloadTask task) {
        queue.resume(task);
    }

    public DownloadTask findOrCreateTask(DownloadTask task) {
        return queue.findOrCreate(task);
    }

    public void startTask(Context context, DownloadTask task) {
        queue.start(context, task);
    }

    public void stopTask(Context context, DownloadTask task) {
        queue.stop(context, task);
    }

    public void addListener(DownloadListener listener) {
        storage.addListener(listener);
    }

    public void removeListener(DownloadListener listener) {
        storage.removeListener(listener);
    }

    public String getTrackingJson(DownloadTask task) {
        return DownloadUtils.buildTrackingJson(context, task);
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
        storage.onTaskAdded(task);
    }

    @Override
    public void onTaskPaused(DownloadTask task) {
        storage.onTaskPaused(task);
    }

    @Override
    public void onTaskResumed(DownloadTask task) {
        storage.onTaskResumed(task);
    }

    @Override
    public void onTaskFinished(DownloadTask task) {
        // A finished task is passed to queue.start with the stored Context before storage
        // listeners hear of the finish.
        startTask(context, task);
        storage.onTaskFinished(task);
    }

    @Override
    public void onTaskFailed(DownloadTask task) {
        storage.onTaskFailed(task);
    }

    @Override
    public void onTaskStarted(DownloadTask task) {
        storage.onTaskStarted(task);
    }

    @Override
    public void onTaskCanceled(DownloadTask task) {
        storage.onTaskCanceled(task);
    }

    @Override
    public void onTaskUpdated(DownloadTask task) {
        storage.onTaskUpdated(task);
    }

    @Override
    public void onTaskRemoved(DownloadTask task) {
        // Uses List.remove(Object), so a task leaves the list only if an element equals it;
        // otherwise the list is unchanged and storage is still notified.
        queue.getTasks().remove(task);
        storage.onTaskRemoved(task);
    }

    @Override
    public void onTaskProgress(DownloadTask task, DownloadCallback callback) {
        storage.onTaskProgress(task, callback);
    }
}
