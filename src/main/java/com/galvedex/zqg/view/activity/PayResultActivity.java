/*
 * Shows the outcome of a payment, read from the "data" intent extra, and then sends the user to
 * the order list. The public static type field starts at 1 and is read by both the Done title
 * button and back handling. It decides which earlier screens AppManager closes, and whether an
 * event is posted instead of opening the order list. The result string read in initView is used
 * again by both exit paths, so initView must run before either can be used. A result of "1" opens
 * OrderActivity with Type.two; any other result opens it with Type.one.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.AppManager;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.view.activity.mine.OrderActivity;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity {

    @BindView(R.id.pay_result_image)
    ImageView pay_result_image;
    @BindView(R.id.pay_result_text)
    TextView pay_result_text;
    public static int type = 1;
    String result;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_pay_result, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("支付结果");
        // The extra must be present, because equals is called on it directly here and again in the
        // Done and back handlers.
        result = getIntent().getStringExtra("data");
        // "1" means success and "3" means failure; any other value counts as a cancel. For
        // example, "2" shows the failure icon with the cancel text.
        if (result.equals("1")) {
            pay_result_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pay_success));
            pay_result_text.setText("支付成功");
        } else if (result.equals("3")) {
            pay_result_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pay_failure));
            pay_result_text.setText("支付失败");
        } else {
            pay_result_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pay_failure));
            pay_result_text.setText("支付取消");
        }

        // Done button: type 4 only posts BaseEvent(8) and closes this screen. Types 1 to 3 close
        // their flow's screens and then reopen the order list.
        setTitleRightText("完成", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 4) {
                    EventBus.getDefault().post(new BaseEvent(8));
                } else {
                    if (type == 1) {
                        AppManager.finish(OrderActivity.class, OnlinePaymentActivity.class, StadiumReserveActivity.class);
                    } else if (type == 2) {
                        AppManager.finish(OrderActivity.class, OnlinePaymentActivity.class, TourlDetailActivity.class);
                    } else if (type == 3) {
                        AppManager.finish(OrderActivity.class, OnlinePaymentActivity.class, TrainDetailActivity.class, ProjectDetailActivity.class);
                    }
                    // The static OrderActivity.type is set before readyGo so that the new
                    // OrderActivity can read which tab or state to show.
                    if (result.equals("1")){
                        OrderActivity.type = Type.two;
                        readyGo(OrderActivity.class);
                    }else {
                        OrderActivity.type = Type.one;
                        readyGo(OrderActivity.class);
                    }
                }

                // Runs on every branch, so this screen always closes after Done.
                finish();
            }
        });
        setTitleBack(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // On back, type 1 closes nothing else, while types 2 and 3 close a longer list than Done
        // does, including the confirm or buy screen. Type 4 posts no event here and still opens
        // the order list.
        if (type != 1) {
            if (type == 2) {
                AppManager.finish(OrderActivity.class, OnlinePaymentActivity.class, TourlDetailActivity.class, ConfirmTourOrderActivity.class);
            } else if (type == 3) {
                AppManager.finish(OrderActivity.class, OnlinePaymentActivity.class, TrainDetailActivity.class, TrainBuyActivity.class, ProjectDetailActivity.class);
            }
        }
        if (result.equals("1")){
            OrderActivity.type = Type.two;
            readyGo(OrderActivity.class);
        }else {
            OrderActivity.type = Type.one;
            readyGo(OrderActivity.class);
        }
    }

    /**
     * These values are only assigned to OrderActivity.type; their meaning is decided by that
     * class.
     */
    public enum Type{
        one,
        two,
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
