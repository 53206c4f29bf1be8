// Stand-in for ByteDance's ad-conversion SDK (an ad service, not served): what it reports back.
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int code, Throwable throwable);

    void onOtherError(int code, Throwable throwable);

    void onEventSendSuccess(String event, String values);

    void onEventSendFailure(String event, int code, String message, Throwable throwable);
}
