/*
 * Shows a stadium booking summary taken from intent extras, lists the booked slots, and on commit
 * asks the server to create the order from the site_info extra before opening the online payment
 * screen with the new order id. initData fills the adapter that initView builds, so it depends on
 * initView having run first. Event code 16 is posted from the title back arrow, from the system
 * back key and on every commit tap.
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
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Order;
import com.galvedex.zqg.model.OrderInfo;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 确认场馆的
 */

public class ConfirmStadiumOrderActivity extends BaseActivity {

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
     * Built in initView and filled in initData; its rows are OrderInfo items.
     */
    private BaseQuickAdapter adapter;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_confirm_stadium_order, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("确认订单");
        setTitleBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same code 16 goes out here before closing, as it does from onBackPressed.
                EventBus.getDefault().post(new BaseEvent(16));
                ConfirmStadiumOrderActivity.this.finish();
            }
        }, true);
        sub_recyclerview.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<OrderInfo, BaseViewHolder>(R.layout.item_confirm_stadium_order) {
            @Override
            protected void convert(BaseViewHolder helper, OrderInfo item) {
                // Each row joins the site name and the end time with a single space.
                helper.setText(R.id.content, item.sitename + " " + item.end_time);
            }
        };
        sub_recyclerview.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every value comes from the launching intent; a missing price falls back to 0 and a
        // missing type to -1.
        String order_id = getIntent().getStringExtra("order_id");
        final String site_info = getIntent().getStringExtra("site_info");
        String timestring = getIntent().getStringExtra("timestring");
        String title = getIntent().getStringExtra("title");
        String time = getIntent().getStringExtra("allow_unsubscribe_time");
        double money = getIntent().getDoubleExtra("price", 0);
        int type = getIntent().getIntExtra("type", -1);
        List<OrderInfo> data = (List<OrderInfo>) getIntent().getSerializableExtra("data");
        // Without the slot list nothing is filled in and the commit button gets no listener.
        if (data != null) {
            stadiumTitle.setText(title);
            // Type 1 shows badminton and type 2 basketball; any other value leaves the category
            // text as the layout set it.
            if (type == 1) {
                category.setText("羽毛球");
            } else if (type == 2) {
                category.setText("篮球");
            }
            stadiumDate.setText(timestring);

            // The extra is divided by 60 and shown as whole hours. For example, "90" gives 1.5 and
            // shows 2, while "150" gives 2.5 and also shows 2, because DecimalFormat rounds halves
            // to even.
            DecimalFormat decimalFormat = new DecimalFormat("0");
            double v = Double.parseDouble(time);
            v = v / 60;
            allow_unsubscribe_time.setText("开场前" + decimalFormat.format(v) + "小时可退订");
            // The double is appended as Java prints it, so 50 becomes "50.0元".
            price.setText(money + "元");
            adapter.setNewData(data);
            btCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (service != null) {
                        // The request sends only the raw site_info extra and the current
                        // App.token.
                        Call<BaseResponse<Order>> call = service.stadiumcreateorder(App.token, site_info);
                        call.enqueue(new BaseCallback<BaseResponse<Order>>(call, ConfirmStadiumOrderActivity.this) {
                            @Override
                            public void onResponse(Response<BaseResponse<Order>> response) {
                                BaseResponse<Order> body = response.body();
                                if (body.isOK()) {
                                    // PayResultActivity.type is static state shared across
                                    // screens; it is set to 1 here and to 2 by the tour
                                    // confirmation. The bundle also carries type 1 and the new
                                    // order id.
                                    PayResultActivity.type = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", body.data.order_id);
                                    bundle.putInt("type", 1);
                                    readyGo(OnlinePaymentActivity.class, bundle);
                                    // Finishing removes this screen, so going back from payment
                                    // skips it.
                                    finish();
                                } else {
                                    // A refused request leaves the screen open and shows the
                                    // server's message.
                                    showToast(body.msg);
                                }
                            }

                            @Override
                            public void onFinish(boolean success) {
                                super.onFinish(success);
                                // Only onFinish with false shows the generic network-failure
                                // toast.
                                if (!success) {
                                    showToast("网络请求失败!");
                                }
                            }
                        });
                    }
                    // Posted as soon as the request is queued, before any reply arrives.
                    EventBus.getDefault().post(new BaseEvent(16));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super closes the screen first, then code 16 is posted as on the title back arrow.
        super.onBackPressed();
        EventBus.getDefault().post(new BaseEvent(16));
    }
}
