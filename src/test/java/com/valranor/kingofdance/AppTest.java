/*
 * Runs the game's launcher activity under Robolectric and checks what it tells the game, the
 * logger and WeChat. ShadowPlatformHelper records each call into the game in calls, which game
 * aliases, and serves configuration values such as "AVI". AppLogger.events collects logger calls.
 * The WXAPIFactory.Api held by the activity records the app id it registered and every request
 * sent. setUp empties the recorders and launches AppActivity, so each test starts with the startup
 * calls recorded, then calls PlatformHelper's static entry points and asserts on the last call,
 * toasts or dialogs.
 */
package com.valranor.kingofdance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alipay.sdk.app.PayTask;
import com.beldedor.ads.adapter.video.reward.FacebookRewardVideoAdapter;
import com.facebook.ads.RewardedVideoAdListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tianti.AppLogger;
import com.valranor.kingofdance.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> game = ShadowPlatformHelper.calls;
    private ActivityController<AppActivity> controller;
    private WXAPIFactory.Api weChat;

    @Before
    public void setUp() {
        // Both recorders are static, so they are emptied before the activity is built; "key-1" is
        // read at startup and appears in the logger's init event.
        ShadowPlatformHelper.reset();
        AppLogger.events.clear();
        ShadowPlatformHelper.values.put("AVI", "key-1");
        controller = Robolectric.buildActivity(AppActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        weChat = (WXAPIFactory.Api) controller.get().getWxApi();
    }

    private String lastCall() {
        return game.get(game.size() - 1);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startsFromLauncherOrInvite() {
        assertTrue(app instanceof DanceApplication);
        // The four startup events fill indices 0 to 3, which is why pauseShareAndStopAreReported
        // reads indices 4 and 5.
        assertEquals("[init key-1 尬舞安卓版1.0, onlineConfig, crashReport, start]", AppLogger.events.toString());
        assertEquals(AppActivity.APP_ID, weChat.registeredAppId);
        // A plain launch still tells the game intoFriendsPvP, with an empty mode and room id.
        assertEquals("[AVI(), intoFriendsPvP(, )]", game.toString());

        Intent invite = new Intent(Intent.ACTION_VIEW, Uri.parse("kingofdance://invite?mode=2&roomid=r42"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The invite link must resolve to AppActivity through a browsable view filter.
        assertEquals(AppActivity.class.getName(), app.getPackageManager().resolveActivity(invite, 0).activityInfo.name);
        Robolectric.buildActivity(AppActivity.class, invite).setup();
        // mode and roomid come from the query; a missing roomid becomes an empty string, as the
        // next launch shows.
        assertEquals("intoFriendsPvP(2, r42)", lastCall());
        Robolectric.buildActivity(AppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("kingofdance://invite?mode=2"))).setup();
        assertEquals("intoFriendsPvP(2, )", lastCall());
    }

    @Test
    public void pauseShareAndStopAreReported() {
        controller.pause();
        PlatformHelper.onShare("wx", "title", "text");
        controller.stop();

        assertEquals("[end, share wx title text]", AppLogger.events.subList(4, 6).toString());
        // Stopping tells the game willTerminate.
        assertEquals("willTerminate()", lastCall());
    }

    @Test
    public void openUrlStartsTheBrowser() {
        PlatformHelper.openURL("https://example.com/dance");

        Intent browser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/dance", browser.getAction() + " " + browser.getData());
    }

    @Test
    public void deviceIdAndNetwork() {
        // With no telephony device id set, getDeviceID returns this fixed value; once
        // TelephonyManager reports an id, that id is returned.
        assertEquals("02:00:00:00:00:00", PlatformHelper.getDeviceID());
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("phone-1");
        assertEquals("phone-1", PlatformHelper.getDeviceID());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", PlatformHelper.getNetwork());
    }

    private void pay(String orderId, String expectedCall) throws Exception {
        PlatformHelper.startAliPay(orderId);
        // Polls up to 500 times at 10 ms, about 5 seconds, running main-looper work each round,
        // then requires the expected call to be the last one.
        for (int i = 0; i < 500 && !game.contains(expectedCall); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedCall, lastCall());
    }

    @Test
    public void paymentIsSignedAndReported() throws Exception {
        // A fresh RSA pair is made per run; the private key goes in as Base64 of its PKCS#8
        // encoding under "ARAD" and the app id under "AV".
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ShadowPlatformHelper.values.put("AV", "app-1");
        ShadowPlatformHelper.values.put("ARAD", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));

        // With no answer set, payment ends in AVCI and the failure toast.
        pay("order-1", "AVCI(order-1)");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Everything before "&sign=" is the URL-encoded signed content and everything after it is
        // the URL-encoded Base64 SHA256withRSA signature, verified here with the public key.
        String[] order = PayTask.lastOrderInfo.split("&sign=");
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(keys.getPublic());
        signature.update(URLDecoder.decode(order[0], "UTF-8").getBytes("UTF-8"));
        assertTrue(signature.verify(Base64.getDecoder().decode(URLDecoder.decode(order[1], "UTF-8"))));

        PayTask.setAnswer(Collections.singletonMap("resultStatus", "9000"));
        pay("order-2", "AVCR(order-2)");
        // Cleared so later tests see the default answer again.
        PayTask.setAnswer(null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentWithoutAppIdOrKeyWarns() {
        PlatformHelper.startAliPay("order-3");

        // setUp configures only "AVI", so neither the app id nor the key is present.
        assertEquals("需要配置APPID | RSA_PRIVATE", dialogMessage());
    }

    @Test
    public void inviteGoesToAChat() {
        PlatformHelper.invitingFriendsPvP("kingofdance://invite?mode=1&roomid=9");

        SendMessageToWX.Req req = (SendMessageToWX.Req) weChat.sent.get(0);
        // An invite goes to a single chat as a web page carrying the link, with a non-empty
        // thumbnail.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("kingofdance://invite?mode=1&roomid=9", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void pictureGoesToMoments() throws Exception {
        PlatformHelper.shareImage("my dance", "res/mipmap/weixin.png");

        SendMessageToWX.Req req = (SendMessageToWX.Req) weChat.sent.get(0);
        // A bundled image path is shared to the timeline as an image object.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject && req.message.thumbData.length > 0);

        WXEntryActivity.activity = null;  // WeChat has not opened its screen yet
        PlatformHelper.shareImage("my dance", "/nowhere/shot.png");
        // With no entry screen and a file that does not exist, only a toast naming the path
        // appears and nothing more is sent.
        assertEquals("2131099722 path = /nowhere/shot.png", ShadowToast.getTextOfLatestToast());
        assertEquals(1, weChat.sent.size());
    }

    @Test
    public void loginAsksWeChatOnlyWhenInstalled() {
        PlatformHelper.wxLogin();
        // Pending main-looper work is run before the outcome is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlatformHelper.isAlreadyInstallWX());
        assertEquals("setWXLoginMenuVisible()", lastCall());
        assertEquals("微信尚未安装，请先安装微信", dialogMessage());

        // Once the WeChat package is installed, login sends an auth request with the
        // snsapi_userinfo scope.
        shadowOf(app.getPackageManager()).addPackage(WXAPIFactory.Api.WECHAT_PACKAGE);
        PlatformHelper.wxLogin();
        assertTrue(PlatformHelper.isAlreadyInstallWX());
        assertEquals("snsapi_userinfo", ((SendAuth.Req) weChat.sent.get(0)).scope);
    }

    private WXEntryActivity answer(int errCode, String code) {
        // nCallType is set to 2 before each answer; the extras carry the response kind, error code
        // and code that the entry activity acts on.
        PlatformHelper.nCallType = 2;
        Intent intent = new Intent().putExtra("wx_resp", "auth").putExtra("wx_errcode", errCode).putExtra("wx_code", code);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatAnswersLogin() {
        WXEntryActivity entry = answer(0, "code-7");
        // Error code 0 with a code passes the code to the game, keeps the entry activity in
        // WXEntryActivity.activity and finishes it; -4 only tells the game setWXLoginMenuVisible.
        assertSame(entry, WXEntryActivity.activity);
        assertTrue(entry.isFinishing());
        assertEquals("setWXLoginCode(code-7)", lastCall());

        answer(-4, null);
        assertEquals("setWXLoginMenuVisible()", lastCall());
    }

    @Test
    public void rewardedVideoShowsWhenReady() throws Exception {
        PlatformHelper.showAd();
        // Showing before the ad SDKs are initialised tells the game AVER.
        assertEquals("AVER()", lastCall());

        com.evtatro.android_independent_video_sdk.VideoAdManager.adUrl = "file:/nonexistent"; // Domob's ad endpoint
        PlatformHelper.initAdSdk();
        // idleFor advances the main looper's clock, so delayed work due within that span runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PlatformHelper.showAd();
        // The adapter keeps its listener in a private field; invoking onRewardedVideoClosed on it
        // acts as the user closing the ad.
        Field listener = FacebookRewardVideoAdapter.class.getDeclaredField("videoListener");
        listener.setAccessible(true);
        ((RewardedVideoAdListener) listener.get(FacebookRewardVideoAdapter.getInstance(null))).onRewardedVideoClosed();
        assertEquals("AVDR()", lastCall()); // Facebook, first, closed before its end and the reward time
        PlatformHelper.showAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("ARVARUWR()", lastCall()); // Nend, next, rewards by its event
    }
}
