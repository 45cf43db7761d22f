package com.galvedex.zqg.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.base.BaseRecyclerViewPullRefreshFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.interf.OnLocationCityListener;
import com.galvedex.zqg.model.Home;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.utils.SPUtils;
import com.galvedex.zqg.view.activity.CityPickerActivity;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.SearchActivity;
import com.galvedex.zqg.view.activity.StadiumDetailActivity;
import com.galvedex.zqg.view.activity.WebViewActivity;
import com.galvedex.zqg.view.activity.mine.MessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description : 首页模块
 */
public class HomeFragment extends BaseRecyclerViewPullRefreshFragment<Home.Recommends> {

    private static final int[] TAB_TITLES = new int[]{R.string.badminton, R.string.basketball};
    private static final int REQUEST_CODE_PICK_CITY = 200;

    // 首页模块状态
    public static int type = 1;

    BGABanner mBanner;

    TabLayout mTabs;

    ViewPager mPages;

    View mTopbar;

    private TextView tvLocation;
    private String mLocation;
    /**
     * 展示tab页面数据
     */
    private List<BaseFragment> list;
    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    private ImageView ivMessage;
    private TextView tv_count;


    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    public static HomeFragment newInstance() {

        return new HomeFragment();
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        initPullRefreshAndLoadMore(view);
        initHeader();
        initTabs();
        initPages();
    }

    private void initHeader() {
        //初始化Header
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_home_header, (ViewGroup) mRecyclerView.getParent(), false);

        mBanner = (BGABanner) view.findViewById(R.id.home_banner);
        mTopbar = view.findViewById(R.id.rl_topbar);
        mTabs = (TabLayout) view.findViewById(R.id.home_tabs);
        mPages = (ViewPager) view.findViewById(R.id.home_pages);
        tvLocation = (TextView) view.findViewById(R.id.tvLocation);
        ivMessage = (ImageView) view.findViewById(R.id.iv);
        tv_count = (TextView) view.findViewById(R.id.tv_count);

        getMessageCount();

