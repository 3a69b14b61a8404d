// Stand-in for the Mobvista SDK (com.mobvista.msdk): keeps the app id and key it was started with.
package com.mobvista.msdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private Map<String, String> settings = new HashMap<>();

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    /**
     * Only keeps the map; the real init starts the SDK.
     */
    public void init(Map<String, String> map, Context context) {
        settings = map;
    }

    /** Whether init was given both an app id and a key. */
    public boolean hasKeys() {
        return !TextUtils.isEmpty(settings.get("appId")) && !TextUtils.isEmpty(settings.get("appKey"));
    }
}
