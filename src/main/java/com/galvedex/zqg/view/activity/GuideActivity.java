/*
 * Shown to a first-time user. Pressing start records that the guide has been seen, opens the main
 * screen and closes this one, so back does not return here.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;

/**
 * 首次打开的引导页，进入后不再显示
 */
public class GuideActivity extends BaseActivity {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_guide, container, false);
    }

    @Override
    protected boolean isTitleBarShow() {
        // Returns false for the base class's title bar hook.
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.tv_start)
    public void onClick(View view) {
        // Stored through app, so a later launch can read isFirstOpen as false.
        app.writeBoolean("isFirstOpen", false);
        readyGo(MainActivity.class);
        finish();
    }
}
