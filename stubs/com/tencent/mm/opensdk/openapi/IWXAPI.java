// Stand-in for the WeChat payment SDK (a billing service).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    /** False when the request could not be handed to WeChat. */
    boolean sendReq(PayReq req);
}
