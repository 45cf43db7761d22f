/*
 * Shows a paged, pull-to-refresh list of messages left on a tour, each with the author's portrait,
 * rating, member level and a nested list of replies, and opens ReplyMessageActivity to answer one.
 * The base refresh activity drives paging: loadData requests page mPage and passes the rows to
 * onLoadDataSuccess, or calls onLoadDataFail when the request fails. refreshData runs on every
 * onResume, so the list is fetched again whenever the screen returns to the foreground, which is
 * why initData is left empty.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.TourMoreComment;
import com.galvedex.zqg.utils.TimeUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TourCommentListActivity extends BaseRecyclerViewRefreshActivity<TourMoreComment> {
    /**
     * Tour id from the Intent extra "tour"; without it loadData sends nothing and the reply button
     * does nothing.
     */
    private String tour;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_tour_comment_list, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("更多留言");
        tour = getIntent().getStringExtra("tour");
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    @Override
    public void initAdapter() {
        // The adapter starts with no data; its rows arrive through onLoadDataSuccess.
        mAdapter = new BaseQuickAdapter<TourMoreComment, BaseViewHolder>(R.layout.item_ball_detail) {
            @Override
            protected void convert(BaseViewHolder helper, final TourMoreComment item) {
                // Each bind builds a fresh layout manager and reply adapter, so a recycled row
                // shows only this item's replies.
                RecyclerView reply_recyclerview = helper.getView(R.id.reply_recyclerview);
                reply_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                BaseQuickAdapter<TourMoreComment.Reply, BaseViewHolder> replyAdapter = new BaseQuickAdapter<TourMoreComment.Reply, BaseViewHolder>(R.layout.item_ball_detail_reply) {
                    @Override
                    protected void convert(BaseViewHolder helper, TourMoreComment.Reply item) {
                        // Each reply line is the replier's nickname, a full-width colon, then the
                        // reply text.
                        helper.setText(R.id.reply_user_info, item.reply_user_info.nickname + "：" + item.content);
                    }
                };
                reply_recyclerview.setAdapter(replyAdapter);
                replyAdapter.setNewData(item.reply);
                ImageView image = helper.getView(R.id.image);
                showCircleImagePortrait(item.image, image);
                helper.setText(R.id.nickname, item.nickname);
                helper.setText(R.id.content, item.content);
                // crdate is in seconds; the L suffix makes the product a long, e.g. 60 becomes
                // 60000 milliseconds, before formatting.
                helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate * 1000L));
                helper.setRating(R.id.level_tour, item.level_tour);
                helper.setText(R.id.level_member, item.level_member);
                // The message button needs a login, then a known tour, before it opens the reply
                // screen.
                helper.setOnClickListener(R.id.iv_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!App.checkLogin()) {
                            readyGo(LoginActivity.class);
                            return;
                        }
                        if (TextUtils.isEmpty(tour)) return;
                        Bundle bundle = new Bundle();
                        // Passes type 2, the message id under reply_message, and the tour id to
                        // ReplyMessageActivity.
                        bundle.putInt("type", 2);
                        bundle.putString("reply_message", item.id);
                        bundle.putString("tour", tour);
                        readyGo(ReplyMessageActivity.class, bundle);
                    }
                });
            }
        };
    }

    @Override
    public void loadData() {
        if (TextUtils.isEmpty(tour)) return;
        if (service != null) {
            // Requests page mPage of the tour's messages, with App.token.
            final Call<BaseResponse<List<TourMoreComment>>> call = service.allmessages(App.token, tour, mPage);
            call.enqueue(new BaseCallback<BaseResponse<List<TourMoreComment>>>(call,this) {
                @Override
                public void onResponse(Response<BaseResponse<List<TourMoreComment>>> response) {
                    BaseResponse<List<TourMoreComment>> body = response.body();
                    // A response that is not OK reaches neither onLoadDataSuccess nor
                    // onLoadDataFail here; onLoadDataFail runs only when onFinish reports failure.
                    if (body.isOK()) {
                        onLoadDataSuccess(body.data);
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
        // The vertical, non-reversed layout used for the outer message list.
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }
}
