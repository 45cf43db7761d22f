/*
 * Confirmation screen for cancelling a payment. Confirming closes OnlinePaymentLessonActivity
 * through AppManager and then this screen; cancelling closes only this screen.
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
import com.galvedex.zqg.app.AppManager;
import com.galvedex.zqg.base.BaseActivity;

public class ClassBuyCancelActivity extends BaseActivity {
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("取消支付");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_class_buy_cancel, container, false);
    }


    @OnClick({R.id.tv_ok, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // The payment screen is closed before this one, so both are gone once confirm
                // completes.
                AppManager.finish(OnlinePaymentLessonActivity.class);
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
