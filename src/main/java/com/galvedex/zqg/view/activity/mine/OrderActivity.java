/*
 * Shows the user's orders on two tabs, each page holding an OrderFragment of its own type (1 or
 * 2). Both fragments are given the same optional order id from the intent. Tab clicks and page
 * swipes are kept in step through two listeners. The static type decides which page opens first.
 * Leaving by the title back button or the system back posts a BaseEvent(2) and closes every
 * activity except MainActivity.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.AppManager;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.view.activity.MainActivity;
import com.galvedex.zqg.view.activity.PayResultActivity;
import com.galvedex.zqg.view.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单界面
 */
public class OrderActivity extends BaseActivity {

    @BindView(R.id.order_tabs)
    TabLayout mTabs;

    @BindView(R.id.order_pages)
    ViewPager mPages;

    /**
     * The two page fragments in tab order. The pager adapter is given this same list.
     */
    private List<BaseFragment> list;

    /**
     * 传入的订单id
     */
    private String orderId;

    // tab标题
    private static final String[] TAB_TITLES = {"预定", "已支付"};
    // 类型
    public static PayResultActivity.Type type = PayResultActivity.Type.two;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_order, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("我的订单");

        String msg = getIntent().getStringExtra("msg");
        String order_id = getIntent().getStringExtra("orderId");
        // Turns an empty string extra into null, so the fragments see either a real id or null.
        if (!TextUtils.isEmpty(order_id)){
            orderId = order_id;
        }else {
            orderId = null;
        }

        // An alert is shown only when the intent carries a non-empty message.
        if (!TextUtils.isEmpty(msg)){
            showAlert(msg);
        }

        setTitleBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit steps as onBackPressed: post the event, then finish everything but
                // MainActivity.
                EventBus.getDefault().post(new BaseEvent(2));
                AppManager.finishAllExcept(MainActivity.class);
            }
        },true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Tabs must exist before initPages, whose page listener looks them up by position.
        initTabs();
        initPages();
    }

    /**
     * 加载tabs
     */
    private void initTabs() {
        for (int i = 0;i < TAB_TITLES.length;i++){
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(TAB_TITLES[i]);
            // Only the first tab is added as selected, and initPages may then move the selection.
            mTabs.addTab(tab,i == 0);
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Switches pages without animation. Selecting the page fires onPageSelected, which
                // reselects this tab and reaches the empty onTabReselected, so the two listeners
                // do not loop.
                mPages.setCurrentItem(position,false);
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
        list.add(OrderFragment.newInstance(1,orderId));
        list.add(OrderFragment.newInstance(2,orderId));

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(),list);

        // A limit of 2 keeps both fragments alive, so switching tabs does not recreate either
        // page.
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(adapter);
        // The listener is added before setCurrentItem below, so the opening page choice also
        // selects the matching tab.
        mPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTabs.getTabAt(position);
                if (tab != null){
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With the default Type.two, page 1 ("已支付") is shown first and tab 1 follows through
        // onPageSelected.
        if (type == PayResultActivity.Type.two){
            mPages.setCurrentItem(1,false);
        }else {
            mPages.setCurrentItem(0,false);
        }
    }

    /**
     * Returns the prebuilt fragments by position instead of creating new ones in getItem.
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

    @Override
    public void onBackPressed() {
        // super runs first and finishes this screen. Then the event is posted and the other
        // activities are closed.
        super.onBackPressed();
        EventBus.getDefault().post(new BaseEvent(2));
        AppManager.finishAllExcept(MainActivity.class);
    }
}
