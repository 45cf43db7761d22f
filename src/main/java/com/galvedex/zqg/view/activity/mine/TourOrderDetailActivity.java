/*
 * Displays a read-only tour order from a MyOrderList passed as the serializable intent extra
 * "data". It shows the order number, group, ball name, amount with a 元 suffix, date, venue name
 * and address, creation time, and a vertical list of the order's detail entries. initView reads
 * the extra and builds the list adapter, and initData fills the views, so initData needs both in
 * place first. When the extra is absent, no field is filled and the list stays empty.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.model.MyOrderList;
import com.galvedex.zqg.utils.TimeUtils;

public class TourOrderDetailActivity extends BaseActivity {

    private BaseQuickAdapter adapter;
    private MyOrderList data;
    @BindView(R.id.order_number)
    TextView orderNumber;
    @BindView(R.id.group_name)
    TextView groupName;
    @BindView(R.id.ballname)
    TextView ballname;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.stadium_address)
    TextView stadiumAddress;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.stadium_name)
    TextView stadiumName;
    @BindView(R.id.crdate)
    TextView crdate;
    @BindView(R.id.detail_recyclerview)
    RecyclerView detail_recyclerview;


    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_tour_order_detail, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("订单详情");
        data = (MyOrderList) getIntent().getSerializableExtra("data");
        detail_recyclerview.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<MyOrderList.Detail, BaseViewHolder>(R.layout.item_tour_order_detail) {
            @Override
            protected void convert(BaseViewHolder helper, MyOrderList.Detail item) {
                // Each row shows the sub-venue name and occupy_time, separated by three spaces.
                helper.setText(R.id.detail, item.sub_stadium_name + "   " + item.occupy_time);
            }
        };
        detail_recyclerview.setAdapter(adapter);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (data != null) {
            orderNumber.setText(data.order_number);
            groupName.setText(data.group_name);
            ballname.setText(data.ballname);
            totalAmount.setText(data.total_amount + "元");
            date.setText(data.date);
            stadiumName.setText(data.stadium_name);
            stadiumAddress.setText(data.stadium_address);
            // The long literal 1000l makes the multiplication long; crdate is treated as seconds
            // and converted to milliseconds for TimeUtils.getTime.
            crdate.setText(TimeUtils.getTime(data.crdate * 1000l));
            // setNewData replaces the adapter's list with the order's detail entries.
            adapter.setNewData(data.detail);
        }
    }

}
