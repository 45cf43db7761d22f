/*
 * Every exit goes through finish, which checks isTaskRoot before closing, so the user lands on
 * MainActivity instead of leaving the app.
 */
package com.galvedex.zqg.view.activity;

/**
 * 广告和成长页的网页。从启动广告打开时下面没有页面，离开时进入首页
 */
public class WebViewAdvertisementActivity extends WebViewActivity {

    /** 任务根页面按返回时系统可能只把任务移到后台，这里总是关闭页面 */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        if (isTaskRoot()) {
            readyGo(MainActivity.class);
        }
        super.finish();
    }
}
