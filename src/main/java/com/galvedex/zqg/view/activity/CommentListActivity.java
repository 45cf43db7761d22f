/*
 * Pages through comments for the training id passed in the intent, using the pull-refresh and
 * load-more handling of BaseRecyclerViewRefreshActivity. loadData asks for page mPage with 10
 * items. It passes an OK result to onLoadDataSuccess and calls onLoadDataFail when the call
 * finishes without success. Each row shows the date, text, author details, two ratings and a photo
 * grid. Tapping a photo opens the whole set at that position.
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

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Comment;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CommentListActivity extends BaseRecyclerViewRefreshActivity<Comment> implements BGANinePhotoLayout.Delegate {

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_comment_list, container, false);
    }

    /**
     * Read in initView. While it is empty, loadData returns at once and nothing loads.
     */
    private String id;

    @Override
    protected void initView(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        setTitle("评论列表");
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void initAdapter() {
        // Assigns the base class's mAdapter, created with no initial data.
        mAdapter = new BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_gymnasium_detail) {
            @Override
            protected void convert(BaseViewHolder helper, final Comment item) {
                // crdate is scaled by 1000L to milliseconds; the long literal keeps the product
                // from overflowing int. For example, 1500000000 becomes 1500000000000.
                helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate * 1000L));
                helper.setText(R.id.content, item.content);
                helper.setText(R.id.nickname, item.user_info.nickname);
                helper.setText(R.id.level_member, item.user_info.level_member);
                ImageView image = helper.getView(R.id.image);
                showCircleImagePortrait(item.user_info.image, image);
                helper.setRating(R.id.score, item.score);
                helper.setRating(R.id.level_tour, item.user_info.level_tour);
                BGANinePhotoLayout mPhotos = helper.getView(R.id.photos);
                // The raw cast requires item.images to be an ArrayList at runtime.
                mPhotos.setData((ArrayList) item.images);
                // This activity is the delegate, so photo taps arrive in onClickNinePhotoItem.
                mPhotos.setDelegate(CommentListActivity.this);
            }
        };
    }

    @Override
    public void loadData() {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (null != service) {
            // Ten comments per page; mPage belongs to the base class.
            Call<BaseResponse<List<Comment>>> call = service.trainingcomment(id, mPage, 10);
            call.enqueue(new BaseCallback<BaseResponse<List<Comment>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<Comment>>> response) {
                    BaseResponse<List<Comment>> body = response.body();
                    List<Comment> data = body.data;
                    // An OK body with null data still goes to onLoadDataSuccess.
                    if (body.isOK()) {
                        onLoadDataSuccess(data);
                    } else {
                        showToast(body.msg);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    // onLoadDataFail depends only on the success flag passed to onFinish, not on
                    // the body check in onResponse.
                    if (!success) {
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);//布局管理器
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Opens all of the item's photos, starting at the one tapped.
        UIHelper.showPicInPhotoView(context, models, position);
    }
}
