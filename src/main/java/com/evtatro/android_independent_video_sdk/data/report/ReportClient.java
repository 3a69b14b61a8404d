/*
 * Posts an ad's JSON record to a configurable report endpoint, with the ad's id as a query
 * parameter, through the shared background sender; results are only logged.
 */
package com.evtatro.android_independent_video_sdk.data.report;

import android.content.Context;
import android.net.Uri;

import com.evtatro.android_independent_video_sdk.data.apkdownload.download.utils.DownloadUtils;

/**
 * 下载上报：POST 广告的 JSON 到上报接口
 */
public class ReportClient {
    /** The ad network's report endpoint (a setting). */
    public static String url = "https://report.example.com/report";

    private static ReportClient instance;

    public static synchronized ReportClient getInstance(Context context) {
        if (instance == null) {
            instance = new ReportClient();
        }
        return instance;
    }

    public void report(String id, String json) {
        // Example: id "42" posts json to url with ?id=42 added; a null json would make send issue
        // a GET instead.
        DownloadUtils.send(Uri.parse(url).buildUpon().appendQueryParameter("id", id).build().toString(), json);
    }
}
