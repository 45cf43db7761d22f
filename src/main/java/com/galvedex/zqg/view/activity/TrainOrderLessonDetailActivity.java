/*
 * Shows one training order, passed in whole as the serializable "data" extra, with no network
 * call. initView reads the order and, for status 20, adds a right title action. That action sends
 * a logged-in user to publish a comment for the order. initData then copies the order's fields
 * into the text views.
 */
package com.galvedex.zqg.view.activity;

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

public class TrainOrderLessonDetailActivity extends BaseActivity {

    @BindView(R.id.order_number)
    TextView orderNumber;
    @BindView(R.id.train_name)
    TextView trainName;
    @BindView(R.id.train_class_name)
    TextView trainClassName;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.total_amount)
    TextView totalAmount;
    @BindView(R.id.crdate)
    TextView crdate;

    private MyOrderList data;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_train_order_detail_lesson, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("订单详情");

        data = (MyOrderList) getIntent().getSerializableExtra("data");

        // Orders with any other status, or a missing extra, get no comment action.
        if (data != null && data.status == 20) {
            setTitleRightText("去评论", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!App.checkLogin()) {
                        readyGo(LoginActivity.class);
                        showToast("请先登录");
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.train_id);
                    bundle.putString("order_id", data.id);
                    // The course id and order id go out as "id" and "order_id", and this page
                    // closes so that Back skips it.
                    readyGo(PublishCommentActivity.class, bundle);

                    finish();
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        if (data != null) {
            orderNumber.setText(data.order_number);
            trainName.setText(data.train_name);
            trainClassName.setText(data.train_class_name);
            username.setText(data.username);
            totalAmount.setText(data.class_hour);
            // crdate is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic, so
            // 90 becomes 90000 and large values do not overflow int.
            crdate.setText(TimeUtils.getTime(data.crdate * 1000L));
        }
    }
}
