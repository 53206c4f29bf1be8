/*
 * Exposes conversion reporting to uni-app JavaScript as module methods. initSdk stores appId,
 * channel and the log flag in instance fields, and initAppLog later passes them to
 * DouyinUtils.init, so initSdk must run first or init receives nulls. Register and login events
 * take their channel from HumeSDK, while purchases pass straight through to DouyinUtils. The
 * permission helpers check and request READ_PHONE_STATE. When a result for P_REQUEST_CODE shows
 * every returned permission granted, initAppLog runs on its own, and getChannel returns the
 * channel as a JSON string.
 */
package com.norriria.usrcck.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bytedance.hume.readapk.HumeSDK;

import io.dcloud.common.core.permission.PermissionControler;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import org.json.JSONObject;

public class DySDK extends UniModule {
    private String appId;
    private String channel;
    /**
     * Once set to true it stays true, because initSdk only ever sets it and never clears it.
     */
    private boolean openLog = false;
    private static final int P_REQUEST_CODE = 110;

    @UniJSMethod(uiThread = true)
    public void toast(String message) {
        if (mUniSDKInstance != null) {
            Toast.makeText(mUniSDKInstance.getContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    @UniJSMethod(uiThread = true)
    public void logcat(String message) {
        Log.e("DouyinUtils", message);
    }

    @UniJSMethod(uiThread = true)
    public void initSdk(String appId, String channel, String isLog) {
        this.appId = appId;
        this.channel = channel;
        Log.e("DouyinUtils", "initSdk");
        // Only the exact string "1" turns logging on; null, "0" or "true" leave the current value
        // unchanged.
        if (TextUtils.equals("1", isLog)) {
            openLog = true;
        }
    }

    @UniJSMethod(uiThread = true)
    public void initAppLog() {
        Log.e("DouyinUtils", "initAppLog");
        if (mUniSDKInstance != null) {
            // DouyinUtils.init needs an Activity, so a non-Activity context or a missing instance
            // skips initialization without any message.
            if (mUniSDKInstance.getContext() instanceof Activity) {
                DouyinUtils.init((Activity) mUniSDKInstance.getContext(), appId, channel, openLog);
            }
        }
    }

    /**
     * 注册事件，附带渠道号
     */
    @UniJSMethod(uiThread = true)
    public void onEventRegister(String loginType, boolean success) {
        DouyinUtils.regist(loginType, HumeSDK.getChannel(mUniSDKInstance.getContext()),success);
    }

    @UniJSMethod(uiThread = true)
    public void onEventLogin(String registerType) {
        // The channel is read from HumeSDK on each call, not taken from the value stored by
        // initSdk.
        DouyinUtils.login(HumeSDK.getChannel(mUniSDKInstance.getContext()), registerType);
    }

    @UniJSMethod(uiThread = true)
    public void onEventPurchase(String goodsType, String goodsName, String goodsId, int count, String payType, String currency, boolean payStatus, int payNumber) {
        DouyinUtils.pay(goodsType, goodsName, goodsId, count, payType, currency, payStatus, payNumber);
    }

    @UniJSMethod(uiThread = false)
    public JSONObject checkPermission() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mUniSDKInstance != null && ContextCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                jsonObject.put("code", "1");
            } else {
                jsonObject.put("code", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @UniJSMethod(uiThread = true)
    public void requestPermission() {
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            // This request uses code 1, which onRequestPermissionsResult ignores; only the
            // PermissionControler request below uses P_REQUEST_CODE and can trigger initAppLog.
            ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(), new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
        if (mUniSDKInstance.getContext() != null) {
            PermissionControler.requestPermissions((Activity) mUniSDKInstance.getContext(), new String[]{Manifest.permission.READ_PHONE_STATE},
                    P_REQUEST_CODE);
        }
    }

    @UniJSMethod(uiThread = false)
    public String getChannel() {
        JSONObject jsonObject = new JSONObject();
        // Stays empty if HumeSDK is missing, there is no instance, the context is not an Activity,
        // or an exception is caught; the result is then {"dyChannel":""}.
        String channel = "";
        try {
            if (Class.forName("com.bytedance.hume.readapk.HumeSDK") != null) {
                if (mUniSDKInstance != null) {
                    if (mUniSDKInstance.getContext() instanceof Activity) {
                        channel = HumeSDK.getChannel(mUniSDKInstance.getContext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("dyChannel", channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("DouyinUtils", "jsonObject:" + jsonObject);
        return jsonObject.toString();
    }


    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == P_REQUEST_CODE) {
            // Counts only granted READ_PHONE_STATE entries. One permission that is granted gives 1
            // == 1, so initAppLog runs; an empty array gives 0 == 0 and also runs it.
            int granted = 0;
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                int result = grantResults[i];
                if (Manifest.permission.READ_PHONE_STATE.equals(perm)) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        granted++;
                    }
                }
            }
            if (granted == permissions.length) {
                initAppLog();
            }
        }
        // Called for every request code, so results that use other codes still reach the base
        // module.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
