/*
 * Runs Alipay's PayTask on a new thread, because payV2 blocks until the user finishes in Alipay.
 * It then toasts the outcome and, after a success, requests the user info again.
 */
package com.kx.transtext.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.Toaster;

import java.util.Map;

/**
 * Pays an Alipay order off the main thread.
 */
public class ZFBPay {
    public static void startAlipay(Activity activity, String orderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            // Only resultStatus 9000 takes the success branch. Any other status shows the memo
            // from the result map.
            if ("9000".equals(result.get("resultStatus"))) {
                Toaster.toast("支付成功");
                // Both callbacks are empty, so nothing here acts on the result of the refresh.
                HttpCommon.getUserInfo(new BaseHttpListener() {
                    @Override
                    public void success(Object o) {
                    }

                    @Override
                    public void error(String message) {
                    }
                });
            } else {
                Toaster.toast("支付失败 " + result.get("memo"));
            }
        }).start();
    }
}
