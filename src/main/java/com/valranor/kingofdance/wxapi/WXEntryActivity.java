/*
 * Receives WeChat's callback intent, passes it to the app's shared API object and finishes at
 * once. In onResp, when PlatformHelper's call type is 2, a successful response passes the
 * authorization code on and any other result shows the login menu again. Other call types are only
 * logged.
 */
package com.valranor.kingofdance.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valranor.kingofdance.AppActivity;
import com.valranor.kingofdance.PlatformHelper;

/** 微信回调界面：分享和登录的结果 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set to the newest instance on each create and never cleared here.
     */
    public static Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppActivity.instance.getWxApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXEntryActivity", "nCallType=" + PlatformHelper.nCallType + " errCode=" + resp.errCode + " " + resp.errStr);
        if (PlatformHelper.nCallType == 2) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PlatformHelper.setWXLoginCode(((SendAuth.Resp) resp).code);
            } else {
                PlatformHelper.setWXLoginMenuVisible();
            }
        }
    }
}
