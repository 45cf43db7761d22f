/*
 * Shows a paged, pull-to-refresh list of training courses for one category, and lets the user
 * filter that list by stadium and by main coach. The base class drives the paging. loadData sends
 * the category, both filter ids, the location and the page counters to getTrainLst, then passes
 * the result to onLoadDataSuccess or calls onLoadDataFail. Each of the two header labels fetches
 * its options with getCourseList and shows them in an OptionsPickerView; picking one stores its id
 * in idStadium or idCosh and reloads. EventBus events with code 8 or 4 also reload, and the
 * adapter sends taps on a row or on its sign label to a detail or sign screen, based on login
 * state and user role.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewPullRefreshFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.CourseSelectModel;
import com.galvedex.zqg.model.TrainModel;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.SignActivity;
import com.galvedex.zqg.view.activity.TrainNewDetailActivity;
import com.galvedex.zqg.view.activity.TrainNewDetailCoshActivity;
import com.galvedex.zqg.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @functoon:定制培训首列表展示
 */

public class TrainListFragment extends BaseRecyclerViewPullRefreshFragment<TrainModel> {
    Unbinder unbinder;
    @BindView(R.id.tv_stadiums)
    TextView tvStadiums;
    @BindView(R.id.tv_cosh)
    TextView tvCosh;

    /**
     * Category sent as "category" in loadData and as the first argument of getCourseList. It is
     * read from the arguments Bundle that newInstance fills, so a fragment the system rebuilds
     * keeps it.
     */
    private int category = 0;

    /**
     * Stadium filter, sent as total_stadium; it starts at "0" and is replaced by the id of the
     * item picked in the stadium picker.
     */
    private String idStadium = "0";
    /**
     * Coach filter, sent as total_coach; it starts empty and is replaced by the picked coach's id
     * as a string.
     */
    private String idCosh = "";

