/*
 * Pays for a lesson order whose id arrives in the intent extra "id". The user picks Alipay, WeChat
 * or balance by tapping one of three rows, which sets type, and submit sends type and the id to
 * service.payLesson. An Alipay order string is paid on a worker thread and its result is routed
 * through mHandler to PayResultActivity. WeChat data goes to WeiXinPay after the static
 * WXPayEntryActivity.type is set to 4. A balance payment opens the success screen directly. A
 * server failure only shows its message, and an EventBus BaseEvent with code 8 closes the screen.
 */
package com.galvedex.zqg.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.AliPayOrder;
import com.galvedex.zqg.model.PayResult;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.model.WXPayingEntity;
import com.galvedex.zqg.pay.wxpay.WeiXinPay;
import com.galvedex.zqg.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class OnlinePaymentLessonActivity extends BaseActivity {


    /**
     * Kept mutually exclusive by onClick, which is also the only place that changes type.
     */
    @BindView(R.id.cb_weixinpay)
    CheckBox cbWeixinpay;
    @BindView(R.id.cb_alipay)
    CheckBox cbAlipay;
    @BindView(R.id.cb_yuepay)
    CheckBox cb_yuepay;

    private int type = 1;//1.支付宝  2.微信 3.余额
    private String order_id;
    private WXPayingEntity mWXPayingEntity;
    private UserData userData;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_online_payment_lesson, container, false);
    }

    @OnClick({R.id.rl_weixinpay, R.id.rl_alipay, R.id.rl_yuepay})
    public void onClick(View view) {
        // Each row checks its own box, unchecks the others and stores the payment type sent by
        // pay.
        switch (view.getId()) {
            case R.id.rl_weixinpay:
                cbAlipay.setChecked(false);
                cbWeixinpay.setChecked(true);
                cb_yuepay.setChecked(false);
                type = 2;
                break;
            case R.id.rl_alipay:
                cbAlipay.setChecked(true);
                cbWeixinpay.setChecked(false);
                cb_yuepay.setChecked(false);
                type = 1;
                break;
            case R.id.rl_yuepay:
                cbAlipay.setChecked(false);
                cbWeixinpay.setChecked(false);
                cb_yuepay.setChecked(true);
                type = 3;
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("在线支付");
        userData = App.getUserData();
        // Only stored here; pay refuses to send a request while it is empty.
        order_id = getIntent().getStringExtra("id");

    }


    /**
     * Nothing to load: the screen works only from the order id and the user's choice.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Status 9000 passes "1", 6001 passes "2" and anything else passes "3" to
            // PayResultActivity, and each branch closes this screen.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        showToast("支付成功");
                        Intent intent = new Intent(context, PayResultActivity.class);
                        intent.putExtra("data", "1");
                        startActivity(intent);
                        finish();
                    } else if (resultStatus.equals("6001")) {
                        showToast("支付取消");
                        Intent intent = new Intent(context, PayResultActivity.class);
                        intent.putExtra("data", "2");
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("支付失败");
                        Intent intent = new Intent(context, PayResultActivity.class);
                        intent.putExtra("data", "3");
                        startActivity(intent);
                        finish();
                    }
                    break;
                }
            }
        }
    };

    /**
     * 支付
     */
    @OnClick(R.id.tv_submit)
    public void pay() {
        // An empty order id ends here with a toast, before any request.
        if (TextUtils.isEmpty(order_id)) {
            showToast("缺少订单号，请返回重试!");
            return;
        }
        if (service != null) {
            // Uses the lesson payment endpoint, sending the selected type and the order id.
            Call<BaseResponse<JSON>> call = service.payLesson(App.token, type, order_id);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    if (body.isOK()) {
                        if (type == 1) {
                            JSON data = body.data;
                            AliPayOrder aliPayOrder = JSON.toJavaObject(data, AliPayOrder.class);
                            String orderInfo = aliPayOrder.orderString;   // 订单信息
                            /**
                             * 完整的符合支付宝参数规范的订单信息
                             */
                            final String orderString = orderInfo;   // 订单信息
                            // payV2 runs off the UI thread; its result map reaches mHandler as an
                            // SDK_PAY_FLAG message.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OnlinePaymentLessonActivity.this);
                                    Map<String, String> result = alipay.payV2(orderString, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (type == 2) {
                            // Set before WeiXinPay starts, so that WXPayEntryActivity reads 4 when
                            // the WeChat result comes back.
                            WXPayEntryActivity.type = 4;
                            JSON data = body.data;
                            mWXPayingEntity = JSON.toJavaObject(data, WXPayingEntity.class);
                            new WeiXinPay(context, mWXPayingEntity);
                        } else {
                            // Balance is charged by the server call itself, so success ("1") is
                            // shown at once and this screen closes.
                            Intent intent = new Intent(OnlinePaymentLessonActivity.this, PayResultActivity.class);
                            intent.putExtra("data", "1");
                            OnlinePaymentLessonActivity.this.startActivity(intent);
                            OnlinePaymentLessonActivity.this.finish();
                        }
                    } else {
                        // On failure the screen stays open after the message, so the user can pick
                        // another method and submit again.
                        showToast(body.msg);
                    }

                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // Only the default back behaviour; no order screen is opened here.
        super.onBackPressed();
    }


    /**
     * Receives BaseEvent posts on the main thread; a null event is skipped, code 8 closes this
     * screen and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent baseEvent) {
        if (baseEvent != null) {
            if (baseEvent.getEventCode() == 8) {
                finish();
            }
        }

    }


}
