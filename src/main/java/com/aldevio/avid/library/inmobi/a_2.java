package com.aldevio.avid.library.inmobi;

/**
 * The viewability script, once it has been loaded and handed in.
 */
public class a_2 {

    private static volatile String a;

    public static void a(String script) {
        a = script;
    }

    public static boolean a() {
        return a != null;
    }

    public static String b() {
        return a;
    }
}
