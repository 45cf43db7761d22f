/*
 * Shows a paged, refreshable list of stadiums that match the keyword typed in the search box. The
 * base class drives the list: initView turns on pull-to-refresh and load-more, and both initData
 * and the search button call refreshData. loadData sends one search request with the trimmed
 * keyword, the coordinates held in LocationUtils and the current page mPage. Each result row opens
 * StadiumDetailActivity with that stadium's id.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Stadium;
import com.galvedex.zqg.utils.LocationUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends BaseRecyclerViewRefreshActivity<Stadium> {

    @BindView(R.id.et_keywords)
    EditText et_keywords;


    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_search, container, false);
    }

    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        initPullRefreshAndLoadMore();
    }

    /**
     * On start the search runs once with whatever the box holds, so an empty box still sends a
     * request with an empty keyword.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshData();
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                refreshData();
                break;
        }
    }


    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<Stadium, BaseViewHolder>(R.layout.layout_item_gymnasium) {
            @Override
            protected void convert(BaseViewHolder helper, final Stadium item) {
                // The listener is set again each time a row is bound, so a recycled row always
                // opens the stadium it currently shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(StadiumDetailActivity.class,bundle);
                    }
                });
                // Values are decorated for display: a distance of 3.2 shows as "  <3.2km", a price
                // of 50 shows as "￥50", and the address appears in square brackets.
                helper.setText(R.id.title, item.title)
                        .setText(R.id.distance, "  <" + item.distance + "km")
                        .setText(R.id.list_price, "￥" + item.list_price)
                        .setText(R.id.tv_address, "[" + item.address + "]")
                        .setRating(R.id.score, item.score);
            }

        };

    }

    @Override
    public void loadData() {
        if (service != null) {
            // The keyword is read when the request is made, so every page and every refresh uses
            // the text now in the box, not the text from the first search.
            String keyword = et_keywords.getText().toString().trim();
            Call<BaseResponse<List<Stadium>>> call = service.search(keyword, LocationUtils.latitude, LocationUtils.longitude, mPage);
            call.enqueue(new BaseCallback<BaseResponse<List<Stadium>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<Stadium>>> response) {
                    BaseResponse<List<Stadium>> body = response.body();
                    onLoadDataSuccess(body.data);
                }

                @Override
                public void onFinish(boolean success) {
                    // The parent's finish handling runs first. Only a failed call then reports the
                    // failure to the base list through onLoadDataFail.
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
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }
}
