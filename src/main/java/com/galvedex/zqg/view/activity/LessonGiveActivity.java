/*
 * Shows a paged list of LessonGiveModel entries for App.token and returns a tapped entry to its
 * caller through EventBus. The base refresh activity owns mAdapter, mPage and mPageSize. initView
 * turns on pull-to-refresh and load-more, which lead to loadData, and loadData hands each page to
 * onLoadDataSuccess. Tapping a row posts event 19 carrying that item and closes the screen, so
 * this screen acts as a picker for whatever listens for that event.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.LessonGiveModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 *@description:  获赠课时卷
 */
public class LessonGiveActivity extends BaseRecyclerViewRefreshActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("获赠课时卷");

        initPullRefreshAndLoadMore();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<LessonGiveModel, BaseViewHolder>(R.layout.item_give_class) {
            @Override
            protected void convert(BaseViewHolder helper, final LessonGiveModel item) {
                // Each field is written only when it is non-empty; for example, a gold value of
                // "3" is shown as "+3课时".
                if (!TextUtils.isEmpty(item.getCrdate())){
                    helper.setText(R.id.tv_time, item.getCrdate());
                }

                if (!TextUtils.isEmpty(item.getGold())){
                    helper.setText(R.id.tv_hour,"+"+item.getGold()+"课时");
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new BaseEvent(19,item));
                        finish();
                    }
                });


            }
        };
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_refresh_recycler, container, false);
    }

    @Override
    public void loadData() {
        if (service != null){
            Call<BaseResponse<List<LessonGiveModel>>> call = service.getGiveLesson(
                    App.token,mPage,mPageSize
            );

            call.enqueue(new BaseCallbackNoLoading<BaseResponse<List<LessonGiveModel>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<LessonGiveModel>>> response) {
                    BaseResponse<List<LessonGiveModel>> body = response.body();
                    // The page is passed on whether or not the body reports OK.
                    onLoadDataSuccess(body.data);


                }

                @Override
                public void onFailure(Throwable t) {
                    // Only the base failure handling runs; no extra message is shown here.
                    super.onFailure(t);

                }
            });
        }
    }
}
