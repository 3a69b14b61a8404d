// Stand-in for the WeChat SDK: WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    /**
     * Only ERR_OK here; the real ErrCode has the failure codes too.
     */
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
    public String errStr;
}
