/*
 * Confirms a training purchase. It shows the ConfirmTrainOrder passed in the "data" extra, and the
 * buy button creates an order for the "id" extra. On an OK reply it opens the online payment
 * screen with the new order id.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.ConfirmTrainOrder;
import com.galvedex.zqg.model.Order;

import retrofit2.Call;
import retrofit2.Response;

public class TrainBuyActivity extends BaseActivity {

    @BindView(R.id.subTitle)
    TextView subTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.user)
    TextView user;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.bt_buy)
    Button btBuy;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_train_buy, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("确认订单");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The id is final so the click listener can capture it; it is sent as given, even when
        // null.
        final String id = getIntent().getStringExtra("id");
        ConfirmTrainOrder data = (ConfirmTrainOrder) getIntent().getSerializableExtra("data");
        // With no data extra, the fields stay empty and the buy button gets no listener.
        if (data != null) {
            title.setText(data.title);
            subTitle.setText(data.subTitle);
            user.setText(data.user);
            price.setText(data.price + "元");

            btBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (service != null) {
                        Call<BaseResponse<Order>> call = service.trainingcreateorder(App.token, id);
                        call.enqueue(new BaseCallback<BaseResponse<Order>>(call, TrainBuyActivity.this) {
                            @Override
                            public void onResponse(Response<BaseResponse<Order>> response) {
                                BaseResponse<Order> body = response.body();
                                if (body.isOK()) {
                                    // A static field, so the value 3 stays set for later screens
                                    // until something else changes it.
                                    PayResultActivity.type=3;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", body.data.order_id);
                                    readyGo(OnlinePaymentActivity.class,bundle);
                                    // finish removes this screen, so going back from payment does
                                    // not return to this confirmation.
                                    finish();
                                } else {
                                    showToast(body.msg);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

}
