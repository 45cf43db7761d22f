/*
 * Confirmation screen shown after a trial application succeeds, with a "完成" text button in the
 * title bar. Tapping that button posts BaseEvent(8) on the default EventBus and then closes the
 * screen. The case for the left title icon does nothing here.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class FreeOkActivity extends BaseActivity {
    @BindView(R.id.iv_hint)
    ImageView ivHint;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_free_ok, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("提交成功");
        mTitleRightTextTwo.setVisibility(View.VISIBLE);
        mTitleRightTextTwo.setText("完成");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.titlebar_right_text_two, R.id.titlebar_iv_left_one})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_iv_left_one:
                break;
            case R.id.titlebar_right_text_two:
                // The event carries only the number 8, and whichever subscribers receive it decide
                // what it triggers.
                EventBus.getDefault().post(new BaseEvent(8));
                finish();
                break;
        }

    }
}
