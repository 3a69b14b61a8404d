/*
 * Stores download tasks in one SQLite table keyed by package name, so each package has at most one
 * row and saving a task with a known package overwrites it. Every method is synchronized on the
 * instance and opens, works on, then closes the database. getTasks rebuilds DownloadTask objects
 * from the rows; progress has no column and is not kept.
 */
package com.evtatro.android_independent_video_sdk.data.apkdownload.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;

import java.util.ArrayList;

/**
 * 下载任务表，一个包名一行。Each call closes the connection after it, so short-lived instances leak none.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "download_task";

    public DownloadDatabase(Context context) {
        // onCreate runs only when the database file doesn't exist yet, so a column added there
        // reaches new installs only.
        super(context, "evtatro_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the primary key, so id may repeat across rows, and deleteById removes
        // every row with that id.
        db.execSQL("CREATE TABLE " + TABLE + " (package_name TEXT PRIMARY KEY, id INTEGER, app_name TEXT,"
                + " download_url TEXT, tracking TEXT, status INTEGER, update_flag INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveTask(DownloadTask task) {
        // CONFLICT_REPLACE deletes any existing row for the package and inserts the new one, so
        // saveTask both inserts and updates.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values(task), SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    public synchronized void updateTask(DownloadTask task) {
        // Unlike saveTask, this changes nothing when no row has the package name.
        getWritableDatabase().update(TABLE, values(task), "package_name = ?", new String[]{task.getPackageName()});
        close();
    }

    public synchronized void deleteById(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public synchronized void deleteByPackage(String packageName) {
        getWritableDatabase().delete(TABLE, "package_name = ?", new String[]{packageName});
        close();
    }

    public synchronized ArrayList<DownloadTask> getTasks() {
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        // No selection or ordering, so rows come back in SQLite's own order.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                // Fields with no column, such as progress, keep their Java defaults.
                DownloadTask task = new DownloadTask();
                task.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
                task.setId(c.getLong(c.getColumnIndexOrThrow("id")));
                task.setAppName(c.getString(c.getColumnIndexOrThrow("app_name")));
                task.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("download_url")));
                task.setTracking(c.getString(c.getColumnIndexOrThrow("tracking")));
                task.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
                task.setUpdateFlag(c.getInt(c.getColumnIndexOrThrow("update_flag")));
                tasks.add(task);
            }
        } finally {
            // The cursor is closed before the database, even when a column lookup throws.
            c.close();
            close();
        }
        return tasks;
    }

    /**
     * The column names here must match onCreate and getTasks.
     */
    private static ContentValues values(DownloadTask task) {
        ContentValues v = new ContentValues();
        v.put("package_name", task.getPackageName());
        v.put("id", task.getId());
        v.put("app_name", task.getAppName());
        v.put("download_url", task.getDownloadUrl());
        v.put("tracking", task.getTracking());
        v.put("status", task.getStatus());
        v.put("update_flag", task.getUpdateFlag());
        return v;
    }
}
