/*
 * Shows a tabbed pager of date pages for a chosen category, filled from one service.listdates(3)
 * response that supplies both the dates and the category list. initData fetches that response,
 * then initTabs and initPages build tabs and pages in the same order, each from the same list. Two
 * listeners keep the tab strip and the pager on the same index. initPicker fills the category
 * picker; picking an entry writes the static category field and calls initData again, which
 * rebuilds everything. The right title text fetches a link and opens it in WebViewActivity.
 */
package com.galvedex.zqg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Dates;
import com.galvedex.zqg.model.Web;
import com.galvedex.zqg.view.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TourFragment extends BaseFragment {
    @BindView(R.id.ball_tabs)
    TabLayout mTabs;
    @BindView(R.id.ball_pages)
    ViewPager mPages;
    @BindView(R.id.tv_category)
    TextView tv_category;
    private ArrayList<BaseFragment> list;
    private OptionsPickerView pvOptions;
    /**
     * Counts failed listdates calls for this instance, including reloads started from the picker
     * or the chooser click; onFinish stops retrying once it reaches 5.
     */
    private int failedLoads = 0;
    private ArrayList<String> pickerList;
    /**
     * Static, so a chosen category outlives this instance and is shared by all of them; it starts
     * at 1 until the picker sets it.
     */
    public static int category = 1;

    @Override public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_ball, container, false);
    }

    public static TourFragment newInstance() {
        return new TourFragment();
    }

    @Override protected boolean isTitleBarShow() {
        return true;
    }

    /**
     * If no response has built the picker yet, a tap reloads the data instead; a successful load
     * creates pvOptions, so a later tap opens it.
     */
    @OnClick({ R.id.ll_choose }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_choose:
                if (pvOptions != null) {
                    pvOptions.show();
                } else {
                    initData(null, null);
                }
                break;
        }
    }

    @Override protected void initView(View view, @Nullable Bundle savedInstanceState) {
        setTitle("球群");
        setTitleRightText("了解球群?", new View.OnClickListener() {
            @Override public void onClick(View v) {

                if (null != service) {
                    // The reply gives a title and a link; only an OK body opens the web page, and
                    // otherwise nothing happens.
                    Call<BaseResponse<Web>> call = service.whattour();
                    call.enqueue(new BaseCallback<BaseResponse<Web>>(call, TourFragment.this) {
                        @Override public void onResponse(Response<BaseResponse<Web>> response) {
                            BaseResponse<Web> body = response.body();
                            Web data = body.data;
                            if (body.isOK()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", data.title);
                                bundle.putString("url", data.link);
                                readyGo(WebViewActivity.class, bundle);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * pickerList is built in the same order as category, so the picker index options1 points at
     * the matching entry in both lists.
     */
    private void initPicker(final List<Dates.Category> category) {
        pickerList = new ArrayList<>();
        for (int i = 0; i < category.size(); i++) {
            pickerList.add(category.get(i).title);
        }
        pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = pickerList.get(options1);
                // For example, choosing the third entry sets the static field to
                // category.get(2).id, shows that entry's title, and reloads tabs and pages for the
                // new category.
                TourFragment.category = category.get(options1).id;
                tv_category.setText(tx);
                //刷新数据
                initData(null, null);
            }
        }).build();
        pvOptions.setPicker(pickerList);
    }

    @Override protected void initData(View view, @Nullable Bundle savedInstanceState) {
        if (null != service) {
            Call<BaseResponse<Dates>> call = service.listdates(3);
            call.enqueue(new BaseCallback<BaseResponse<Dates>>(call, this) {
                @Override public void onResponse(Response<BaseResponse<Dates>> response) {
                    BaseResponse<Dates> body = response.body();
                    if (body.isOK()) {
                        Dates data = body.data;
                        List<Dates.Date> dates = data.dates;
                        if (dates != null && !dates.isEmpty()) {
                            // Puts an extra entry in front, reusing the first date's content, so a
                            // reply with dates A and B gives three tabs and three pages: the extra
                            // one, then A, then B.
                            dates.add(0, new Dates.Date(dates.get(0).content, "0", "一周", "", ""));
                            // data.dates is the same list object as dates, so the tabs and pages
                            // include the inserted entry.
                            initTabs(data.dates);
                            initPages(data.dates);
                        }
                        // The picker is rebuilt on every OK reply, even when there are no dates,
                        // and replaces the previous pvOptions.
                        initPicker(data.category);
                    }
                }

                @Override public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        failedLoads++;
                        // Failures 1 to 4 each start another load; the fifth failure stops, so a
                        // run of failures sends at most five requests.
                        if (failedLoads < 5) {
                            initData(null, null);
                        }
                    }
                }
            });
        }
    }

    private void initTabs(List<Dates.Date> data) {
        // Old tabs are removed before the null check, so a reload with no dates leaves the strip
        // empty rather than stale.
        mTabs.removeAllTabs();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            TabLayout.Tab tab = mTabs.newTab();
            View customView = View.inflate(context, R.layout.layout_tab_ball, null);
            if (customView != null) {
                TextView text = (TextView) customView.findViewById(R.id.tab_text);
                TextView title = (TextView) customView.findViewById(R.id.tab_title);
                if (text != null) {
                    title.setText(data.get(i).title);
                    text.setText(data.get(i).content);
                }
                tab.setCustomView(customView);
            }
            // Adding at index i keeps each tab's position equal to its page index in initPages,
            // which both listeners rely on.
            mTabs.addTab(tab, i);
        }
        // Each reload adds a listener, so old ones are cleared first to keep one tab listener.
        mTabs.clearOnTabSelectedListeners();
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                // Jumps straight to the page without a scroll animation.
                mPages.setCurrentItem(position, false);
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initPages(List<Dates.Date> data) {
        // A fresh list is made on every reload, before the null check, so the previous page
        // fragments are dropped.
        list = new ArrayList<>();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            list.add(TourCateFragment.newInstance(data.get(i).format));
        }
        // Child fragment manager, so the pages live inside this fragment rather than in the
        // activity.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager(), list);
        // The offscreen limit equals the page count, so every page stays created while the user
        // switches between them.
        mPages.setOffscreenPageLimit(list.size());
        mPages.setAdapter(adapter);
        // Cleared for the same reason as the tab listeners: each reload would otherwise add
        // another page listener.
        mPages.clearOnPageChangeListeners();
        mPages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                // Mirrors the tab listener: swiping to a page selects its tab, and that tab's
                // selection then asks the pager for the page it is already on.
                TabLayout.Tab tab = mTabs.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The picker may still be on screen when the view goes away, so it is closed here.
        if (pvOptions != null) {
            pvOptions.dismiss();
        }
    }

    /**
     * Returns prebuilt fragments from the list it is given, and reports that list's size as its
     * count.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        PagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override public int getCount() {
            return list.size();
        }
    }
}
