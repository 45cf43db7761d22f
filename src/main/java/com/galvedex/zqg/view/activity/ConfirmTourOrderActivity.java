/*
 * Shows a tour booking read from one serialized ConfirmTourOrder extra and lists its sub-sessions.
 * On commit it creates the order on the server by the tour id, then opens the online payment
 * screen with the returned order id. initData fills the adapter built in initView. Unlike the
 * stadium confirmation, it posts no events and leaves back handling to the base class.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.ConfirmTourOrder;
import com.galvedex.zqg.model.Order;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

public class ConfirmTourOrderActivity extends BaseActivity {

    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.stadium_title)
    TextView stadiumTitle;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.stadium_date)
    TextView stadiumDate;
    @BindView(R.id.allow_unsubscribe_time)
    TextView allow_unsubscribe_time;
    @BindView(R.id.sub_recyclerview)
    RecyclerView sub_recyclerview;
    @BindView(R.id.price)
    TextView price;
    /**
     * Rows are ConfirmTourOrder.StadiumSub items, set once in initData.
     */
    private BaseQuickAdapter adapter;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_confirm_tour_order, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("确认订单");
        sub_recyclerview.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<ConfirmTourOrder.StadiumSub, BaseViewHolder>(R.layout.item_confirm_tour_order) {
            @Override
            protected void convert(BaseViewHolder helper, ConfirmTourOrder.StadiumSub item) {
                // Each row joins the sub-item title and its time string with a single space.
                helper.setText(R.id.content, item.title + " " + item.timestr);
            }
        };
        sub_recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final ConfirmTourOrder confirmTourOrder = (ConfirmTourOrder) getIntent().getSerializableExtra("confirmTourOrder");
        // If the extra is missing, the fields keep their layout text and the commit button gets no
        // listener.
        if (confirmTourOrder != null) {
            stadiumTitle.setText(confirmTourOrder.stadium_title);
            category.setText(confirmTourOrder.category);
            stadiumDate.setText(confirmTourOrder.stadium_date);
            // The price is shown per person with a "/人" suffix.
            price.setText(confirmTourOrder.price + "/人");
            adapter.setNewData(confirmTourOrder.stadium_sub);
            // allow_unsubscribe_time is divided by 60 and rounded to whole hours. For example,
            // "120" shows 2, and "90" (1.5) also shows 2 under DecimalFormat's half-even rounding.
            DecimalFormat decimalFormat = new DecimalFormat("0");
            double v = Double.parseDouble(confirmTourOrder.allow_unsubscribe_time);
            v = v / 60;
            allow_unsubscribe_time.setText("开场前" + decimalFormat.format(v) + "小时可退订");

            btCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (service != null) {
                        // Only App.token and the tour's id are sent.
                        Call<BaseResponse<Order>> call = service.createtourorder(App.token, confirmTourOrder.id);
                        call.enqueue(new BaseCallback<BaseResponse<Order>>(call, ConfirmTourOrderActivity.this) {
                            @Override
                            public void onResponse(Response<BaseResponse<Order>> response) {
                                BaseResponse<Order> body = response.body();
                                // A response that is not OK shows the server message and leaves
                                // the screen open.
                                if (body.isOK()) {
                                    // The static PayResultActivity.type is set to 2 here, against
                                    // 1 for stadium orders. Unlike that path, the bundle carries
                                    // only the order id.
                                    PayResultActivity.type = 2;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", body.data.order_id);
                                    readyGo(OnlinePaymentActivity.class, bundle);
                                    // Finishing removes this screen, so going back from payment
                                    // skips it.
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
