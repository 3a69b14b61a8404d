/*
 * Tests the ad SDK's public entry points under Robolectric against a local HTTP server. The server
 * answers every path with the same config, one ready placement p1 whose video is VIDEO, and queues
 * each request as "<uri> <body>" for tests to poll. setUp points the config and track URLs there
 * and sets SdkCore.isTesting. The listener turns callbacks into strings in heard: error codes by
 * name, finishes as "placement:state". Tests initialise through initAndWait, then drive show and
 * the APK downloader and assert on heard, started intents, toasts and polled requests.
 */
package mobi.oneway.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocket;

import mobi.oneway.sdk.base.BaseAdShowActivity;
import mobi.oneway.sdk.net.DefaultSsl;
import mobi.oneway.sdk.runtime.AppState;
import mobi.oneway.sdk.runtime.SdkCore;
import mobi.oneway.sdk.show.PlacementRegistry;
import mobi.oneway.sdk.show.SdkManager;
import mobi.oneway.sdk.util.ApkDownloader;
import mobi.oneway.sdk.util.HeaderArrayBuilder;
import mobi.oneway.sdk.util.VideoPlayerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnewaySdkTest {
    private static final String VIDEO = "http://localhost/p1.mp4";
    private static final String APK = "http://localhost/apk/";

    /**
     * Synchronized because callbacks may arrive from SDK threads while the test thread reads.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Blocking so tests can wait with a poll timeout for requests the SDK sends from its own
     * threads.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private final SdkListener listener = new SdkListener() {
        public void onSdkError(ErrorCode code, String message) {
            heard.add(code.name());
        }

        public void onAdFinish(String placementId, AdFinishState state) {
            heard.add(placementId + ":" + state);
        }
    };
    private HttpServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The body is read even when empty, so a GET is logged with a trailing space, as in
            // "/config?appId=app+1 ".
            requests.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            byte[] config = ("{\"defaultPlacement\":\"p1\",\"placements\":{\"p1\":{\"state\":\"READY\",\"video\":\""
                    + VIDEO + "\"}}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        SdkCore.getConfig().setConfigUrl(base + "/config");
        SdkCore.getConfig().setTrackUrl(base + "/track");
        SdkCore.isTesting = true;
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void initAndWait() throws Exception {
        // Clearing the flag lets init run its full path again even if an earlier test left the SDK
        // initialised.
        SdkCore.setInitialized(false);
        SdkManager.init(host, "app 1", listener, true);
        idleUntil(SdkManager::isSdkInited);
        assertTrue(SdkManager.isSdkInited());
        // The app id is form-encoded in the query, so "app 1" arrives as "app+1", and the config
        // request is the first one sent.
        assertEquals("/config?appId=app+1 ", requests.poll(1, TimeUnit.SECONDS));
    }

    private static void idleUntil(BooleanSupplier done) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 seconds; it does not assert, so callers check the
        // condition themselves.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initLoadsPlacementsAndShownAdPlaysToTheEnd() throws Exception {
        initAndWait();
        assertTrue(PlacementRegistry.isPlacementReady("p1"));

        SdkManager.show(host);
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it polls for, which is then built
        // into the real ad activity.
        idleUntil(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        BaseAdShowActivity ad = Robolectric.buildActivity(BaseAdShowActivity.class, started[0]).setup().get();
        assertEquals(VIDEO, shadowOf(VideoPlayerHolder.getVideoPlayer()).getVideoURIString());
        // Finishing playback reports p1:COMPLETED as the only callback and finishes the ad
        // activity.
        shadowOf(VideoPlayerHolder.getVideoPlayer()).getOnCompletionListener().onCompletion(null);
        assertEquals(Arrays.asList("p1:COMPLETED"), heard);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void initArgumentErrorsRepeatCallAndFailedRuntimeCheck() throws Exception {
        // An empty app id and a null activity each report INVALID_ARGUMENT.
        SdkManager.init(host, "", listener, false);
        SdkManager.init(null, "app", listener, false);
        assertEquals(Arrays.asList("INVALID_ARGUMENT", "INVALID_ARGUMENT"), heard);

        initAndWait();
        // With isTesting false, a second init with another id leaves the app id unchanged.
        SdkCore.isTesting = false;
        SdkManager.init(host, "other", listener, false);
        assertEquals("app 1", AppState.getAppId());

        SdkCore.isTesting = true;
        // Without the ad activity declared, init reports INIT_SANITY_CHECK_FAIL, the third
        // callback after the two argument errors.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, BaseAdShowActivity.class));
        SdkManager.init(host, "app 1", listener, false);
        assertEquals("INIT_SANITY_CHECK_FAIL", heard.get(2));
    }

    @Test
    public void showErrorsComeInCanShowOrder() throws Exception {
        // No init runs here, so the listener is installed directly.
        AppState.setListener(listener);
        SdkCore.setInitialized(false);
        SdkManager.showAd(null, "p1");
        SdkManager.showAd(host, "p1");
        SdkCore.setInitialized(true);
        SdkManager.showAd(host, "none");
        shadowOf(Looper.getMainLooper()).idle();
        // Each failed showAd reports an error code and then "<placement>:ERROR", for a null
        // activity, the uninitialised state and an unknown placement, in that order of checks.
        assertEquals(Arrays.asList("INVALID_ARGUMENT", "p1:ERROR", "NOT_INITIALIZED", "p1:ERROR", "SHOW_ERROR", "none:ERROR"), heard);
    }

    @Test
    public void showThatNeverOpensClearsThePlacements() throws Exception {
        initAndWait();
        // The started ad activity is never built here, so the show ends in INTERNAL_ERROR, p1 is
        // no longer ready and the stored activity is dropped.
        SdkManager.showAd(host, "p1");
        idleUntil(() -> heard.contains("p1:ERROR"));
        assertEquals(Arrays.asList("INTERNAL_ERROR", "p1:ERROR"), heard);
        assertFalse(PlacementRegistry.isPlacementReady("p1"));
        assertNull(AppState.getActivity());
    }

    private static boolean download(String url, String sessionId) {
        // Every call uses the same title, description, file name and trailing "c"; only the URL
        // and session id vary.
        return ApkDownloader.startDownload(url, "title", "description", "app.apk", sessionId, "c");
    }

    @Test
    public void apkDownloadIsQueuedTrackedAndCompleted() throws Exception {
        initAndWait();
        AppState.setActivity(host); // as during a show
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // An empty URL is refused with false.
        assertFalse(download("", "s1"));
        assertTrue(download(APK + "a", "s1"));
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.poll(5, TimeUnit.SECONDS).contains("\"type\":\"DOWNLOAD_APK_START\""));
        // A repeated URL returns true but only toasts, so two distinct URLs give a request count
        // of 2, and one completion receiver serves both.
        assertTrue(download(APK + "a", "s1"));
        assertEquals("Already downloading", ShadowToast.getTextOfLatestToast());
        assertTrue(download(APK + "b", "s2"));
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());

        // The first download succeeds and the second fails; ids 0 and 1 in the broadcasts below
        // refer to these two requests.
        shadowOf(shadowOf(manager).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(shadowOf(manager).getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        // Drains earlier started activities so the next one read is the install intent.
        while (shadowOf(host).getNextStartedActivity() != null) { }
        for (long id = 0; id <= 1; id++) {
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(shadowOf(shadowOf(manager).getRequest(0)).getDestination(), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Three tracking requests are expected; together they must hold the finish event and the
        // failed session's arguments ["s2","c",0].
        String tracked = requests.poll(5, TimeUnit.SECONDS) + requests.poll(5, TimeUnit.SECONDS) + requests.poll(5, TimeUnit.SECONDS);
        assertTrue(tracked, tracked.contains("DOWNLOAD_APK_FINISH") && tracked.contains("\"args\":[\"s2\",\"c\",0]"));

        // With no DownloadManager available, startDownload still returns true and instead starts
        // an activity whose data is the URL.
        AppState.setContext(new ContextWrapper(app) {
            public Object getSystemService(String name) {
                return null;
            }
        });
        assertTrue(download(APK + "c", "s3"));
        assertEquals(APK + "c", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void publicHelpers() throws Exception {
        assertEquals("[[\"Set-Cookie\",\"b\"]]",
                HeaderArrayBuilder.buildHeaderArray(Collections.singletonMap("Set-Cookie", Arrays.asList("a", "b"))).toString());
        assertEquals("[]", HeaderArrayBuilder.buildHeaderArray(null).toString());

        AppState.setContext(app);
        SdkCore.setInitialized(false);
        File dir = new File(app.getCacheDir(), "OnewaySdkCache");
        assertEquals(dir, SdkCore.getCacheDir());
        // getCacheFile returns null until the file exists in OnewaySdkCache under the app's cache
        // directory.
        assertNull(SdkCore.getCacheFile("a.html"));
        assertTrue(new File(dir, "a.html").createNewFile());
        assertEquals(new File(dir, "a.html"), SdkCore.getCacheFile("a.html"));
        assertEquals(dir + "/OnewaySdkWebApp.html", SdkCore.getWebAppPath());

        // A local listening socket with backlog 1 gives the SSL socket something to connect to;
        // creating the socket performs no handshake, so no TLS server is needed.
        ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        SSLSocket socket = (SSLSocket) DefaultSsl.createSocketFactory().createSocket(tcp.getInetAddress(), tcp.getLocalPort());
        // Every enabled protocol name must start with TLS, e.g. "TLSv1.2,TLSv1.3" matches while
        // "SSLv3,TLSv1.2" does not.
        assertTrue(String.join(",", socket.getEnabledProtocols()).matches("TLS[^,]*(,TLS[^,]*)*"));
        socket.close();
        tcp.close();
    }
}
