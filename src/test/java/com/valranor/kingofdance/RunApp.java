/*
 * Launches AppActivity once, from the launcher intent or, when the "link" system property is set,
 * from a VIEW intent for that link, then prints the application class and every call
 * ShadowPlatformHelper recorded into the game.
 */
package com.valranor.kingofdance;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the phone would, printing what the game was told (see README). */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        String link = System.getProperty("link", "");
        // An empty or absent property selects the launcher intent.
        Intent intent = link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Robolectric.buildActivity(AppActivity.class, intent).setup();

        System.out.println("application: " + app.getClass().getName());
        for (String call : ShadowPlatformHelper.calls) {
            System.out.println("game told: " + call);
        }
    }
}
