package com.evtatro.android_independent_video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.evtatro.android_independent_video_sdk.data.TrackingManager;
import com.evtatro.android_independent_video_sdk.data.apkdownload.ApkDownloadLauncher;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.DownloadCache;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.DownloadController;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.DownloadStorage;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.db.DownloadDatabase;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.listener.DownloadListener;
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.task.DownloadTask;
import com.evtatro.android_independent_video_sdk.data.report.ReportClient;
import com.evtatro.android_independent_video_sdk.model.AppInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadSdkTest {
    private static final byte[] FILE = new byte[20000];

    private HttpServer server;
    private final StringBuffer requests = new StringBuffer();
    private final List<String> events = new CopyOnWriteArrayList<String>();
    private String base;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{c_2.class, ApkDownloadLauncher.class, DownloadController.class, DownloadStorage.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        DownloadCache.removeCacheByPackage("com.ad.app");
        DownloadCache.removeCacheByPackage("com.other");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.append("\n" + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] body = path.equals("/ad") ? ("{\"id\":\"7\",\"videoUrl\":\"" + base + "/video\"}").getBytes() : FILE;
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        c_2.adUrl = base + "/missing";
        ReportClient.url = base + "/report";
        TrackingManager.url = base + "/track";
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadController.getInstance(activity).addListener(recorder(DownloadListener.class));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Records each call: its name and first argument, a task as its status */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) ->
                m.getDeclaringClass() == Object.class ? m.invoke(this, a) : events.add((m.getName() + " "
                        + (a == null ? "" : a[0] instanceof DownloadTask ? ((DownloadTask) a[0]).getStatus() : a[0])).trim()));
    }

    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private boolean requested(String prefix) {
        return requests.indexOf("\n" + prefix) >= 0;
    }

    private void wifi() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void download(String apkPath) {
        AppInfo info = new AppInfo();
        info.id = info.sid = "7";
        info.appId = info.trackingId = "a1";
        info.packageName = "com.ad.app";
        info.appName = "AdApp";
        info.downloadUrl = base + apkPath;
        info.extras = new HashMap<String, String[]>();
        info.extras.put("open", new String[]{base + "/open"});
        ApkDownloadLauncher.getInstance(activity).startDownload(info);
    }

    private DownloadTask queued() {
        DownloadTask task = new DownloadTask();
        task.setId(7);
        task.setPackageName("com.ad.app");
        task.setDownloadUrl(base + "/apk");
        return DownloadController.getInstance(activity).findOrCreateTask(task);
    }

    private int savedStatus() {
        DownloadDatabase db = new DownloadDatabase(app);
        int status = db.getTasks().get(0).getStatus();
        db.close();
        return status;
    }

    @Test
    public void rewardedVideoLoadsCachesAndPlays() throws Exception {
        b_2 listener = recorder(b_2.class);
        c_2.a().b(listener);
        c_2.a().a(listener);
        c_2.a().a(activity, false);
        c_2.a().a(activity, "slot1", false);
        await(() -> events.size() == 2);
        c_2.a().a(activity);
        assertTrue(events.get(1).startsWith("videoDidLoadError") && events.get(2).startsWith("videoPlayError"));
        events.clear();
        c_2.adUrl = base + "/ad";
        c_2.a().a(activity, "slot1", false);
        await(() -> events.contains("videoVailable VideoStateFinishedCache"));
        assertTrue(requested("/ad?slot=slot1"));
        c_2.a().a(activity);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) root.getChildAt(0);
        assertEquals(FILE.length, new File(shadowOf(video).getVideoPath()).length());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        root.getChildAt(1).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        root.getChildAt(2).performClick();
        assertTrue(player.isFinishing());
        assertEquals("[videoDidStartLoad, videoVailable VideoStateCaching, videoVailable VideoStateFinishedCache, "
                + "videoWillPresent, videoCompletePlay, videoDidFinishLoad true, videoDidClosed]", events.toString());
    }

    @Test
    public void onWifiTheDownloadIsReportedQueuedAndInstallOffered() throws Exception {
        wifi();
        download("/apk");
        assertEquals("AdApp 已加入下载队列，请稍后", ShadowToast.getTextOfLatestToast());
        await(() -> events.contains("onTaskFinished 4") && requested("/report"));
        assertTrue(requested("/report?id=7 {\n    \"id\": \"a1\",\n    \"sid\":7,"));
        assertTrue(events.contains("onTaskAdded 1") && events.contains("onTaskStarted 2") && events.contains("onTaskProgress 2"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FILE.length, new File(install.getData().getPath()).length());
        assertEquals(4, savedStatus());
    }

    @Test
    public void offWifiTheDialogAsksFirstAndAFailedDownloadIsSaved() throws Exception {
        download("/missing");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        await(() -> requested("/track?event=cancel&id=a1&tr=a1"));
        assertEquals(0, queued().getStatus());
        download("/missing");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        await(() -> events.contains("onTaskFailed 8"));
        assertEquals(8, savedStatus());
        assertFalse(requested("/report"));
    }

    @Test
    public void eachStatusTakesItsBranch() throws Exception {
        final DownloadTask task = queued();
        task.setStatus(1);
        download("/apk");
        assertEquals("已加入下载队列，请稍后", ShadowToast.getTextOfLatestToast());
        task.setStatus(2);
        download("/apk");
        assertEquals("应用正在下载中…", ShadowToast.getTextOfLatestToast());
        task.setStatus(4);
        download("/apk");
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        task.setStatus(5);
        download("/apk");
        await(() -> requested("/track?event=download&id=a1&tr=a1") && requested("/open"));
        assertEquals("[onTaskCanceled 5]", events.toString());
        wifi();
        task.setStatus(8);
        download("/apk");
        await(() -> events.contains("onTaskFinished 4") && requested("/report"));
        assertTrue(events.contains("onTaskResumed 1"));
    }

    /** Robolectric registers manifest receivers without their scheme: the resolved one is run */
    private void broadcast(String action, String packageName) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    @Test
    public void theReceiverKeepsTasksInStepWithPackageBroadcasts() throws Exception {
        DownloadTask task = queued();
        DownloadDatabase db = new DownloadDatabase(app);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.ad.app");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.other");
        assertEquals(2, db.getTasks().size());
        assertEquals(5, DownloadCache.getCacheByPackage("com.other").getStatus());
        await(() -> requested("/track {\"id\":7,\"package\":\"com.ad.app\",\"status\":5"));
        task.setUpdateFlag(1);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.ad.app");
        assertEquals(2, db.getTasks().size());
        task.setUpdateFlag(0);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.ad.app");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.other");
        assertEquals("[onTaskUpdated 5, onTaskUpdated 5, onTaskRemoved 9, onTaskRemoved 9]", events.toString());
        assertEquals(0, db.getTasks().size());
        assertEquals(null, DownloadCache.getCacheByPackage("com.other"));
        db.close();
    }
}
