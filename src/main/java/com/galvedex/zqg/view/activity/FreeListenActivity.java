/*
 * Collects an application for a free trial lesson and submits it. Sex and "trained before" come
 * from a shared option picker that turns the chosen text into the codes kept in idSex and idTrain.
 * The birth date comes from a date picker, and the trial time comes from a picker built from
 * server data, with the chosen id stored in idFreeTime. applyLessn checks the form in order and
 * posts all fields as one map. It then opens FreeOkActivity on success, shows a dialog offering to
 * dial the number fetched at start when the server answers 401, or otherwise toasts the server
 * message.
 */
package com.galvedex.zqg.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.FreeTimeModel;
import com.galvedex.zqg.model.MobileModel;
import com.galvedex.zqg.utils.Utils;
import com.galvedex.zqg.view.widget.dialog.DialogFree;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class FreeListenActivity extends BaseActivity {
    @BindView(R.id.tv_hint_top)
    TextView tvHintTop;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.tv_train)
    TextView tvTrain;
    @BindView(R.id.layout_train)
    LinearLayout layoutTrain;
    @BindView(R.id.et_train_name)
    EditText etTrainName;
    @BindView(R.id.tv_train_time)
    TextView tvTrainTime;
    @BindView(R.id.et_goal)
    EditText etGoal;
    private TimePickerView pvCustomTime;
    /**
     * One option list is shared by the sex and training pickers, and it is cleared and refilled
     * before each use.
     */
    List<String> mList = new ArrayList<>();
    /**
     * An empty id means nothing has been picked yet. mobile stays null until getMobile receives a
     * non-empty number.
     */
    private String idSex = "", idTrain = "", mobile = null, idFreeTime = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("免费申请试课");
        // Both ranges are character offsets into the free_hint string, with the start included and
        // the end excluded. Changing that text means moving the offsets, and an offset past the
        // string's length makes setSpan throw.
        SpannableString str = new SpannableString(getString(R.string.free_hint));
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                76, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                95, 97, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHintTop.setText(str);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The phone number is fetched up front so the 401 dialog can use it later.
        getMobile();
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_free_listen, container, false);
    }

    @OnClick({R.id.tv_train_time, R.id.tv_sex, R.id.tv_year, R.id.tv_train, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                applyLessn();
                break;
            case R.id.tv_sex:
                mList.clear();
                mList.add("男");
                mList.add("女");
                initPicker(mList, tvSex);
                break;
            case R.id.tv_year:
                initCustomTimePicker(tvYear);
                break;
            case R.id.tv_train:
                mList.clear();
                mList.add("是");
                mList.add("否");
                initPicker(mList, tvTrain);
                break;
            case R.id.tv_train_time:
                // The trial-time choices come from the server, so this picker opens only after
                // getTime's response arrives.
                getTime();
                break;
        }
    }

    private void applyLessn() {
        // Each check shows its own toast and stops at the first missing item, in the order the
        // fields appear.
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            showToast("请输入联系电话");
            return;
        }
        if (idSex.equalsIgnoreCase("")){
            showToast("请选择性别");
            return;
        }
        if (TextUtils.isEmpty(tvYear.getText().toString().trim())) {
            showToast("请选择出生年月");
            return;
        }
        if (idTrain.equalsIgnoreCase("")) {
            showToast("请选择是否参加过培训");
            return;
        }
        // The coach name and trial time are required only when the answer was yes ("1"). For "2"
        // the training fields are hidden and neither is checked.
        if (idTrain.equalsIgnoreCase("1")) {
            if (TextUtils.isEmpty(etTrainName.getText().toString().trim())) {
                showToast("请输入教练姓名");
                return;
            }
            if (idFreeTime.equalsIgnoreCase("")){
                showToast("请选择参加培训时间");
                return;
            }

        }

        if (TextUtils.isEmpty(etGoal.getText().toString().trim())) {
            showToast("请输入学球目的");
            return;
        }
        if (service != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("token", App.token);
            map.put("name", etName.getText().toString().trim());
            map.put("mobile", etPhone.getText().toString().trim());
            map.put("gender", idSex);   //1、男  2、女
            map.put("birthday", tvYear.getText().toString().trim());
            map.put("is_train", idTrain);    //是  否参加过培训  是：1   否：2
            // coach and times are sent in every request with their current values; for example,
            // times is an empty string when no trial time was picked.
            map.put("coach", etTrainName.getText().toString().trim());
            map.put("times", idFreeTime);   //参加培训时间
            map.put("purpose", etGoal.getText().toString().trim());
            Call<BaseResponse> call = service.applyLesson(map);
            call.enqueue(new BaseCallback<BaseResponse>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse> response) {
                    BaseResponse body = response.body();
                    if (body.isOK()) {
                        readyGo(FreeOkActivity.class);
                        finish();
                    } else if (body.code == 401) {
                        initDialog();
                    } else showToast(body.msg);
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
    }

    /**
     * The listener maps the picked text rather than its index, so one method serves both pickers.
     * "男"/"女" set idSex to 1/2, and "是"/"否" set idTrain to 1/2 and show or hide the training
     * fields; any other text only fills the TextView.
     */
    private void initPicker(List<String> category, TextView tv) {

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this.context,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = category.get(options1);
                        // Only options1 matters, because each picker here has a single level.
                        tv.setText(tx);
                        switch (tx) {
                            case "男":
                                idSex = "1";
                                break;
                            case "女":
                                idSex = "2";
                                break;
                            case "是":
                                idTrain = "1";
                                layoutTrain.setVisibility(View.VISIBLE);
                                break;
                            case "否":
                                idTrain = "2";
                                layoutTrain.setVisibility(View.GONE);
                                break;
                        }
                    }
                }).build();
        pvOptions.setPicker(category);
        pvOptions.show();
    }

    private void initCustomTimePicker(TextView tv) {

        // A new picker is built on every tap. It opens on today's date and writes the chosen day
        // through Utils.getTimeYYMMDD.
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv.setText(Utils.getTimeYYMMDD(date));
            }
        }).setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .build();
        pvCustomTime.setDate(Calendar.getInstance());
        pvCustomTime.show();
    }

    private void initDialog() {
        DialogFree dialogFree = new DialogFree(this);
        dialogFree.setCallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialer opens only once getMobile has stored a number. ACTION_DIAL fills in
                // the number without placing the call.
                if (!TextUtils.isEmpty(mobile)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }).setCncelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialogFree.show();
    }

    /**
     * 获取免费试课时间
     */
    private void getTime() {
        Call<BaseResponse<List<FreeTimeModel>>> call = service.getFreeTime();
        call.enqueue(new BaseCallback<BaseResponse<List<FreeTimeModel>>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<List<FreeTimeModel>>> response) {
                BaseResponse<List<FreeTimeModel>> body = response.body();
                // A failure flag, null data or an empty list each end in a toast of body.msg, and
                // no picker is shown.
                if (!body.isOK() || body.data == null || body.data.size() == 0) {
                    showToast(body.msg);
                } else {
                    showFreeTime(body.data);
                }
            }
        });
    }

    /**
     * Titles are collected in the same order as modelList, so the selected index picks both the
     * shown title and the id. For example, index 1 shows modelList.get(1)'s title and stores its
     * id as a string.
     */
    private void showFreeTime(final List<FreeTimeModel> modelList) {
        final List<String> mList = new ArrayList<>();
        for (FreeTimeModel freeTimeModel : modelList) {
            mList.add(freeTimeModel.getTitle());
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this.context,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = mList.get(options1);
                        tvTrainTime.setText(tx);
                        idFreeTime = String.valueOf(modelList.get(options1).getId());
                    }
                }).build();
        pvOptions.setPicker(mList);
        pvOptions.show();
    }

    private void getMobile() {
        Call<BaseResponse<MobileModel>> call = service.getMobile(App.token);
        call.enqueue(new BaseCallback<BaseResponse<MobileModel>>(call, this) {
            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
            }

            @Override
            public void onResponse(Response<BaseResponse<MobileModel>> response) {
                BaseResponse<MobileModel> body = response.body();
                if (!body.isOK() || body.data == null) {
                    showToast(body.msg);
                } else {
                    // Only a non-empty number replaces mobile. A failed or empty reply leaves it
                    // null, and the dialog's call button then does nothing.
                    if (!TextUtils.isEmpty(body.data.getMobile()))
                        mobile = body.data.getMobile();
                }
            }
        });
    }
}
