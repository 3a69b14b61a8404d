// Stand-in for the WeChat SDK: the app's line to the WeChat app.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /**
     * registerApp and sendReq return boolean in the real API.
     */
    void registerApp(String appId);

    boolean isWXAppInstalled();

    void sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
