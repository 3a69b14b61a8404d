package com.aldevio.avid.library.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.aldevio.avid.library.inmobi.h.a.b_2;
import com.aldevio.avid.library.inmobi.h.a.c_2;
import com.aldevio.avid.library.inmobi.session.internal.a.a_2;
import com.aldevio.avid.library.inmobi.session.internal.a.d_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityBridgeTest {

    static class RecordingWebView extends WebView {
        final List<String> scripts = new ArrayList<String>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            scripts.add(url.substring("javascript: ".length()));
        }
    }

    private Context context;
    private com.aldevio.avid.library.inmobi.session.internal.b_2 session;
    private RecordingWebView webView;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        session = new com.aldevio.avid.library.inmobi.session.internal.b_2(context, "s1", "video");
        webView = new RecordingWebView(context);
        com.aldevio.avid.library.inmobi.a_2.a("var avid = 1;");
    }

    @Test
    public void queuedTasksRunOneAfterAnotherOnOneWorker() throws Exception {
        final List<String> ran = new ArrayList<String>();
        final CountDownLatch first = new CountDownLatch(1);
        final CountDownLatch second = new CountDownLatch(1);
        c_2 queue = new c_2();
        queue.b(new b_2() {
            @Override
            protected void a() {
                ran.add("first " + Thread.currentThread().getName());
                first.countDown();
            }
        });
        queue.b(new b_2() {
            @Override
            protected void a() {
                ran.add("second " + Thread.currentThread().getName());
                second.countDown();
            }
        });

        assertTrue(first.await(5, TimeUnit.SECONDS));
        assertFalse("the next task waits for the report", second.await(200, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.await(5, TimeUnit.SECONDS));
        String worker = ran.get(0).substring("first ".length());
        assertEquals(Arrays.asList("first " + worker, "second " + worker), ran);
    }

    @Test
    public void readyViewGetsScriptContextReadyEventAndQueuedEventsInOrder() throws Exception {
        final int[] told = {0};
        a_2 bridge = new a_2(session);
        bridge.a(new a_2.a_3() {
            @Override
            public void n() {
                told[0]++;
            }
        });
        bridge.a("impression", new JSONObject().put("n", 1));
        bridge.a("click", null);
        bridge.d();

        bridge.a(webView);
        bridge.b("foreground");
        bridge.c("active");

        assertEquals(Arrays.asList(
                "var avid = 1;",
                "avidBridge.setAvidAdSessionContext(" + session.b() + ")",
                "avidBridge.publishReadyEvent()",
                "avidBridge.publishEvent(\"impression\", {\"n\":1})",
                "avidBridge.publishEvent(\"click\")",
                "avidBridge.setNativeViewState(\"foreground\")",
                "avidBridge.setAppState(\"active\")"), webView.scripts);
        assertEquals(1, told[0]);

        bridge.a(webView);
        assertEquals("the same view again does nothing", 7, webView.scripts.size());
    }

    @Test
    public void pageContextRequestHandsTheViewToTheBridgeOnce() throws Exception {
        a_2 bridge = new a_2(session);
        d_2 javaScriptSide = new d_2(session, bridge);
        javaScriptSide.a(webView);

        Object avid = shadowOf(webView).getJavascriptInterface("avid");
        String contextJson = ((com.aldevio.avid.library.inmobi.session.internal.a.c_2) avid).getAvidAdSessionContext();
        assertEquals(session.c().toString(), contextJson);
        assertEquals(context.getPackageName(), new JSONObject(contextJson).getString("bundleIdentifier"));
        assertFalse(bridge.a());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bridge.a());
        assertEquals("var avid = 1;", webView.scripts.get(0));

        bridge.c();
        ((com.aldevio.avid.library.inmobi.session.internal.a.c_2) avid).getAvidAdSessionContext();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("told only once", bridge.a());
        assertEquals(2, webView.scripts.size());
    }
}
