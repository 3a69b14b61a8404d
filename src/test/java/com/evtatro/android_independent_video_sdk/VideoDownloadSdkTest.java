/*
 * Drives the video ad SDK's rewarded-video flow and its APK download launcher end to end under
 * Robolectric, against a local HTTP server that every SDK URL is pointed at. setUp resets the
 * launcher, controller and storage singletons, redirects the ad, report and tracking URLs and
 * registers a recording listener, so each test starts from fresh shared state. Requests pile up in
 * one log and listener callbacks in one event list. Tests drive the SDK, poll with await until the
 * expected request or event appears, then assert on both logs. The download tests steer
 * startDownload into each branch by editing the status of the controller's task for id 7 directly.
 */
package com.evtatro.android_independent_video_sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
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
import com.evtatro.android_independent_video_sdk.data.apkdownload.download.utils.DownloadUtils;
import com.evtatro.android_independent_video_sdk.data.report.ReportClient;
import com.evtatro.android_independent_video_sdk.model.AppInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadSdkTest {
    /**
     * Served for every path except /ad; its 9000-byte length is what played video files and
     * downloaded APKs are compared against.
     */
    private static final byte[] FILE = new byte[9000];

    private HttpServer server;
    /**
     * Each entry starts with a newline so requested can match a prefix at a line start; a
     * StringBuffer because the server thread appends while the test thread reads.
     */
    private final StringBuffer requests = new StringBuffer();
    /**
     * Copy-on-write because SDK worker threads add events while await reads the list.
     */
    private final CopyOnWriteArrayList<String> events = new CopyOnWriteArrayList<String>();
    private String base;
    private Activity activity;
    private DownloadDatabase db;

    @Before
    public void setUp() throws Exception {
        // Nulls each singleton's static instance field so getInstance builds a new object bound to
        // this test's activity; this must happen before the getInstance call at the end of setUp.
        for (Class<?> c : new Class<?>[]{ApkDownloadLauncher.class, DownloadController.class, DownloadStorage.class}) {
            clear(c);
        }
        DownloadCache.removeCacheByPackage("com.ad.app");
        // Port 0 takes any free loopback port; base is read only after start, once the port is
        // known.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String range = ex.getRequestHeaders().getFirst("Range");
            // Entry format is "\n<uri> <body>", plus "\nRange <header>" on its own line when the
            // client sends one, which the resume test matches on.
            requests.append("\n" + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes()) + (range == null ? "" : "\nRange " + range));
            // /ad answers with JSON whose videoUrl points back at /video here, so the manager's
            // follow-up download also lands on this server and receives FILE.
            byte[] body = path.equals("/ad") ? ("{\"id\":\"7\",\"videoUrl\":\"" + base + "/video\"}").getBytes() : FILE;
            // /missing still sends FILE as the body, but with status 404, which drives the
            // failed-download and load-error branches.
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        VideoAdManager.adUrl = base + "/ad";
        ReportClient.url = base + "/report";
        TrackingManager.url = base + "/track";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = new DownloadDatabase(activity);
        DownloadController.getInstance(activity).addListener(recorder(DownloadListener.class));
    }

    private static void clear(Class<?> c) throws Exception {
        Field f = c.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        db.close();
    }

    private <T> T recorder(Class<T> type) {
        // Every interface call appends its method name, then " " and the first argument, or that
        // argument's status when it is a DownloadTask; onTaskFinished with a status-4 task is
        // recorded as "onTaskFinished 4". The handler returns the boolean from events.add.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> events.add(m.getName()
                + (a == null ? "" : " " + (a[0] instanceof DownloadTask ? ((DownloadTask) a[0]).getStatus() : a[0])))));
    }

    private void await(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of running main-looper work and sleeping 25 ms, about 5 seconds; the
        // final assertTrue fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private boolean requested(String prefix) {
        // Matches only at a line start, e.g. "/track?event=cancel" against a URI, or "Range
        // bytes=100-" against a header line.
        return requests.indexOf("\n" + prefix) >= 0;
    }

    private void download(String apkPath) {
        AppInfo info = new AppInfo();
        // Uses the same id 7 and package com.ad.app as queued, so startDownload finds that task;
        // extras carry one "open" URL that the status-5 branch requests.
        info.id = info.sid = "7";
        info.appId = info.trackingId = info.appName = "a1";
        info.packageName = "com.ad.app";
        info.downloadUrl = base + apkPath;
        info.extras = Collections.singletonMap("open", new String[]{base + "/open"});
        ApkDownloadLauncher.getInstance(activity).startDownload(info);
    }

    private void click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        assertFalse(dialog.isShowing());
    }

    private DownloadTask queued() {
        DownloadTask task = new DownloadTask();
        task.setId(7);
        task.setPackageName("com.ad.app");
        // Returns the controller's task for id 7, which tests mutate to pick the startDownload
        // branch taken on the next call.
        return DownloadController.getInstance(activity).findOrCreateTask(task);
    }

    @Test
    public void rewardedVideoLoadsCachesAndPlays() throws Exception {
        VideoAdListener listener = recorder(VideoAdListener.class);
        VideoAdManager manager = VideoAdManager.getInstance();
        manager.removeListener(listener);
        manager.addListener(listener);
        manager.init(activity, false);
        // Playing before any load is recorded as "videoPlayError no video cached", the first
        // expected event.
        manager.play(activity);
        manager.load(activity, "s1", false);
        await(() -> events.contains("videoVailable VideoStateFinishedCache"));
        assertTrue(requested("/ad?slot=s1"));
        manager.play(activity);
        // The recorded start intent is built into a real PlayerActivity, since Robolectric only
        // records the start.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // In the player's root, child 0 is the VideoView, child 1 opens a dialog when clicked, and
        // child 2 closes the player, as the events after each click show.
        ViewGroup root = (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) root.getChildAt(0);
        assertEquals(FILE.length, new File(shadowOf(video).getVideoPath()).length());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        root.getChildAt(1).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        root.getChildAt(2).performClick();
        assertEquals("[videoPlayError no video cached, videoDidStartLoad, videoVailable VideoStateCaching, videoVailable VideoStateFinishedCache, "
                + "videoWillPresent, videoCompletePlay, videoDidFinishLoad true, videoDidClosed]", events.toString());
        // Pointing the ad URL at the 404 path makes the next load report videoDidLoadError.
        VideoAdManager.adUrl = base + "/missing";
        manager.load(activity, "s1", false);
        await(() -> events.toString().contains("videoDidLoadError"));
    }

    @Test
    public void startDownloadTakesEachStatusBranch() throws Exception {
        // Cancelling the confirmation dialog only sends the cancel tracking request.
        download("/missing");
        click(AlertDialog.BUTTON_NEGATIVE);
        await(() -> requested("/track?event=cancel&id=a1&tr=a1"));
        activity.finish();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        download("/missing");
        // The dialog must be built on the newest activity passed to getInstance, checked through
        // the dialog's context wrapper.
        assertSame(activity, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("a1 已加入下载队列，请稍后", ShadowToast.getTextOfLatestToast());
        // The 404 makes the task fail with status 8, which is also persisted, and nothing is
        // reported.
        await(() -> events.contains("onTaskFailed 8"));
        assertEquals(8, db.getTasks().get(0).getStatus());
        assertFalse(requested("/report"));
        shadowOf(activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
        // Repoints the failed task at /apk; the next call then resumes it, running onTaskResumed
        // 1, onTaskStarted 2 and onTaskProgress 2, and ends in onTaskFinished 4 with a report
        // posted.
        queued().setDownloadUrl(base + "/apk");
        download("/apk");
        await(() -> events.contains("onTaskFinished 4") && requested("/report"));
        assertTrue(requested("/report?id=7 {\n    \"id\": \"a1\",\n    \"sid\":7"));
        assertTrue(events.toString().contains("onTaskResumed 1, onTaskStarted 2, onTaskProgress 2"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(FILE.length, new File(install.getData().getPath()).length());
        download("/apk");
        // Asking again for the finished download starts an intent with the same install file.
        assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());
        DownloadTask task = queued();
        // Statuses 1 and 2 only show their toasts.
        task.setStatus(1);
        download("/apk");
        assertEquals("已加入下载队列，请稍后", ShadowToast.getTextOfLatestToast());
        task.setStatus(2);
        download("/apk");
        assertEquals("应用正在下载中…", ShadowToast.getTextOfLatestToast());
        // Status 5 sends the download tracking request and requests the extras' open URL.
        task.setStatus(5);
        events.clear();
        download("/apk");
        await(() -> requested("/track?event=download&id=a1&tr=a1") && requested("/open"));
        AppInfo installed = new AppInfo();
        installed.id = "7";
        installed.extras = Collections.emptyMap();
        // Has id 7 but no package name and empty extras; the two calls since events.clear each
        // record onTaskCanceled 5.
        ApkDownloadLauncher.getInstance(activity).startDownload(installed);
        assertEquals("[onTaskCanceled 5, onTaskCanceled 5]", events.toString());
    }

    // Robolectric drops manifest receivers' data scheme
    private void broadcast(String action, String packageName) throws Exception {
        // Builds a PACKAGE_ADDED or PACKAGE_REMOVED intent with a package: URI, resolves the
        // declared receivers and calls onReceive on a new instance of each, so delivery happens
        // synchronously on the test thread.
        Intent intent = new Intent("android.intent.action.PACKAGE_" + action, Uri.parse("package:" + packageName));
        for (ResolveInfo r : activity.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(activity, intent);
        }
    }

    @Test
    public void receiverFollowsPackageBroadcasts() throws Exception {
        DownloadTask task = queued();
        broadcast("ADDED", "com.ad.app");
        broadcast("ADDED", "com.other");
        assertEquals(2, db.getTasks().size());
        await(() -> requested("/track {\"id\":7,\"package\":\"com.ad.app\",\"status\":5"));
        // The same removal is sent once with update flag 1 and once with 0; after all five
        // broadcasts the database is empty and no cache entry remains for com.other.
        task.setUpdateFlag(1);
        broadcast("REMOVED", "com.ad.app");
        task.setUpdateFlag(0);
        broadcast("REMOVED", "com.ad.app");
        broadcast("REMOVED", "com.other");
        assertEquals("[onTaskUpdated 5, onTaskUpdated 5, onTaskRemoved 9, onTaskRemoved 9]", events.toString());
        assertEquals(0, db.getTasks().size());
        assertNull(DownloadCache.getCacheByPackage("com.other"));
    }

    @Test
    public void cutDownloadResumesAndRemovedAppDownloadsAfresh() throws Exception {
        DownloadTask cut = queued();
        // Sets up an interrupted download: status 2, a saved row, and a 100-byte partial APK at
        // the path DownloadUtils derives for the task.
        cut.setStatus(2);
        cut.setDownloadUrl(base + "/apk");
        db.saveTask(cut);
        Files.write(DownloadUtils.getApkFile(activity, cut).toPath(), new byte[100]);
        // Dropping the controller forces a new one, which must take the task from the database.
        clear(DownloadController.class);
        shadowOf(activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
        download("/apk");
        await(() -> events.contains("onTaskFinished 4"));
        // The resumed request asks only for bytes from offset 100 onward.
        assertTrue(requested("Range bytes=100-"));
        broadcast("REMOVED", "com.ad.app");
        events.clear();
        download("/apk");
        await(() -> events.contains("onTaskFinished 4"));
        // After the removal the next download starts as a new task, with onTaskAdded 1 then
        // onTaskStarted 2 filling the first 31 characters of the event list.
        assertEquals("[onTaskAdded 1, onTaskStarted 2", events.toString().substring(0, 31));
        // Equal first and last positions mean only the resumed request carried a Range header, so
        // the fresh download fetched the whole file.
        assertEquals(requests.indexOf("\nRange"), requests.lastIndexOf("\nRange"));
    }
}
