/*
 * Callback whose success and failure hooks only log by default, so overriding either one replaces
 * that logging.
 */
package com.galvedex.zqg.http;

import android.util.Log;

/**
 * 网络请求回调
 */

public class RequestCallback<T> {
    private static final String TAG = "RequestCallback";
    public void onSuccess(T data) {
        Log.d(TAG, "onSuccess");
    }

    public void onFailure(int code, String msg) {
        Log.d(TAG, "onFailure:"+code+","+msg);
    }
}
