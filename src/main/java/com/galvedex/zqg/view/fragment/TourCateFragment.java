/*
 * Shows a paged, pull-to-refresh list of tours for one date, with a header button that lets an
 * approved, logged-in user start a new group. loadData takes the saved city, or the located city
 * when none is saved, and sends it with the shared category, the date, the coordinates and the
 * current page. Results go to onLoadDataSuccess and failed calls to onLoadDataFail. The list
 * reloads each time onVisible runs and when a BaseEvent with code 8 arrives.
 */
package com.galvedex.zqg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.galvedex.zqg.base.BaseRecyclerViewPullRefreshFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.BallTour;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.utils.SPUtils;
import com.galvedex.zqg.view.activity.LaunchBallFlockActivity;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.TourlDetailActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class TourCateFragment extends BaseRecyclerViewPullRefreshFragment<BallTour> {
    private String date;
    private String city;


    public TourCateFragment() {
    }

    /**
     * initView reads date back under the same key, and it is sent with every page request.
     */
    public static TourCateFragment newInstance(String date) {
        TourCateFragment myFragment = new TourCateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public View loadView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_ball_cate, container, false);

    }

    @Override
    public void initAdapter() {
        // Each row shows the organiser's portrait, the tour's fields and a nested vertical list of
        // its subs. Tapping a row opens TourlDetailActivity with the tour id.
        mAdapter = new BaseQuickAdapter<BallTour, BaseViewHolder>(R.layout.item_ball_cate) {

            @Override
            protected void convert(BaseViewHolder helper, final BallTour tour) {
                ImageView user_image = helper.getView(R.id.user_image);
                showCircleImagePortrait(tour.image, user_image);
                helper.setText(R.id.user_nickname, tour.user_nickname);
                helper.setText(R.id.tv_price, "￥" + tour.price);
                helper.setText(R.id.limit_number, tour.current_number + "");
                helper.setText(R.id.requirement, tour.requirement);
                helper.setText(R.id.stadium_name, tour.stadium_name);
                helper.setText(R.id.title, tour.title);
                helper.setText(R.id.introduction, tour.introduction);
                helper.setRating(R.id.level_tour, tour.level_tour);

                // A new layout manager and adapter are created every time a row is bound, so a
                // recycled row shows only the current tour's subs.
                RecyclerView recycler_subs = helper.getView(R.id.recycler_subs);
                recycler_subs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                BaseQuickAdapter<BallTour.Subs, BaseViewHolder> adapter = new BaseQuickAdapter<BallTour.Subs, BaseViewHolder>(R.layout.item_ball_cate_subs) {

                    @Override
                    protected void convert(BaseViewHolder helper, BallTour.Subs item) {
                        helper.setText(R.id.title, item.title);
                        helper.setText(R.id.time, item.timestr);
                    }
                };
                adapter.setNewData(tour.subs);
                recycler_subs.setAdapter(adapter);


                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", tour.id);
                        readyGo(TourlDetailActivity.class, bundle);
                    }
                });

            }
        };
    }

    @Override
    public void loadData() {
        // A saved city wins. An empty or missing one falls back to LocationUtils.locationCity,
        // which is read afresh on each load.
        city = SPUtils.getString(context, "city");
        if (TextUtils.isEmpty(city)) {
            city = LocationUtils.locationCity;
        }
        if (service != null) {

            // mPage is sent unchanged, so the base class decides which page this load fetches.
            Call<BaseResponse<List<BallTour>>> call = service.tour(TourFragment.category, date, city, LocationUtils.longitude, LocationUtils.latitude, mPage);
            call.enqueue(new BaseCallback<BaseResponse<List<BallTour>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<BallTour>>> response) {
                    BaseResponse<List<BallTour>> body = response.body();
                    // A non-OK body still goes to onLoadDataSuccess after its message is shown,
                    // carrying whatever data it holds.
                    if (!body.isOK()) {
                        showToast(body.msg);
                    }
                    onLoadDataSuccess(body.data);
                }

                @Override
                public void onFinish(boolean isSuc) {
                    super.onFinish(isSuc);

                    // Only a failed call reports onLoadDataFail. A response that did arrive, OK or
                    // not, was already handled in onResponse.
                    if (!isSuc) {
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

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so it happens once per view.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            date = getArguments().getString("date");
        }
        // initHeaderAndFooter reads mRecyclerView's parent and adds its header to mAdapter, so
        // both must exist before it runs.
        initPullRefreshAndLoadMore(view);
        initHeaderAndFooter();
    }

    private void initHeaderAndFooter() {
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_ball_cate_header,
                (ViewGroup) mRecyclerView.getParent(), false);
        headerView.findViewById(R.id.bt_faqi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users go to LoginActivity, and no request is sent.
                if(!App.checkLogin()){
                    readyGo(LoginActivity.class);
                    return;
                }

                if (service != null) {
                    // Fresh user info decides access. An is_approved value of 1 opens
                    // LaunchBallFlockActivity, any other value shows a toast, and a non-OK reply
                    // does nothing.
                    Call<BaseResponse<UserData>> call = service.userinfo(App.token);
                    call.enqueue(new BaseCallback<BaseResponse<UserData>>(call,TourCateFragment.this) {
                        @Override
                        public void onResponse(Response<BaseResponse<UserData>> response) {
                            BaseResponse<UserData> body = response.body();
                            if (body.isOK()) {
                                UserData data = body.data;
                                if (data.is_approved == 1){
                                    readyGo(LaunchBallFlockActivity.class);
                                }else {
                                    showToast("您还没权限发起球群，请先查阅[了解球群？]");
                                }

                            }
                        }
                    });
                }

            }
        });

        mAdapter.addHeaderView(headerView);
    }


    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            // Only event code 8 triggers a reload; other codes are ignored.
            if (event.getEventCode() == 8) {
                refreshData();
            }
        }
    }
}
