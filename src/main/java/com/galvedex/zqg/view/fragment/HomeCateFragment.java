/*
 * Builds a venue search from a time slot and an optional room, then opens StadiumActivity with
 * them. The time choices come from the timelist request and feed a three-level picker of day,
 * start time and end time. The room choices arrive by EventBus with code 7 after the home screen
 * has loaded. When this page becomes visible, it writes its category to the static
 * HomeFragment.type and posts code 5, so all category pages share that one field. time_start and
 * time_end stay null until a time is picked, and the search button will not go on until then.
 */
package com.galvedex.zqg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Home;
import com.galvedex.zqg.model.TimeList;
import com.galvedex.zqg.view.activity.StadiumActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 首页分类页（1 羽毛球，2 篮球）：选时间和场地，查找场馆
 */
public class HomeCateFragment extends BaseFragment {

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_room)
    TextView tvRoom;

    private int category;
    private String time_start;
    private String time_end;
    /**
     * -1 means no room was picked. It is sent as is if the user never opens the room picker.
     */
    private int is_room = -1;
    private List<Home.Room> rooms = new ArrayList<>();
    /**
     * Null until the time list arrives. The time button does nothing before then.
     */
    private OptionsPickerView pvTimes;

    public static HomeCateFragment newInstance(int category) {
        HomeCateFragment fragment = new HomeCateFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_home_cate, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        category = getArguments().getInt("category");
        // Registered here and unregistered in onDestroyView, so each view lifetime registers once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
        setTimes();
    }

    /** 切到本页时首页按本分类重新加载 */
    @Override
    protected void onVisible() {
        // Posting only when the category changes stops a return to the same page from reloading
        // the home data.
        if (HomeFragment.type != category) {
            HomeFragment.type = category;
            EventBus.getDefault().post(new BaseEvent(5));
        }
    }

    /** 首页加载后发来场地选项 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        // Each event replaces the whole room list. A code 7 event with null data keeps the old
        // list.
        if (event.getEventCode() == 7 && event.getData() != null) {
            rooms = (List<Home.Room>) event.getData();
        }
    }

    private void setTimes() {
        // Without a service no request is made, so pvTimes stays null.
        if (service != null) {
            Call<BaseResponse<List<TimeList>>> call = service.timelist();
            call.enqueue(new BaseCallback<BaseResponse<List<TimeList>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<TimeList>>> response) {
                    BaseResponse<List<TimeList>> body = response.body();
                    if (body.isOK() && body.data != null) {
                        setTimeData(body.data);
                    }
                }
            });
        }
    }

    private void setTimeData(final List<TimeList> data) {
        ArrayList<String> dayLabels = new ArrayList<>();
        ArrayList<ArrayList<String>> startsPerDay = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> endsPerDay = new ArrayList<>();
        for (TimeList time : data) {
            // The day label is content followed by title in brackets.
            dayLabels.add(time.content + "(" + time.title + ")");
            ArrayList<String> starts = new ArrayList<>();
            ArrayList<ArrayList<String>> ends = new ArrayList<>();
            for (TimeList.StampBean stamp : time.stamp) {
                starts.add(stamp.starttime);
                // stamp.endtime is itself a list. Each start time carries its own end-time
                // choices, which form the picker's third level.
                ends.add(stamp.endtime);
            }
            startsPerDay.add(starts);
            endsPerDay.add(ends);
        }
        pvTimes = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 picks the day, option2 the start within that day, and options3 the end
                // within that start.
                TimeList time = data.get(options1);
                TimeList.StampBean stamp = time.stamp.get(option2);
                // The day's format string is joined to the slot time, and :00 is added as seconds.
                // A start of 09:00 ends in 09:00:00.
                time_start = time.format + stamp.starttime + ":00";
                time_end = time.format + stamp.endtime.get(options3) + ":00";
                tvTime.setText(time.content + " " + stamp.starttime + "~" + stamp.endtime.get(options3));
            }
        }).setContentTextSize(14).build();
        pvTimes.setPicker(dayLabels, startsPerDay, endsPerDay);
    }

    private void showRooms() {
        final List<String> names = new ArrayList<>();
        for (Home.Room room : rooms) {
            names.add(room.name);
        }
        OptionsPickerView pvRooms = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Stores the room's id, not its position, for the search.
                is_room = rooms.get(options1).id;
                tvRoom.setText(names.get(options1));
            }
        }).build();
        pvRooms.setPicker(names);
        pvRooms.show();
    }

    @OnClick({R.id.tv_time, R.id.tv_room, R.id.tv_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                if (pvTimes != null) {
                    pvTimes.show();
                }
                break;
            case R.id.tv_room:
                // Before the room event arrives the list is empty, so the tap is ignored.
                if (!rooms.isEmpty()) {
                    showRooms();
                }
                break;
            case R.id.tv_search:
                // The time picker sets both values together, so a missing time stops the search
                // with a toast.
                if (TextUtils.isEmpty(time_start) || TextUtils.isEmpty(time_end)) {
                    showToast("请选择时间");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("time_start", time_start);
                bundle.putString("time_end", time_end);
                bundle.putInt("is_room", is_room);
                readyGo(StadiumActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
