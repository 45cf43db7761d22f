/*
 * Shows one venue booking order, passed in as a serialized MyOrderList under the intent extra
 * "data". initView reads the order and adds a comment action when status is 20. It also takes a
 * time string from the last booked slot and sets up the slot list. initData then fills the text
 * fields, gives the slots to the adapter and decides whether the password row is visible. initData
 * relies on data, hms and adapter being set in initView, so initView must run first.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.model.MyOrderList;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.StadiumPublishCommentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class StadiumOrderDetailActivity extends BaseActivity {
    private BaseQuickAdapter adapter;
    private MyOrderList data;
    @BindView(R.id.order_number)
    TextView orderNumber;
    @BindView(R.id.ballname)
    TextView ballname;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.recycler_time)
    RecyclerView recycler_time;
    @BindView(R.id.stadium_name)
    TextView stadiumName;
    @BindView(R.id.crdate)
    TextView crdate;
    @BindView(R.id.tv_psw)
    TextView tv_psw;
    @BindView(R.id.ll_psd)
    LinearLayout ll_psd;
    /**
     * Holds the text after the '~' in the last detail entry's occupy_time. It stays null when no
     * order was passed.
     */
    String hms;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_stadium_order_detail, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("订单详情");
        data = (MyOrderList) getIntent().getSerializableExtra("data");
        if (data != null) {
            if (data.status == 20) {
                setTitleRightText("去评论", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 判断登录
                        if (!App.checkLogin()) {
                            // A logged-out user is sent to LoginActivity and shown a toast; the
                            // comment screen is not opened.
                            readyGo(LoginActivity.class);
                            showToast("请先登录");
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("id", data.stadium_id);
                        bundle.putString("order_id", data.id);
                        readyGo(StadiumPublishCommentActivity.class, bundle);
                        // The comment screen receives the venue id under "id" and the order id
                        // under "order_id". This detail screen then closes, so pressing back skips
                        // it.
                        finish();
                    }
                });
            }
            // For example, a last slot of "10:00~11:00" gives hms "11:00". This line requires
            // detail to be non-empty and its last occupy_time to contain a '~'.
            hms = data.detail.get(data.detail.size() - 1).occupy_time.split("\\~")[1];
        }
        recycler_time.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseQuickAdapter<MyOrderList.Detail, BaseViewHolder>(R.layout.item_stadium_order_detail) {
            @Override
            protected void convert(BaseViewHolder helper, MyOrderList.Detail item) {
                // Each row shows the sub-venue name, four spaces, and then the slot's time text.
                helper.setText(R.id.occupy_time, item.sub_stadium_name + "    " + item.occupy_time);
            }
        };
        recycler_time.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (data != null) {
            orderNumber.setText(data.order_number);
            ballname.setText(data.ballname);
            totalAmount.setText(data.total_amount + "元");
            date.setText(data.date);
            stadiumName.setText(data.stadium_name);
            // crdate is multiplied by a long 1000, treating it as seconds, before
            // TimeUtils.getTime formats it.
            crdate.setText(TimeUtils.getTime(data.crdate * 1000l));
            adapter.setNewData(data.detail);
            // Keeps the part of date before the first '(' and appends a space and hms. The result
            // must match the yyyy/MM/dd HH:mm pattern below for parsing to succeed.
            String sub = data.date.split("\\(")[0];
            String bookBeginusetime = sub + " " + hms;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            Long beginUseTime = null;
            try {
                beginUseTime = sdf.parse(bookBeginusetime).getTime();
            } catch (ParseException e) {
                // If parsing fails, beginUseTime stays null, and the check below then hides the
                // password row.
                e.printStackTrace();
            }
            long timeStamp = System.currentTimeMillis();
            // The password is only shown until the booked time has started
            if (!TextUtils.isEmpty(data.password)) {
                // The row appears only when a password exists, the parsed time is known and the
                // current time is at or before it. An exact equality still counts as visible.
                if (beginUseTime != null && timeStamp <= beginUseTime) {
                    ll_psd.setVisibility(View.VISIBLE);
                    tv_psw.setText(data.password);
                } else {
                    ll_psd.setVisibility(View.GONE);
                }
            } else {
                ll_psd.setVisibility(View.GONE);
            }
        }
    }

}
