/*
 * Shows a paged, pull-to-refresh list of lessons already attended, filtered by venue, main coach,
 * level and date. initSelect loads the option lists for the venue, coach and level filters. A
 * filter button opens a picker over its list or, while the list is empty, asks for the options
 * again. A picker choice stores an id and calls refreshData. loadData sends the four filter values
 * with the page and page size. The filter options are requested from initData, and each response's
 * list is handed to the base class as it comes.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.MyLessonAlreadyModel;
import com.galvedex.zqg.model.MyLessonSelectModel;
import com.galvedex.zqg.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Supplies the adapter, request, layout manager and content view that the base refresh activity
 * uses for its refresh and load-more flow.
 */
public class MyLessonDetailListActivity extends BaseRecyclerViewRefreshActivity {


    @BindView(R.id.rb_address)
    RadioButton rbAddress;
    @BindView(R.id.rb_cosh)
    RadioButton rbCosh;
    @BindView(R.id.rb_level)
    RadioButton rbLevel;
    @BindView(R.id.rb_time)
    RadioButton rbTime;
    /**
     * Filled by initSelect and indexed by the pickers, so a selected position always refers to the
     * list the labels were built from.
     */
    private List<MyLessonSelectModel.TotalStadiumBean> mListAddress = new ArrayList<>();
    private List<MyLessonSelectModel.TotalMainCoachBean> mListCosh = new ArrayList<>();
    private List<MyLessonSelectModel.TotalLevelsBean> mListLevel = new ArrayList<>();
    /**
     * The filter ids start as empty strings and change only when a picker or the date picker makes
     * a choice.
     */
    private String idAddress = "";
    private String idCosh = "";
    private String idLevel = "";
    private String idTime = "";

    @Override
    public void initAdapter() {
        // A missing coach or class hour still shows the fixed label text, so the row keeps its
        // layout; for example, a class hour of "4" shows as "4课时", and an empty one shows only
        // "课时".
        mAdapter = new BaseQuickAdapter<MyLessonAlreadyModel, BaseViewHolder>(R.layout.item_my_lesson_detail_list) {
            @Override
            protected void convert(BaseViewHolder helper, MyLessonAlreadyModel bean) {
                if (!TextUtils.isEmpty(bean.getSta_title()))
                    helper.setText(R.id.tv_name, bean.getSta_title());
                else
                    helper.setText(R.id.tv_name, "");

                if (!TextUtils.isEmpty(bean.getCoach_main()))
                    helper.setText(R.id.tv_cosh, "主教练：" + bean.getCoach_main());
                else
                    helper.setText(R.id.tv_cosh, "主教练：");

                if (!TextUtils.isEmpty(bean.getClass_hour()))
                    helper.setText(R.id.tv_class, bean.getClass_hour() + "课时");
                else
                    helper.setText(R.id.tv_class, "课时");

                if (!TextUtils.isEmpty(bean.getCrdate()))
                    helper.setText(R.id.tv_time, bean.getCrdate());
                else
                    helper.setText(R.id.tv_time, "");

                if (!TextUtils.isEmpty(bean.getTitle()))
                    helper.setText(R.id.tv_content, bean.getTitle());
                else
                    helper.setText(R.id.tv_content, "");

                ImageView iv_level = helper.getView(R.id.iv_level);
                TextView tv_type = helper.getView(R.id.tv_type);
                // Types "1" and "2" choose the label. Only type "1" picks a badge from the level:
                // for example, types "1" with level "2" shows "大班课培训：" and the zhongji badge. Type
                // "2" clears the badge.
                if (!TextUtils.isEmpty(bean.getTypes())) {
                    if (bean.getTypes().equalsIgnoreCase("1")) {
                        tv_type.setText("大班课培训：");
                        if (!TextUtils.isEmpty(bean.getLevel())) {
                            switch (bean.getLevel()) {
                                case "1":
                                    iv_level.setImageResource(R.drawable.chuji);
                                    break;
                                case "2":
                                    iv_level.setImageResource(R.drawable.zhongji);
                                    break;
                                case "3":
                                    iv_level.setImageResource(R.drawable.gaoji);
                                    break;
                                default:
                                    iv_level.setImageResource(0);
                                    break;
                            }

                        }
                    } else if (bean.getTypes().equalsIgnoreCase("2")) {
                        tv_type.setText("定制课培训：");
                        iv_level.setImageResource(0);
                    }
                }
            }
        };
    }

