/*
 * Shows two ranking pages in a ViewPager under a TabLayout and a search box. Two listeners keep
 * tabs and pages in step. The index of the page on screen is written to the shared static
 * API.COSH_SEARCH_TYPE. A search, from the keyboard action or the search icon, posts the trimmed
 * keyword on EventBus with code 21 and closes the keyboard. This activity does no searching
 * itself.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.API;
import com.galvedex.zqg.utils.Utils;
import com.galvedex.zqg.view.fragment.IntegralMoreBadmintonFragment;
import com.galvedex.zqg.view.fragment.IntegralMoreBasketBallFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 教练积分榜：羽毛球、篮球两页，搜索只发给当前页
 */
public class IntegralMoreCoshActivity extends BaseActivity {

    /**
     * The order must match the fragment list in initData: index 0 is badminton, index 1 is
     * basketball.
     */
    private static final int[] TAB_TITLES = new int[]{R.string.badminton, R.string.basketball};

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.cosh_tabs)
    TabLayout mTabs;
    @BindView(R.id.cosh_pages)
    ViewPager mPages;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_integral_more_cosh, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(false);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The KeyEvent can be null when the action comes from the IME, hence the null
                // check. A hardware Enter key also starts a search.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    // Returning true consumes the action, so the editor does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reset because the first page selected is badminton, and the static value may still hold
        // the page from an earlier visit.
        API.COSH_SEARCH_TYPE = 0;
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TabLayout.Tab tab = mTabs.newTab();
            tab.setText(getString(TAB_TITLES[i]));
            // Only the first tab is added as selected.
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

        final List<BaseFragment> list = new ArrayList<>();
        list.add(IntegralMoreBadmintonFragment.newInstance());
        list.add(IntegralMoreBasketBallFragment.newInstance());
        // Keeps both pages alive, so switching never recreates either one.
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
                // 搜索发给当前页：0 羽毛球，1 篮球
                API.COSH_SEARCH_TYPE = position;
                TabLayout.Tab tab = mTabs.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });
    }

    private void search() {
        // An empty box still posts, with an empty string as the keyword.
        EventBus.getDefault().post(new BaseEvent(21, etSearch.getText().toString().trim()));
        Utils.hideKeyboard(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                search();
                break;
        }
    }
}
