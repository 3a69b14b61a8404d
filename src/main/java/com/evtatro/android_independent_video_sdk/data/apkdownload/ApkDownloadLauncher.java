/*
 * Turns an AppInfo into a DownloadTask, asks DownloadController for the matching queued task, and
 * picks an action from that task's status: a network prompt, a toast, a start, or a
 * record-and-stop. promptWifi checks the network type. Off wifi, a dialog lets the user confirm,
 * which enqueues, or cancel, which records the cancel. On wifi it sends a JSON report through
 * ReportClient and enqueues at once. enqueueTask adds status-0 tasks and resumes status-3 or
 * status-8 ones. The singleton keeps the Activity from the latest getInstance call, so dialogs and
 * toasts appear on the most recent caller.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evtatro.android_independent_video_sdk.model.AppInfo;
import com.evtatro.android_independent_video_sdk.data.TrackingManager;
import com.evtatro.android_independent_video_sdk.data.report.ReportClient;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.DownloadController;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.utils.DownloadUtils;
import com.evtatro.android_independent_video_sdk.utils.DialogUtils;

/**
 * 启动应用下载，非 wifi 网络时先弹出确认对话框
 */
public class ApkDownloadLauncher {
    /**
     * Reassigned on every getInstance call; it always holds the last Activity passed in.
     */
    private Activity activity;
    private static ApkDownloadLauncher instance;

    private ApkDownloadLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * One instance; each call hands it the calling Activity, which its dialogs and toasts use.
     */
    public static ApkDownloadLauncher getInstance(Activity activity) {
        // The first call creates the instance inside the lock. Later calls skip the lock because
        // instance is already set.
        if (instance == null) {
            synchronized (ApkDownloadLauncher.class) {
                if (instance == null) {
                    instance = new ApkDownloadLauncher(activity);
                }
            }
        }
        // Runs on every call, including the first, so the latest caller's Activity replaces any
        // earlier one.
        instance.activity = activity;
        return instance;
    }

    public void startDownload(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        DownloadTask task = new DownloadTask();
        // The string form of id must parse as a long, or Long.parseLong throws
        // NumberFormatException before anything is queued.
        task.setId(Long.parseLong(appInfo.id + ""));
        task.setPackageName(appInfo.packageName);
        task.setDownloadUrl(appInfo.downloadUrl);
        task.setTracking(appInfo.tracking);
        task.setAppName(appInfo.appName);

        // The task built above only serves as the lookup input. Every later step acts on the
        // returned task, whose status drives the switch.
        DownloadTask queue = DownloadController.getInstance(activity).findOrCreateTask(task);

        switch (queue.getStatus()) {
            // Status 0 and statuses 3 and 8 all go through promptWifi; enqueueTask then chooses
            // between add and resume.
            case 0:
                promptWifi(queue,appInfo);
                break;

            case 1:
                Toast.makeText(activity, "已加入下载队列，请稍后", Toast.LENGTH_SHORT).show();
                break;

            case 2:
                Toast.makeText(activity, "应用正在下载中…", Toast.LENGTH_SHORT).show();
                break;

            case 3:
            case 8:
                promptWifi(queue,appInfo);
                break;

            // Status 4 calls startTask directly, with no network check or dialog.
            case 4:
                DownloadController.getInstance(activity).startTask(activity, queue);
                break;

            case 5:
                // 已安装
                TrackingManager.getInstance(activity).recordDownload(appInfo.appId, appInfo.trackingId);
                // extras maps "open" to a String[]; each URL in it goes to trackEvent with a null
                // second argument.
                if (appInfo != null && appInfo.extras != null && appInfo.extras.get("open") != null) {
                    String[] openUrlList = appInfo.extras.get("open");
                    for (String url : openUrlList) {
                        TrackingManager.getInstance(activity).trackEvent(url, null);
                    }
                }

                DownloadController.getInstance(activity).stopTask(activity, queue);
                break;

            default:
                break;
        }
    }

    /**
     * Any network type other than exactly "wifi", including null, shows the dialog, because equals
     * is called on the literal.
     */
    private void promptWifi(final DownloadTask task,final  AppInfo appInfo) {
        String network = DownloadUtils.getNetworkType(activity);
        if (!"wifi".equals(network)) {
            DialogUtils.showWifiDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirm listener only enqueues; the ReportClient report built in the
                    // wifi branch is not sent from this path.
                    enqueueTask(task);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancel only records the event; the task's status and queue position are left
                    // unchanged.
                    TrackingManager.getInstance(activity).recordCancel(appInfo.appId, appInfo.trackingId);
                }
            });
        } else {
            // A null or empty value is replaced in appInfo itself with a quoted empty string. It
            // is spliced raw into the JSON below, so the body stays valid: "download_trackings":
            // "".
            if(TextUtils.isEmpty(appInfo.downloadTrackings)){
                appInfo.downloadTrackings = "\"\"";
            }

            // Built by concatenation: id and tr are quoted, sid and cid are bare numbers. sid goes
            // through Long.parseLong, so a non-numeric sid throws before the report. Example:
            // appId "a1", sid "7", trackingId "t", id 3 gives {"id": "a1", "sid":7, "tr": "t",
            // "cid":3, "download_trackings": ""}.
            ReportClient.getInstance(activity).report(String.valueOf(appInfo.id), "{\n" +
                    "    \"id\": \"" + appInfo.appId +
                    "\",\n" +
                    "    \"sid\":" + Long.parseLong(appInfo.sid) +
                    ",\n" +
                    "    \"tr\": \"" + appInfo.trackingId +
                    "\",\n" +
                    "    \"cid\":" + appInfo.id +
                    ",\n" +
                    "    \"download_trackings\": " + appInfo.downloadTrackings +
                    "\n" +
                    "}");
            enqueueTask(task);
        }
    }


    private void enqueueTask(DownloadTask task) {
        // The two checks are independent. A status other than 0, 3 or 8 neither adds nor resumes,
        // but the toast below still shows.
        if (task.getStatus() == 0) {
            DownloadController.getInstance(activity).addTask(task);
        }
        if (task.getStatus() == 8 || task.getStatus() == 3) {
            DownloadController.getInstance(activity).resumeTask(task);
        }
        Toast.makeText(activity, task.getAppName() + " 已加入下载队列，请稍后", Toast.LENGTH_SHORT).show();
    }
}
