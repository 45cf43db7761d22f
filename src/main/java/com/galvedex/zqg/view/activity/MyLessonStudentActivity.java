/*
 * Shows a student's lesson-hour ledger as a paged, pull-to-refresh list, with the remaining
 * balance and expiry date in a header above it. loadData requests the page given by the inherited
 * mPage and mPageSize, hands the record list to the base class through onLoadDataSuccess or
 * onLoadDataFail, and fills the header views from the same response. The adapter built in
 * initAdapter turns each record into a row with a signed, coloured amount, a type label, a remark
 * and a date. Two header buttons open the lesson purchase screen and the detailed lesson list.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.MyLessonModel;

import retrofit2.Call;
import retrofit2.Response;

public class MyLessonStudentActivity extends BaseRecyclerViewRefreshActivity {
    /**
     * Header views bound by ButterKnife; loadData writes the balance and expiry into them only
     * when the server sends non-empty values, so the layout's own text stays otherwise.
     */
    @BindView(R.id.tv_lesson_balance)
    TextView tvLessonBalance;
    @BindView(R.id.tv_lesson_date)
    TextView tvLessonDate;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_lesson)
    TextView tvLesson;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_my_lesson, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的课时");
        // Turns on the base class's pull-to-refresh and load-more handling for this list.
        initPullRefreshAndLoadMore();
    }

    /**
     * Left empty: no request starts here, and the list and header are filled only through
     * loadData.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initAdapter() {
        // Every field of the row is written on every bind, with an empty string when data is
        // missing, because RecyclerView reuses row views and a skipped field would keep the
        // previous record's text.
        mAdapter = new BaseQuickAdapter<MyLessonModel.MyCourseLogBean, BaseViewHolder>(R.layout.item_my_lesson_student) {
            @Override
            protected void convert(BaseViewHolder helper, MyLessonModel.MyCourseLogBean item) {
                // The amount gets a sign from the record type: types 1, 2, 4 and 5 show "+gold" in
                // orange, type 3 shows "-gold" in blue. For example gold "2" with type "3" shows
                // "-2" in blue; an empty gold, an empty type or any other type value leaves the
                // amount blank.
                TextView tv_count = helper.getView(R.id.tv_count);
                if (!TextUtils.isEmpty(item.getGold())) {
                    if (!TextUtils.isEmpty(item.getTypes())) {
                        switch (item.getTypes()) {
                            case "1":
                                tv_count.setText("+" + item.getGold());
                                tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                                break;
                            case "2":
                                tv_count.setText("+" + item.getGold());
                                tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                                break;
                            case "3":
                                tv_count.setText("-" + item.getGold());
                                tv_count.setTextColor(getResources().getColor(R.color.color_blue));
                                break;
                            case "4":
                                tv_count.setText("+" + item.getGold());
                                tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                                break;
                            case "5":
                                tv_count.setText("+" + item.getGold());
                                tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                                break;
                            default:
                                tv_count.setText("");
                                tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                                break;

                        }
                    } else {
                        tv_count.setText("");
                    }
                } else {
                    tv_count.setText("");
                }

                // Sets the type label and sets the amount colour again, with the same colour per
                // type as the first switch, so the two switches must be kept in step when a type
                // is added.
                if (!TextUtils.isEmpty(item.getTypes())) {
                    switch (item.getTypes()) {
                        case "1":
                            helper.setText(R.id.tv_title, "购买 ");
                            tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                            break;
                        case "2":
                            helper.setText(R.id.tv_title, "系统赠送 ");
                            tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                            break;
                        case "3":
                            helper.setText(R.id.tv_title, "签到 ");
                            tv_count.setTextColor(getResources().getColor(R.color.color_blue));
                            break;
                        case "4":
                            helper.setText(R.id.tv_title, "退课 ");
                            tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                            break;
                        case "5":
                            helper.setText(R.id.tv_title, "免费试听 ");
                            tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                            break;
                        default:
                            helper.setText(R.id.tv_title, "");
                            tv_count.setTextColor(getResources().getColor(R.color.train_orange));
                            break;

                    }
                } else {
                    helper.setText(R.id.tv_title, "");
                }
                // Remark and creation date are shown exactly as the server sends them, cleared
                // when empty.
                if (!TextUtils.isEmpty(item.getRemark())) {
                    helper.setText(R.id.tv_detail, item.getRemark());
                } else {
                    helper.setText(R.id.tv_detail, "");
                }
                if (!TextUtils.isEmpty(item.getCrdate())) {
                    helper.setText(R.id.tv_time, item.getCrdate());
                } else {
                    helper.setText(R.id.tv_time, "");
                }

            }
        };

    }

    /**
     * Does nothing when service is null, so no request is made and the refresh state is left to
     * the base class.
     */
    @Override
    public void loadData() {
        if (service != null) {
            Call<BaseResponse<MyLessonModel>> call = service.getMyLessonList(App.token, mPage, mPageSize);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<MyLessonModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<MyLessonModel>> response) {
                    BaseResponse<MyLessonModel> body = response.body();

                    // The records reach the list only on a successful response; any other ends
                    // the load as a failure. The header fields are also only touched on success.
                    if (!body.isOK()) {
                        showToast(body.msg);
                        onLoadDataFail();
                    } else {
                        // A null data object passes null records to onLoadDataSuccess. The header
                        // fields are only overwritten by non-empty values, so a blank balance or
                        // expiry keeps whatever text the view already had.
                        onLoadDataSuccess(body.data != null ? body.data.getMyCourseLog() : null);
                        if (body.data != null && !TextUtils.isEmpty(body.data.getMyCourseHour())) {
                            tvLessonBalance.setText(body.data.getMyCourseHour());
                        }
                        if (body.data != null && !TextUtils.isEmpty(body.data.getMyCourseExpire())) {
                            tvLessonDate.setText(body.data.getMyCourseExpire());
                        }

                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Lets the base callback handle the error first, then closes the refresh or
                    // load-more as failed.
                    super.onFailure(t);
                    onLoadDataFail();
                }
            });

        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Records are listed top to bottom in a single vertical column.
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @OnClick({R.id.tv_recharge, R.id.tv_lesson})
    public void onViewClicked(View view) {
        // The recharge button opens ClassBuyActivity; the lesson button opens
        // MyLessonDetailListActivity.
        switch (view.getId()) {
            case R.id.tv_recharge:
                readyGo(ClassBuyActivity.class);
                break;
            case R.id.tv_lesson:
                readyGo(MyLessonDetailListActivity.class);
                break;
        }
    }


}
