/*
 * Shows a paged, pull-to-refresh list of comments on one stadium whose id comes from the intent
 * extra "id". Each row shows the commenter's avatar, nickname, member level, tour level, score,
 * date, text and a photo grid. Tapping a photo opens that grid's image list at the tapped position
 * through UIHelper, with this activity acting as the delegate for every row's grid.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.galvedex.zqg.model.StaduimComment;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe: 体育馆评论列表
 */
public class StadiumCommentListActivity extends BaseRecyclerViewRefreshActivity<StaduimComment> implements BGANinePhotoLayout.Delegate {

    /**
     * Stadium id from the intent; loadData makes no request while it is empty.
     */
    private String id;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_stadium_comment_list, container, false);
    }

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

        mAdapter = new BaseQuickAdapter<StaduimComment, BaseViewHolder>(R.layout
                .item_gymnasium_detail) {
            @Override
            protected void convert(BaseViewHolder helper, StaduimComment item) {
                // Multiplying by the long literal 1000L makes the product a long, so large crdate
                // values cannot overflow int before reaching TimeUtils.getTime.
                helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate * 1000L));
                helper.setText(R.id.content, item.content);
                helper.setText(R.id.nickname, item.nickname);
                helper.setText(R.id.level_member, item.level_member);
                ImageView image = helper.getView(R.id.image);
                showCircleImagePortrait(item.image, image);
                helper.setRating(R.id.score, item.score);
                helper.setRating(R.id.level_tour, item.level_tour);
                BGANinePhotoLayout mPhotos = helper.getView(R.id.photos);
                // The cast requires item.images to be an ArrayList at runtime; any other list type
                // throws ClassCastException here.
                mPhotos.setData((ArrayList<String>) (item.images));
                // Every row's grid reports to this activity, so onClickNinePhotoItem works from
                // the models passed with each tap rather than any stored list.
                mPhotos.setDelegate(StadiumCommentListActivity.this);
            }
        };

    }

    @Override
    public void loadData() {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (service != null) {
            // Ten comments per page, with the page number taken from mPage.
            Call<BaseResponse<List<StaduimComment>>> call = service.stadiumcomment(id, mPage, 10);
            call.enqueue(new BaseCallback<BaseResponse<List<StaduimComment>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<StaduimComment>>> response) {
                    BaseResponse<List<StaduimComment>> body = response.body();
                    List<StaduimComment> data = body.data;
                    // A non-OK reply shows the server's message and passes no data on; a failed
                    // call is reported through onLoadDataFail in onFinish.
                    if (body.isOK()) {
                        onLoadDataSuccess(data);
                    } else {
                        showToast(body.msg);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, OrientationHelper.VERTICAL, false);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Shows the tapped grid's full image list, starting at the tapped index.
        UIHelper.showPicInPhotoView(context, models, position);
    }

}