    /**
     * initView reads "id" back from the arguments, so the fragment must be created through this
     * method for getArguments to hold the category.
     */
    public static TrainListFragment newInstance(int type) {
        TrainListFragment fragment = new TrainListFragment();
        Bundle args = new Bundle();
        args.putInt("id", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_train_new_second, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // category is set before initPullRefreshAndLoadMore, so any load started from there
        // already sends it.
        category = getArguments().getInt("id");
        initPullRefreshAndLoadMore(view);
        // Paired with the unregister in onDestroyView; EventBus throws if the same object is
        // registered twice, so each new view must follow a completed onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Delivered on the main thread. Codes 8 and 4 both call refreshData; any other code is
     * ignored.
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

    @Override
    public void initAdapter() {
        // Binds each TrainModel to item_train_customerized. Every field is written in both
        // branches because row views are recycled, and a skipped branch would leave the previous
        // item's text or visibility showing.
        mAdapter = new BaseQuickAdapter<TrainModel, BaseViewHolder>(R.layout.item_train_customerized) {
            @Override
            protected void convert(BaseViewHolder helper, TrainModel bean) {
                // A new listener is set on every bind so it captures the bean now bound to this
                // holder. Logged-out users go to LoginActivity; role "3" opens
                // TrainNewDetailCoshActivity with id, studim_id and type, and any other role opens
                // TrainNewDetailActivity without type.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!App.checkLogin()) {
                            readyGo(LoginActivity.class);
                        } else {
                            if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role) && App.getUserData().role.equalsIgnoreCase("3")) {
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
                //签到
                TextView tv_sign = helper.getView(R.id.tv_sign);
                if (!TextUtils.isEmpty(bean.getImage())) {
                    Glide.with(context)
                            .load(bean.getImage())
                            .into((RoundImageView) helper.getView(R.id.iv_top));
                } else {
                    // Loads resource id 0 instead of skipping the call, so this view gets a new
                    // Glide request for this item and the earlier request into the recycled view
                    // is replaced.
                    Glide.with(context)
                            .load(0)
                            .into((RoundImageView) helper.getView(R.id.iv_top));
                }
                // 标题
                TextView tv_name_class = helper.getView(R.id.tv_name_class);
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    tv_name_class.setVisibility(View.VISIBLE);
                    tv_name_class.setText(bean.getTitle());
                } else {
                    tv_name_class.setVisibility(View.GONE);
                }
                // 副标题
                TextView tv_name_sub = helper.getView(R.id.tv_name_sub);
                if (!TextUtils.isEmpty(bean.getSub_title())) {
                    tv_name_sub.setVisibility(View.VISIBLE);
                    tv_name_sub.setText(bean.getSub_title());
                } else {
                    tv_name_sub.setText("");
                    tv_name_sub.setVisibility(View.GONE);
                }

                // 辅助项
                TextView tv_title_auxiliary = helper.getView(R.id.tv_title_auxiliary);
                if (!TextUtils.isEmpty(bean.getContent())) {
                    tv_title_auxiliary.setVisibility(View.VISIBLE);
                    tv_title_auxiliary.setText(bean.getContent());
                } else {
                    tv_title_auxiliary.setText("");
                    tv_title_auxiliary.setVisibility(View.GONE);
                }
                //	课内项 重点
                TextView tv_content_important = helper.getView(R.id.tv_content_important);
                if (!TextUtils.isEmpty(bean.getImportant_content())) {
                    tv_content_important.setVisibility(View.VISIBLE);
                    tv_content_important.setText(bean.getImportant_content());
                } else {
                    tv_content_important.setText("");
                    tv_content_important.setVisibility(View.GONE);
                }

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

                if (!TextUtils.isEmpty(bean.getCourse_sum())) {
                    // For example, a course_sum of "12" shows "累计授课：12课时".
                    helper.setText(R.id.tv_time_give_lesson, "累计授课：" + bean.getCourse_sum() + "课时");
                } else {
                    // An empty count prints 0, with a space before 课时 that the other branch does
                    // not add.
                    helper.setText(R.id.tv_time_give_lesson, "累计授课：" + 0 + " 课时");
                }

                if (!TextUtils.isEmpty(bean.getStu_title())) {
                    helper.setText(R.id.tv_name, bean.getStu_title());
                } else {
                    helper.setText(R.id.tv_name, "");
                }

                if (!TextUtils.isEmpty(bean.getArea())) {
                    // The area is wrapped in brackets, so "A" shows as "【A】".
                    helper.setText(R.id.tv_area, "【" + bean.getArea() + "】");
                } else {
                    helper.setText(R.id.tv_area, "");
                }
                if (!TextUtils.isEmpty(bean.getDistance())) {
                    // The distance is prefixed with "<", so "3km" shows as "<3km"; an empty
                    // distance leaves "<" alone.
                    helper.setText(R.id.tv_distance, "<" + bean.getDistance());
                } else {
                    helper.setText(R.id.tv_distance, "<");
                }
                // The gym block shows only for a non-empty stadium id other than "0": "12" shows
                // it, while "" and "0" hide it.
                if (!TextUtils.isEmpty(bean.getStadium_id()) && !bean.getStadium_id().equalsIgnoreCase("0")) {
                    helper.getView(R.id.layout_gym).setVisibility(View.VISIBLE);
                }else {
                    helper.getView(R.id.layout_gym).setVisibility(View.GONE);
                }
                //类型
                ImageView iv_type = helper.getView(R.id.iv_type);
                // Category "1" and "2" pick their icons and any other value, empty included, clears
                // the image with resource 0.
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
                            break;
                    }
                } else {
                    iv_type.setImageResource(0);
                }

                    // The label and listener are reset on every bind. The login and role check is
                    // the same as for a row tap, but a role other than "3" goes to SignActivity
                    // instead of the detail screen.
                    tv_sign.setText("签到");
                    tv_sign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!App.checkLogin()) {
                                readyGo(LoginActivity.class);
                            } else {
                                if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role) && App.getUserData().role.equalsIgnoreCase("3")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", bean.getId());
                                    bundle.putString("studim_id", bean.getStadium_id());
                                    bundle.putString("type", bean.getTypes());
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

