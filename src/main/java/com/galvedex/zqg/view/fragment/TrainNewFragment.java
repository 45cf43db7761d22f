/*
 * Hosts three TrainTwoLevelFragment pages, created with arguments 0, 1 and 2, in a ViewPager under
 * a TabLayout with custom tab views, and opens on the page given to newInstance. The pager and the
 * tabs keep each other in step through their listeners, and every change of page posts a BaseEvent
 * (24, 25 or 32) on EventBus. A phone number is fetched by getMobile in initData and again on
 * events 8 and 4, and the SMS and dial buttons use it; events 22 and 23 jump to pages 1 and 2. The
 * other header buttons open the class purchase, integral and training list screens.
 */
package com.galvedex.zqg.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.MobileModel;
import com.galvedex.zqg.view.activity.ClassBuyActivity;
import com.galvedex.zqg.view.activity.IntegralActivity;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.TrainListActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class TrainNewFragment extends BaseFragment {

    @BindView(R.id.main_tabs)
    TabLayout mTab;
    @BindView(R.id.main_pages)
    ViewPager mPager;
    @BindView(R.id.tv_class)
    TextView tvClass;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_customized)
    TextView tvCustomized;

    /**
     * Tab labels by page index; initPages reads TAB_TITLES[i] for each of the three pages, so the
     * array must have at least as many entries as there are pages.
     */
    private static final int[] TAB_TITLES = {R.string.all, R.string.badminton, R.string.basketball};

    /**
     * Index of the page shown first, passed to setCurrentItem; it must be 0, 1 or 2. It is kept
     * in the arguments Bundle, so a fragment the system rebuilds keeps it.
     */
    private int startPage = 1;

    public static TrainNewFragment newInstance(int type) {
        TrainNewFragment fragment = new TrainNewFragment();
        Bundle args = new Bundle();
        args.putInt("id", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        startPage = getArguments().getInt("id");
        initPages();
        // Paired with the unregister in onDestroyView, so each view registers this fragment only
        // once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        getMobile();
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_train_new, container, false);
    }

    /**
     * Codes 8 and 4 fetch the phone number again. Codes 22 and 23 switch pages without animation,
     * and when the page actually changes, onPageSelected posts 25 or 32 in turn. Any other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event.getEventCode() == 8) {
                getMobile();
            } else if (event.getEventCode() == 4) {
                getMobile();
            } else if (event.getEventCode() == 22) {
                mPager.setCurrentItem(1, false);
                Log.e("点击1", "");
            } else if (event.getEventCode() == 23) {
                mPager.setCurrentItem(2, false);
                Log.e("点击2", "");
            }
        }
    }

    private void initPages() {
        final List<BaseFragment> list = new ArrayList<>();
        list.add(TrainTwoLevelFragment.newInstance(0));
        list.add(TrainTwoLevelFragment.newInstance(1));
        list.add(TrainTwoLevelFragment.newInstance(2));

        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), list);
        // A limit of 3 keeps all three pages alive on both sides of the current one, so switching
        // tabs does not rebuild them.
        mPager.setOffscreenPageLimit(list.size());
        mPager.setAdapter(adapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab in step with a swipe. Selecting a tab that is already selected
                // goes to onTabReselected, which does nothing, so the two listeners do not call
                // each other endlessly.
                TabLayout.Tab tab = mTab.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                if (position == 0) {
                    EventBus.getDefault().post(new BaseEvent(24));
                } else if (position == 1) {
                    EventBus.getDefault().post(new BaseEvent(25));
                } else if (position == 2) {
                    EventBus.getDefault().post(new BaseEvent(32));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = mTab.newTab();
            // Each tab gets its own view inflated from layout_tab_text_train, and tab i shows
            // TAB_TITLES[i].
            View view = View.inflate(context, R.layout.layout_tab_text_train, null);
            if (view != null) {
                TextView text = view.findViewById(R.id.tab_text);
                if (text != null) {
                    text.setText(TAB_TITLES[i]);
                    text.setBackground(getResources().getDrawable(R.drawable.color_train_top_bg_new));
                }
                tab.setCustomView(view);
            }
            mTab.addTab(tab, i);
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Setting the page that is already showing does not fire onPageSelected, so a tap
                // cannot loop back into the tab.
                mPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Runs after the listeners are attached, so a starting page of 1 or 2 fires onPageSelected
        // and posts its event. With startPage 0 the pager is already at page 0, nothing fires and no
        // event is posted.
        mPager.setCurrentItem(startPage, false);
    }

    @OnClick({R.id.tv_class, R.id.tv_integral, R.id.tv_customized, R.id.iv_message, R.id.iv_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_class:
                // Only the class purchase button requires login; the integral and training list
                // screens open either way.
                if (!App.checkLogin()) {
                    readyGo(LoginActivity.class);
                } else {
                    readyGo(ClassBuyActivity.class);
                }
                break;
            case R.id.tv_integral:
                readyGo(IntegralActivity.class);
                break;
            case R.id.tv_customized:
                readyGo(TrainListActivity.class);
                break;
            case R.id.iv_message:
                // Does nothing until getMobile has stored a number; the smsto: URI opens a
                // messaging app addressed to that number.
                if (!mobile.equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
                    startActivity(intent);
                }
                break;
            case R.id.iv_phone:
                if (!mobile.equalsIgnoreCase("")) {
                    // ACTION_DIAL only fills in the number in the dialer; the user still places
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Returns the fragments built in initPages; FragmentPagerAdapter calls getItem only when its
     * fragment manager has no fragment for that position yet.
     */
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

    /**
     * Written only by getMobile, and only with a non-empty number, so a later reply without a
     * number keeps the previous value.
     */
    String mobile = "";

    /**
     * Sends App.token. A non-OK reply or null data shows body.msg and leaves mobile unchanged.
     */
    private void getMobile() {
        Call<BaseResponse<MobileModel>> call = service.getMobile(App.token);
        call.enqueue(new BaseCallback<BaseResponse<MobileModel>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<MobileModel>> response) {
                BaseResponse<MobileModel> body = response.body();
                if (body.isOK() && body.data != null) {
                    if (!TextUtils.isEmpty(body.data.getTel_phone())) {
                        mobile = body.data.getTel_phone();
                    }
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
