/*
 * Lists score entries fetched page by page with category_id 2 under pull-to-refresh, and lets a
 * user holding edit permission "1" add points to a chosen entry. Each loadData call passes the
 * current search term and mPage, gives the returned score list to the base class and stores
 * edit_point in power, which row binding consults for the add icon. A search arrives as EventBus
 * event code 21 and is applied only while API.COSH_SEARCH_TYPE is 1. Confirming the
 * DialogAddIntegral runs addScore, which on success refreshes the list and posts event 20.
 */
package com.galvedex.zqg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewPullRefreshFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.API;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.IntegralListMoreModel;
import com.galvedex.zqg.view.widget.RoundImageView;
import com.galvedex.zqg.view.widget.dialog.DialogAddIntegral;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class IntegralMoreBasketBallFragment extends BaseRecyclerViewPullRefreshFragment {
    /**
     * Goes out as the "name" parameter of every list request; starts empty and changes only on
     * event code 21.
     */
    private String search = "";
    /**
     * Holds edit_point from the latest successful response, "" before any; "0" hides each row's
     * add icon and "1" shows it.
     */
    private String power = "";
    /**
     * Written and immediately read back by the detail click handler, so it reflects only the row
     * most recently tapped.
     */
    private boolean isSee = false;

    public static IntegralMoreBasketBallFragment newInstance() {
        return new IntegralMoreBasketBallFragment();
    }

    @Override
    public void initAdapter() {
        // Because rows are reused, each text view is set on every bind, falling back to "" for
        // empty fields, so no stale entry data shows through.
        mAdapter = new BaseQuickAdapter<IntegralListMoreModel.ScoreListBean, BaseViewHolder>(R.layout.item_integral_more) {
            @Override
            protected void convert(final BaseViewHolder helper, final IntegralListMoreModel.ScoreListBean bean) {
                final ImageView iv_add_integral = helper.getView(R.id.iv_add_integral);
                // A power of "" or anything besides "0" and "1" leaves the icon's visibility and
                // listener as a previous bind or the layout set them. Under "1" the click listener
                // closes over this row's bean, so the dialog targets that entry's id.
                if (!power.equalsIgnoreCase("")) {
                    switch (power) {
                        case "0":
                            iv_add_integral.setVisibility(View.GONE);
                            break;
                        case "1":
                            iv_add_integral.setVisibility(View.VISIBLE);
                            iv_add_integral.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initDialog(bean.getId());
                                }
                            });
                            break;
                    }
                }
                // Only "0" and "1" set a gender label; any other non-empty value keeps whatever
                // tv_gender already showed.
                if (!TextUtils.isEmpty(bean.getGender())) {
                    if (bean.getGender().equalsIgnoreCase("0")) {
                        helper.setText(R.id.tv_gender, "男");
                    } else if (bean.getGender().equalsIgnoreCase("1")) {
                        helper.setText(R.id.tv_gender, "女");
                    }
                } else {
                    helper.setText(R.id.tv_gender, "");
                }
                helper.setText(R.id.tv_type, "实时教练榜：");
                if (!TextUtils.isEmpty(bean.getSorting())) {
                    helper.setText(R.id.tv_position, bean.getSorting());
                } else {
                    helper.setText(R.id.tv_position, "");
                }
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
                if (!TextUtils.isEmpty(bean.getTotal_class())) {
                    helper.setText(R.id.tv_class, bean.getTotal_class());
                } else {
                    helper.setText(R.id.tv_class, "");
                }
                if (!TextUtils.isEmpty(bean.getName())) {
                    helper.setText(R.id.tv_level, bean.getName());
                } else {
                    helper.setText(R.id.tv_level, "");
                }
                // Both the short and the expanded text view get the same remark; expanding only
                // switches which view is visible.
                if (!TextUtils.isEmpty(bean.getRemark())) {
                    helper.setText(R.id.tv_content, bean.getRemark());
                    helper.setText(R.id.tv_content_more, bean.getRemark());
                } else {
                    helper.setText(R.id.tv_content, "");
                    helper.setText(R.id.tv_content_more, "");
                }
                // Rebinding always returns the row to the collapsed view, whatever state it had
                // before.
                helper.getView(R.id.tv_content_more).setVisibility(View.GONE);
                helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                //点击查看详情，更改显示大小规格
                helper.getView(R.id.layout_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the expanded view's visibility to decide the next state: when it
                        // is hidden isSee turns true and the full remark is shown in place of the
                        // short one; otherwise the short one returns.
                        setSee(helper.getView(R.id.tv_content_more).getVisibility() != View.VISIBLE);
                        if (isSee()) {
                            helper.getView(R.id.tv_content_more).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_content).setVisibility(View.GONE);
                        } else {
                            helper.getView(R.id.tv_content_more).setVisibility(View.GONE);
                            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Glide shows ic_portrait if the URL fails to load, and loads ic_portrait straight
                // away when no URL is given.
                if (!TextUtils.isEmpty(bean.getImage())) {
                    Glide.with(context)
                            .load(bean.getImage())
                            .error(R.drawable.ic_portrait)
                            .into((RoundImageView) helper.getView(R.id.iv_head));
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_portrait)
                            .into((RoundImageView) helper.getView(R.id.iv_head));
                }

            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event.getEventCode() == 21) {
                // Applied only while API.COSH_SEARCH_TYPE is 1; the event data is cast to String
                // and saved before refreshData, so the refreshed request carries it.
                if (API.COSH_SEARCH_TYPE == 1) {
                    this.search = (String) event.getData();
                    refreshData();
                }
            }
        }
    }

    /**
     * Requests page mPage with num 3, category_id 2, role 3, an empty id and search as name. If
     * service is null no request is made and no success or failure is reported.
     */
    @Override
    public void loadData() {
        if (service != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("token", App.token);
            map.put("category_id", 2);
            map.put("role", 3);
            map.put("page", mPage);
            map.put("num", 3);
            map.put("id", "");
            map.put("name", search);
            Call<BaseResponse<IntegralListMoreModel>> call = service.getIntegralListMore(map);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<IntegralListMoreModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<IntegralListMoreModel>> response) {
                    BaseResponse<IntegralListMoreModel> body = response.body();
                    // The page is treated as loaded only when isOK() holds and data is non-null;
                    // any other body is reported as a failed load.
                    if (body.isOK() && body.data != null) {
                        onLoadDataSuccess(body.data.getScore_list());
                        // power is overwritten only by a non-empty edit_point, so a response
                        // lacking it keeps the earlier value.
                        if (body.data.getPower() != null) {
                            if (!TextUtils.isEmpty(body.data.getPower().getEdit_point())) {
                                power = body.data.getPower().getEdit_point();
                            }
                        }
                    } else {
                        onLoadDataFail();
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    // A failed load is also reported any time the call finishes unsuccessfully.
                    if (!success) {
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }


    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        initPullRefreshAndLoadMore(view);
        // Paired with the unregister in onDestroyView; without it search events would still reach
        // this fragment after its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_refresh_recycler, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters and closes a still-showing add-score dialog as the view is torn down.
        EventBus.getDefault().unregister(this);
        if (addIntegralDialog != null) {
            if (addIntegralDialog.isShowing()) {
                addIntegralDialog.dismiss();
            }
        }
    }

    public boolean isSee() {
        return isSee;
    }

    public void setSee(boolean see) {
        isSee = see;
    }

    /**
     * Latest add-score dialog opened from a row; stays null until an icon is tapped, which is why
     * onDestroyView checks it.
     */
    private DialogAddIntegral addIntegralDialog;

    /**
     * Each call builds a new dialog and replaces addIntegralDialog, so only the latest one is dismissed
     * later.
     */
    private void initDialog(final String id) {
        addIntegralDialog = new DialogAddIntegral(context)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setTvCncelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // The two cancel listeners do nothing, so in this class only a successful addScore or
        // onDestroyView closes the dialog.
        addIntegralDialog.show();
        // Set after show(). Empty score or reason shows a prompt toast and keeps the dialog open;
        // score "10" with reason "match" leads to addScore(id, "10", "match").
        addIntegralDialog.addListener(new DialogAddIntegral.ItemListener() {
            @Override
            public void setOk(String score, String because) {
                if (TextUtils.isEmpty(score)) {
                    showToast("请输入积分");
                    return;
                } else if (TextUtils.isEmpty(because)) {
                    showToast("请输入原因");
                    return;
                }
                addScore(id, score, because);
            }
        });
    }

    /**
     * Posts the entry id with the score as "gold" and the reason as "remark".
     */
    private void addScore(String id, String score, String remark) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.token);
        map.put("id", id);
        map.put("gold", score);
        map.put("remark", remark);
        Call<BaseResponse> call = service.addScore(map);
        call.enqueue(new BaseCallback<BaseResponse>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse> response) {
                BaseResponse body = response.body();
                // When the body is OK the server message is shown, the list is refreshed, event
                // code 20 is posted and the latest dialog is dismissed; when it is not, only the
                // message appears and the dialog remains for a retry.
                if (body.isOK()) {
                    showToast(body.msg);
                    refreshData();
                    EventBus.getDefault().post(new BaseEvent(20));
                    if (addIntegralDialog.isShowing()) {
                        addIntegralDialog.dismiss();
                    }
                } else {
                    showToast(body.msg);
                }
            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
                // An unsuccessful finish shows a retry toast and keeps the dialog open.
                if (!success) {
                    showToast("录入失败，请重试！");
                }
            }
        });
    }
}
