/*
 * Wraps a Retrofit Callback so that building one registers the call with CallManager and shows the
 * page's loading indicator. On completion it routes to the abstract onResponse(Response) or to
 * onFailure(Throwable), hides the indicator through onFinish, then unregisters the call. The page
 * is held weakly, so a page that has been collected is skipped.
 */
package com.galvedex.zqg.http;

import android.util.Log;

import com.galvedex.zqg.base.IViewController;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：开始时显示加载框，结束时隐藏。
 */
public abstract class BaseCallback<T> implements Callback<T> {
    private static final String TAG = "BaseCallback";
    /**
     * Null when no controller was passed, so onStart and onFinish skip the indicator.
     */
    private WeakReference<IViewController> weakRef;

    public BaseCallback(Call<T> call,
                        IViewController viewController) {
        if (viewController != null) {
            weakRef = new WeakReference<>(viewController);
        }
        // Loading shows as soon as the callback is constructed, before any response arrives.
        onStart();
        CallManager.add(call);
    }

    public BaseCallback(Call<T> call) {
        this(call, null);
    }

    public void onStart() {
        if (weakRef != null) {
            IViewController viewController = weakRef.get();
            if (viewController != null) {
                viewController.showLoading();
            }
        }
    }

    /**
     * Empty by default, so failures do nothing beyond logging unless a subclass overrides this.
     */
    public void onFailure(Throwable t) {

    }

    public void onFinish(boolean success) {
        Log.d(TAG, "success:" + success);
        if (weakRef != null) {
            IViewController viewController = weakRef.get();
            if (viewController != null) {
                viewController.hideLoading();
            }
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Log.d(TAG, "code:" + response.code());
        if (response.isSuccessful()) {
            onResponse(response);
            onFinish(true);
        } else {
            // A non-2xx response becomes a Throwable whose message is the status code, e.g. "404".
            // Subclasses therefore see HTTP errors and network errors through the same onFailure.
            onFailure(new Throwable("" + response.code()));
            onFinish(false);
        }
        CallManager.remove(call);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.d(TAG, "error:" + t.getLocalizedMessage());
        onFailure(t);
        onFinish(false);
        CallManager.remove(call);
    }

    public abstract void onResponse(Response<T> response);
}
