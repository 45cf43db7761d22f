/*
 * Lists adviser coaches page by page through the refresh base class and lets the user choose one.
 * loadData fetches page mPage of mPageSize entries and hands the list to onLoadDataSuccess, and
 * the adapter built in initAdapter binds each coach's profile. Tapping a row opens a confirm
 * dialog, and confirming calls setCosh to save the choice on the server.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adorkable.iosdialog.AlertDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.BigLessonCoshModel;
import com.galvedex.zqg.view.widget.RoundImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择更多教练列表
 */
public class CoshMoreListActivity extends BaseRecyclerViewRefreshActivity {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_refresh_recycler, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        setTitle("请选择顾问教练");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initAdapter() {
        // Assigns the base class's mAdapter. The click listener is set on each bind, so it always
        // captures the coach now shown in that row.
        mAdapter = new BaseQuickAdapter<BigLessonCoshModel, BaseViewHolder>(R.layout.item_cosh_more) {
            @Override
            protected void convert(BaseViewHolder helper, final BigLessonCoshModel bean) {
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows without an id ignore taps; the dialog's cancel button only closes
                        // the dialog.
                        if (!TextUtils.isEmpty(bean.getId())) {
                            new AlertDialog(CoshMoreListActivity.this).builder().setTitle("温馨提示").setMsg(
                                    "确定选择此教练吗")
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setCosh(bean.getId());
                                }
                            }).show();
                        }
                    }
                });
                // Gender "0" shows male and "1" shows female. Any other non-empty value leaves
                // whatever text the reused row already had, and an empty value clears it.
                if (!TextUtils.isEmpty(bean.getGender())) {
                    if (bean.getGender().equalsIgnoreCase("0")) {
                        helper.setText(R.id.tv_gender, "男");
                    } else if (bean.getGender().equalsIgnoreCase("1")) {
                        helper.setText(R.id.tv_gender, "女");
                    }
                } else {
                    helper.setText(R.id.tv_gender, "");
                }
                // Each empty field is set to an empty string, so a reused row never keeps the
                // previous coach's text.
                if (!TextUtils.isEmpty(bean.getNickname())) {
                    helper.setText(R.id.tv_name, bean.getNickname());
                } else {
                    helper.setText(R.id.tv_name, "");
                }
                if (!TextUtils.isEmpty(bean.getScore_member())) {
                    helper.setText(R.id.tv_integral, bean.getScore_member());
                } else {
                    helper.setText(R.id.tv_integral, "");
                }
                if (!TextUtils.isEmpty(bean.getAge())) {
                    helper.setText(R.id.tv_age, bean.getAge());
                } else {
                    helper.setText(R.id.tv_age, "");
                }
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    helper.setText(R.id.tv_level, bean.getTitle());
                } else {
                    helper.setText(R.id.tv_level, "");
                }
                if (!TextUtils.isEmpty(bean.getRemark())) {
                    helper.setText(R.id.tv_content, bean.getRemark());
                } else {
                    helper.setText(R.id.tv_content, "");
                }
                // A missing image URL or a failed load both fall back to the default portrait.
                if (!TextUtils.isEmpty(bean.getImage())) {
                    Glide.with(CoshMoreListActivity.this).load(bean.getImage()).error(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                } else {
                    Glide.with(CoshMoreListActivity.this).load(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                }

            }
        };
    }

    @Override
    public void loadData() {
        if (service != null) {
            // Requests the page given by the base class's mPage and mPageSize; no token is sent.
            Call<BaseResponse<List<BigLessonCoshModel>>> call = service.getCoshAdviser(mPage, mPageSize);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<List<BigLessonCoshModel>>>(call, CoshMoreListActivity.this) {
                @Override
                public void onResponse(Response<BaseResponse<List<BigLessonCoshModel>>> response) {
                    BaseResponse<List<BigLessonCoshModel>> body = response.body();
                    // The list goes to onLoadDataSuccess as received, whatever its size.
                    onLoadDataSuccess(body.data);
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Sends the chosen coach id with App.token. On success it shows the server's message, posts
     * code 8 so CoshMoreActivity closes as well, and closes this list. On refusal it shows the
     * message and the list stays open.
     */
    private void setCosh(String id) {
        if (service != null) {
            Call<BaseResponse> call = service.selectCoshAdviser(App.token, id);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse>(call, CoshMoreListActivity.this) {
                @Override
                public void onResponse(Response<BaseResponse> response) {
                    BaseResponse body = response.body();
                    if (body.isOK()) {
                        showToast(body.msg);
                        EventBus.getDefault().post(new BaseEvent(8));
                        CoshMoreListActivity.this.finish();
                    } else {
                        showToast(body.msg);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
    }
}
