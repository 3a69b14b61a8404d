/*
 * Entry point for initialising the SDK and showing ads. init validates the app id and activity,
 * records them in AppState, runs RuntimeCheck, then registers a fixed list of classes with an
 * SdkInitializer and starts it on an InitThread. A second init is ignored unless SdkCore.isTesting
 * is set. showAd checks the device level, SdkCore's init flag and placement readiness, and reports
 * any failure to the listener on the UI thread. Otherwise it runs a VideoShowTask on SdkCore's
 * executor, which asks WebShowBridge to show the placement and clears placement, session and
 * device state when that returns false.
 */
package mobi.oneway.sdk.show;

import android.app.Activity;
import android.os.Build;

import mobi.oneway.sdk.AdFinishState;
import mobi.oneway.sdk.ErrorCode;
import mobi.oneway.sdk.SdkListener;
import mobi.oneway.sdk.tools.JsonUtil;
import mobi.oneway.sdk.tools.Logger;
import mobi.oneway.sdk.tools.UiThread;
import mobi.oneway.sdk.device.DeviceCleanup;
import mobi.oneway.sdk.session.ContextProvider;
import mobi.oneway.sdk.session.SessionCleaner;
import mobi.oneway.sdk.runtime.AppState;
import mobi.oneway.sdk.runtime.RuntimeCheck;
import mobi.oneway.sdk.runtime.SdkCore;
import mobi.oneway.sdk.runtime.SdkInitializer;
import mobi.oneway.sdk.util.ActivityHolder;
import mobi.oneway.sdk.util.ApkDownloader;
import mobi.oneway.sdk.util.EmptyMarker;
import mobi.oneway.sdk.util.HeaderArrayBuilder;
import mobi.oneway.sdk.util.LifecycleHolder;
import mobi.oneway.sdk.util.NoOpCallback;
import mobi.oneway.sdk.util.NoOpFactory;
import mobi.oneway.sdk.util.NoOpHandler;
import mobi.oneway.sdk.util.ReceiverHolder;
import mobi.oneway.sdk.util.ResultHolder;
import mobi.oneway.sdk.util.SizeHolder;
import mobi.oneway.sdk.util.ViewState;
import mobi.oneway.sdk.util.VideoPlayerHolder;

import org.json.JSONObject;

public class SdkManager {
    /**
     * Set on the first call that passes argument checks, before the runtime check, so a failed
     * runtime check still blocks later init calls.
     */
    private static boolean initialized = false;
    /**
     * The most recently started init thread, kept so that a later start can interrupt it.
     */
    private static InitThread initTask;

    public static void show(Activity activity) {
        // With no current placement the id is null, canShow fails, and an initialised SDK reports
        // Placement "null" is not ready.
        showAd(activity, PlacementRegistry.getCurrentPlacementId());
    }

    public static void showAd(Activity activity, String placementId) {
        if (activity == null) {
            notifyShowError(placementId, ErrorCode.INVALID_ARGUMENT, "Activity must not be null");
        } else if (!canShow(placementId)) {
            if (!SdkManager.isDeviceSupported()) {
                SdkManager.notifyShowError(placementId, ErrorCode.NOT_INITIALIZED, "device not supported");
            } else if (!isSdkInited()) {
                SdkManager.notifyShowError(placementId, ErrorCode.NOT_INITIALIZED, "Oneway Sdk is not inited");
            } else {
                SdkManager.notifyShowError(placementId, ErrorCode.SHOW_ERROR, "Placement \"" + placementId + "\" is not ready");
            }
        } else {
            Logger.info("Oneway Sdk showing an campaign video by placementId:" + placementId);

            // Stored before the task is queued, so code run while showing can read the activity
            // from AppState.
            AppState.setActivity(activity);
            SdkCore.execute(new VideoShowTask(activity, placementId));
        }
    }

