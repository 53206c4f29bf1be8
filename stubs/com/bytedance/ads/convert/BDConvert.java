// Stand-in for ByteDance's ad-conversion SDK (an ad service, not served): keeps the config, reports
// init success later on the main looper and hands each event to the config's callback.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

import java.util.Arrays;

public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();
    private BDConvertConfig config;

    public void init(Context context, BDConvertConfig config, Activity activity) {
        this.config = config;
        new Handler(Looper.getMainLooper()).post(() -> config.getLifecycleCallback().onInitSuccess());
    }

    public void send(String event, Object... values) {
        String text = Arrays.toString(values);
        if (config.isEnableLog()) {
            Log.i("BDConvert", event + " " + text);
        }
        config.getLifecycleCallback().onEventSendSuccess(event, text);
    }
}
