/*
 * Plain data holder for one ad's app details; all fields are public and start as null, and extras
 * maps each key to several string values.
 */
package com.evtatro.android_independent_video_sdk.model;

import java.util.Map;

/**
 * 广告的应用信息，由广告接口的 JSON 填充（键名同字段名）
 */
public class AppInfo {
    public String id;
    public String appId;
    public String sid;
    public String trackingId;
    public String packageName;
    public String appName;
    public String downloadUrl;
    public String videoUrl;
    public String tracking;
    public String downloadTrackings;
    public Map<String, String[]> extras;
}