    @Override
    public void loadData() {
        // With a null service no request is sent, and neither onLoadDataSuccess nor onLoadDataFail
        // is called.
        if (service != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("category", category);
            map.put("total_stadium", idStadium);
            map.put("total_coach", idCosh);
            // types is fixed at 2; the filter option request in getStadium and getCoach also
            // passes "2".
            map.put("types", 2);

            // Coordinates are read from LocationUtils when each request is built, so every page
            // uses the position last stored there.
            map.put("latitude", LocationUtils.latitude);
            map.put("longitude", LocationUtils.longitude);
            // mPage and mPageSize are paging counters owned by the base class.
            map.put("page", mPage);
            map.put("num", mPageSize);
            Call<BaseResponse<List<TrainModel>>> call = service.getTrainLst(map);
            call.enqueue(new BaseCallback<BaseResponse<List<TrainModel>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<TrainModel>>> response) {
                    BaseResponse<List<TrainModel>> body = response.body();
                    onLoadDataSuccess(body.data);
                }

                @Override
                public void onFinish(boolean success) {
                    // super.onFinish runs first; onLoadDataFail is called only on failure, because
                    // a successful result has already gone to onLoadDataSuccess in onResponse.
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
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    private void getStadium() {
        if (service != null) {
            // The stadium and coach pickers send the same getCourseList(category, "2") request and each
            // reads a different list from the reply. Every tap fetches again; nothing is cached.
            Call<BaseResponse<CourseSelectModel>> call = service.getCourseList(String.valueOf(category), "2");
            call.enqueue(new BaseCallback<BaseResponse<CourseSelectModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<CourseSelectModel>> response) {
                    BaseResponse<CourseSelectModel> body = response.body();
                    if (body.isOK() && body.data != null && body.data.getTotal_stadium() != null && body.data.getTotal_stadium().size() != 0) {
                        // The reply list is copied into a new ArrayList for the picker. A non-OK
                        // reply, null data, or a null or empty stadium list shows a toast and
                        // opens no picker.
                        List<CourseSelectModel.TotalStadiumBean> modelList = new ArrayList<>(body.data.getTotal_stadium());
                        initPickerStadium(modelList);
                    } else {
                        showToast("暂无场馆");
                    }
                }
            });
        }
    }

    private void initPickerStadium(final List<CourseSelectModel.TotalStadiumBean> mList) {
        final List<String> pickerList = new ArrayList<>();
        // Titles are added in list order, so the picker index options1 points to the same item in
        // pickerList and in mList.
        for (int i = 0; i < mList.size(); i++) {
            pickerList.add(mList.get(i).getTitle());
        }

        OptionsPickerView pvOptionsStadium = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvStadiums.setText(pickerList.get(options1));
                // For example, picking the second title sets idStadium to
                // String.valueOf(mList.get(1).getId()), which the next loadData sends as
                // total_stadium.
                idStadium = String.valueOf(mList.get(options1).getId());
                refreshData();

            }
        }).build();

        pvOptionsStadium.setPicker(pickerList);
        pvOptionsStadium.show();
    }
    private void getCoach() {
        if (service != null) {
            Call<BaseResponse<CourseSelectModel>> call = service.getCourseList(String.valueOf(category), "2");
            call.enqueue(new BaseCallback<BaseResponse<CourseSelectModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<CourseSelectModel>> response) {
                    BaseResponse<CourseSelectModel> body = response.body();
                    if (body.isOK() && body.data != null && body.data.getTotal_coach() != null && body.data.getTotal_coach().size() != 0) {
                        // Same checks as getStadium, applied to the coach list; a failed check
                        // shows its own toast and opens no picker.
                        List<CourseSelectModel.TotalCoachBean> modelList = new ArrayList<>(body.data.getTotal_coach());
                        initPickerCoash(modelList);
                    } else {
                        showToast("暂无主教练");
                    }
                }
            });
        }
    }

    private void initPickerCoash(final List<CourseSelectModel.TotalCoachBean> mList) {
        final List<String> pickerList = new ArrayList<>();
        // Nicknames are added in list order, so options1 indexes pickerList and mList alike.
        for (int i = 0; i < mList.size(); i++) {
            pickerList.add(mList.get(i).getNickname());
        }

        OptionsPickerView pvOptionsCoach = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvCosh.setText(pickerList.get(options1));
                // The picked coach id is sent as total_coach on the next loadData.
                idCosh = String.valueOf(mList.get(options1).getId());
                refreshData();
            }
        }).build();

        pvOptionsCoach.setPicker(pickerList);
        pvOptionsCoach.show();
    }
    @OnClick({R.id.tv_stadiums, R.id.tv_cosh})
    public void onViewClicked(View view) {
        // Both labels only start the option fetch; the picker opens later, when the reply arrives
        // with a non-empty list.
        switch (view.getId()) {
            case R.id.tv_stadiums:
                getStadium();
                break;
            case R.id.tv_cosh:
                getCoach();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here balances the register in initView, and unbinding drops the label
        // references; the next view is bound again in onCreateView.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView builds the root view, then ButterKnife binds the labels and the
        // @OnClick handler to it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }
}
