// Stand-in for ByteDance's ad-conversion SDK (an ad service, not served): reports events.
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;

public class ConvertReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        BDConvert.INSTANCE.send("register", method, isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        BDConvert.INSTANCE.send("purchase", type, name, id, num, channel, currency, isSuccess, amount);
    }
}
