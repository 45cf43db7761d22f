/*
 * Shows a paged, pull-to-refresh list of stadiums, filtered by sport category, area, a booking
 * time window and a sort order, and lets the user change those filters. The time window and the
 * room flag come from the launching intent, the category from HomeFragment.type, and the city from
 * saved preferences or else the located city. initData starts the time-slot and area requests
 * alongside the first list load. The area reply builds the filter bar: its selections overwrite
 * the filter fields and call refreshData, and its time entry opens the picker built from the
 * time-slot reply.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.interf.onPopSelectListener;
import com.galvedex.zqg.model.Areas;
import com.galvedex.zqg.model.Stadium;
import com.galvedex.zqg.model.TimeList;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.utils.PopUtils;
import com.galvedex.zqg.utils.SPUtils;
import com.galvedex.zqg.view.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StadiumActivity extends BaseRecyclerViewRefreshActivity<Stadium> {


    @BindView(R.id.choose_recycler)
    RecyclerView chooseRecycler;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    /**
     * Full date-and-time strings sent to the stadium query; loadData makes no request while either
     * is empty, and the picker callback rebuilds both.
     */
    private String time_start;
    private String time_end;
    /**
     * Sport category sent to the server: it starts from HomeFragment.type and becomes 1 when the
     * badminton label is chosen or 2 for basketball.
     */
    private int category;
    private String city;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_gymnasium, container, false);
    }

    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    /**
     * Read from the intent extra "is_room", -1 when the extra is absent, and passed unchanged to
     * the query.
     */
    private int is_room;
    /**
     * Sort code for the query: 1 for the nearest label, 2 for lowest price, 3 for highest price,
     * set from the fourth filter column.
     */
    private int sorting = 1;
    /**
     * Area code taken from the chosen area entry; it stays null until the user picks one and is
     * sent as it is.
     */
    private String area;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // HomeFragment.type is a static field read once here, so later changes to it do not reach
        // this screen's category.
        category = HomeFragment.type;
        time_start = getIntent().getStringExtra("time_start");
        time_end = getIntent().getStringExtra("time_end");
        is_room = getIntent().getIntExtra("is_room", -1);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initPullRefreshAndLoadMore();
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(MapActivity.class);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // City must be known here because setAreas asks for the areas of this city; loadData
        // resolves it again on each load.
        city = SPUtils.getString(context, "city");
        if (TextUtils.isEmpty(city)) {
            city = LocationUtils.locationCity;
        }
        // Both requests are asynchronous, so the filter bar and picker can appear after the first
        // page; until the time-slot reply arrives, pvTimes stays null and the time entry does
        // nothing.
        setTimes();//时间选择器
        setAreas();//数据选择器
        refreshData();

    }

    /**
     * Picker levels kept in parallel: day labels, then each day's start times, then each start's
     * end times, so endItems.get(d).get(s) lists the ends allowed after start s on day d.
     */
    private ArrayList<String> dayItems = new ArrayList<>();
    private ArrayList<ArrayList<String>> startItems = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> endItems = new ArrayList<>();

    /**
     * Flattens the server's days into the three picker levels, then builds the picker whose
     * callback maps the chosen indices back onto the same data list to form the query times.
     */
    private void setTimeData(final List<TimeList> data) {
        for (int i = 0; i < data.size(); i++) {
            // Day label is the day's content followed by its title in parentheses.
            dayItems.add(data.get(i).content + "(" + data.get(i).title + ")");
            // Although these are fields, they are reassigned for each day and each start time, so
            // every nested list added below is a distinct object.
            dayStartItems = new ArrayList<>();
            dayEndItems = new ArrayList<>();
            List<TimeList.StampBean> stamp = data.get(i).stamp;
            for (int j = 0; j < stamp.size(); j++) {
                dayStartItems.add(stamp.get(j).starttime);
                startEndItems = new ArrayList<>();
                ArrayList<String> endtime = stamp.get(j).endtime;
                for (int k = 0; k < endtime.size(); k++) {
                    startEndItems.add(endtime.get(k));
                }
                dayEndItems.add(startEndItems);
            }
            startItems.add(dayStartItems);
            endItems.add(dayEndItems);
        }

        pvTimes = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                time_start = data.get(options1).format + data.get(options1).stamp.get
                        (option2).starttime + ":00";
                time_end = data.get(options1).format + data.get(options1).stamp.get
                        (option2).endtime.get(options3) + ":00";
                // Writes the chosen range as start~end into the third filter entry, then refreshes
                // the list with the new window.
                BaseQuickAdapter adapter = (BaseQuickAdapter) chooseRecycler.getAdapter();
                adapter.setData(2, data.get(options1).stamp.get(option2).starttime + "~" + data.get
                        (options1).stamp.get(option2).endtime.get(options3));
                refreshData();
            }
        }).setContentTextSize(14).build();

        pvTimes.setPicker(dayItems, startItems, endItems);
    }

    /**
     * Stays null until the time-slot reply builds it; onTimePicker checks this before showing it.
     */
    OptionsPickerView pvTimes;
    ArrayList<String> dayStartItems;
    ArrayList<ArrayList<String>> dayEndItems;
    ArrayList<String> startEndItems;


    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<Stadium, BaseViewHolder>(R.layout.layout_item_gymnasium) {
            @Override
            protected void convert(BaseViewHolder helper, final Stadium item) {
                // The listener is set on every bind because rows are recycled; capturing the final
                // item ties each click to the stadium the row currently shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(StadiumDetailActivity.class, bundle);
                    }
                });
                helper.setText(R.id.title, item.title);
                // Distance is shown as "<N km", price behind a yuan sign and area inside square
                // brackets.
                helper.setText(R.id.distance, "  <" + item.distance + "km");
                helper.setText(R.id.list_price, "￥" + item.list_price);
                helper.setText(R.id.tv_address, "[" + item.area + "]");
                helper.setRating(R.id.score, item.score);
            }
        };
    }

    @Override
    public void loadData() {

        // Re-read on every load so that a city saved to preferences after creation is used.
        city = SPUtils.getString(context, "city");
        if (TextUtils.isEmpty(city)) {
            city = LocationUtils.locationCity;
        }
        // Without a complete time window no request is made and the list is left as it is.
        if (TextUtils.isEmpty(time_start) || TextUtils.isEmpty(time_end)) {
            return;
        }
        if (service != null) {
            // Page size 20 with the page number from mPage; latitude and longitude are read from
            // LocationUtils at call time.
            Call<BaseResponse<List<Stadium>>> call = service.stadiumlist(category, is_room, city,
                    area, time_start, time_end, sorting, LocationUtils.latitude, LocationUtils
                            .longitude, mPage,
                    20);
            call.enqueue(new BaseCallback<BaseResponse<List<Stadium>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<Stadium>>> response) {
                    BaseResponse<List<Stadium>> body = response.body();
                    List<Stadium> data = body.data;
                    onLoadDataSuccess(data);
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    // Only a failed call is reported to the base class here; successful data was
                    // already passed on in onResponse.
                    if (!success) {
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    private void setTimes() {
        if (service != null) {
            // A non-OK reply or null data leaves pvTimes null, so the time entry stays inert.
            Call<BaseResponse<List<TimeList>>> call = service.timelist();
            call.enqueue(new BaseCallback<BaseResponse<List<TimeList>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<TimeList>>> response) {
                    BaseResponse<List<TimeList>> body = response.body();
                    if (body.isOK()) {
                        List<TimeList> data = body.data;
                        if (data != null) {
                            setTimeData(data);
                        }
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

    private void setAreas() {
        if (service != null) {
            // Uses the city resolved in initData, so this must run after that lookup.
            final Call<BaseResponse<List<Areas>>> call = service.areas(city);
            call.enqueue(new BaseCallback<BaseResponse<List<Areas>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<Areas>>> response) {
                    BaseResponse<List<Areas>> body = response.body();
                    if (body.isOK()) {
                        final List<Areas> data = body.data;

                        // Filter columns in order: all areas, the sport (badminton when type is 1,
                        // otherwise basketball), the current time range, and nearest-first
                        // sorting; position in onSelectPosition follows this order.
                        ArrayList<String> list = new ArrayList<>();
                        list.add(0, "所有区域");
                        if (HomeFragment.type == 1) {
                            list.add(1, "羽毛球");
                        } else {
                            list.add(1, "篮球");
                        }
                        try {
                            // For times shaped like yyyy-MM-dd HH:mm:ss, substring(11, 16) yields
                            // HH:mm, giving HH:mm~HH:mm; a null or shorter time throws, the
                            // exception is caught and no time label is added.
                            list.add(2, time_start.substring(11, 16) + "~" + time_end.substring(11, 16));
                        } catch (Exception e) {
                        }

                        list.add("距离最近");
                        PopUtils popUtils = new PopUtils();
                        popUtils.showStadium(context, chooseRecycler, list, data, new onPopSelectListener() {
                            @Override
                            public void onSelectPosition(int position, int subPosition, String text) {
                                // Each branch updates only one filter field; the refresh after the
                                // switch then queries with all current fields together.
                                switch (position) {
                                    case 0:
                                        // subPosition indexes the area list from this same reply.
                                        area = data.get(subPosition).code;
                                        break;
                                    case 1:
                                        // Matched by label text; a text matching neither label
                                        // leaves category unchanged.
                                        if (text.equals("羽毛球")) {
                                            category = 1;
                                        } else if (text.equals("篮球")) {
                                            category = 2;
                                        }
                                        break;
                                    // Time changes arrive through onTimePicker and the picker
                                    // callback, so this column changes no field here.
                                    case 2:

                                        break;
                                    case 3:
                                        if (text.equals("距离最近")) {
                                            sorting = 1;
                                        } else if (text.equals("价格最低")) {
                                            sorting = 2;
                                        } else if (text.equals("价格最高")) {
                                            sorting = 3;
                                        }
                                        break;

                                }
                                refreshData();
                            }

                            @Override
                            public void onTimePicker() {
                                if (pvTimes != null) {
                                    pvTimes.show();
                                }
                            }
                        });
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

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, OrientationHelper.VERTICAL, false);
    }
}
