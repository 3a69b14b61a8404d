/*
 * File helpers over java.io.File; only getOrCreateDir touches the disk, while child builds a path
 * without creating anything.
 */
package mobi.oneway.sdk.tools;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /**
     * The named directory under the app's cache directory, created when missing; null if it can't be.
     */
    public static File getOrCreateDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // If a plain file already holds the name, isDirectory is false and mkdirs fails, so null
        // comes back.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public static File child(File dir, String name) {
        return new File(dir, name);
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }
}
