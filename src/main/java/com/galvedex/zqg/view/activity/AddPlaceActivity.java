/*
 * Lets the user choose a sub-stadium and a start and end time, checks the choice and hands it back
 * to the calling screen. The caller passes a stadium id and, optionally, a day string. The stadium
 * id loads the sub-stadium list behind the options picker, and the day is one the new slot must
 * fall on. The pickers write their picks into three text views. The confirm button in the title
 * bar reads those views back, converts the times to Unix seconds and, if every check passes,
 * finishes with result code 2 carrying a StadiumInfo and the slot's day.
 */
package com.galvedex.zqg.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.StadiumInfo;
import com.galvedex.zqg.model.Stadiums;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddPlaceActivity extends BaseActivity {

    @BindView(R.id.tv_changdi)
    TextView tv_changdi;
    @BindView(R.id.tv_endtime)
    TextView tv_endtime;
    @BindView(R.id.tv_starttime)
    TextView tv_starttime;
    /**
     * Day ("yyyy-MM-dd") passed by the caller; when null or empty, the slot may fall on any day.
     */
    private String time;
    private String stadium_id;
    private ArrayList<String> pickerList;
    private OptionsPickerView pvOptions;
    /**
     * Set only when a sub-stadium is picked, so it stays null until the user makes a choice.
     */
    private String sub_stadium_id;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_add_place, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("添加场地");
        time = getIntent().getStringExtra("time");
        setTitleRightText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String changdi = tv_changdi.getText().toString().trim();
                String starttime = tv_starttime.getText().toString().trim();
                String endtime = tv_endtime.getText().toString().trim();

                if (TextUtils.isEmpty(changdi)) {
                    showToast("请选择场次");
                    return;
                }
                if (TextUtils.isEmpty(starttime)) {
                    showToast("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(endtime)) {
                    showToast("请选择结束时间");
                    return;
                }
                // The start text is produced by getTime as "yyyy-MM-dd HH:mm", so its first ten
                // characters are the day part.
                String stime = starttime.substring(0, 10);
                // This check applies only when the caller supplied a day.
                if (!TextUtils.isEmpty(time) && !stime.equals(time)) {
                    showToast("因为您已经选过一个场次，此场次必须跟前一个场次在同一天");
                    return;
                }
                // Start and end must share a day, so a slot cannot run past midnight.
                if (!stime.equals(endtime.substring(0, 10))) {
                    showToast("选择的场次必须在同一天");
                    return;
                }
                StadiumInfo stadiumInfo = new StadiumInfo();
                stadiumInfo.sub_stadium_id = sub_stadium_id;
                // toSeconds gives Unix seconds, which are stored as decimal strings and parsed back
                // just below.
                stadiumInfo.starttime = toSeconds(starttime) + "";
                stadiumInfo.endtime = toSeconds(endtime) + "";
                stadiumInfo.title = tv_changdi.getText().toString().trim();
                // toSeconds returns 0 for text it cannot parse, so a bad value turns into 0 here
                // rather than throwing.
                long startTime = Long.parseLong(stadiumInfo.starttime);
                long endTime = Long.parseLong(stadiumInfo.endtime);
                // The end must be later than the start, so a slot whose start equals its end is
                // rejected.
                if(startTime >= endTime) {
                    showToast("结束时间必须大于开始时间");
                    return;
                }
                // Seconds are multiplied by 1000 to compare with the millisecond clock. For
                // example, a start of 1,700,000,000 s becomes 1,700,000,000,000 ms.
                if(startTime * 1000 < System.currentTimeMillis()) {
                    showToast("开始时间必须大于当前时间");
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("stadiumInfo", stadiumInfo);
                // The slot's day is returned alongside the StadiumInfo under the same "time" key
                // the caller used as input.
                bundle.putString("time", stime);
                intent.putExtras(bundle);
                // Result code 2 is set only on this path, so leaving the screen any other way
                // returns no slot.
                setResult(2, intent);
                finish();
            }
        });
        stadium_id = getIntent().getStringExtra("stadium_id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When there is no id or no service, the list is never requested, pvOptions stays null,
        // and tapping the sub-stadium row does nothing.
        if (!TextUtils.isEmpty(stadium_id) && service != null) {
            Call<BaseResponse<List<Stadiums>>> call = service.listsubstadiums(stadium_id);
            call.enqueue(new BaseCallback<BaseResponse<List<Stadiums>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<Stadiums>>> response) {
                    BaseResponse<List<Stadiums>> body = response.body();
                    // If the response is not OK, the picker is not built and the row stays inert.
                    if (body.isOK()) {
                        initPicker(body.data);
                    }
                }
            });
        }
    }

    private void initPicker(final List<Stadiums> data) {
        // The titles are added in the same order as data, so one selected index points to both the
        // shown title and its id.
        pickerList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            pickerList.add(data.get(i).title);
        }
        pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = pickerList.get(options1);
                tv_changdi.setText(tx);
                sub_stadium_id = data.get(options1).id;
            }
        }).build();
        pvOptions.setPicker(pickerList);
    }

    @OnClick({R.id.endtime, R.id.ll_changdi, R.id.starttime})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.endtime:
                // A new picker is built on each tap and preset to the current moment. It picks
                // down to the minute.
                TimePickerView pvTime1 = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_endtime.setText(getTime(date));
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).build();
                pvTime1.setDate(Calendar.getInstance());
                pvTime1.show();
                break;
            case R.id.ll_changdi:
                // The picker only exists once the sub-stadium list has loaded
                if (pvOptions != null) {
                    pvOptions.show();
                }
                break;
            case R.id.starttime:

                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_starttime.setText(getTime(date));
                    }
                }).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).build();
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();
                break;
        }
    }

    private String getTime(Date date) {
        // This is the same pattern toSeconds parses, so text shown in the time views converts back
        // to a timestamp.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    private String getTimeYYMMDD(Date date) {
        // Formats only the year, month and day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    // Parses "yyyy-MM-dd HH:mm" into Unix seconds; 0 if the text can't be parsed
    private long toSeconds(String time) {
        long mTime = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // The text is read in the device's default time zone, and getTime gives milliseconds
            // since the epoch.
            mTime = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Integer division drops the milliseconds. For example, 90,500 ms becomes 90 s, and a
        // failed parse stays 0.
        return mTime / 1000;
    }
}
