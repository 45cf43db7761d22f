/*
 * Shows a paged, pull-to-refresh list of courses from the training-list endpoint. Each request
 * sends the current category, the device position from LocationUtils, the paging fields and two
 * filter ids, one for stadium and one for coach. Tapping the stadium or coach label fetches the
 * options for the current category and shows a picker. Picking an option stores its id and calls
 * refreshData. The fragment registers with EventBus in initView and unregisters in onDestroyView,
 * and events received in between can reload the list. Each row shows a big-class block or a
 * customized block depending on its types value, and taps on a row route by login state and user
 * role.
 */
package com.galvedex.zqg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import butterknife.Unbinder;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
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
 * Course list filtered by category, stadium and coach. Paging and pull-to-refresh come from
 * the base class; EventBus events can switch the category and reload.
 */
public class TrainTwoLevelFragment extends BaseRecyclerViewPullRefreshFragment<TrainModel> {
    /**
     * Sent as "category". It is read from the arguments Bundle when the view is made, so an
     * instance the system recreates keeps it. Events 24, 25 and 32 overwrite it.
     */
    private int  category;
    /**
     * Sent as total_stadium. It starts as "0" and is only replaced when an entry is chosen in the
     * stadium picker, which stores that entry's id as a string.
     */
    private String idStadium = "0";
    /**
     * Sent as total_coach. It stays empty until an entry is chosen in the coach picker.
     */
    private String idCosh = "";


    /**
     * Shows the title of the chosen stadium. A click on it reaches onViewClicked, which opens the
     * stadium picker.
     */
    @BindView(R.id.tv_stadiums)
    TextView tvStadiums;
    /**
     * Shows the nickname of the chosen coach. A click on it opens the coach picker.
     */
    @BindView(R.id.tv_cosh)
    TextView tvCosh;
    Unbinder unbinder;


    /**
     * The type is kept in the arguments as id, the category used by every request of this fragment.
     */
    public static TrainTwoLevelFragment newInstance(int type) {

        TrainTwoLevelFragment fragment = new TrainTwoLevelFragment();
        Bundle args = new Bundle();
        args.putInt("id", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance. Category is set before the bus is registered, so an event can never be
        // overwritten by this read.
        category = getArguments().getInt("id");
        initPullRefreshAndLoadMore(view);
        // initView runs each time the view is made. EventBus throws if the same subscriber
        // registers twice, so this call relies on the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this line, events 4, 8, 24, 25 and 32 no longer trigger refreshData on a fragment
        // whose views are gone.
        EventBus.getDefault().unregister(this);
        // The unbind only runs if unbinder has been assigned.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Left empty; the list is filled through loadData instead.
     */
    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_train_new_second, container, false);
    }

