// Stand-in for the tianti analytics SDK: records the events it is given.
package com.tianti;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLogger {

    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void init(Context context, String appKey, String channel) {
        events.add("init " + appKey + " " + channel);
    }

    public static void enableOnlineConfig() {
        events.add("onlineConfig");
    }

    public static void enableCrashReport() {
        events.add("crashReport");
    }

    public static void onStart() {
        events.add("start");
    }

    public static void onEnd() {
        events.add("end");
    }

    public static void onShare(String type, String title, String content) {
        events.add("share " + type + " " + title + " " + content);
    }
}
