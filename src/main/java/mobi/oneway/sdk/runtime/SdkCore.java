/*
 * Shared static runtime for the SDK. It resolves and caches the on-disk cache directory, runs
 * background work on one shared thread pool, and exposes the current SdkConfig, the init flag and
 * a fixed timeout. The cache directory is resolved lazily from AppState's context, so getCacheDir
 * and every path built on it return null until a context has been set.
 */
package mobi.oneway.sdk.runtime;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobi.oneway.sdk.base.SdkConfig;
import mobi.oneway.sdk.tools.FileUtil;

public class SdkCore {
    private static boolean initialized;
    private static SdkConfig baseConfig = new SdkConfig();
    private static File cacheDir;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so work passed to execute
     * never waits behind a fixed thread count.
     */
    private static Executor executor = Executors.newCachedThreadPool();
    private static String customName = null;

    /**
     * 5 * 1000 gives 5000 milliseconds.
     */
    private static int timeoutMillis = 5 * 1000;

    public static String buildTag = null;

    public static boolean isTesting = false;

    public static File getCacheDir() {
        return initCacheDir(AppState.getContext());
    }

    /**
     * Synchronized so that concurrent callers resolve and store the directory once. A null result
     * from FileUtil, or a thrown error, leaves cacheDir null, so the next call tries again. With
     * no cached value and a null context, it returns null.
     */
    public static synchronized File initCacheDir(Context context) {
        File file = null;
        try {
            if (cacheDir != null) {
                file = cacheDir;
            } else if (context != null) {
                cacheDir = FileUtil.getOrCreateDir(context, "OnewaySdkCache");
                file = cacheDir;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return file;
    }

    /**
     * The result is either an existing file inside the cache directory or null. It is null when
     * the directory is unknown or the child file does not exist.
     */
    public static File getCacheFile(String filename) {
        File file = null;
        File cacheDir = getCacheDir();
        if (cacheDir != null) {
            File cacheFile = FileUtil.child(cacheDir, filename);
            if (!FileUtil.exists(cacheFile)) {
                cacheFile = null;
            }

            file = cacheFile;
        }
        return file;
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void setConfig(SdkConfig config) {
        baseConfig = config;
    }

    public static void setInitialized(boolean isInitialized) {
        if (!isInitialized) {
            // Marking the SDK not initialised drops the cached directory, so the next getCacheDir
            // resolves it again.
            cacheDir = null;
        }

        initialized = isInitialized;
    }

    public static String getConfigString(String key) {
        return baseConfig.getChannel();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static SdkConfig getConfig() {
        return baseConfig;
    }

    public static int getVersionCode() {
        return baseConfig.getVersionCode();
    }

    public static String getVersionName() {
        return baseConfig.getVersionName();
    }

    public static String getStoragePrefix() {
        return "OnewaySdkStorage-";
    }

    public static String getAppName() {
        // TextUtils.isEmpty treats null and "" alike, so an unset customName falls back to
        // getConfigString.
        return TextUtils.isEmpty(customName) ? getConfigString("release") : customName;
    }

    //web app for oneway sdk
    public static String getWebAppPath() {
        File file = SdkCore.getCacheDir();
        if (file == null) {
            return null;
        } else {
            // Only builds the path string; it does not check that the file exists.
            return file.getAbsolutePath() + "/OnewaySdkWebApp.html";
        }
    }

    public static int getTimeout() {
        return timeoutMillis;
    }
}
