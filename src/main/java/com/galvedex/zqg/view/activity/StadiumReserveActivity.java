/*
 * Shows a venue's bookable dates as tabs over a pager, one ReserveFragment per date, and refuses
 * dates that fall inside the venue's closing period. initData sends two independent requests:
 * closetime fills start_time, end_time and the date strings, and listdates builds the tabs and
 * pages. Tabs and pages drive each other: a selected tab moves the pager, and a selected page
 * selects its tab, so swipes pass through the same closing check as taps. The two responses can
 * arrive in either order, so the closing check applies only once both boundaries are set; until
 * then every tab is accepted.
 */
package com.galvedex.zqg.view.activity;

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
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Closetime;
import com.galvedex.zqg.model.Dates;
import com.galvedex.zqg.view.activity.mine.OrderActivity;
import com.galvedex.zqg.view.fragment.ReserveFragment;
import com.galvedex.zqg.view.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StadiumReserveActivity extends BaseActivity {

    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.pages)
    MyViewPager mPages;
    /**
     * Read from the launching Intent and passed unchanged into every ReserveFragment.
     */
    private String id, title, allow_unsubscribe_time;
    private ArrayList<BaseFragment> list;
    /**
     * Page to open first, from the Intent extra "position"; -1 when the extra is absent.
     */
    private int position;
    private String start_date, end_date;
    /**
     * Index of the last tab accepted outside the closing period; a refused selection jumps back
     * here. It starts at 0, the first tab.
     */
    private int lastAllowedTab;
    /**
     * Timestamp of the most recently selected date. start_time and end_time bound the closing
     * period and stay null until the closetime response sets them.
     */
    Long timestamp;
    Long start_time;
    Long end_time;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_stadium_reserve, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("场馆预定");
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        allow_unsubscribe_time = getIntent().getStringExtra("allow_unsubscribe_time");
        position = getIntent().getIntExtra("position", -1);
        setTitleRightText("订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing orders needs a login; without one the user is sent to LoginActivity
                // instead.
                if (!App.checkLogin()) {
                    showToast("请登录");
                    readyGo(LoginActivity.class);
                    return;
                }
                readyGo(OrderActivity.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When service is null neither request is sent and no tabs or pages are built.
        if (service != null) {
            Call<BaseResponse<Closetime>> call1 = service.closetime(id);
            call1.enqueue(new BaseCallback<BaseResponse<Closetime>>(call1) {
                @Override
                public void onResponse(Response<BaseResponse<Closetime>> response) {
                    BaseResponse<Closetime> body = response.body();
                    if(body.isOK()){
                        // Parsed to numbers so they compare directly with each tab's timestamp.
                        // Example: start_time 1000 and a raw end_time 1000 give end_time 87400, so
                        // timestamps 1000 up to 87399 are refused.
                        start_time = Long.parseLong(body.data.start_time);
                        // one extra day so the closing end date itself is included
                        end_time = Long.parseLong(body.data.end_time) + 86400;
                        start_date = body.data.start_date;
                        end_date = body.data.end_date;
                    }
                }
            });
            // Asks for 7 dates; each Date supplies the tab labels, a timestamp for the closing
            // check, and the fields handed to its page.
            final Call<BaseResponse<Dates>> call = service.listdates(7);
            call.enqueue(new BaseCallback<BaseResponse<Dates>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<Dates>> response) {
                    BaseResponse<Dates> body = response.body();
                    if (body.isOK()) {
                        Dates data = body.data;
                        List<Dates.Date> dates = data.dates;
                        // Tabs are built before pages so that the page selection made at the end
                        // of initPages can find its tab through onPageSelected.
                        initTabs(dates);
                        initPages(dates);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        showToast("获取数据失败!");
                    }
                }
            });

        }
    }

    private void initTabs(List<Dates.Date> data) {
        // Clearing first stops a repeated response from appending a second set of tabs.
        mTabs.removeAllTabs();
        for (int i = 0; i < data.size(); i++) {
            TabLayout.Tab tab = mTabs.newTab();
            // The layout_tab_ball view carries two labels: tab_title gets the date's title and
            // tab_text its content. Labels are filled only when tab_text is found.
            View view = View.inflate(context, R.layout.layout_tab_ball, null);
            if (view != null) {
                TextView text = (TextView) view.findViewById(R.id.tab_text);
                TextView title = (TextView) view.findViewById(R.id.tab_title);
                if (text != null) {
                    title.setText(data.get(i).title);
                    text.setText(data.get(i).content);
                }
                tab.setCustomView(view);
            }
            // Tab i is added at index i, so it lines up with fragment i built in initPages.
            mTabs.addTab(tab, i);
        }
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Long.parseLong never yields null, so the null test below in effect waits only on
                // start_time and end_time.
                timestamp = Long.parseLong(data.get(position).timestamp);
                // The refused range is half-open: with start_time 1000 and end_time 87400, a
                // timestamp of 87400 is accepted.
                if(timestamp != null && start_time != null && end_time != null) {
                    // a date inside the closing period jumps back to the last allowed tab
                    if(timestamp >= start_time && timestamp < end_time) {
                        // Selecting tab lastAllowedTab calls onTabSelected again for an allowed
                        // date. If lastAllowedTab is already selected, only onTabReselected fires,
                        // so this cannot loop.
                        mPages.setCurrentItem(lastAllowedTab, false);
                        mTabs.getTabAt(lastAllowedTab).select();
                        // The toast names the closing period using the server's start_date and
                        // end_date strings.
                        showToast("抱歉，" + start_date + "至" + end_date + "闭馆暂不能订场");
                    }else {
                        mPages.setCurrentItem(position, false);
                        mPages.setOffscreenPageLimit(0);
                        // Only accepted dates update lastAllowedTab, so a later refused tap
                        // returns to the most recent accepted one.
                        lastAllowedTab = position;
                    }
                }else{
                    // With no known closing window every date is accepted, and lastAllowedTab is
                    // left as it was.
                    mPages.setCurrentItem(position, false);
                    mPages.setOffscreenPageLimit(0);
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

    private void initPages(List<Dates.Date> data) {
        // Builds one page per date in the same order as the tabs; each gets the venue id, title,
        // allow_unsubscribe_time and that date's format, date and timestring.
        list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            list.add(ReserveFragment.newInstance(id, data.get(i).format, data.get(i).date, data.get(i).timestring, title, allow_unsubscribe_time));
        }
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), list);
        // The limit is set to the page count before the adapter is attached, then lowered to 0
        // once the opening page has been chosen.
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(adapter);
        mPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab runs onTabSelected, so a swipe onto a date inside the closing
                // period is sent back to lastAllowedTab.
                TabLayout.Tab tab = mTabs.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the page given by the launching Intent.
        mPages.setCurrentItem(position, false);
        mPages.setOffscreenPageLimit(0);
    }

    /**
     * Serves the prebuilt fragments held in list; getItem returns the stored instance for an index
     * rather than creating a new one.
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

}
