/*
 * Shows a training order from a MyOrderList passed as the intent extra "data". For orders whose
 * status is 20, it adds a title-bar action that leads to PublishCommentActivity. initView reads
 * the extra and installs that action, and initData fills in the order number, training and class
 * names, user name, amount and creation time. Without the extra, the views keep their layout
 * defaults and no action appears.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.model.MyOrderList;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.PublishCommentActivity;

public class TrainOrderDetailActivity extends BaseActivity {

    @BindView(R.id.order_number)
    TextView orderNumber;
    @BindView(R.id.train_name)
    TextView trainName;
    @BindView(R.id.train_class_name)
    TextView trainClassName;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.crdate)
    TextView crdate;
    @BindView(R.id.username)
    TextView username;
    private MyOrderList data;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_train_order_detail, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("订单详情");
        data = (MyOrderList) getIntent().getSerializableExtra("data");
        if (data != null) {
            if (data.status == 20) {
                // The listener reads data when tapped. data is non-null at that point, because the
                // action is only added inside the null check above.
                setTitleRightText("去评论", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 判断登录
                        if (!App.checkLogin()) {
                            // A logged-out user goes to LoginActivity with a toast, and the
                            // comment screen is not opened.
                            readyGo(LoginActivity.class);
                            showToast("请先登录");
                            return;
                        }
                        // The comment screen receives train_id under "id" and the order id under
                        // "order_id". This detail screen then finishes.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", data.train_id);
                        bundle.putString("order_id", data.id);
                        readyGo(PublishCommentActivity.class, bundle);
                        finish();
                    }
                });
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (data != null) {
            orderNumber.setText(data.order_number);
            trainName.setText(data.train_name);
            trainClassName.setText(data.train_class_name);
            username.setText(data.username);
            totalAmount.setText(data.total_amount + "元");
            // crdate is multiplied by a long 1000, treating it as seconds, before
            // TimeUtils.getTime formats it.
            crdate.setText(TimeUtils.getTime(data.crdate * 1000l));
        }
    }

}
