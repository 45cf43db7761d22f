/*
 * Shows the balance above four wallet record pages, held in a ViewPager with matching tabs. Each
 * page is a WalletFragment created with a type number. The activity keeps the pages in list so
 * onRestart can refresh the one on screen. The balance text is filled only from EventBus events
 * with code 6. The title bar's right text opens the withdraw screen.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.view.fragment.WalletFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的钱包：余额和返现、提现、交易、充值四个记录页
 */
public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.tv_cash)
    TextView tvCash;

    @BindView(R.id.wallet_tabs)
    TabLayout mTabs;

    @BindView(R.id.wallet_pages)
    ViewPager mPages;

    /**
     * Titles follow the fragment types: 返现 is type 1, 提现 is 2, 交易 is 3, 充值 is 4.
     */
    private static final String[] TAB_TITLES = {"返现", "提现", "交易", "充值"};

    /**
     * Indexed like the pages, so list.get(mPages.getCurrentItem()) is the fragment on screen.
     */
    private final List<WalletFragment> list = new ArrayList<>();

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_my_wallet, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的钱包");
        setTitleRightText("提现", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(WithdrawActivity.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(TAB_TITLES[i]);
            mTabs.addTab(tab, i == 0);
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPages.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Types start at 1, not 0: tab index i holds the fragment of type i + 1.
        for (int type = 1; type <= TAB_TITLES.length; type++) {
            list.add(WalletFragment.newInstance(type));
        }
        // All four pages stay alive, so none is rebuilt and each keeps its loaded data while
        // switching.
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        mPages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swiping to a page selects its tab. The tab listener then asks for the page that
                // is already showing.
                TabLayout.Tab tab = mTabs.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    /** 提现回来后刷新当前页和余额 */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart also runs when returning from any other screen opened from here, not only the
        // withdraw screen.
        list.get(mPages.getCurrentItem()).refreshData();
    }

    /** 每页加载后发来余额 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event.getEventCode() == 6) {
            // getData is joined as is, so the text shows whatever the event carried after the
            // currency sign.
            tvCash.setText("余额：￥" + event.getData());
        }
    }
}
