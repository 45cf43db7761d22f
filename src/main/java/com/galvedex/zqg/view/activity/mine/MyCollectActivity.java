/*
 * Shows the signed-in user's favourites as a vertical list with pull-to-refresh. On setup,
 * initView turns on the base class's refresh and load-more handling and initData asks for a
 * refresh. loadData requests the favourites for the token and current page and passes the result
 * to the base class's success or failure hooks. Each row shows a title, address, price and rating;
 * tapping a row opens the detail screen for that item's id.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Collect;
import com.galvedex.zqg.view.activity.StadiumDetailActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseRecyclerViewRefreshActivity<Collect> {

    /**
     * Inflates without attaching (false), which leaves adding the view to the container to the
     * caller.
     */
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_collect,container,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的收藏");
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void initAdapter() {
        // BaseQuickAdapter calls convert once for each row it binds, passing that row's Collect.
        // item is final so the click listener can capture it.
        mAdapter = new BaseQuickAdapter<Collect, BaseViewHolder>(R.layout.layout_collect_item) {
            @Override
            protected void convert(BaseViewHolder helper, final Collect item) {
                helper.setText(R.id.title,item.title);
                helper.setText(R.id.address,item.address);
                // Prefixes the currency sign by string concatenation, so a list_price of 80 is
                // shown as "￥80".
                helper.setText(R.id.list_price,"￥" + item.list_price);
                helper.setRating(R.id.score,item.score);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The receiving screen has to read the same "id" key to find out which
                        // item was tapped.
                        bundle.putString("id",item.id);
                        readyGo(StadiumDetailActivity.class,bundle);
                    }
                });
            }
        };
    }

    @Override
    public void loadData() {
        // With no service, no request is sent and neither onLoadDataSuccess nor onLoadDataFail
        // runs.
        if (service != null){
            Call<BaseResponse<List<Collect>>> call = service.favorites(App.token,mPage);
            call.enqueue(new BaseCallback<BaseResponse<List<Collect>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<Collect>>> response) {
                    BaseResponse<List<Collect>> body = response.body();
                    // A response that is not OK only raises a toast. body.data is still handed to
                    // onLoadDataSuccess below.
                    if (!body.isOK()){
                        showToast(body.msg);
                    }
                    // 刷新数据
                    onLoadDataSuccess(body.data);
                }

                @Override
                public void onFinish(boolean success) {
                    // The base callback's finish handling runs first, and only a failed call then
                    // reports failure to the list.
                    super.onFinish(success);
                    if (!success){
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
    }

    @Override
    public boolean isLoadMore() {
        // Answers false to the base class's load-more query, even though loadData sends mPage.
        return false;
    }
}
