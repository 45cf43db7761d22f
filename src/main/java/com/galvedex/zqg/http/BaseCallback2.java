/*
 * Adds no behaviour to BaseCallback and exposes only the two-argument constructor.
 */
package com.galvedex.zqg.http;

import com.galvedex.zqg.base.IViewController;

import retrofit2.Call;

/**
 * 与 BaseCallback 相同的请求回调。
 */
public abstract class BaseCallback2<T> extends BaseCallback<T> {

    public BaseCallback2(Call<T> call, IViewController viewController) {
        super(call, viewController);
    }
}
