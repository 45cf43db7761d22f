/*
 * Pays for an existing order whose id arrives in the intent extra "id". The user picks Alipay,
 * WeChat or balance by tapping one of three rows, which sets type. Tapping submit sends type and
 * the order id to service.pay. On success, an Alipay order string is paid on a worker thread and
 * the result comes back through mHandler on the UI thread; WeChat data is handed to WeiXinPay; a
 * balance payment goes straight to the success screen. Leaving by the title back button or the
 * system back key opens OrderActivity with the order id and a message that the booking must be
 * made again.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.app.AppManager;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.AliPayOrder;
import com.galvedex.zqg.model.PayResult;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.model.WXPayingEntity;
import com.galvedex.zqg.pay.wxpay.WeiXinPay;
import com.galvedex.zqg.view.activity.mine.OrderActivity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class OnlinePaymentActivity extends BaseActivity {


    /**
     * The three checkboxes are kept mutually exclusive by onClick, which is also the only place
     * that changes type.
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
    /**
     * Read from the intent extra "type", with 0 as the default; only the value 1 shows the
     * allowed-unsubscribe-time notice.
     */
    private int typePay = 0;
    @BindView(R.id.allow_unsubscribe_time)
    TextView allowUnsubscribeTime;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_online_payment, container, false);
    }

    @OnClick({R.id.rl_weixinpay, R.id.rl_alipay, R.id.rl_yuepay})
    public void onClick(View view) {
        // Each row checks its own box, unchecks the other two, and records the matching payment
        // type that pay sends to the server.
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
        order_id = getIntent().getStringExtra("id");
        typePay = getIntent().getIntExtra("type", 0);
        if (typePay == 1) {
            allowUnsubscribeTime.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the notice's space in the layout, so the rows below
            // do not move.
            allowUnsubscribeTime.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The title back button closes every open activity except MainActivity, sets the static
        // OrderActivity.type before the start, then opens the order screen with the order id and
        // the unpaid-booking message.
        setTitleBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.finishAllExcept(MainActivity.class);
                OrderActivity.type = PayResultActivity.Type.one;
                Bundle bundle = new Bundle();
                bundle.putString("orderId", order_id);
                bundle.putString("msg", "由于没完成支付，如需订场请重新预订");

                readyGo(OrderActivity.class, bundle);
            }
        }, true);
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Created on the main thread as a field of the activity, so the Alipay result posted from the
     * worker thread is handled on the UI thread, where toasts and starting activities are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Each outcome opens PayResultActivity and closes this screen: status 9000 passes "1",
            // status 6001 passes "2" with a cancel toast, and any other status passes "3" with a
            // failure toast.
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
        // Stops before any request when the intent gave no order id, asking the user to go back
        // and retry.
        if (TextUtils.isEmpty(order_id)) {
            showToast("缺少订单号，请返回重试!");
            return;
        }
        if (service != null) {
            // The chosen type tells the server which payment channel to prepare; the response is
            // then branched on the same field.
            Call<BaseResponse<JSON>> call = service.pay(App.token, type, order_id);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    if (body.isOK()) {
                        if (type == 1) {
                            JSON data = body.data;
                            AliPayOrder aliPayOrder = JSON.toJavaObject(data, AliPayOrder.class);
                            /**
                             * 完整的符合支付宝参数规范的订单信息
                             */
                            final String orderString = aliPayOrder.orderString;   // 订单信息
                            // The Alipay PayTask runs on its own thread rather than the UI thread,
                            // and its result travels back only as an SDK_PAY_FLAG message to
                            // mHandler.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(OnlinePaymentActivity.this);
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
                            JSON data = body.data;
                            mWXPayingEntity = JSON.toJavaObject(data, WXPayingEntity.class);
                            // WeChat payment is started by constructing WeiXinPay; this screen
                            // shows no result and stays open.
                            new WeiXinPay(context, mWXPayingEntity);
                        } else {
                            // A balance payment has already been settled by the server call, so
                            // the success screen ("1") opens at once.
                            Intent intent = new Intent(OnlinePaymentActivity.this, PayResultActivity.class);
                            intent.putExtra("data", "1");
                            OnlinePaymentActivity.this.startActivity(intent);
                            OnlinePaymentActivity.this.finish();
                        }
                    } else {
                        showToast(body.msg);
                        // Response code 244 shows the server message and returns to MainActivity;
                        // any other failure opens the result screen with "3".
                        if (body.code == 244) {
                            readyGo(MainActivity.class);
                            finish();
                        } else {
                            Intent intent = new Intent(OnlinePaymentActivity.this.context, PayResultActivity.class);
                            intent.putExtra("data", "3");
                            startActivity(intent);
                            finish();
                        }

                    }

                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, closes the tour, train and project detail screens, then
        // opens OrderActivity with the same order id and message as the title back button. Unlike
        // that button, other activities are left open.
        super.onBackPressed();
        AppManager.finish(TourlDetailActivity.class, TrainDetailActivity.class, ProjectDetailActivity.class);
        OrderActivity.type = PayResultActivity.Type.one;
        Bundle bundle = new Bundle();
        bundle.putString("orderId", order_id);
        bundle.putString("msg", "由于没完成支付，如需订场请重新预订");

        readyGo(OrderActivity.class, bundle);
    }
}
