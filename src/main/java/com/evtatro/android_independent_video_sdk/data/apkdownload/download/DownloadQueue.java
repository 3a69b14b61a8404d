/*
 * Runs APK downloads one at a time on a single background thread, writing each to a per-package
 * file and resuming from that file's length with an HTTP Range request. Tasks are loaded from the
 * database at construction and mirrored into DownloadCache. enqueue starts afresh by deleting the
 * old file, while resume keeps it. Every status change is passed to the listener, and the running
 * map ties each task id to its Future so stop can interrupt it. Status numbers follow
 * DownloadTask: 1 waiting, 2 downloading, 3 paused, 4 downloaded, 8 failed.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.callback.DownloadCallback;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.db.DownloadDatabase;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener.DownloadListener;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.utils.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 下载队列：一次下载一个任务，下载到应用的存储里，可断点续传
 */
public class DownloadQueue {
    private final Context context;
    private final DownloadListener listener;
    private final ArrayList<DownloadTask> tasks;
    /**
     * One thread means downloads run strictly in submission order; a task stays in status 1 until
     * the one before it ends.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Concurrent because entries are put on the caller's thread and removed on the executor
     * thread.
     */
    private final Map<Long, Future<?>> running = new ConcurrentHashMap<Long, Future<?>>();

    public DownloadQueue(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        // The queue owns this list and getTasks returns it as is, so callers share it and can
        // change it.
        this.tasks = new DownloadDatabase(context).getTasks();
        for (DownloadTask task : tasks) {
            // 应用结束时中断的下载，以暂停状态恢复
            if (task.getStatus() == 1 || task.getStatus() == 2) {
                // After a restart nothing is running, so a task left in 1 or 2 would otherwise
                // look active with no download behind it.
                task.setStatus(3);
            }
            DownloadCache.cacheTask(task);
        }
    }

    public ArrayList<DownloadTask> getTasks() {
        return tasks;
    }

    /**
     * Returns the listed task with the same id or package name, dropping the caller's copy.
     * Otherwise it prefers the cached object for that package over the argument and appends
     * whichever it picked. Example: for an argument with package p and id 7, a listed task with
     * package p and id 5 is returned.
     */
    public synchronized DownloadTask findOrCreate(DownloadTask task) {
        for (DownloadTask t : tasks) {
            if (t.getId() == task.getId() || TextUtils.equals(t.getPackageName(), task.getPackageName())) {
                return t;
            }
        }
        DownloadTask cached = DownloadCache.getCacheByPackage(task.getPackageName());
        if (cached != null) {
            task = cached;
        }
        tasks.add(task);
        return task;
    }

    public void enqueue(DownloadTask task) {
        // Flag 1 records that the package was already installed when queued, before this download
        // could replace it.
        task.setUpdateFlag(isInstalled(task.getPackageName()) ? 1 : 0);
        task.setStatus(1);
        // Deleting the file makes fetch see length 0 and send no Range header, so enqueue always
        // downloads from the start, unlike resume.
        DownloadUtils.getApkFile(context, task).delete();
        listener.onTaskAdded(task);
        download(task);
    }

    public void resume(DownloadTask task) {
        task.setStatus(1);
        listener.onTaskResumed(task);
        download(task);
    }

    /**
     * 打开安装界面
     */
    public void start(Context context, DownloadTask task) {
        // Opens the downloaded file in the system package installer. The path comes from the
        // queue's own context, and the given context only starts the activity, with NEW_TASK so a
        // non-activity context can do it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(DownloadUtils.getApkFile(this.context, task)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A waiting or running download is paused (status 3); any other task is only canceled.
     */
    public void stop(Context context, DownloadTask task) {
        // cancel(true) interrupts the download thread, so fetch stops at its next per-buffer
        // check.
        Future<?> future = running.remove(task.getId());
        if (future != null) {
            future.cancel(true);
        }
        // Status is read after cancelling, so a task that fetch has already moved to 4 or 8 is
        // reported as canceled rather than paused.
        if (task.getStatus() == 1 || task.getStatus() == 2) {
            task.setStatus(3);
            listener.onTaskPaused(task);
        } else {
            listener.onTaskCanceled(task);
        }
    }

    private void download(final DownloadTask task) {
        // The finally clears the entry however fetch ends, so a later stop on a finished task
        // finds nothing to cancel.
        running.put(task.getId(), executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(task);
                } finally {
                    running.remove(task.getId());
                }
            }
        }));
    }

    /**
     * Runs on the executor thread. It moves the task to 2, appends to any partial file, and ends
     * in 4 after a complete read or 8 on an I/O error. An interrupt ends it without a status
     * change here, keeping the status stop set and the partial file for resume.
     */
    private void fetch(DownloadTask task) {
        File file = DownloadUtils.getApkFile(context, task);
        try {
            task.setStatus(2);
            listener.onTaskStarted(task);
            long done = file.length();
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getDownloadUrl()).openConnection();
            if (done > 0) {
                // Example: a 1000-byte partial file sends Range: bytes=1000-.
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            InputStream in = conn.getInputStream();
            // Any answer other than 206 means the server sent the whole file, so the count
            // restarts at 0 and the file is overwritten instead of appended.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            int length = conn.getContentLength();
            // The content length is only what remains: with 1000 bytes done and 3000 sent, total
            // is 4000. An unknown length (-1) keeps total at -1, and progress then stays 0.
            long total = length < 0 ? -1 : done + length;
            FileOutputStream out = new FileOutputStream(file, done > 0);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked once per buffer, so an interrupt ends the loop after at most one
                    // more read; the return still runs the finally and skips status 4.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    // Example: 2000 of 4000 bytes gives 50. done * 100 is computed as a long, so
                    // large files don't overflow an int.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only a change in the whole percent is reported, which keeps callbacks to
                    // about one per percent.
                    if (progress != task.getProgress()) {
                        task.setProgress(progress);
                        listener.onTaskProgress(task, new DownloadCallback(progress));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            task.setStatus(4);
            listener.onTaskFinished(task);
        } catch (IOException e) {
            // An interrupted read can surface as an IOException; that is a stop, not a failure, so
            // no status change happens here.
            if (!Thread.currentThread().isInterrupted()) {
                task.setStatus(8);
                listener.onTaskFailed(task);
            }
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
