// Stand-in for the WeChat SDK: who gets WeChat's answers.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    /**
     * The real handler also has onReq.
     */
    void onResp(BaseResp resp);
}
