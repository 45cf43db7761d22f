/*
 * Shows a paged, pull-to-refresh list of training entries from service.training. The list is
 * filtered by city, area, category and start time, sorted, and fetched 10 per page for the current
 * location. Each time the fragment becomes visible, onVisible clears the start time, finds the
 * city, loads that city's areas into a filter popup and refreshes. Choosing a filter in the popup
 * sets the matching field and refreshes again. Tapping a row opens TrainDetailActivity with the
 * entry's id; the right title text opens MapActivity.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseRecyclerViewPullRefreshFragment;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.interf.onPopSelectListener;
import com.galvedex.zqg.model.Areas;
import com.galvedex.zqg.model.Train;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.utils.PopUtils;
import com.galvedex.zqg.utils.SPUtils;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.view.activity.MapActivity;
import com.galvedex.zqg.view.activity.TrainDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TrainFragment extends BaseRecyclerViewPullRefreshFragment<Train> {
    @BindView(R.id.choose_recycler)
    RecyclerView chooseRecycler;
    /**
     * Stays 0 until the popup sets it to 1 or 2, and is sent to the service as it is.
     */
    private int category;
    private String area;
    private String time_start;
    /**
     * Set to 1, 2 or 3 from the popup's sort column.
     */
    private int sorting = 1;
    private String city;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_right)
    TextView tv_right;


    @Override public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_train, container, false);
    }

    @Override protected void initView(View view, @Nullable Bundle savedInstanceState) {
        initPullRefreshAndLoadMore(view);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                readyGo(MapActivity.class);
            }
        });
    }

    /**
     * Empty because onVisible does all loading each time the fragment is shown.
     */
    @Override protected void initData(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override protected void onVisible() {
        super.onVisible();
        // Only the start-time filter is cleared on each show; area, category and sorting keep
        // their last choice.
        time_start = null;
        city = SPUtils.getString(context, "city");
        // A saved city takes priority, and the located city is used only when none is stored.
        if (TextUtils.isEmpty(city)) {
            city = LocationUtils.locationCity;
        }
        loadArea();
        refreshData();
    }

    @Override public void initAdapter() {

        mAdapter = new BaseQuickAdapter<Train, BaseViewHolder>(R.layout.item_train) {
            @Override protected void convert(BaseViewHolder helper, final Train item) {
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(TrainDetailActivity.class, bundle);
                    }
                });
                helper.setText(R.id.title, item.title);
                helper.setText(R.id.address, "[" +  item.area + "]");
                // starttime and endtime are multiplied by 1000 to give milliseconds, so 86400
                // becomes 86,400,000; the L suffix makes the product a long.
                helper.setText(R.id.tv_time, TimeUtils.getTimeForYYMMDD(item.starttime * 1000L) + " ~ " + TimeUtils.getTimeForYYMMDD(item.endtime * 1000L));
                helper.setRating(R.id.score, item.score);
                helper.setText(R.id.distance, "<" + item.distance + "km");
                final ImageView imageView = helper.getView(R.id.image);
                showImage(item.image, imageView);
            }
        };
    }

    @Override public void loadData() {
        if (null != service) {
            // mPage comes from the base class, 10 is the page size, and the longitude and latitude
            // are whatever LocationUtils holds at the time of the call.
            Call<BaseResponse<List<Train>>> call = service.training(city, area, category, time_start, sorting, LocationUtils.longitude, LocationUtils.latitude, mPage, 10);
            call.enqueue(new BaseCallback<BaseResponse<List<Train>>>(call) {
                @Override public void onResponse(Response<BaseResponse<List<Train>>> response) {
                    BaseResponse<List<Train>> body = response.body();
                    // A non-OK reply shows its message but still passes body.data on to
                    // onLoadDataSuccess.
                    if (!body.isOK()) {
                        showToast(body.msg);
                    }
                    onLoadDataSuccess(body.data);
                }

                @Override public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        // Only a failed call reports a load failure to the base class; an OK or
                        // non-OK reply does not.
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    private void loadArea() {
        if (null != service) {
            Call<BaseResponse<List<Areas>>> call = service.areas(city);
            call.enqueue(new BaseCallback<BaseResponse<List<Areas>>>(call) {
                @Override public void onResponse(Response<BaseResponse<List<Areas>>> response) {
                    BaseResponse<List<Areas>> body = response.body();
                    final List<Areas> data = body.data;
                    // The popup is built from this area list. Its listener reports the column in
                    // position, and for the area column the row in index.
                    new PopUtils().show(context, chooseRecycler, data, new onPopSelectListener() {
                        @Override public void onSelectPosition(int position, int index, String text) {
                            // Columns are 0 area, 1 category, 2 start time, 3 sort. Text that
                            // matches no known label leaves the field unchanged, but a refresh
                            // still runs.
                            switch (position) {
                                case 0:
                                    // index points into the same data list the popup was built
                                    // from, so the area code matches the row shown.
                                    area = data.get(index).code;
                                    break;
                                case 1:
                                    if (text.equals("羽毛球")) {
                                        category = 1;
                                    } else if (text.equals("篮球")) {
                                        category = 2;
                                    }
                                    break;
                                case 2:
                                    // The selected text is sent to the service as the start time
                                    // without conversion.
                                    time_start = text;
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
                            // Every selection, changed or not, reloads the list with the current
                            // filters.
                            refreshData();
                        }

                        @Override public void onTimePicker() {

                        }
                    });
                }

                @Override public void onFinish(boolean success) {
                    super.onFinish(success);
                    // A failure is not requested again here; onVisible loads the areas again each
                    // time the fragment is shown.
                }
            });
        }
    }

    @Override public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Parses a yyyy-MM-dd string in the default time zone and returns epoch milliseconds, or 0
     * when parsing fails.
     */
    private long toMillis(String time) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        long millis = 0;

        try {

            Date date = format.parse(time);

            millis = date.getTime();

        } catch (ParseException e) {

            e.printStackTrace();

        }

        return millis;

    }
}
