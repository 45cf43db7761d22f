/*
 * Gives the user two choices about their coach: close the screen, or open CoshMoreListActivity to
 * pick another coach. It also closes itself on event code 8, which CoshMoreListActivity posts
 * after a coach is chosen, so both screens leave together.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的教练 点击更多跳转的界面
 */
public class CoshMoreActivity extends BaseActivity {


    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_more)
    TextView tvMore;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_my_cosh_more, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的教练");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @OnClick({R.id.tv_cancel, R.id.tv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_more:
                //更多教练列表
                readyGo(CoshMoreListActivity.class);
                break;
        }
    }

    /**
     * Runs on the main thread, where finish must be called. Codes other than 8 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            int code = event.getEventCode();
            switch (code) {
                case 8:
                    finish();
                    break;
            }
        }
    }
}
