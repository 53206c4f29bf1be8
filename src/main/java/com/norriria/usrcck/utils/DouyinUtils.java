/*
 * Wraps an ad-conversion SDK behind static methods. init builds a config with logging switched on
 * or off and a lifecycle callback, then starts the SDK with an Activity. The callback's success
 * hook sets a shared static flag, and login and pay read that flag before forwarding events to the
 * SDK's report helper. Before that flag is set, events are logged and dropped rather than queued,
 * and regist only writes a log line.
 */
package com.norriria.usrcck.utils;

import android.app.Activity;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;

public class DouyinUtils {
    private static final String TAG = "DouyinUtils";
    /**
     * Set only from onInitSuccess and never reset, so once the SDK reports success every later
     * login or pay call is forwarded.
     */
    private static boolean isJuLiangInit = false;

    public static void init(Activity activity, String appName, String channel, boolean openLog) {
        try {
            Log.e(TAG, "init -- appId：" + appName + " -- channel：" + channel);
            // Class.forName throws ClassNotFoundException rather than returning null when the
            // class is absent, so a missing SDK ends in the first catch branch below.
            if (Class.forName("com.bytedance.ads.convert.config.BDConvertConfig") == null) {
                return;
            }
            if (Class.forName("com.bytedance.ads.convert.BDConvert") == null) {
                return;
            }
            BDConvertConfig config = new BDConvertConfig();
            config.setEnableLog(openLog);
            config.setLifecycleCallback(new BDConvertLifecycleCallback() {
                @Override
                public void onInitSuccess() {
                    Log.e(TAG, "onInitSuccess");
                    isJuLiangInit = true;
                }

                @Override
                public void onInitFailure(int code, Throwable throwable) {
                    Log.e(TAG, "onInitFailure: " + code, throwable);
                }

                @Override
                public void onOtherError(int code, Throwable throwable) {
                    Log.e(TAG, "onOtherError: " + code, throwable);
                }

                @Override
                public void onEventSendSuccess(String event, String values) {
                    Log.e(TAG, "onEventSendSuccess: " + event + "-" + values);
                }

                @Override
                public void onEventSendFailure(String event, int code, String message, Throwable throwable) {
                    Log.e(TAG, "onEventSendFailure: " + event + "-" + code + " " + message, throwable);
                }
            });
            // isJuLiangInit stays false until the SDK invokes onInitSuccess on the callback set
            // above; a failure only logs through onInitFailure.
            BDConvert.INSTANCE.init(activity, config, activity);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "AppLog init error", e);
        } catch (Exception e) {
            Log.e(TAG, "AppLog init error", e);
        }
    }

    public static void regist(String loginType, String channel,boolean success) {
        Log.e(TAG, "regist registerType：" + loginType + " -- channel：" + channel+" -- success："+success);
    }

    public static void login(String channel, String registerType) {
        try {
            // The channel is reported through the register event with a fixed true flag, and
            // registerType is not passed on.
            if (isJuLiangInit)
                ConvertReportHelper.onEventRegister(channel, true);
            else {
                Log.e(TAG, "sdk not init");
            }
        } catch (Exception e) {
            Log.e(TAG, "regist error", e);
        }
    }

    public static void pay(String goodsType, String goodsName, String goodsId, int goodsNum, String payType, String moneyUnit, boolean isPaySuccess, int payValue) {
        Log.e(TAG, "pay goodsType：" + goodsType + " -- goodsName：" + goodsName + " -- goodsId：" + goodsId + " -- goodsNum：" + goodsNum +
                " -- payChannel：" + payType + " -- currency：" + moneyUnit + " -- success："+isPaySuccess+" -- amount："+payValue);
        try {
            // A purchase is forwarded only when the SDK is ready and isPaySuccess is true, so a
            // failed payment is logged above and also reaches the else branch below.
            if (isJuLiangInit && isPaySuccess) {
                ConvertReportHelper.onEventPurchase(goodsType, goodsName, goodsId, goodsNum, payType, moneyUnit, isPaySuccess, payValue);
            } else {
                Log.e(TAG, "sdk not init");
            }
        } catch (Exception e) {
            Log.e(TAG, "pay error", e);
        }
    }
}