    @Override
    public void initAdapter() {
        // convert runs on every bind, including views the RecyclerView recycles from other rows.
        // Each field below is therefore written in both branches, so no text from an earlier row
        // stays behind.
        mAdapter = new BaseQuickAdapter<TrainModel, BaseViewHolder>(R.layout.item_train_new) {

            @Override
            protected void convert(BaseViewHolder helper, final TrainModel bean) {
                ImageView iv_level = helper.getView(R.id.iv_level);//课程类别
                TextView tv_sign = helper.getView(R.id.tv_sign);//签到
                TextView tv_sign_customized = helper.getView(R.id.tv_sign_customized);//定制课程签到
                LinearLayout layout_customized = helper.getView(R.id.layout_customized);//定制课程布局
                LinearLayout layout_big_lesson = helper.getView(R.id.layout_big_lesson);//大课布局

                //判断大课 还是 定制课
                if (!TextUtils.isEmpty(bean.getTypes())) {
                    switch (bean.getTypes()) {
                        case "1":
                            layout_customized.setVisibility(View.GONE);
                            layout_big_lesson.setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            layout_customized.setVisibility(View.VISIBLE);
                            layout_big_lesson.setVisibility(View.GONE);
                            break;
                    }
                }
                //累计授课
                if(!TextUtils.isEmpty(bean.getClass_hour())){
                    helper.setText(R.id.tv_time_give_lesson, "累计授课：" + bean.getClass_hour() + "课时");
                }else{
                    helper.setText(R.id.tv_time_give_lesson, "累计授课：" + "0" + " 课时");
                }
                //课程图片
                if (!TextUtils.isEmpty(bean.getImage())) {
                    Glide.with(context).load(bean.getImage()).into((RoundImageView) helper.getView(R.id.iv_top));
                } else {
                    Glide.with(context).load(0).into((RoundImageView) helper.getView(R.id.iv_top));
                }
                //距离
                if (!TextUtils.isEmpty(bean.getDistance())) {
                    // A distance of "1.2km" displays as "<1.2km". An empty distance leaves only
                    // "<".
                    helper.setText(R.id.tv_distance, "<" + bean.getDistance());
                } else {
                    helper.setText(R.id.tv_distance, "<");
                }
                //地址
                if (!TextUtils.isEmpty(bean.getArea())) {
                    // The area is wrapped in 【】 brackets. An empty area clears the text.
                    helper.setText(R.id.tv_area, "【" + bean.getArea() + "】");
                } else {
                    helper.setText(R.id.tv_area, "");
                }
                //训练课程标题
                if (!TextUtils.isEmpty(bean.getStu_title())) {
                    helper.setText(R.id.tv_name, bean.getStu_title());
                } else {
                    helper.setText(R.id.tv_name, "");
                }
                //副标题
                TextView tv_name_sub = helper.getView(R.id.tv_name_sub);
                // The subtitle, title, important notice and content below all follow the same
                // rule. Empty text is cleared and its view set to GONE, so it takes no space in
                // the row.
                if (!TextUtils.isEmpty(bean.getSub_title())) {
                    tv_name_sub.setVisibility(View.VISIBLE);
                    tv_name_sub.setText(bean.getSub_title());
                } else {
                    tv_name_sub.setText("");
                    tv_name_sub.setVisibility(View.GONE);
                }
                //课程标题
                TextView tv_name_class = helper.getView(R.id.tv_name_class);
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    tv_name_class.setVisibility(View.VISIBLE);
                    tv_name_class.setText(bean.getTitle());
                } else {
                    tv_name_class.setText("");
                    tv_name_class.setVisibility(View.GONE);
                }

                //重要通知
                TextView tv_title_auxiliary = helper.getView(R.id.tv_title_auxiliary);
                if (!TextUtils.isEmpty(bean.getImportant_content())) {
                    tv_title_auxiliary.setVisibility(View.VISIBLE);
                    tv_title_auxiliary.setText(bean.getImportant_content());
                } else {
                    tv_title_auxiliary.setText("");
                    tv_title_auxiliary.setVisibility(View.GONE);
                }

                //课程详情
                TextView tv_content_important = helper.getView(R.id.tv_content_important);
                if (!TextUtils.isEmpty(bean.getContent())) {
                    tv_content_important.setVisibility(View.VISIBLE);
                    tv_content_important.setText(bean.getContent());
                } else {
                    tv_content_important.setText("");
                    tv_content_important.setVisibility(View.GONE);
                }
                //教练
                if (!TextUtils.isEmpty(bean.getMain_coach())) {
                    // The coach is written to both the big-class view and the customized view, so
                    // whichever block is visible shows it. Class hour and date below do the same.
                    helper.setText(R.id.tv_coach, bean.getMain_coach());
                    helper.setText(R.id.tv_coach_customized, bean.getMain_coach());
                } else {
                    helper.setText(R.id.tv_coach, "");
                    helper.setText(R.id.tv_coach_customized, "");
                }
                //课时
                if (!TextUtils.isEmpty(bean.getClass_hour())) {
                    helper.setText(R.id.tv_class, bean.getClass_hour());
                    helper.setText(R.id.tv_class_customized, bean.getClass_hour());
                } else {
                    helper.setText(R.id.tv_class, "");
                    helper.setText(R.id.tv_class_customized, "");
                }
                //时间
                if (!TextUtils.isEmpty(bean.getDate())) {
                    helper.setText(R.id.tv_time, bean.getDate());
                    helper.setText(R.id.tv_time_customized, bean.getDate());
                } else {
                    helper.setText(R.id.tv_time, "");
                    helper.setText(R.id.tv_time_customized, "");
                }
                //场馆
                if (!TextUtils.isEmpty(bean.getStadium_id()) && !bean.getStadium_id().equalsIgnoreCase("0")) {
                    helper.getView(R.id.layout_gym).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.layout_gym).setVisibility(View.GONE);

                }
                //课程类别
                if (!TextUtils.isEmpty(bean.getCategory())) {
                    // Categories "1" and "2" pick an icon, and any other value sets resource 0 to
                    // clear the image. An empty category leaves the icon as it was.
                    switch (bean.getCategory()) {
                        case "1":
                            iv_level.setImageResource(R.drawable.yumaoqiu2);
                            break;
                        case "2":
                            iv_level.setImageResource(R.drawable.lanqiu);
                            break;
                        default:
                            iv_level.setImageResource(0);
                            break;
                    }
                }

                tv_sign.setText("签到");
                tv_sign_customized.setText("签到");
                //定制课程签到
                tv_sign_customized.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!App.checkLogin()) {
                            readyGo(LoginActivity.class);
                        } else if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role) && App.getUserData().role.equalsIgnoreCase("3")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getId());
                            bundle.putString("type", bean.getTypes());
                            bundle.putString("studim_id", bean.getStadium_id());
                            readyGo(TrainNewDetailCoshActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getId());
                            bundle.putString("studim_id", bean.getStadium_id());
                            readyGo(SignActivity.class, bundle);
                        }
                    }
                });

                //签到
                tv_sign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!App.checkLogin()) {
                            readyGo(LoginActivity.class);
                        } else if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role) && App.getUserData().role.equalsIgnoreCase("3")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getId());
                            bundle.putString("type", bean.getTypes());
                            bundle.putString("studim_id", bean.getStadium_id());
                            readyGo(TrainNewDetailCoshActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getId());
                            bundle.putString("studim_id", bean.getStadium_id());
                            readyGo(SignActivity.class, bundle);
                        }
                    }
                });
                //课程详情
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!App.checkLogin()) {
                            readyGo(LoginActivity.class);
                        } else if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role) && App.getUserData().role.equalsIgnoreCase("3")) {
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
                });
            }
        };
    }

    /**
     * Codes 4 and 8 reload with the current filters. Codes 24, 25 and 32 set the category to 0, 1
     * and 2 before reloading, so the new category is in the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//event事件 刷新
    public void onEventMainThread(BaseEvent event) {
        // A null event, or a code other than the five checked, does nothing.
        if (event != null) {
            if (event.getEventCode() == 4) {
                refreshData();
            } else if (event.getEventCode() == 8) {
                refreshData();
            }else if (event.getEventCode() == 24){
                category = 0;
                refreshData();
            }else if (event.getEventCode() == 25){
                category = 1;
                refreshData();
            } else if (event.getEventCode() == 32){
                category =2;
                refreshData();
            }
        }
    }

    @Override
    public void loadData() {
        // mPage and mPageSize come from the base class. Because category and both filter ids are
        // read here at call time, any change made before refreshData is included in the next
        // request.
        Map<String, Object> map = new HashMap<>();
        map.put("category",category);
        // The position is read from the static fields of LocationUtils at the moment of the
        // request.
        map.put("latitude", LocationUtils.latitude);
        map.put("longitude", LocationUtils.longitude);
        map.put("page", mPage);
        map.put("num", mPageSize);
        map.put("total_stadium", idStadium);//场馆
        map.put("total_coach", idCosh);//教练
        Log.e("参数",map.toString());
        Call<BaseResponse<List<TrainModel>>> call = service.getTrainLst(map);
        call.enqueue(new BaseCallback<BaseResponse<List<TrainModel>>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<List<TrainModel>>> response) {
                BaseResponse<List<TrainModel>> body = response.body();
                // The list in body.data is passed to the base class, which adds it to the adapter.
                onLoadDataSuccess(body.data);
                Log.e("课程列表",new Gson().toJson(body));

            }

            @Override
            public void onFinish(boolean success) {
                // A failed call reaches onLoadDataFail only through this flag. On success the list
                // was already handled in onResponse.
                super.onFinish(success);
                if (!success) {
                    onLoadDataFail();
                }
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // One course per line, scrolling vertically.
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Both filter labels share this ButterKnife handler, which chooses the picker by view id.
     */
    @OnClick({R.id.tv_stadiums, R.id.tv_cosh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_stadiums:
                getStadium();
                break;
            case R.id.tv_cosh:
                getCoach();
                break;
        }
    }

    //获取场馆
    private void getStadium() {
        // Without a service no request is made, and the tap has no visible effect.
        if (service != null) {
            //获取场馆列表
            Call<BaseResponse<CourseSelectModel>> call = service.getCourseList(String.valueOf(category), "");
            call.enqueue(new BaseCallback<BaseResponse<CourseSelectModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<CourseSelectModel>> response) {
                    BaseResponse<CourseSelectModel> body = response.body();
                    List<CourseSelectModel.TotalStadiumBean> modelList;
                    // The picker opens only when the response is OK and has at least one stadium.
                    // An empty or missing list shows a toast instead.
                    if (body.isOK() && body.data != null && body.data.getTotal_stadium() != null && body.data.getTotal_stadium().size() != 0) {
                        // new ArrayList copies the entries, so the picker works on its own list.
                        modelList = new ArrayList<>(body.data.getTotal_stadium());
                        //场馆列表
                        initPickerStadium(modelList);
                    } else {
                        showToast("暂无场馆");
                    }

                }
            });
        }
    }

    private void initPickerStadium(final List<CourseSelectModel.TotalStadiumBean> mList) {
        // Titles are added in the same order as mList, so index options1 in pickerList and in
        // mList refer to the same stadium.
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            pickerList.add(mList.get(i).getTitle());
        }
        OptionsPickerView pvOptionsStadium = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvStadiums.setText(pickerList.get(options1));
                // An entry with id 7 stores "7", so the next request sends total_stadium "7". The
                // title and id are set before refreshData, so the reload uses the new filter.
                idStadium = String.valueOf(mList.get(options1).getId());
                refreshData();
            }
        }).build();

        pvOptionsStadium.setPicker(pickerList);
        pvOptionsStadium.show();
    }

    //获取教练
    private void getCoach() {
        if (service != null) {
            //获取教练列表
            Call<BaseResponse<CourseSelectModel>> call = service.getCourseList(String.valueOf(category), "");
            call.enqueue(new BaseCallback<BaseResponse<CourseSelectModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<CourseSelectModel>> response) {
                    BaseResponse<CourseSelectModel> body = response.body();
                    List<CourseSelectModel.TotalCoachBean> modelList;
                    // The picker opens only when at least one coach is present. Otherwise a toast
                    // is shown.
                    if (body.isOK() && body.data != null && body.data.getTotal_coach() != null && body.data.getTotal_coach().size() != 0) {
                        modelList = new ArrayList<>(body.data.getTotal_coach());
                        //教练列表
                        initPickerCoash(modelList);
                    } else {
                        showToast("暂无主教练");
                    }

                }
            });
        }
    }
    //主教练
    private void initPickerCoash(final List<CourseSelectModel.TotalCoachBean> mList) {
        // Nicknames keep the same order as mList, so options1 maps the chosen name back to its
        // coach's id.
        final List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            pickerList.add(mList.get(i).getNickname());
        }
        OptionsPickerView pvOptionsCoach = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvCosh.setText(pickerList.get(options1));
                // The coach id is stored as a string and sent as total_coach by the reload that
                // follows.
                idCosh = String.valueOf(mList.get(options1).getId());
                refreshData();
            }
        }).build();

        pvOptionsCoach.setPicker(pickerList);
        pvOptionsCoach.show();
    }

}
