/*
 * Keeps one in-memory DownloadTask per package name, shared statically by the queue and the
 * storage listener so both hand around the same task object.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 内存中的任务缓存，按包名
 */
public class DownloadCache {
    private static final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

    public static synchronized void cacheTask(DownloadTask task) {
        // A later task with the same package replaces the earlier one.
        tasks.put(task.getPackageName(), task);
    }

    public static synchronized DownloadTask getCacheByPackage(String packageName) {
        return tasks.get(packageName);
    }

    public static synchronized void removeCacheById(long id) {
        // The map is keyed by package, so every value is scanned; each task with a matching id is
        // removed through the iterator, which avoids a concurrent modification error.
        Iterator<DownloadTask> it = tasks.values().iterator();
        while (it.hasNext()) {
            if (it.next().getId() == id) {
                it.remove();
            }
        }
    }

    public static synchronized void removeCacheByPackage(String packageName) {
        tasks.remove(packageName);
    }
}
