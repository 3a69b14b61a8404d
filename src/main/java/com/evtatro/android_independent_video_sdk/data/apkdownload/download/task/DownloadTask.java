/*
 * Holds one download's identity, source URL, tracking data, numeric status and progress; the
 * queue, database and cache all pass the same mutable object around.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download.task;

/**
 * 下载任务。状态：0 新建，1 等待，2 下载中，3 暂停，4 已下载，5 已安装，8 失败，9 已卸载
 */
public class DownloadTask {
    /**
     * Not unique in the table, where the package name is the key.
     */
    private long id;
    private String packageName;
    private String appName;
    private String downloadUrl;
    private String tracking;
    /**
     * volatile because stop reads it on the caller's thread while fetch writes it on the download
     * thread.
     */
    private volatile int status;
    private int updateFlag;
    /**
     * The last reported whole percent; fetch compares against it so only changes are sent, and it
     * is not persisted.
     */
    private int progress;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getTracking() {
        return tracking;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** 1: the app was installed when queued, so a removal is part of an update */
    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
