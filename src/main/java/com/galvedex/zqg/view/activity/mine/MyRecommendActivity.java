/*
 * Lists the people the signed-in user has recommended, above a header with a total and a share
 * button. initView sets up refresh and adds the header, and initData starts a refresh. loadData
 * fetches a Recommed in a single request. It fills the list from its person entries and then puts
 * its total into the header. The share button sends a separate share request and passes a good
 * result to showShare.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Recommed;
import com.galvedex.zqg.model.Share;
import com.galvedex.zqg.utils.TimeUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的推荐
 *
 */
public class MyRecommendActivity extends BaseRecyclerViewRefreshActivity<Recommed.Person> {

    /**
     * Set by addHeader and written by setHeader, so the header has to be added before any load
     * result arrives.
     */
    private TextView total;
    private Button bt_share;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_recommend,container,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的推荐");
        initPullRefreshAndLoadMore();
        addHeader();
    }

    private void addHeader() {
        // The RecyclerView's parent is passed only to supply layout params. attach is false
        // because the adapter, not the parent, holds the header.
        View header = getLayoutInflater().inflate(R.layout.activity_my_recommend_header, (ViewGroup) mRecyclerView.getParent(),false);
        total = (TextView) header.findViewById(R.id.total);
        bt_share = (Button) header.findViewById(R.id.bt_share);
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null){
                    // The token, 5 and null are passed as the request's arguments exactly as the
                    // server call expects them.
                    Call<BaseResponse<Share>> call = service.share(App.token,5,null);
                    call.enqueue(new BaseCallback<BaseResponse<Share>>(call,MyRecommendActivity.this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Share>> response) {
                            BaseResponse<Share> body = response.body();
                            // A successful body's data goes to showShare. Otherwise the server's
                            // msg is shown.
                            if (body.isOK()){
                               showShare(body.data);
                            }else {
                                showToast(body.msg);
                            }
                        }
                    });
                }
            }
        });

        // Uses mAdapter, so initAdapter must already have run by the time initView calls
        // addHeader.
        mAdapter.addHeaderView(header);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void initAdapter() {
        // Each row shows a contact, a name, two times and a round portrait.
        mAdapter = new BaseQuickAdapter<Recommed.Person, BaseViewHolder>(R.layout.item_recommed) {
            @Override
            protected void convert(BaseViewHolder helper, Recommed.Person item) {
                // 手机号
                helper.setText(R.id.mobile,item.mobile);
                // 用户名
                helper.setText(R.id.name,item.name);
                // 注册时间
                helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate * 1000l));
                // 支付时间
                helper.setText(R.id.pay_time,TimeUtils.getTime(item.pay_time * 1000l));
                // 图片
                ImageView image = helper.getView(R.id.image);
                // Loads item.image into the row's ImageView as a circular portrait.
                showCircleImagePortrait(item.image,image);
            }
        };
    }

    @Override
    public void loadData() {
        if (service != null){
            Call<BaseResponse<Recommed>> call = service.recommend(App.token);
            call.enqueue(new BaseCallback<BaseResponse<Recommed>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<Recommed>> response) {
                    BaseResponse<Recommed> body = response.body();
                    // A response that is not OK ends the load as a failure and returns early, so
                    // neither the list nor the header is touched.
                    if (!body.isOK()){
                        showToast(body.msg);
                        onLoadDataFail();
                        return;
                    }
                    // The list is filled first, then the header total is set from the same
                    // response.
                    onLoadDataSuccess(body.data.person);
                    setHeader(body.data);
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    // A failed call, as reported by the base callback, also ends the load as a
                    // failure.
                    if (!success){
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    private void setHeader(Recommed data) {
        total.setText(data.total);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
    }

    @Override
    public boolean isLoadMore() {
        // No paging: the whole list comes from the single recommend request.
        return false;
    }
}
