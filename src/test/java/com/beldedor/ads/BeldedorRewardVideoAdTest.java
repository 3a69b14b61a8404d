package com.beldedor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.beldedor.ads.wrapper.video.BeldedorRewardVideoAdListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BeldedorRewardVideoAdTest {
    private final List<String> events = new ArrayList<>();

    private List<String> showFor(BeldedorRewardVideoAd ad, Duration watched) {
        events.clear();
        ad.show("game");
        shadowOf(Looper.getMainLooper()).idleFor(watched);
        return events;
    }

    @Test
    public void showsTheFirstReadyNetworkAndRewardsByEventOrWatchTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeldedorAdsSdk.init(RuntimeEnvironment.getApplication());
        BeldedorRewardVideoAd ad = BeldedorRewardVideoAd.getInstance(activity);
        ad.setBeldedorVideoAdListener(new BeldedorRewardVideoAdListener() {
            public void onVideoAdDisplayed() { events.add("displayed"); }
            public void onVideoAdClicked() { events.add("clicked"); }
            public void onVideoAdReward() { events.add("reward"); }
            public void onVideoAdDontReward(String reason) { events.add("no reward"); }
            public void onVideoAdClosed() { events.add("closed"); }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ad.isReady());

        // Facebook, first in the settings, never raises rewarded and closes before the 30 s reward time
        List<String> noReward = Arrays.asList("displayed", "no reward", "closed");
        List<String> reward = Arrays.asList("displayed", "reward", "closed");
        assertEquals(noReward, showFor(ad, Duration.ofSeconds(15)));
        // Facebook is loading again: nend, next, rewards by its event
        assertEquals(reward, showFor(ad, Duration.ofSeconds(15)));
        // Facebook again, closed only once the reward time has passed
        events.clear();
        ad.show("game");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reward, events);
    }
}