    /**
     * Synchronized so that concurrent calls cannot both pass the initialized check below.
     */
    public static synchronized void init(Activity context, String appId, SdkListener listener, boolean isDebug) {
        setDebug(isDebug);

        if (appId == null || appId.length() == 0) {
            Logger.error("OnewaySdk init error: empty appId.");

            if (listener != null) {
                listener.onSdkError(ErrorCode.INVALID_ARGUMENT, "Empty AppId");
            }
        } else {
            if (context == null) {
                Logger.error("OnewaySdk init error: context can't be null, but it is null.");

                if (listener != null) {
                    listener.onSdkError(ErrorCode.INVALID_ARGUMENT, "Null activity");
                }
            } else {

                // This runs before the duplicate-init check, so even an ignored repeat call
                // updates ContextProvider's context.
                ContextProvider.setContext(context.getApplicationContext());
                if (initialized && !SdkCore.isTesting) {
                    Logger.warn("OnewaySdk init error: init method has been called.");
                    return;
                }
                initialized = true;

                String mode = isDebug ? "debug" : "product";
                Logger.info("Init Oneway Sdk " + SdkCore.getVersionName() + " with app id " + appId + " in " + mode + "mode");

                AppState.setAppId(appId);
                AppState.setListener(listener);
                // The application context is stored rather than the activity, so AppState holds no
                // strong reference to the activity.
                AppState.setContext(context.getApplicationContext());

                // On failure the listener gets INIT_SANITY_CHECK_FAIL, no init thread starts, and
                // initialized stays true.
                if (!RuntimeCheck.check()) {
                    Logger.error("Inti Oneway Sdk : runtime check failed.");
                    if (listener != null) {
                        listener.onSdkError(ErrorCode.INIT_SANITY_CHECK_FAIL, "intit Oneway Sdk : runtime check failed");
                    }
                } else {
                    Logger.info("Oneway Sdk runtime check OK");

                    SdkInitializer initializer = new SdkInitializer();
                    initializer.register(new Class[]{ActivityHolder.class, LifecycleHolder.class, EmptyMarker.class, ViewState.class,
                            NoOpHandler.class, SizeHolder.class, ReceiverHolder.class, NoOpFactory.class,
                            HeaderArrayBuilder.class, NoOpCallback.class, VideoPlayerHolder.class, ResultHolder.class, ApkDownloader.class});

                    startInit(initializer);
                }
            }
        }
    }

    private static void startInit(SdkInitializer initializer) {
        Logger.debug("initialize()");

        // startInit is only reached from init, which returns early on repeat calls. So a previous
        // live task can exist here only in testing mode; it is interrupted and cleaned up before
        // being replaced.
        if (initTask != null && !initTask.isFinished() && initTask.isAlive()) {
            Logger.debug("cancel previous init task.");

            initTask.interrupt();
            initTask.cleanup();
        }

        initTask = new InitThread(initializer);
        initTask.start();
    }

    public static void setDebug(boolean isDebug) {
        Logger.info(isDebug);
    }

    public static boolean isSdkInited() {
        return SdkCore.isInitialized();
    }

    public static boolean isDeviceSupported() {
        // GINGERBREAD is API level 9, so any lower SDK_INT is rejected.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean canShowAny() {
        // Checks readiness of the current placement from PlacementRegistry rather than a given id.
        return isDeviceSupported() && isSdkInited() && PlacementRegistry.isReady();
    }

    public static boolean canShow(String placementId) {
        // A null id is rejected before any registry lookup.
        return isDeviceSupported() && isSdkInited() && placementId != null && PlacementRegistry.isPlacementReady(placementId);
    }

    private static void notifyShowError(final String placementId, final ErrorCode errorCode, String message) {
        final String errorMessage = "Oneway Sdk failed: " + message;

        Logger.error(errorMessage);

        final SdkListener listener = AppState.getListener();
        // Without a listener the error is only logged, and no callback is made.
        if (listener == null) {
            Logger.warn("warning: listener is null on handle show error: " + errorMessage);
            return;
        }

        // Callbacks are posted to the UI thread because this method is also called from
        // VideoShowTask on an executor thread. onSdkError always fires before onAdFinish with
        // ERROR.
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkError(errorCode, errorMessage);
                listener.onAdFinish(placementId, AdFinishState.ERROR);
            }
        });
    }

    public static class VideoShowTask implements Runnable {
        private String placementId;
        private Activity activity;

        public VideoShowTask(Activity activity, String placementId) {
            this.activity = activity;
            this.placementId = placementId;
        }

        @Override
        public void run() {
            JSONObject params = new JSONObject();
            // Passes the activity's requested orientation to WebShowBridge.show inside params.
            JsonUtil.put(params, "requestedOrientation", activity.getRequestedOrientation());

            try {
                // A false result is reported as INTERNAL_ERROR. The registry is then reset, so
                // canShow stays false until setPlacements runs again.
                if (WebShowBridge.show(placementId, params)) {
                    Logger.debug("open BaseAdShowActivity ok.");
                } else {
                    Logger.error("error on show ad video: webview.show timeout.");
                    SdkManager.notifyShowError(placementId, ErrorCode.INTERNAL_ERROR, "error while showing ad");
                    PlacementRegistry.reset();
                    SessionCleaner.clean();
                    DeviceCleanup.clean();
                }
            } catch (Exception e1) {
                Logger.info("error on showing ad: ", e1);
                e1.printStackTrace();
                SdkManager.notifyShowError(placementId, ErrorCode.SHOW_ERROR, "no such method while showing ad");
            }
        }
    }
}
