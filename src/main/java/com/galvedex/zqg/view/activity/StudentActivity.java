/*
 * Lists the logged-in user's students in a vertical RecyclerView, one card per StudentModel,
 * showing name, gender, birthday, phone, ID card, former coach, training time, purpose and a
 * review badge. initView builds the adapter over mList before initData starts the first load, and
 * tapping tv_data loads again. Each load sends App.token, and a successful non-empty result
 * replaces the contents of mList in place.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StudentActivity extends BaseActivity {
    private BaseQuickAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled, never reassigned, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<StudentModel> mList = new ArrayList<>();
    @BindView(R.id.rv_student)
    RecyclerView rvStudent;
    @BindView(R.id.tv_data)
    TextView tvData;

    public void initAdapter() {
        // convert fills one card. Most fields are written on both the empty and the non-empty
        // branch, because a recycled holder otherwise keeps the previous student's text.
        mAdapter = new BaseQuickAdapter<StudentModel, BaseViewHolder>(R.layout.item_student, mList) {
            @Override
            protected void convert(BaseViewHolder helper, StudentModel bean) {
                if (!TextUtils.isEmpty(bean.getName())) {
                    helper.setText(R.id.tv_name, bean.getName());
                } else {
                    helper.setText(R.id.tv_name, "");
                }
                if (!TextUtils.isEmpty(bean.getGender())) {
                    // Gender code "1" shows 男 and "2" shows 女; any other non-empty code leaves
                    // tv_sex untouched.
                    switch (bean.getGender()) {
                        case "1":
                            helper.setText(R.id.tv_sex, "男");
                            break;
                        case "2":
                            helper.setText(R.id.tv_sex, "女");
                            break;
                    }
                } else {
                    helper.setText(R.id.tv_sex, "");
                }

                if (!TextUtils.isEmpty(bean.getBirthday())) {
                    helper.setText(R.id.tv_time, bean.getBirthday());
                } else {
                    helper.setText(R.id.tv_time, "");
                }

                if (!TextUtils.isEmpty(bean.getMobile())) {
                    // The "电话：" prefix is written even when mobile is empty, so the label stays in
                    // place.
                    helper.setText(R.id.tv_phone, "电话：" + bean.getMobile());
                } else {
                    helper.setText(R.id.tv_phone, "电话：");
                }

                if (!TextUtils.isEmpty(bean.getIdcard())) {
                    helper.setText(R.id.tv_identify, "身份证: " + bean.getIdcard());
                } else {
                    helper.setText(R.id.tv_identify, "身份证: ");
                }
                TextView tv_cosh = helper.getView(R.id.tv_cosh);
                // The coach and training-time rows are hidden when empty, and their text is reset
                // to the bare prefix before hiding.
                if (!TextUtils.isEmpty(bean.getCoach())) {
                    tv_cosh.setVisibility(View.VISIBLE);
                    tv_cosh.setText("前教练姓名：" + bean.getCoach());
                } else {
                    tv_cosh.setText("前教练姓名：");
                    tv_cosh.setVisibility(View.GONE);
                }
                TextView tv_train_time = helper.getView(R.id.tv_train_time);
                if (!TextUtils.isEmpty(bean.getTimes())) {
                    tv_train_time.setVisibility(View.VISIBLE);
                    tv_train_time.setText("以前培训时间：" + bean.getTimes());
                } else {
                    tv_train_time.setText("以前培训时间：");
                    tv_train_time.setVisibility(View.GONE);
                }
                TextView tv_target = helper.getView(R.id.tv_target);
                if (!TextUtils.isEmpty(bean.getPurpose())) {
                    tv_target.setText("学球目的：" + bean.getPurpose());
                } else {
                    tv_target.setText("学球目的：");
                }
                // The badge image is always set or cleared, so a recycled row never shows another
                // student's badge.
                ImageView iv_label = helper.getView(R.id.iv_label);
                if (!TextUtils.isEmpty(bean.getState())) {
                    // State "1" and "2" pick the two review badge drawables. Other values, and
                    // an empty state, clear the image.
                    switch (bean.getState()) {
                        case "1":
                            iv_label.setImageResource(R.drawable.shenhe_tongguo);
                            break;
                        case "2":
                            iv_label.setImageResource(R.drawable.shenhe_weitongguo);
                            break;
                        default:
                            iv_label.setImageResource(0);
                            break;
                    }
                } else {
                    iv_label.setImageResource(0);
                }
            }
        };
        // Uses the vertical, non-reversed LinearLayoutManager from getLayoutManager.
        rvStudent.setLayoutManager(getLayoutManager());
        rvStudent.setAdapter(mAdapter);
    }

    public void loadData() {
        final Call<BaseResponse<List<StudentModel>>> call = service.getMyStudent(App.token);
        call.enqueue(new BaseCallback<BaseResponse<List<StudentModel>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<StudentModel>>> response) {
                BaseResponse<List<StudentModel>> body = response.body();
                // Only a successful, non-empty list replaces the rows. An empty list or an error
                // keeps the previous rows and shows the server's msg.
                if (body.isOK() && body.data != null && body.data.size() != 0) {
                    mList.clear();
                    mList.addAll(body.data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast(body.msg);
                }
            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
            }
        });
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("学员信息");
        // The adapter is created here, before initData runs loadData, so it exists when the
        // response calls notifyDataSetChanged.
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadData();
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_student, container, false);
    }

    /**
     * A tap on tv_data loads the student list again; StudentActivity_ViewBinding wires this
     * handler.
     */
    @OnClick(R.id.tv_data)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_data:
                loadData();
                break;
        }
    }
}
