/*
 * Stores the application context in PlatformHelper at process start, before any activity runs, so
 * initAdSdk can use it.
 */
package com.valranor.kingofdance;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

public class DanceApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Application:=> !!!!!!!!!!!!!!!"," DanceApplication");
        PlatformHelper.setApplicationContext(getApplicationContext());
    }
}