        //城市列表
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(CityPickerActivity.class, REQUEST_CODE_PICK_CITY);
            }
        });

        String city = SPUtils.getString(context, "city");
        if (!TextUtils.isEmpty(city)) {
            tvLocation.setText(city);
        } else {
            tvLocation.setText("昆明市");
            SPUtils.put(context, "city", tvLocation.getText().toString().trim());
        }

        view.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索列表
                readyGo(SearchActivity.class);
            }
        });

        ivMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消息模块
                if (!App.checkLogin()) {
                    readyGo(LoginActivity.class);
                } else {
                    readyGo(MessageActivity.class, 1);
                }
            }
        });
        //设置背景的透明度
        mTopbar.getBackground().setAlpha(50);
        mAdapter.addHeaderView(view);

    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        loadLocation();
    }

    /**
     * 设置信息轮播图
     *
     * @param list
     */
    private void setBanner(final List<Home.Banners> list) {
        ViewGroup.LayoutParams lp = mBanner.getLayoutParams();
        lp.height = mScreenWidth / 2;
        mBanner.setLayoutParams(lp);
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                if (view instanceof ImageView) {
                    final Home.Banners banners = list.get(position);
                    ImageView iv = (ImageView) view;
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(getActivity()).load(banners.image).error(R.drawable.ic_placeholder).into(iv);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转WebView展示Banner链接
                            Bundle bundle = new Bundle();
                            bundle.putString("title", banners.title);
                            bundle.putString("url", banners.link);
                            readyGo(WebViewActivity.class, bundle);
                        }
                    });
                }
            }
        });
        mBanner.setData(list, null);
    }

    private void initTabs() {
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(getString(TAB_TITLES[i]));
            mTabs.addTab(tab, i == 0);
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mPages.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initPages() {
        list = new ArrayList<>();
        list.add(HomeCateFragment.newInstance(1));
        list.add(HomeCateFragment.newInstance(2));
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), list);
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(adapter);
        mPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTabs.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<Home.Recommends, BaseViewHolder>(R.layout.home_item) {
            @Override
            protected void convert(BaseViewHolder helper, final Home.Recommends item) {
                helper.setText(R.id.tv_title, item.title);
                helper.setText(R.id.list_price, "￥" + item.list_price);
                helper.setText(R.id.tv_content, "[" + item.area + "]     <" + item.distance + "km");
                helper.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(StadiumDetailActivity.class, bundle);
                    }
                });
            }
        };
    }

    @Override
    public void loadData() {
        //初始化定位
        LocationUtils.initLocation(context, new OnLocationCityListener() {
            @Override
            public void onLocationCity() {
                if (service != null) {
                    //加载首页接口
                    Call<BaseResponse<Home>> call = service.home(type, LocationUtils.latitude, LocationUtils.longitude);
                    call.enqueue(new BaseCallback<BaseResponse<Home>>(call) {
                        @Override
                        public void onResponse(Response<BaseResponse<Home>> response) {
                            BaseResponse<Home> body = response.body();
                            if (body.isOK()) {
                                Home data = body.data;
                                setBanner(data.banners);
                                onLoadDataSuccess(data.recommends);
                                setPicker(data.room_option);
                            }
                        }

                        @Override
                        public void onFinish(boolean success) {
                            super.onFinish(success);
                            if (!success) {
                                loadDataAtDefaultLocation();
                            }
                        }
                    });
                }

            }

            @Override
            public void onLoadFail() {
                loadDataAtDefaultLocation();
            }
        });
    }

    public void loadDataAtDefaultLocation() {
        //加载首页接口
        Call<BaseResponse<Home>> call = service.home(type, 24.88554, 102.82147);
        call.enqueue(new BaseCallback<BaseResponse<Home>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<Home>> response) {
                BaseResponse<Home> body = response.body();
                if (body.isOK()) {
                    Home data = body.data;
                    setBanner(data.banners);
                    onLoadDataSuccess(data.recommends);
                    setPicker(data.room_option);
                }
            }
        });
    }

    /**
     * 通过事件分发场地选项
     *
     * @param room_option
     */
    private void setPicker(List<Home.Room> room_option) {
        EventBus.getDefault().post(new BaseEvent(7, room_option));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {

        return new LinearLayoutManager(context);
    }

    /**
     * 不支持加载更多
     *
     * @return
     */
    @Override
    public boolean isLoadMore() {
        return false;
    }


    /**
     * 需要判断位置信息
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    public void loadLocation() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // Already have permission, do the thing
            refreshData();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "由于定位授权未开启，场馆的距离显示不准确，请勿按模拟距离预订场地。如需精确显示距离，请在系统权限设置中授权位置信息", RC_LOCATION_CONTACTS_PERM, perms);
            loadDataAtDefaultLocation();
        }
    }



    /**
     * onActivityResult 是预先写好的一个系统的方法，用来回调，在startActivityForResult 方法中，
     * 获取到返回的结果（意图intent）
     *
     * @param requestCode 返回标记
     * @param resultCode  结果码
     * @param intent      返回的Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 如果用户选择成功了
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_CITY) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    mLocation = bundle.getString("picked_city");
                    tvLocation.setText(mLocation + "市");
                    SPUtils.put(context, "city", tvLocation.getText().toString().trim());
                } else {
                    mLocation = "昆明";
                    tvLocation.setText(mLocation + "市");
                    SPUtils.put(context, "city", tvLocation.getText().toString().trim());
                }
            }
        }

        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            getMessageCount();
        }
    }

    /**
     * 获取用户的未读消息
     */
    private void getMessageCount() {
        if (!App.checkLogin()){
            tv_count.setVisibility(View.GONE);
            return;
        }

        if (service != null) {
            Call<BaseResponse<UserData>> call = service.userinfo(App.token);
            call.enqueue(new BaseCallback<BaseResponse<UserData>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<UserData>> response) {
                    BaseResponse<UserData> body = response.body();
                    if (body.isOK()) {
                        UserData data = body.data;
                        int new_message = data.new_message;
                        if (new_message == 0) {
                            tv_count.setVisibility(View.GONE);
                        } else {
                            tv_count.setVisibility(View.VISIBLE);
                            if (new_message>99){
                                tv_count.setText("99+");
                            }else {
                                tv_count.setText(String.valueOf(new_message));
                            }
                        }
                        Log.e("获取消息数量", new_message + "");
                    } else {
                        showToast(body.msg);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (null != event) {
            if (event.getEventCode() == 5) {
                loadLocation();
            } else if (event.getEventCode() == 20) {//登录更改之后的消息数量提示
                getMessageCount();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    private class PagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> list;

        PagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
