/*
 * Shows comments as a paged, pull-to-refresh vertical list built on
 * BaseRecyclerViewRefreshActivity. initView turns on refresh and load-more, and loadData fetches
 * the page given by the inherited mPage and mPageSize and hands the list to onLoadDataSuccess. The
 * BaseQuickAdapter created in initAdapter binds each CommentListModel to an item_mine_comment row.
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
import com.galvedex.zqg.model.CommentListModel;
import com.galvedex.zqg.view.widget.RoundImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MineCommentListActivity extends BaseRecyclerViewRefreshActivity {
    @Override
    public void initAdapter() {
        // The adapter is assigned to the inherited mAdapter field rather than returned.
        mAdapter = new BaseQuickAdapter<CommentListModel, BaseViewHolder>(R.layout.item_mine_comment) {
            @Override
            protected void convert(BaseViewHolder helper, CommentListModel bean) {
                // Every field is written on each bind, empty ones with "", the portrait or 0, so a
                // reused row view keeps nothing of the comment shown before.
                if (!TextUtils.isEmpty(bean.getImage())) {
                    // The portrait drawable also serves as the error image, so a broken link shows
                    // the same picture as a missing one.
                    Glide.with(MineCommentListActivity.this)
                            .load(bean.getImage())
                            .error(R.drawable.ic_portrait)
                            .into((RoundImageView) helper.getView(R.id.iv_head));
                } else {
                    Glide.with(MineCommentListActivity.this).load(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                }

                if (!TextUtils.isEmpty(bean.getScore())) {
                    // The score string must be numeric: "4.5" gives four and a half stars,
                    // Float.parseFloat throws on other text, and an empty score gives 0.
                    helper.setRating(R.id.score, Float.parseFloat(bean.getScore()));
                } else {
                    helper.setRating(R.id.score, 0);
                }

                if (!TextUtils.isEmpty(bean.getUcrdate())) {
                    helper.setText(R.id.tv_time, bean.getUcrdate());
                } else {
                    helper.setText(R.id.tv_time, "");
                }

                if (!TextUtils.isEmpty(bean.getName())) {
                    helper.setText(R.id.tv_level, bean.getName());
                }
                // The name is shown in tv_level, and an empty name clears that field.
                if (!TextUtils.isEmpty(bean.getName())) {
                    helper.setText(R.id.tv_level, bean.getName());
                } else {
                    helper.setText(R.id.tv_level, "");
                }
                if (!TextUtils.isEmpty(bean.getNickname())) {
                    helper.setText(R.id.tv_name, bean.getNickname());
                } else {
                    helper.setText(R.id.tv_name, "");
                }
                if (!TextUtils.isEmpty(bean.getContent())) {
                    helper.setText(R.id.tv_content, bean.getContent());
                } else {
                    helper.setText(R.id.tv_content, "");
                }

                if (!TextUtils.isEmpty(bean.getTitle())) {
                    // A title such as "Basics" is shown after the fixed label prefix; an empty
                    // title leaves the line blank rather than showing the bare label.
                    helper.setText(R.id.tv_title, "课程标题：" + bean.getTitle());
                } else {
                    helper.setText(R.id.tv_title, "");
                }
            }
        };
    }

    @Override
    public void loadData() {
        if (service != null) {
            Call<BaseResponse<List<CommentListModel>>> call = service.getCommentList(mPage, mPageSize);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<List<CommentListModel>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<CommentListModel>>> response) {
                    BaseResponse<List<CommentListModel>> body = response.body();
                    // body.data is handed on without checking the response code, so whatever list
                    // or null the server sends reaches onLoadDataSuccess.
                    onLoadDataSuccess(body.data);
                }

                @Override
                public void onFailure(Throwable t) {
                    // Only defers to the base callback's failure handling.
                    super.onFailure(t);
                }
            });
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Lays items out top to bottom, not reversed.
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("评论列表");
        // Turns on the inherited pull-to-refresh and load-more handling that goes with loadData's
        // paging by mPage and mPageSize.
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_refresh_recycler, container, false);
    }
}
