/*
 * BaseCallback calls showLoading when a request starts and hideLoading when it finishes.
 */
package com.galvedex.zqg.base;

/**
 * 请求回调用来显示和隐藏加载框的页面。
 */
public interface IViewController {

    void showLoading();

    void hideLoading();
}
