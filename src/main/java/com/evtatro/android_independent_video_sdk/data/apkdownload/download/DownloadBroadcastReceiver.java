/*
 * Keeps the download queue, DownloadDatabase, DownloadCache and listeners in step with package
 * install, removal and replace broadcasts. Each broadcast fetches the shared DownloadController
 * and its queue. It then compares the intent data "package:<name>" with each queued task's package
 * name and handles the first match. An install sets status 5, saves, caches, reports tracking and
 * notifies. A removal sets status 9, deletes, reports, uncaches and notifies, unless the task's
 * updateFlag is 1. A replace only updates the stored row. Install or removal of a package with no
 * queued task builds a bare task from the package name alone. Any exception is logged and dropped.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.db.DownloadDatabase;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener.DownloadListener;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.utils.DownloadUtils;
import com.evtatro.android_independent_video_sdk.utils.Logger;

import java.util.ArrayList;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    /**
     * All four fields are overwritten at the start of every onReceive; nothing read from them
     * carries over between broadcasts.
     */
    private DownloadDatabase database;
    private DownloadQueue queue;
    private ArrayList<DownloadTask> tasks;
    /**
     * Typed as DownloadListener, so only the callback methods of DownloadController are used
     * through it.
     */
    private DownloadListener controller;


    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadController downloadController = DownloadController.getInstance(context);
        controller = downloadController;
        queue = downloadController.getQueue();
        // A new DownloadDatabase is made for each broadcast.
        database = new DownloadDatabase(context);

        String action = intent.getAction();
        Logger.log("----->DownloadBroad", "onReceive:" + action);
        try {
            tasks = queue.getTasks();
            String packageUri = intent.getDataString(); // 结果: package:xxx.xx.uid
            // If the intent carries no data string, no task matches. The substring call in the
            // fallback then throws NullPointerException, which the catch below logs.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

                Logger.log("----->DownloadBroad", "onReceive:检测到安装完成，安装包名：" + packageUri);
                boolean hasInstalled = false;
                for (DownloadTask task : tasks) {
                    // Example: a task with package "com.example.game" yields
                    // "package:com.example.game", equal to the data of that package's install
                    // broadcast.
                    if (("package:" + task.getPackageName()).equals(packageUri)) {

                        Logger.log("----->DownloadBroad", "onReceive:已安装包名在数据库中存在，更新数据库！");
                        hasInstalled = true;
                        // Status is set before the save, cache and tracking steps, so each of them
                        // sees 5. break means only the first task with this package name is
                        // updated.
                        task.setStatus(5);
                        database.saveTask(task);

                        DownloadCache.cacheTask(task);

                        DownloadUtils.reportTracking(DownloadUtils.buildTrackingJson(context, task));
                        controller.onTaskUpdated(task);
                        break;
                    }
                }
                if (!hasInstalled) {
                    // 处理在外面第三方安装
                    DownloadTask task = new DownloadTask();
                    // Strips the prefix: "package:com.example.game" becomes "com.example.game".
                    // The bare task has no id or URL, yet it is still cached and saved.
                    task.setPackageName(packageUri.substring("package:".length()));
                    task.setStatus(5);
                    DownloadCache.cacheTask(task);
                    database.saveTask(task);
                    controller.onTaskUpdated(task);

                    Logger.log("----->DownloadBroad", "onReceive:处理在外面第三方安装！！");
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                Logger.log("----->DownloadBroad", "onReceive:检测到包被卸载，包名：" + packageUri);

                boolean hasRemoved = false;
                for (DownloadTask task : tasks) {

                    if (("package:" + task.getPackageName()).equals(packageUri)) {

                        Logger.log("----->DownloadBroad", "onReceive:已卸载包名在数据库中存在，更新数据库！包名：" + task.getPackageName());
                        hasRemoved = true;

                        // With updateFlag 1, hasRemoved is already true, so breaking here also
                        // skips the package-based cleanup below.
                        if (task.getUpdateFlag() == 1) {
                            Logger.log("----->DownloadBroad", "onReceive:如果数据库有更新标记，则认为是更新，不做删除处理！！");
                            break;
                        }

                        // Status 9 is set before buildTrackingJson, so the tracking report is
                        // built from the task after the change.
                        task.setStatus(9);

                        database.deleteById(task.getId());
                        DownloadUtils.reportTracking(DownloadUtils.buildTrackingJson(context, task));
                        DownloadCache.removeCacheById(task.getId());
                        // Leaving the loop right after this matters.
                        // DownloadController.onTaskRemoved removes the task from queue.getTasks(),
                        // the list tasks was read from.
                        controller.onTaskRemoved(task);

                        Logger.log("----->DownloadBroad", "onReceive:回调onUninstallSuccess！！");
                        break;
                    }
                }
                // The fallback deletes by package name from both cache and database and sends no
                // tracking report.
                if (!hasRemoved) {
                     //处理在外面用第三方工具卸载，导致更新角标和更新列表无法更新的问题
                    DownloadTask task = new DownloadTask();
                    task.setPackageName(packageUri.substring("package:".length()));
                    task.setStatus(9);

                    DownloadCache.removeCacheByPackage(task.getPackageName());
                    database.deleteByPackage(task.getPackageName());

                    controller.onTaskRemoved(task);

                    Logger.log("----->DownloadBroad", "onReceive:处理在外面用第三方工具卸载，导致更新角标和更新列表无法更新的问题！！");
                }
            } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                Logger.log("----->DownloadBroad", "onReceive:检测到包被更新，包名：" + packageUri);
                for (DownloadTask task : tasks) {
                    if (("package:" + task.getPackageName()).equals(packageUri)) {
                        // Writes the in-memory task back to the database and returns. A replaced
                        // package with no queued task does nothing.
                        database.updateTask(task);

                        Logger.log("----->DownloadBroad", "onReceive:已更新包名在数据库中存在，包名：" + task.getPackageName());
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Catches everything so one bad broadcast only logs an error.
            Log.e("----->DownloadBroad", "onReceive:" + e.getMessage());
        }
    }

}
