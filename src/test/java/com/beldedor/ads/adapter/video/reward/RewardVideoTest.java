/*
 * Robolectric tests for the reward-video adapters and the mediation wrapper over them. Each
 * callback is written as a string into events, the main looper is advanced by hand, and the
 * recorded list is compared with the expected sequence; load and loadAndShow drive one adapter,
 * show drives the wrapper. Adapters come from getInstance and are reused across loads, so some
 * tests call release first to shed earlier state.
 */
package com.beldedor.ads.adapter.video.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.BeldedorRewardVideoAd;
import com.beldedor.ads.adapter.AdapterConfig;
import com.beldedor.ads.adapter.LoadCallback;
import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;
import com.evtatro.android_independent_video_sdk.PlayerActivity;
import com.evtatro.android_independent_video_sdk.VideoAdManager;
import com.evtatro.android_independent_video_sdk.VideoState;
import com.ironsource.mediationsdk.IronSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * Shared by every listener below and by the wrapper's listener; each helper clears it first,
     * so a result holds only the step just driven.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * Turns the adapter's reward callbacks into the strings compared against REWARDED and
     * NOT_REWARDED.
     */
    private final RewardListener rewardListener = new RewardListener() {
        public void onRewardedVideoAdOpened() { events.add("opened"); }
        public void onRewardedVideoAdClick() { events.add("click"); }
        public void onRewardedVideoAdRewarded() { events.add("rewarded"); }
        public void onRewardedVideoAdClosed() { events.add("closed"); }
    };

    /**
     * An error is recorded with the adapter's code, e.g. "error 0", so a test can tell which
     * failure came back.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        public void onLoaded() { events.add("loaded"); }
        public void onError(int code) { events.add("error " + code); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeldedorAdsSdk.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Fills public AdapterConfig fields by reflection from name/value pairs; config("mediaId",
     * "m", "zoneId", "z") sets mediaId to "m" and zoneId to "z". Arguments must come in pairs
     * naming public fields that take a String, or getField or set throws.
     */
    private static AdapterConfig config(String... namesAndValues) throws Exception {
        AdapterConfig config = new AdapterConfig();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            AdapterConfig.class.getField(namesAndValues[i]).set(config, namesAndValues[i + 1]);
        }
        return config;
    }

    private List<String> load(BaseRewardVideoAdapter adapter, AdapterConfig config) throws Exception {
        events.clear();
        adapter.setConfig(config);
        adapter.setRewardListener(rewardListener);
        adapter.load(loadCallback);
        // Advances one second of main-looper time first, so callbacks an adapter posts with a
        // delay of up to a second are delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Domob loads on a thread of its own
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the shared list itself, not a copy; the polling above gives up after about two
        // seconds (200 tries of 10 ms) when nothing arrives, which is how a silent load shows up
        // as an empty list.
        return events;
    }

    private List<String> loadAndShow(BaseRewardVideoAdapter adapter, AdapterConfig config) throws Exception {
        // A show is tried only after a load that reported exactly "loaded" and left the adapter
        // ready.
        assertEquals(Collections.singletonList("loaded"), load(adapter, config));
        assertTrue(adapter.isReady());
        events.clear();
        adapter.showAd();
        // Fifteen seconds of looper time let the callbacks an adapter posts during the show arrive
        // before the list is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        return events;
    }

    private static final List<String> REWARDED = Arrays.asList("opened", "rewarded", "closed");
    private static final List<String> NOT_REWARDED = Arrays.asList("opened", "closed");

    /**
     * Shows placement "game" through the wrapper and advances the main looper by the given number
     * of seconds.
     */
    private List<String> show(BeldedorRewardVideoAd ad, long seconds) {
        events.clear();
        ad.show("game");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return events;
    }

    @Test
    public void mediationShowsTheFirstReadyNetworkAndRewardsByEventOrWatchTime() {
        VideoAdManager.adUrl = "file:/nonexistent";   // Domob, last in the settings, fails at once
        BeldedorRewardVideoAd ad = BeldedorRewardVideoAd.getInstance(activity);
        ad.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
            public void onVideoAdDisplayed() { events.add("opened"); }
            public void onVideoAdClicked() { events.add("click"); }
            public void onVideoAdReward() { events.add("rewarded"); }
            public void onVideoAdDontReward(String reason) { events.add("not rewarded"); }
            public void onVideoAdClosed() { events.add("closed"); }
        });
        // One second of looper time is enough for the wrapper to report ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ad.isReady());
        FacebookRewardVideoAdapter facebook = FacebookRewardVideoAdapter.getInstance(activity);
        // Facebook, first in the settings, closed with no reward event before the 30 s reward time
        events.clear();
        ad.show("game");
        // The close is fired straight away through the adapter's videoListener, so no watch time
        // has passed and the wrapper reports "not rewarded" between opened and closed.
        facebook.videoListener.onRewardedVideoClosed();
        assertEquals(Arrays.asList("opened", "not rewarded", "closed"), events);
        // Facebook is loading again: Nend, next, rewards by its event
        assertEquals(REWARDED, show(ad, 15));
        // The 15 seconds of the previous show were enough for the first adapter to finish
        // reloading.
        assertTrue(facebook.isReady());
        // Facebook again, closed with no reward event once the reward time has passed
        events.clear();
        ad.show("game");
        // Moving the clock 30 s before firing the close lets the measured watch time reach the
        // reward time, so REWARDED comes back with no reward event.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        facebook.videoListener.onRewardedVideoClosed();
        assertEquals(REWARDED, events);
    }

    @Test
    public void dap() throws Exception {
        DapRewardVideoAdapter dap = DapRewardVideoAdapter.getInstance(activity);
        // An empty appKey fails the load with the adapter's code 1000 and no "loaded"; a non-empty
        // key then loads and rewards.
        assertEquals(Arrays.asList("error 1000"), load(dap, config("appKey", "")));
        assertEquals(REWARDED, loadAndShow(dap, config("appKey", "k")));
    }

    @Test
    public void facebook() throws Exception {
        FacebookRewardVideoAdapter facebook = FacebookRewardVideoAdapter.getInstance(activity);
        // Same pattern: an empty adKey fails with code 0, a non-empty key loads and rewards.
        assertEquals(Arrays.asList("error 0"), load(facebook, config("adKey", "")));
        assertEquals(REWARDED, loadAndShow(facebook, config("adKey", "p")));
    }

    @Test
    public void ironSourceFailsOnlyAPendingLoad() throws Exception {
        IronSourceRewardVideoAdapter ironSource = IronSourceRewardVideoAdapter.getInstance(activity);
        // the show makes the video unavailable, which fails nothing as no load is pending
        assertEquals(REWARDED, loadAndShow(ironSource, config("appKey", "k")));
        // An empty key after a successful show fails this load with code 0.
        assertEquals(Arrays.asList("error 0"), load(ironSource, config("appKey", "")));
        events.clear();
        IronSource.init(activity, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // That failure was already reported, so with no load pending the new init passes nothing
        // to the callbacks.
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void maioHearsOnlyTheConfiguredZone() throws Exception {
        MaioRewardVideoAdapter maio = MaioRewardVideoAdapter.getInstance(activity);
        assertEquals(Arrays.asList("error 0"), load(maio, config("mediaId", "")));
        // the stand-in media "m" has the one zone "m"
        assertEquals(Collections.emptyList(), load(maio, config("mediaId", "m", "zoneId", "z")));
        assertFalse(maio.isReady());
        assertEquals(REWARDED, loadAndShow(maio, config("mediaId", "m", "zoneId", "m")));
    }

    @Test
    public void mobvista() throws Exception {
        MobvistaRewardVideoAdapter mobvista = MobvistaRewardVideoAdapter.getInstance(activity);
        // release clears what an earlier test left in the shared instance before the failing load.
        mobvista.release();
        AdapterConfig config = config("appId", "", "adKey", "k", "unitId", "u", "rewardId", "r");
        assertEquals(Arrays.asList("error 0"), load(mobvista, config));
        // The same config object is reused with only appId filled in, so the other three fields
        // carry over.
        config.appId = "a";
        assertEquals(REWARDED, loadAndShow(mobvista, config));
    }

    @Test
    public void nend() throws Exception {
        NendRewardVideoAdapter nend = NendRewardVideoAdapter.getInstance(activity);
        // release runs again so the second load does not start from the state of the failed one.
        nend.release();
        // An empty apiKey fails with the adapter's code 340.
        assertEquals(Arrays.asList("error 340"), load(nend, config("apiKey", "")));
        nend.release();
        assertEquals(REWARDED, loadAndShow(nend, config("apiKey", "k")));
    }

    @Test
    public void domobReportsOnlyTheFirstFinishedCache() throws Exception {
        DomobRewardVideoAdapter domob = DomobRewardVideoAdapter.getInstance(activity);
        File dir = activity.getCacheDir();
        VideoAdManager.adUrl = new File(dir, "missing.json").toURI().toString();
        // An ad URL pointing at a file that does not exist fails the load with code -1.
        assertEquals(Arrays.asList("error -1"), load(domob, config("slotId", "7")));
        File video = new File(dir, "ad.mp4");
        Files.write(video.toPath(), new byte[16]);
        File ad = new File(dir, "ad.json");
        // The ad JSON gives an id and a videoUrl pointing at the 16-byte file written above, which
        // lets the next load succeed.
        Files.write(ad.toPath(), ("{\"id\": \"1\", \"videoUrl\": \"" + video.toURI() + "\"}").getBytes());
        VideoAdManager.adUrl = ad.toURI().toString();
        assertEquals(Arrays.asList("loaded"), load(domob, config("slotId", "7")));
        // A second finished-cache report after the load adds nothing: only the first is passed on
        // as "loaded".
        domob.videoListener.videoVailable(VideoState.VideoStateFinishedCache);
        assertEquals(Arrays.asList("loaded"), events);
        events.clear();
        domob.showAd();
        // Building and finishing the player activity before the video finishes yields opened then
        // closed, with no reward.
        Robolectric.buildActivity(PlayerActivity.class).setup().get().finish();
        assertEquals(NOT_REWARDED, events);
        domob.videoListener.videoDidFinishLoad(true);
        // The video's finish, reported after the close, still appends "rewarded" as the third
        // event.
        assertEquals("rewarded", events.get(2));
    }

    /**
     * getInstance returns null for an Application context for every adapter except the one checked
     * last.
     */
    @Test
    public void onlyFacebookTakesAContextThatIsNoActivity() {
        Application application = RuntimeEnvironment.getApplication();
        assertNull(DapRewardVideoAdapter.getInstance(application));
        assertNull(DomobRewardVideoAdapter.getInstance(application));
        assertNull(IronSourceRewardVideoAdapter.getInstance(application));
        assertNull(MaioRewardVideoAdapter.getInstance(application));
        assertNull(MobvistaRewardVideoAdapter.getInstance(application));
        assertNull(NendRewardVideoAdapter.getInstance(application));
        assertNotNull(FacebookRewardVideoAdapter.getInstance(application));
    }
}
