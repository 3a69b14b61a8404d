/*
 * Keeps the viewability script in one volatile static so every thread sees the latest value; it
 * stays null until setScript, and isLoaded tests for that.
 */
package com.aldevio.avid.library.inmobi;

/**
 * The viewability script, once it has been loaded and handed in.
 */
public class AvidScript {

    private static volatile String script;

    public static void setScript(String script) {
        AvidScript.script = script;
    }

    public static boolean isLoaded() {
        return script != null;
    }

    public static String getScript() {
        return script;
    }
}
