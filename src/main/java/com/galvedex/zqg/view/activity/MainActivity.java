/*
 * Hosts five main screens in a ViewPager tied to a five-tab TabLayout, where each tab index
 * matches the pager page and the icon and title entries at the same index. Tabs and pages are kept
 * in step both ways: a page change selects its tab, and a tab selection moves the pager, with tab
 * 4 guarded by a login check. On data load it asks the server for an update and for the ad list,
 * saving the first ad's fields through SPUtils. It also switches pages or opens the login screen
 * in response to EventBus codes, and routes back presses into a click counter that exits the app.
 */
package com.galvedex.zqg.view.activity;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseCallback2;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.AdvertisementEntity;
import com.galvedex.zqg.model.Version;
import com.galvedex.zqg.utils.ClickCounter;
import com.galvedex.zqg.utils.SPUtils;
import com.galvedex.zqg.utils.SystemUtils;
import com.galvedex.zqg.view.fragment.HomeFragment;
import com.galvedex.zqg.view.fragment.MineFragment;
import com.galvedex.zqg.view.fragment.TourFragment;
import com.galvedex.zqg.view.fragment.TrainNewFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    /**
     * Shared by the camera permission request and the AfterPermissionGranted hook, so a grant with
     * this code re-runs loadCamera.
     */
    private static final int RC_LOCATION_CONTACTS_PERM = 124;

    /**
     * Static so other classes can read whether this screen is between onResume and onPause.
     */
    public static boolean isForeground = false;

    @BindView(R.id.main_pages)
    ViewPager mPager;
    @BindView(R.id.main_tabs)
    TabLayout mTab;

    //两次退出操作
    private ClickCounter counter;
    private Toast toast;

    private static final Class[] TAB_FRAGMENTS = new Class[]{
            HomeFragment.class, TrainNewFragment.class, TourFragment.class, MineFragment.class
    };


    /**
     * Both arrays have five entries in the same order as the pages added in initPages, and
     * initTabs reads indexes 0 to 4 from each.
     */
    private static int[] TAB_ICONS = new int[]{
            R.drawable.tab_home_selector,
            R.drawable.tab_one_selector,
            R.drawable.tab_basketball_selector,
            R.drawable.tab_two_selector,
            R.drawable.tab_four_selector
    };

    private static final int[] TAB_TITLES = new int[]{
            R.string.home,
            R.string.train_badminton,
            R.string.train_basketball,
            R.string.ball,
            R.string.mine
    };

    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected boolean isSupportBack() {
        return false;
    }

    @Override
    protected boolean isSupportSwipeback() {
        return false;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_main, container, false);
    }

    /**
     * Does not call super, so nothing, including fragment or pager state, is written to the saved
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Back presses are fed to this counter; its listener shows a toast on each counted press
        // and, on finish, cancels that toast and calls App.exit.
        counter = new ClickCounter(2, 2000L);
        counter.setListener(new ClickCounter.OnCountListener() {
            @Override
            public void onCount(int count) {
                // The toast is kept in a field so that onFinish can cancel it before exiting.
                toast = Toast.makeText(context, "再按一次退出登录", Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onFinish() {
                if (toast != null)
                    toast.cancel();
                App.exit();
            }
        });
        initPages();
        initTabs();
    }

    //权限
    private void initPermission() {
        loadCamera();
    }

    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    public void loadCamera() {
        // A request is made only when the permission is missing; if it is already granted nothing
        // happens.
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        checkUpdate();
        getAdPage();
    }

    private void initPages() {
        // The two TrainNewFragment instances differ only by the argument 1 or 2 and sit at pages 1
        // and 2.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(TrainNewFragment.newInstance(1));
        fragments.add(TrainNewFragment.newInstance(2));
        fragments.add(TourFragment.newInstance());
        fragments.add(MineFragment.newInstance());
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(adapter);
        // The limit equals the page count, 5, so every fragment stays alive once created instead
        // of being destroyed when it goes off-screen.
        mPager.setOffscreenPageLimit(fragments.size());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, so a swipe or a programmatic jump to page
                // 4 also passes through the login check there.
                mTab.getTabAt(position).select();
                // Events 22 and 23 go out only when the two training pages become current; the
                // other pages post nothing.
                if (position == 1) {
                    EventBus.getDefault().post(new BaseEvent(22));
                } else if (position == 2) {
                    EventBus.getDefault().post(new BaseEvent(23));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabs() {
        // The count of 5 must match TAB_TITLES, TAB_ICONS and the fragment list; otherwise the
        // array lookups go out of range or tabs point at missing pages.
        for (int i = 0; i < 5; i++) {
            TabLayout.Tab tab = mTab.newTab();
            View view = View.inflate(context, R.layout.layout_tab_text, null);
            if (view != null) {
                TextView tabText = (TextView) view.findViewById(R.id.tab_text);
                if (tabText != null) {
                    tabText.setText(TAB_TITLES[i]);

                    Drawable drawable = getResources().getDrawable(TAB_ICONS[i]);
                    // The icon is placed above the title text at its intrinsic size.
                    tabText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
                tab.setCustomView(view);
            }
            mTab.addTab(tab, i);
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                // Page 4 opens only for a logged-in user. Otherwise the login screen opens and
                // both pager and tabs go back to page 0, which re-enters this listener for tab 0.
                if (position == 4) {
                    if (!App.checkLogin()) {
                        readyGo(LoginActivity.class);
                        mPager.setCurrentItem(0, false);
                        mTab.getTabAt(0).select();
                    } else {
                        mPager.setCurrentItem(position, false);
                    }
                } else {
                    // Passing false switches pages without the slide animation.
                    mPager.setCurrentItem(position, false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; leaving happens only
        // through the counter's onFinish.
        if (counter != null)
            counter.countClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event.getEventCode() == 1) {
                // Page indexes follow initPages: 3 is TourFragment and 4 is MineFragment. A jump
                // to 4 still meets the login check through onPageSelected.
                mPager.setCurrentItem(3, false);
            } else if (event.getEventCode() == 2) {
                //跳转到个人中心
                mPager.setCurrentItem(4, false);
            } else if (event.getEventCode() == 4) {
                //返回首页
                mPager.setCurrentItem(0, false);
                EventBus.getDefault().post(new BaseEvent(20));
            } else if (event.getEventCode() == 9) {
                //登录过期
                showToast("登录过期");
                // Opens the login screen over the current page without changing pages.
                readyGo(LoginActivity.class);
            }
        }
    }

    /**
     * 版本检测和更新
     */
    private void checkUpdate() {
        String version = SystemUtils.getVersionName(this);
        if (service != null) {
            // Sends the installed version name with a fixed second argument of "1".
            Call<BaseResponse<Version>> call = service.checkversion(version, "1");
            call.enqueue(new BaseCallback<BaseResponse<Version>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<Version>> response) {
                    BaseResponse<Version> baseResponse = response.body();
                    if (baseResponse.isOK()) {
                        Version data = baseResponse.data;
                        if (data != null) {
                            // The version reaches UpdateDialogActivity only through the static
                            // App.mVersion, which is set before that screen is started; no extras
                            // are passed.
                            App.mVersion = data;
                            readyGo(UpdateDialogActivity.class);
                        }
                    }
                }
            });
        }
    }

    /**
     * Key names under which the first ad's fields are saved with SPUtils.put1.
     */
    private final String
            LinkUrl = "linkUrl",
            LinkTitle = "linkTitle",
            AdPictureUrl = "adPictureUrl",
            Type = "type",
            StadiumId = "StadiumId",
            TrainingId = "TrainingId";

    /**
     * 获取广告数据并保存
     */
    private void getAdPage() {
        if (service != null) {
            Call<BaseResponse<List<AdvertisementEntity>>> call = service.adPage();
            call.enqueue(new BaseCallback2<BaseResponse<List<AdvertisementEntity>>>(call, MainActivity.this) {
                @Override
                public void onResponse(Response<BaseResponse<List<AdvertisementEntity>>> response) {
                    // The whole response body is logged as JSON before any check.
                    Log.e("获取广告页", new Gson().toJson(response.body()));
                    BaseResponse<List<AdvertisementEntity>> body = response.body();
                    // Only the first ad in the list is used, and keys not written on this run keep
                    // what earlier runs saved. For example, a type "2" ad with link_id "17" writes
                    // Type and StadiumId but leaves LinkUrl and LinkTitle as they were.
                    if (body.isOK()) {
                        List<AdvertisementEntity> data = body.data;
                        // 没有广告时不做处理
                        if (data == null || data.isEmpty())
                            return;
                        //广告图片
                        if (!TextUtils.isEmpty(data.get(0).getImage()))
                            SPUtils.put1(MainActivity.this, AdPictureUrl, data.get(0).getImage());
                        //类型
                        if (!TextUtils.isEmpty(data.get(0).getType())) {
                            SPUtils.put1(MainActivity.this, Type, data.get(0).getType());
                            // Types 1 and 4 save the link and title, type 2 saves the link id as
                            // StadiumId and type 3 as TrainingId. Any other type saves only Type
                            // and, if present, the picture.
                            switch (data.get(0).getType()) {
                                case "1":
                                    //外链
                                    SPUtils.put1(MainActivity.this, LinkUrl, data.get(0).getLink());
                                    SPUtils.put1(MainActivity.this, LinkTitle, data.get(0).getTitle());
                                    break;
                                case "2":
                                    //场馆详情
                                    SPUtils.put1(MainActivity.this, StadiumId, data.get(0).getLink_id());
                                    break;
                                case "3":
                                    //课程详情
                                    SPUtils.put1(MainActivity.this, TrainingId, data.get(0).getLink_id());
                                    break;
                                case "4":
                                    SPUtils.put1(MainActivity.this, LinkUrl, data.get(0).getLink());
                                    SPUtils.put1(MainActivity.this, LinkTitle, data.get(0).getTitle());
                                    break;
                            }
                        }
                    } else {
                        // On a non-OK code only the server message is shown and nothing is saved.
                        MainActivity.this.showToast(body.msg);
                    }
                }
            });
        }
    }

    /**
     * ViewPager 主页面的Pager
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the same fragment instances built in initPages; getItem returns them rather than
         * creating new ones.
         */
        private List<BaseFragment> list;

        MainPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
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


    @Override
    protected void onResume() {
        // The flag is true from resume until pause and false the rest of the time.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


}
