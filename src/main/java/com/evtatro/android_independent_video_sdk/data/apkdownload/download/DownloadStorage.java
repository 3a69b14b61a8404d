/*
 * Acts as the DownloadListener handed to the queue. For each state event it first writes the task
 * to the database and to DownloadCache, then forwards the same event to every registered listener,
 * so listeners always see an already persisted state. Updated, removed and progress events are
 * only forwarded, with nothing written. A single instance is built from the first context passed
 * in, and later contexts are ignored.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import android.content.Context;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.callback.DownloadCallback;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.db.DownloadDatabase;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener.DownloadListener;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 保存任务的变化（数据库和缓存），再通知外部监听者；更新和卸载由广播接收者自己保存
 */
public class DownloadStorage implements DownloadListener {
    private static DownloadStorage instance;

    private final DownloadDatabase database;
    /**
     * Copy-on-write, so listeners can add or remove themselves during delivery, and events from
     * the download thread iterate without a lock.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

    private DownloadStorage(Context context) {
        this.database = new DownloadDatabase(context);
    }

    public static synchronized DownloadStorage getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadStorage(context);
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        // Duplicates are ignored, so each listener hears an event only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private void save(DownloadTask task) {
        // Insert-or-replace keyed by package name, after which the cache entry for that package
        // points at this same object.
        database.saveTask(task);
        DownloadCache.cacheTask(task);
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
        save(task);
        for (DownloadListener l : listeners) l.onTaskAdded(task);
    }

    @Override
    public void onTaskPaused(DownloadTask task) {
        save(task);
        for (DownloadListener l : listeners) l.onTaskPaused(task);
    }

    @Override
    public void onTaskResumed(DownloadTask task) {
        save(task);
        for (DownloadListener l : listeners) l.onTaskResumed(task);
    }

    @Override
    public void onTaskFinished(DownloadTask task) {
        save(task);
        for (DownloadListener l : listeners) l.onTaskFinished(task);
    }

    @Override
    public void onTaskFailed(DownloadTask task) {
        save(task);
        for (DownloadListener l : listeners) l.onTaskFailed(task);
    }

    @Override
    public void onTaskStarted(DownloadTask task) {
        save(task);
        for (DownloadListener l : listeners) l.onTaskStarted(task);
    }

    @Override
    public void onTaskCanceled(DownloadTask task) {
        save(task);
        for (DownloadListener l : listeners) l.onTaskCanceled(task);
    }

    @Override
    public void onTaskUpdated(DownloadTask task) {
        // Forwarded only; nothing is written to the database or the cache.
        for (DownloadListener l : listeners) l.onTaskUpdated(task);
    }

    @Override
    public void onTaskRemoved(DownloadTask task) {
        for (DownloadListener l : listeners) l.onTaskRemoved(task);
    }

    @Override
    public void onTaskProgress(DownloadTask task, DownloadCallback callback) {
        // Progress reaches listeners but is never stored, so a task restored from the database
        // starts at 0.
        for (DownloadListener l : listeners) l.onTaskProgress(task, callback);
    }
}
