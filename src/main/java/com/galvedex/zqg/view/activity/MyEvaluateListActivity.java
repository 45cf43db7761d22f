/*
 * Shows the user's own evaluations as a paged, pull-to-refresh list built on
 * BaseRecyclerViewRefreshActivity. The base class drives paging through mPage and mPageSize and
 * calls loadData, which requests that page with the user token and hands the returned list to
 * onLoadDataSuccess. The adapter built in initAdapter binds each MyEvaluateCoshModel to a row with
 * name, time, content, avatar and four score bars. Each score arrives as a string and is parsed
 * into a rating.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.MyEvaluateCoshModel;
import com.galvedex.zqg.view.widget.RoundImageView;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的评价列表
 */

public class MyEvaluateListActivity extends BaseRecyclerViewRefreshActivity {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_refresh_recycler, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的评价");
        //初始化刷新
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Vertical, non-reversed list: the first evaluation returned appears at the top.
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void initAdapter() {
        // Assigned to the inherited mAdapter for the base class to attach and fill.
        mAdapter = new BaseQuickAdapter<MyEvaluateCoshModel, BaseViewHolder>(R.layout.item_my_evaluate) {
            // Every field is written on each bind, empty ones with "", the portrait or 0, so a
            // reused row view keeps nothing of the evaluation shown before.
            @Override
            protected void convert(BaseViewHolder helper, MyEvaluateCoshModel bean) {
                //姓名
                if (!TextUtils.isEmpty(bean.getNickname())) {
                    helper.setText(R.id.tv_name, bean.getNickname());
                } else {
                    helper.setText(R.id.tv_name, "");
                }
                //时间
                if (!TextUtils.isEmpty(bean.getCrdate())) {
                    helper.setText(R.id.tv_time, bean.getCrdate());
                } else {
                    helper.setText(R.id.tv_time, "");
                }
                //评价内容
                if (!TextUtils.isEmpty(bean.getContent())) {
                    helper.setText(R.id.tv_content, bean.getContent());
                } else {
                    helper.setText(R.id.tv_content, "");
                }
                //头像
                if (!TextUtils.isEmpty(bean.getImage())) {
                    // Loads the avatar URL; if that load fails, the default portrait is shown
                    // instead.
                    Glide.with(MyEvaluateListActivity.this)
                            .load(bean.getImage())
                            .error(R.drawable.ic_portrait)
                            .into((RoundImageView) helper.getView(R.id.iv_head));
                } else {
                    // Going through Glide here instead of setting the image directly also replaces
                    // any earlier Glide request on this reused ImageView.
                    Glide.with(MyEvaluateListActivity.this).load(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                }
                //服务评分
                MaterialRatingBar rb_score1 = (MaterialRatingBar)(helper.getView(R.id.rb_score1));
                // Scores come as text and are parsed as floats, so "4.5" becomes a rating of 4.5,
                // while an empty or null string gives 0.
                if (!TextUtils.isEmpty(bean.getService_score())) {
                    rb_score1.setRating(Float.parseFloat(bean.getService_score()));
                } else {
                    rb_score1.setRating(0);
                }
                //专业评分
                MaterialRatingBar rb_score2 = (MaterialRatingBar)(helper.getView(R.id.rb_score2));
                if (!TextUtils.isEmpty(bean.getSpecial_score())) {
                    rb_score2.setRating(Float.parseFloat(bean.getSpecial_score()));
                } else {
                    rb_score2.setRating(0);
                }
                //态度评分
                MaterialRatingBar rb_score3 = (MaterialRatingBar)(helper.getView(R.id.rb_score3));
                if (!TextUtils.isEmpty(bean.getManner_score())) {
                    rb_score3.setRating(Float.parseFloat(bean.getManner_score()));
                } else {
                    rb_score3.setRating(0);
                }
                //效果评分
                MaterialRatingBar rb_score4 = (MaterialRatingBar)(helper.getView(R.id.rb_score4));
                if (!TextUtils.isEmpty(bean.getEffect_score())) {
                    rb_score4.setRating(Float.parseFloat(bean.getEffect_score()));
                } else {
                    rb_score4.setRating(0);
                }
            }
        };
    }

    @Override
    public void loadData() {
        if (service != null) {
            // mPage and mPageSize come from the base class, so each refresh or load-more asks for
            // a different page with the same token.
            Call<BaseResponse<List<MyEvaluateCoshModel>>> call = service.getMyEvaluateList(App.token, mPage, mPageSize);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<List<MyEvaluateCoshModel>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<MyEvaluateCoshModel>>> response) {
                    BaseResponse<List<MyEvaluateCoshModel>> baseResponse = response.body();
                    // The page's list goes unchanged to the base class, which handles adding it to
                    // the adapter.
                    onLoadDataSuccess(baseResponse.data);
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
    }
}
