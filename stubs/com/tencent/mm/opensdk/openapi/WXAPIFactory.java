// Stand-in for the WeChat SDK: makes the line to the WeChat app, which keeps what it would hand to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

    /**
     * appId and checkSignature are ignored here, unlike the real factory.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context);
    }

    public static class Api implements IWXAPI {
        public static final String WECHAT_PACKAGE = "com.tencent.mm";

        private final Context context;
        public String registeredAppId;
        public final List<BaseReq> sent = new CopyOnWriteArrayList<BaseReq>();

        Api(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void registerApp(String appId) {
            registeredAppId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void sendReq(BaseReq req) {
            // Only recorded in sent; the real call opens WeChat.
            sent.add(req);
        }

        /** WeChat's answer comes as extras: wx_resp ("auth" or "message"), wx_errcode, wx_errstr, wx_code. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Reads extras only this stub uses; the real handleIntent parses WeChat's own answer.
            String type = intent == null ? null : intent.getStringExtra("wx_resp");
            if (type == null) {
                return false;
            }
            BaseResp resp;
            if (type.equals("auth")) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_code");
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_OK);
            resp.errStr = intent.getStringExtra("wx_errstr");
            handler.onResp(resp);
            return true;
        }
    }
}
