package com.beldedor.ads.adapter.video.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.AdapterConfig;
import com.beldedor.ads.adapter.LoadCallback;
import com.ironsource.mediationsdk.IronSource;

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

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdaptersTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private final RewardListener rewardListener = new RewardListener() {
        public void onRewardedVideoAdOpened() { events.add("opened"); }
        public void onRewardedVideoAdClick() { events.add("click"); }
        public void onRewardedVideoAdRewarded() { events.add("rewarded"); }
        public void onRewardedVideoAdClosed() { events.add("closed"); }
    };

    private final LoadCallback loadCallback = new LoadCallback() {
        public void onLoaded() { events.add("loaded"); }
        public void onError(int code) { events.add("error " + code); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeldedorAdsSdk.init(RuntimeEnvironment.getApplication());
    }

    /** A config with the given fields set, others empty. */
    private static AdapterConfig config(String... namesAndValues) throws Exception {
        AdapterConfig config = new AdapterConfig();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            AdapterConfig.class.getField(namesAndValues[i]).set(config, namesAndValues[i + 1]);
        }
        return config;
    }

    private List<String> load(BaseRewardVideoAdapter adapter, AdapterConfig config) {
        events.clear();
        adapter.setConfig(config);
        adapter.setRewardListener(rewardListener);
        adapter.load(loadCallback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return events;
    }

    /** Loads with the keys, shows, and returns what the ad told. */
    private List<String> loadAndShow(BaseRewardVideoAdapter adapter, AdapterConfig config) {
        assertEquals(Collections.singletonList("loaded"), load(adapter, config));
        assertTrue(adapter.isReady());
        events.clear();
        adapter.showAd();
        assertFalse(adapter.isReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        return events;
    }

    private static final List<String> REWARDED = Arrays.asList("opened", "rewarded", "closed");
    private static final List<String> NOT_REWARDED = Arrays.asList("opened", "closed");

    @Test
    public void dap() throws Exception {
        DapRewardVideoAdapter dap = DapRewardVideoAdapter.getInstance(activity);
        assertEquals(Arrays.asList("error 1000"), load(dap, config("appKey", "", "placementId", "7")));
        assertEquals(REWARDED, loadAndShow(dap, config("appKey", "k", "placementId", "7")));
    }

    @Test
    public void facebook() throws Exception {
        FacebookRewardVideoAdapter facebook = FacebookRewardVideoAdapter.getInstance(activity);
        assertEquals(Arrays.asList("error 0"), load(facebook, config("adKey", "")));
        assertEquals(NOT_REWARDED, loadAndShow(facebook, config("adKey", "p")));
    }

    @Test
    public void ironSourceFailsOnlyAPendingLoad() throws Exception {
        IronSourceRewardVideoAdapter ironSource = IronSourceRewardVideoAdapter.getInstance(activity);
        // the show makes the video unavailable, which fails nothing as no load is pending
        assertEquals(NOT_REWARDED, loadAndShow(ironSource, config("appKey", "k", "placementId", "p")));
        assertEquals(Arrays.asList("error 0"), load(ironSource, config("appKey", "")));
        events.clear();
        IronSource.init(activity, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
        mobvista.release();
        AdapterConfig config = config("appId", "", "adKey", "k", "unitId", "u", "rewardId", "r");
        assertEquals(Arrays.asList("error 0"), load(mobvista, config));
        config.appId = "a";
        assertEquals(NOT_REWARDED, loadAndShow(mobvista, config));
    }

    @Test
    public void nend() throws Exception {
        NendRewardVideoAdapter nend = NendRewardVideoAdapter.getInstance(activity);
        nend.release();
        assertEquals(Arrays.asList("error 340"), load(nend, config("apiKey", "")));
        nend.release();
        assertEquals(REWARDED, loadAndShow(nend, config("apiKey", "k")));
    }

    @Test
    public void onlyFacebookTakesAContextThatIsNoActivity() {
        Context application = RuntimeEnvironment.getApplication();
        assertNull(DapRewardVideoAdapter.getInstance(application));
        assertNull(IronSourceRewardVideoAdapter.getInstance(application));
        assertNull(MaioRewardVideoAdapter.getInstance(application));
        assertNull(MobvistaRewardVideoAdapter.getInstance(application));
        assertNull(NendRewardVideoAdapter.getInstance(application));
        assertNotNull(FacebookRewardVideoAdapter.getInstance(application));
    }
}
