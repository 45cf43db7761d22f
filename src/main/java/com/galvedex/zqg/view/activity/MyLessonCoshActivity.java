/*
 * Shows a paged, pull-to-refresh list of coach lesson log entries and a lesson balance, filtered
 * by venue, student, level and date. initSelect fetches the option lists for three of the filters
 * into member lists. Each filter button either opens a picker over its list or, while that list is
 * still empty, asks for the options again. A picker choice stores an id in one of four filter
 * strings and calls refreshData. loadData then sends all four filters with the page and page size,
 * so every later page uses the current filter values.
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
import com.galvedex.zqg.model.MyLessonCoshModel;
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
 * The base refresh activity calls these overrides to build the adapter, load pages, pick the
 * layout manager and inflate the content view; this class only supplies the lesson-specific parts.
 */
public class MyLessonCoshActivity extends BaseRecyclerViewRefreshActivity {
    @BindView(R.id.tv_lesson_balance)
    TextView tvLessonBalance;
    @BindView(R.id.rb_address)
    RadioButton rbAddress;
    @BindView(R.id.rb_student)
    RadioButton rbStudent;
    @BindView(R.id.rb_level)
    RadioButton rbLevel;
    @BindView(R.id.rb_time)
    RadioButton rbTime;
    /**
     * Filled only by initSelect and read by the pickers by position, so a picker's selected index
     * is used as an index into the same list its labels came from.
     */
    private List<MyLessonSelectModel.TotalStadiumBean> mListAddress = new ArrayList<>();
    private List<MyLessonSelectModel.TotalStudenBean> mListStudent = new ArrayList<>();
    private List<MyLessonSelectModel.TotalLevelsBean> mListLevel = new ArrayList<>();
    /**
     * The filter ids start empty, so the first load sends an empty value for all four filters; a
     * picker replaces one value and nothing in this class resets it.
     */
    private String idAddress = "";
    private String idStudent = "";
    private String idLevel = "";
    private String idTime = "";

    @Override
    public void initAdapter() {
        // Each text field falls back to an empty string, so a recycled row never keeps text from
        // the entry it showed before.
        mAdapter = new BaseQuickAdapter<MyLessonCoshModel.CourseCoachLogBean, BaseViewHolder>(R.layout.item_my_lesson_cosh) {
            @Override
            protected void convert(BaseViewHolder helper, MyLessonCoshModel.CourseCoachLogBean bean) {
                if (!TextUtils.isEmpty(bean.getNickname()))
                    helper.setText(R.id.tv_name, bean.getNickname());
                else
                    helper.setText(R.id.tv_name, "");

                if (!TextUtils.isEmpty(bean.getClass_hour()))
                    helper.setText(R.id.tv_class, bean.getClass_hour());
                else
                    helper.setText(R.id.tv_class, "");

                if (!TextUtils.isEmpty(bean.getTitle()))
                    helper.setText(R.id.tv_address, bean.getTitle());
                else
                    helper.setText(R.id.tv_address, "");

                if (!TextUtils.isEmpty(bean.getCrdate()))
                    helper.setText(R.id.tv_time, bean.getCrdate());
                else
                    helper.setText(R.id.tv_time, "");

                ImageView iv_level = helper.getView(R.id.iv_level);
                // Levels "1" to "3" choose a badge, and any other value, empty or null included,
                // clears the image, so a recycled row keeps no badge it showed before.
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
                } else {
                    iv_level.setImageResource(0);
                }
            }
        };
    }

    @Override
    public void loadData() {
        // With no service, no request is made, and neither onLoadDataSuccess nor onLoadDataFail
        // runs for this load.
        if (service != null) {

            Map<String, Object> map = new HashMap<>();
            map.put("token", App.token);
            // mPage and mPageSize come from the base class, so refresh and load-more both go
            // through this method and differ only in the page sent.
            map.put("page", mPage);
            map.put("num", mPageSize);
            map.put("total_stadium", idAddress);
            map.put("total_studen", idStudent);
            map.put("total_time", idTime);
            map.put("total_level", idLevel);

            // All four filters travel together; for example, after picking a venue and then a
            // date, total_stadium and total_time carry values while total_studen and total_level
            // are still empty strings.
            Call<BaseResponse<MyLessonCoshModel>> call = service.getMyLessonCoshList(map);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<MyLessonCoshModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<MyLessonCoshModel>> response) {
                    BaseResponse<MyLessonCoshModel> body = response.body();

                    // The balance text changes only on an OK response with a non-empty total.
                    // Otherwise the previous value stays on screen, and a response without data
                    // ends the load as a failure.
                    if (body.isOK() && body.data != null) {
                        onLoadDataSuccess(body.data.getCourseCoachLog());
                        if (!TextUtils.isEmpty(body.data.getTotal_class())) {
                            tvLessonBalance.setText(body.data.getTotal_class());
                        }

                    } else {
                        onLoadDataFail();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // The base callback handles the failure first, then onLoadDataFail ends the
                    // load the same way a response without data does.
                    super.onFailure(t);
                    onLoadDataFail();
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
        // The filter options are requested here, once the view is set up, so they are usually
        // ready before the user taps a filter; initData has nothing to do.
        setTitle("我的课时");
        initPullRefreshAndLoadMore();

        initSelect();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_my_lesson_cosh, container, false);
    }

    /**
     * Each list is replaced only when the server returns a non-empty one, so a null or empty
     * field, a non-OK response or a failed call keeps the options loaded earlier.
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
                        if (body.data.getTotal_studen() != null && body.data.getTotal_studen().size() != 0) {
                            mListStudent.clear();
                            mListStudent.addAll(body.data.getTotal_studen());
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


    /**
     * While a list is empty, a tap only requests the options again and opens no picker, so the
     * user has to tap once more after the response arrives.
     */
    @OnClick({R.id.rb_address, R.id.rb_student, R.id.rb_level, R.id.rb_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_address:
                if (mListAddress == null || mListAddress.size() == 0) {
                    initSelect();
                } else {
                    initPicker();
                }
                break;
            case R.id.rb_student:
                if (mListStudent == null || mListStudent.size() == 0) {
                    initSelect();
                } else {
                    initPickerStudent();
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
                // day is formatted by Utils.getTimeYYMMDD into idTime before the list reloads from
                // the first page.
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
     * The labels are built in the same order as mListAddress, so choosing the third title maps
     * options1 = 2 back to mListAddress.get(2) and its id.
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
     * Lists students by nickname; the chosen position selects the matching entry's id for the
     * total_studen filter.
     */
    private void initPickerStudent() {
        List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mListStudent.size(); i++) {
            pickerList.add(mListStudent.get(i).getNickname());
        }
        OptionsPickerView pvOptionsModel = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                idStudent = mListStudent.get(options1).getId();
                refreshData();
            }
        }).build();
        pvOptionsModel.setPicker(pickerList);
        pvOptionsModel.show();
    }

    /**
     * Lists levels by title; the chosen position selects the matching entry's id for the
     * total_level filter.
     */
    private void initPickerLevel() {
        List<String> pickerList = new ArrayList<>();
        for (int i = 0; i < mListLevel.size(); i++) {
            pickerList.add(mListLevel.get(i).getTitle());
        }
        OptionsPickerView pvOptionsModel = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // String.valueOf turns the level id into the string form the request map sends as
                // total_level.
                idLevel = String.valueOf(mListLevel.get(options1).getId());

                refreshData();
            }
        }).build();
        pvOptionsModel.setPicker(pickerList);
        pvOptionsModel.show();
    }
}
