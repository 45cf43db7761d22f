/*
 * Shows a filterable, paged list of training items fetched from the server, with a three-page tab
 * pager of TrainListFragment instances above it. initView sets up pull-refresh and load-more, the
 * fixed category picker and the pages. Each picker choice writes one filter field (idType,
 * idStadium or idCosh) and calls the inherited refreshData. loadData sends whatever those fields
 * hold at that moment, together with the location and page. The stadium and coach pickers are
 * built on demand from a getCourseList reply for the current idType. Row taps and the sign button
 * route by login state and user role, and EventBus codes 8 and 4 also trigger a refresh.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.CourseSelectModel;
import com.galvedex.zqg.model.MyCategory;
import com.galvedex.zqg.model.TrainModel;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.view.fragment.TrainListFragment;
import com.galvedex.zqg.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class TrainListActivity extends BaseRecyclerViewRefreshActivity {


    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_stadiums)
    TextView tvStadiums;
    @BindView(R.id.tv_cosh)
    TextView tvCosh;
    @BindView(R.id.layout_gym)
    LinearLayout layoutGym;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.main_pages)
    ViewPager mPager;
    @BindView(R.id.main_tabs)
    TabLayout mTab;

    /**
     * Category picker, built once in initPicker; the click handler null-checks it before showing
     * it.
     */
    private OptionsPickerView pvOptions;
    /**
     * Category titles in the same order as the local category list in initPicker, so one picker
     * index selects both a title and an id.
     */
    private ArrayList<String> pickerList;
    /**
     * Starts as "1", so loads made before the user picks anything already filter by the first
     * category (id 1); getCourseList also uses this value.
     */
    private String idType = "1";
    /**
     * Sent as total_stadium; it stays "0" until a stadium is chosen in initPickerStadium.
     */
    private String idStadium = "0";
    /**
     * Sent as total_coach; it stays empty until a coach is chosen in initPickerCoash.
     */
    private String idCosh = "";


    @Override
    public void initAdapter() {

        // Every field in convert is set in both branches because rows are recycled: without the
        // else branch, a row would keep the text, visibility or icon of the bean it showed before.
        mAdapter = new BaseQuickAdapter<TrainModel, BaseViewHolder>(R.layout.item_train_customerized) {

            @Override
            protected void convert(BaseViewHolder helper, TrainModel bean) {
                // A tap on the whole row sends a logged-out user to LoginActivity. A role "3" user
                // goes to TrainNewDetailCoshActivity with id, studim_id and type. Any other user
                // goes to TrainNewDetailActivity without type. The key "studim_id" must match what
                // those screens read.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!App.checkLogin()) {
                            readyGo(LoginActivity.class);
                        } else {
                            // Null user data or an empty role falls through to the non-role-3
                            // branch instead of throwing.
                            if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role)
                                    && App.getUserData().role.equalsIgnoreCase("3")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", bean.getId());
                                bundle.putString("studim_id", bean.getStadium_id());
                                bundle.putString("type", bean.getTypes());
                                readyGo(TrainNewDetailCoshActivity.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", bean.getId());
                                bundle.putString("studim_id", bean.getStadium_id());
                                readyGo(TrainNewDetailActivity.class, bundle);
                            }
                        }


                    }
                });

                TextView tv_sign = helper.getView(R.id.tv_sign);
                // Both branches call Glide on the same view, so a request left over from this
                // view's previous bean is replaced rather than finishing into the wrong row.
                if (!TextUtils.isEmpty(bean.getImage())) {
                    Glide.with(context).load(bean.getImage())
                            .into((RoundImageView) helper.getView(R.id.iv_top));
                } else {
                    Glide.with(context).load(0)
                            .into((RoundImageView) helper.getView(R.id.iv_top));
                }

                TextView tv_name_class = helper.getView(R.id.tv_name_class);
                // Empty titles are hidden with GONE, so the line takes no space in the row.
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    tv_name_class.setVisibility(View.VISIBLE);
                    tv_name_class.setText(bean.getTitle());
                } else {
                    tv_name_class.setVisibility(View.GONE);
                }

                TextView tv_name_sub = helper.getView(R.id.tv_name_sub);

                if (!TextUtils.isEmpty(bean.getSub_title())) {
                    tv_name_sub.setVisibility(View.VISIBLE);
                    tv_name_sub.setText(bean.getSub_title());
                } else {
                    // The text is cleared as well as hidden, so a recycled view made visible again
                    // later cannot show an old subtitle.
                    tv_name_sub.setText("");
                    tv_name_sub.setVisibility(View.GONE);
                }

                TextView tv_title_auxiliary = helper.getView(R.id.tv_title_auxiliary);

                if (!TextUtils.isEmpty(bean.getContent())) {
                    tv_title_auxiliary.setVisibility(View.VISIBLE);
                    tv_title_auxiliary.setText(bean.getContent());
                } else {
                    tv_title_auxiliary.setText("");
                    tv_title_auxiliary.setVisibility(View.GONE);
                }
                TextView tv_content_important = helper.getView(R.id.tv_content_important);

                if (!TextUtils.isEmpty(bean.getImportant_content())) {
                    tv_content_important.setVisibility(View.VISIBLE);
                    tv_content_important.setText(bean.getImportant_content());
                } else {
                    tv_content_important.setText("");
                    tv_content_important.setVisibility(View.GONE);
                }

                // Coach, class hour and date have no visibility change; an empty value just blanks
                // the text.
                if (!TextUtils.isEmpty(bean.getMain_coach())) {
                    helper.setText(R.id.tv_coach, bean.getMain_coach());
                } else {
                    helper.setText(R.id.tv_coach, "");
                }

                if (!TextUtils.isEmpty(bean.getClass_hour())) {
                    helper.setText(R.id.tv_class, bean.getClass_hour());
                } else {
                    helper.setText(R.id.tv_class, "");
                }

                if (!TextUtils.isEmpty(bean.getDate())) {
                    helper.setText(R.id.tv_time, bean.getDate());
                } else {
                    helper.setText(R.id.tv_time, "");
                }

                // Wraps the course count in a fixed label, for example "12" becomes 累计授课：12课时. A
                // missing count shows the label with 0.
                if (!TextUtils.isEmpty(bean.getCourse_sum())) {
                    helper.setText(R.id.tv_time_give_lesson, "累计授课：" + bean.getCourse_sum() + "课时");
                } else {
                    helper.setText(R.id.tv_time_give_lesson, "累计授课：0 课时");
                }


                if (!TextUtils.isEmpty(bean.getStu_title())) {
                    helper.setText(R.id.tv_name, bean.getStu_title());
                } else {
                    helper.setText(R.id.tv_name, "");
                }

                // The area is wrapped in 【 】 brackets, for example "东区" becomes 【东区】; empty leaves
                // the field blank.
                if (!TextUtils.isEmpty(bean.getArea())) {
                    helper.setText(R.id.tv_area, "【" + bean.getArea() + "】");
                } else {
                    helper.setText(R.id.tv_area, "");
                }

                // Prefixes the distance with "<", so "3km" shows as "<3km"; an empty distance
                // still shows a lone "<".
                if (!TextUtils.isEmpty(bean.getDistance())) {
                    helper.setText(R.id.tv_distance, "<" + bean.getDistance());
                } else {
                    helper.setText(R.id.tv_distance, "<");
                }

                // The gym block shows only for a non-empty stadium id other than "0". For example
                // "12" shows it, while "0" or "" hides it, matching the "0" default of idStadium.
                if (!TextUtils.isEmpty(bean.getStadium_id()) && !bean.getStadium_id().equalsIgnoreCase("0")) {
                    helper.getView(R.id.layout_gym).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.layout_gym).setVisibility(View.GONE);
                }

                ImageView iv_type = helper.getView(R.id.iv_type);

                // Category codes "1" and "2" match the ids given in initPicker. Any other code, or
                // an empty one, sets resource 0 so the icon is left blank instead of keeping a
                // recycled one.
                if (!TextUtils.isEmpty(bean.getCategory())) {
                    switch (bean.getCategory()) {
                        case "1":
                            iv_type.setImageResource(R.drawable.yumaoqiu2);
                            break;
                        case "2":
                            iv_type.setImageResource(R.drawable.lanqiu);
                            break;
                        default:
                            iv_type.setImageResource(0);
                    }
                } else {
                    iv_type.setImageResource(0);
                }
                // The sign button follows the same login and role rules as the row tap, except
                // that non-role-3 users go to SignActivity.
                tv_sign.setText("签到");
                tv_sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!App.checkLogin()) {
                            readyGo(LoginActivity.class);
                        } else {
                            if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role)
                                    && App.getUserData().role.equalsIgnoreCase("3")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", bean.getId());
                                bundle.putString("studim_id", bean.getStadium_id());
                                bundle.putString("type",bean.getTypes());
                                readyGo(TrainNewDetailCoshActivity.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("id", bean.getId());
                                bundle.putString("studim_id", bean.getStadium_id());
                                readyGo(SignActivity.class, bundle);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Runs on the main thread because refreshData touches the list views. Only event codes 8 and 4
     * refresh; any other code, or a null event, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {

            if (event.getEventCode() == 8) {

                refreshData();

            } else if (event.getEventCode() == 4) {
                refreshData();
            }

        }
    }


    /**
     * Builds the list query from the current filter fields, a fixed types value of 2, the static
     * coordinates in LocationUtils as they stand at call time, and the base class's mPage and
     * mPageSize. Nothing is sent while service is null.
     */
    @Override
    public void loadData() {
        if (service != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("category", idType);
            map.put("total_stadium", idStadium);
            map.put("total_coach", idCosh);
            map.put("types", 2);
            map.put("latitude",  LocationUtils.latitude);
            map.put("longitude", LocationUtils.longitude);
            map.put("page",mPage);
            map.put("num", mPageSize);
            Call<BaseResponse<List<TrainModel>>> lstCall = service.getTrainLst(map);

            // The body's data goes to onLoadDataSuccess. onFinish runs the base handling first and
            // then reports onLoadDataFail only when the call did not succeed.
            lstCall.enqueue(new BaseCallback<BaseResponse<List<TrainModel>>>(lstCall) {
                @Override
                public void onResponse(Response<BaseResponse<List<TrainModel>>> response) {
                    BaseResponse<List<TrainModel>> body = response.body();
                    onLoadDataSuccess(body.data);
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Refresh and load-more are set up before the pickers and pages, so the list is ready before
     * any picker can call refreshData.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initPullRefreshAndLoadMore();
        setTitle("定制教学");
        initPicker();
        initPages();
    }

    /**
     * Nothing is loaded here; this activity adds no data setup to the base lifecycle.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_train_customized, container, false);
    }

    /**
     * 初始化条件选择器
     */
    private void initPicker() {
        final List<MyCategory> category = new ArrayList<>();
        category.add(new MyCategory(1, "羽毛球"));
        category.add(new MyCategory(2, "篮球"));
        pickerList = new ArrayList<>();
        for (int i = 0; i < category.size(); i++) {
            pickerList.add(category.get(i).title);
        }
        pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvCategory.setText(pickerList.get(options1));
                idType = String.valueOf(category.get(options1).id);
                Log.e("球类id", idType);
                refreshData();
            }
        }).build();
        pvOptions.setPicker(pickerList);
    }


    /**
     * The category picker is prebuilt, while the stadium and coach options are fetched fresh on
     * each tap because they depend on the selected category.
     */
    @OnClick({R.id.tv_category, R.id.tv_cosh, R.id.tv_stadiums})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_category:

                if (pvOptions != null) {
                    pvOptions.show();
                }
                break;
            case R.id.tv_stadiums:
                getStadium();
                break;
            case R.id.tv_cosh:
                getCoach();
                break;
        }
    }

    /**
     * The guard checks the category label text, not idType (which is never empty). Until that
     * label has text, no request is made and only a toast is shown. The stadium list from the
     * reply is copied before the picker is built.
     */
    private void getStadium() {

        String type = tvCategory.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            showToast("请先选择项目");
            return;
        } else {
            if (service != null) {
                Call<BaseResponse<CourseSelectModel>> mCall = service.getCourseList(idType, "2");
                mCall.enqueue(new BaseCallback<BaseResponse<CourseSelectModel>>(mCall, this) {
                    @Override
                    public void onResponse(Response<BaseResponse<CourseSelectModel>> response) {

                        BaseResponse<CourseSelectModel> body = response.body();
                        // A picker opens only when the reply is OK and total_stadium has at least
                        // one entry; otherwise a "no stadium" toast is shown.
                        if (body.isOK() && body.data != null && body.data.getTotal_stadium() != null && body.data.getTotal_stadium().size() != 0) {

                            final List<CourseSelectModel.TotalStadiumBean> mList = new ArrayList<>(body.data.getTotal_stadium());
                            initPickerStadium(mList);
                        } else {
                            showToast("暂无场馆");
                        }
                    }
                });
            }
        }
    }

    /**
     * A new picker is built on every call, and its local pickerList hides the category field of
     * the same name. The selected index reads both the title and the id from the same position,
     * for example index 2 sets idStadium to the third stadium's id.
     */
    private void initPickerStadium(final List<CourseSelectModel.TotalStadiumBean> mList) {
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            pickerList.add(mList.get(i).getTitle());
        }
        OptionsPickerView pvOptionsStadium = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvStadiums.setText(pickerList.get(options1));
                idStadium = String.valueOf(mList.get(options1).getId());
                refreshData();
            }
        }).build();
        pvOptionsStadium.setPicker(pickerList);
        pvOptionsStadium.show();
    }

    /**
     * Uses the same getCourseList request as getStadium, with the same category-label guard, but
     * reads total_coach from the reply.
     */
    private void getCoach() {

        String type = tvCategory.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            showToast("请先选择项目");
            return;
        } else {
            if (service != null) {
                Call<BaseResponse<CourseSelectModel>> mCall = service.getCourseList(idType, "2");
                mCall.enqueue(new BaseCallback<BaseResponse<CourseSelectModel>>(mCall, this) {
                    @Override
                    public void onResponse(Response<BaseResponse<CourseSelectModel>> response) {

                        BaseResponse<CourseSelectModel> body = response.body();
                        // Opens the picker only for an OK reply with at least one coach; otherwise
                        // a "no head coach" toast is shown.
                        if (body.isOK() && body.data != null && body.data.getTotal_coach() != null && body.data.getTotal_coach().size() != 0) {

                            final List<CourseSelectModel.TotalCoachBean> mList = new ArrayList<>(body.data.getTotal_coach());
                            initPickerCoash(mList);
                        } else {
                            showToast("暂无主教练");
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows coach nicknames and stores the id at the chosen index into idCosh before refreshing. A
     * fresh picker is built on every call.
     */
    private void initPickerCoash(final List<CourseSelectModel.TotalCoachBean> mList) {
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            pickerList.add(mList.get(i).getNickname());
        }
        OptionsPickerView pvOptionsCoach = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvCosh.setText(pickerList.get(options1));
                idCosh = String.valueOf(mList.get(options1).getId());
                refreshData();
            }
        }).build();
        pvOptionsCoach.setPicker(pickerList);
        pvOptionsCoach.show();
    }

    /**
     * Tab labels indexed by tab position; there must be at least as many entries as fragments
     * added in initPages, currently three.
     */
    private static final int[] TAB_TITLES = new int[]{
            R.string.all,
            R.string.badminton,
            R.string.basketball
    };


    /**
     * The three fragments get arguments 0, 1 and 2, in the same order as TAB_TITLES. The offscreen
     * limit equals the page count, so all pages stay alive while switching tabs.
     */
    private void initPages() {
        List<BaseFragment> list = new ArrayList<>();
        list.add(TrainListFragment.newInstance(0));
        list.add(TrainListFragment.newInstance(1));
        list.add(TrainListFragment.newInstance(2));
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), list);
        mPager.setOffscreenPageLimit(list.size());
        mPager.setAdapter(adapter);

        // Swiping the pager selects the matching tab; the null check covers a position that has no
        // tab.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTab.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Tab i is given TAB_TITLES[i] and the train tab background inside a custom view, and is
        // inserted at index i so its position matches the pager page.
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = mTab.newTab();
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
        // Selecting a tab jumps the pager to the same position with no scroll animation. Together
        // with the page listener above, this keeps the tabs and pages in step in both directions.
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Returns the fragment instances created up front in initPages, so the page count and order
     * are exactly those of that list.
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
