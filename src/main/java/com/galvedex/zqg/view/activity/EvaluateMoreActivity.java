/*
 * Shows a paged, pull-to-refresh list of comments for one lesson, whose id is read from the
 * launching intent's "id" extra. The refresh base class drives the cycle: initView turns on
 * pull-refresh and load-more, initAdapter installs the row binder, and loadData is called for each
 * page. loadData passes mPage and mPageSize to getLessonCommentMore and hands the returned list to
 * onLoadDataSuccess, which feeds mAdapter.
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
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.TrainNewDetailModel;
import com.galvedex.zqg.view.widget.RoundImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EvaluateMoreActivity extends BaseRecyclerViewRefreshActivity {


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("更多评论");
        // Enables both gestures; each refresh or load-more then calls loadData with the page
        // counters the base class keeps.
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_refresh_recycler, container, false);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void initAdapter() {
        // Each row inflates item_evaluate and is bound from one CommentBean.
        mAdapter = new BaseQuickAdapter<TrainNewDetailModel.CommentBean, BaseViewHolder>(R.layout.item_evaluate){

            @Override
            protected void convert(BaseViewHolder helper, TrainNewDetailModel.CommentBean bean) {
                // Each field is written only when its string is non-empty, and blank fields are
                // skipped. When an image fails to load, Glide shows ic_portrait instead.
                if (!TextUtils.isEmpty(bean.getImage()))
                    Glide.with(EvaluateMoreActivity.this).load(bean.getImage()).error(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                // The score must be a numeric string: for example "4.5" gives a rating of 4.5,
                // while non-numeric text makes Float.parseFloat throw.
                if (!TextUtils.isEmpty(bean.getScore()))
                    helper.setRating(R.id.score, Float.parseFloat(bean.getScore()));
                if (!TextUtils.isEmpty(bean.getUcrdate()))
                    helper.setText(R.id.tv_time, bean.getUcrdate());
                if (!TextUtils.isEmpty(bean.getName()))
                    helper.setText(R.id.tv_level, bean.getName());
                if (!TextUtils.isEmpty(bean.getName()))
                    helper.setText(R.id.tv_level, bean.getName());
                if (!TextUtils.isEmpty(bean.getNickname()))
                    helper.setText(R.id.tv_name, bean.getNickname());
                if (!TextUtils.isEmpty(bean.getContent()))
                    helper.setText(R.id.tv_content, bean.getContent());
            }
        };
    }

    @Override
    public void loadData() {
        if (service != null) {
            // With no service nothing is requested, so the list is left unchanged.
            Call<BaseResponse<List<TrainNewDetailModel.CommentBean>>> call = service.getLessonCommentMore(getIntent().getStringExtra("id"),mPage,mPageSize);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<List<TrainNewDetailModel.CommentBean>>>(call,this){
                @Override
                public void onResponse(Response<BaseResponse<List<TrainNewDetailModel.CommentBean>>> response) {
                    BaseResponse<List<TrainNewDetailModel.CommentBean>> body = response.body();
                    // body.data is the page of comments for the current mPage and is handed to the
                    // base class as it is.
                    onLoadDataSuccess(body.data);
                }

                @Override
                public void onFailure(Throwable t) {
                    // Failure handling is left entirely to BaseCallbackNoLoading.
                    super.onFailure(t);
                }
            });
        }
    }

}