    @Override
    public void loadData() {
        if (service != null) {
            // The request matches the coach screen except that the main coach id goes in
            // total_main_coach where that screen sends a student id.
            Map<String, Object> map = new HashMap<>();
            map.put("token", App.token);
            map.put("page", mPage);
            map.put("num", mPageSize);
            map.put("total_stadium", idAddress);
            map.put("total_main_coach", idCosh);
            map.put("total_time", idTime);
            map.put("total_level", idLevel);
            Call<BaseResponse<List<MyLessonAlreadyModel>>> call = service.getMyLessonAlreadyList(map);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<List<MyLessonAlreadyModel>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<MyLessonAlreadyModel>>> response) {
                    // The data list is passed to onLoadDataSuccess without an isOK check.
                    BaseResponse<List<MyLessonAlreadyModel>> body = response.body();
                    onLoadDataSuccess(body.data);
                }

                @Override
                public void onFailure(Throwable t) {
                    // Failures go only to the base callback's handling; onLoadDataFail is not
                    // called here.
                    super.onFailure(t);
                }
            });
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Pull-to-refresh and load-more are set up before the title is set; the filter options are
        // requested later, from initData.
        initPullRefreshAndLoadMore();
        setTitle("已上过课程");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Requests the filter options once when the screen starts; an empty list is requested
        // again when its filter button is tapped.
        initSelect();
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_my_lesson_detail_list, container, false);
    }


    /**
     * While a list is empty, a tap only requests the options again, so its picker opens on a later
     * tap after the lists are filled.
     */
    @OnClick({R.id.rb_address, R.id.rb_cosh, R.id.rb_level, R.id.rb_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_address:
                if (mListAddress == null || mListAddress.size() == 0) {
                    initSelect();
                } else {
                    initPicker();
                }
                break;
            case R.id.rb_cosh:
                if (mListCosh == null || mListCosh.size() == 0) {
                    initSelect();
                } else {
                    initPickerCosh();

                }
                break;
            case R.id.rb_level:
                if (mListLevel == null || mListLevel.size() == 0) {
                    initSelect();
                } else {
                    initPickerLevel();
                }
                break;
            case R.id.rb_time:
                // A new date picker is built on every tap and opens on today's date; the chosen
                // day goes through Utils.getTimeYYMMDD into idTime, and the list reloads.
                TimePickerView startTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        idTime = Utils.getTimeYYMMDD(date);
                        refreshData();
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                        .build();
                startTimePicker.setDate(Calendar.getInstance());
                startTimePicker.show();
                break;
        }
    }

    /**
     * Venue titles are listed in list order, so the selected position options1 picks the matching
     * venue's id.
     */
    private void initPicker() {
        List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mListAddress.size(); i++) {
            pickerList.add(mListAddress.get(i).getTitle());
        }
        OptionsPickerView pvOptionsModel = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                idAddress = mListAddress.get(options1).getId();
                refreshData();
            }
        }).build();
        pvOptionsModel.setPicker(pickerList);
        pvOptionsModel.show();
    }

    /**
     * Lists main coaches by nickname; the chosen position's id becomes the total_main_coach
     * filter.
     */
    private void initPickerCosh() {
        List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mListCosh.size(); i++) {
            pickerList.add(mListCosh.get(i).getNickname());
        }
        OptionsPickerView pvOptionsModel = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                idCosh = mListCosh.get(options1).getId();
                refreshData();
            }
        }).build();
        pvOptionsModel.setPicker(pickerList);
        pvOptionsModel.show();
    }

    /**
     * Lists levels by title; String.valueOf turns the chosen level's id into the total_level
     * filter value.
     */
    private void initPickerLevel() {
        List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mListLevel.size(); i++) {
            pickerList.add(mListLevel.get(i).getTitle());
        }
        OptionsPickerView pvOptionsModel = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                idLevel = String.valueOf(mListLevel.get(options1).getId());
                refreshData();
            }
        }).build();
        pvOptionsModel.setPicker(pickerList);
        pvOptionsModel.show();
    }

    /**
     * Each list is replaced only by a non-empty server list, so a null or empty field, a non-OK
     * response or a failed call keeps the options already loaded.
     */
    private void initSelect() {
        if (service != null) {
            Call<BaseResponse<MyLessonSelectModel>> call = service.getMyLessonSelect(App.token);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<MyLessonSelectModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<MyLessonSelectModel>> response) {
                    BaseResponse<MyLessonSelectModel> body = response.body();
                    if (body.isOK() && body.data != null) {
                        if (body.data.getTotal_stadium() != null && body.data.getTotal_stadium().size() != 0) {
                            mListAddress.clear();
                            mListAddress.addAll(body.data.getTotal_stadium());
                        }
                        if (body.data.getTotal_main_coach() != null && body.data.getTotal_main_coach().size() != 0) {
                            mListCosh.clear();
                            mListCosh.addAll(body.data.getTotal_main_coach());
                        }
                        if (body.data.getTotal_levels() != null && body.data.getTotal_levels().size() != 0) {
                            mListLevel.clear();
                            mListLevel.addAll(body.data.getTotal_levels());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
    }
}
