/*
 * Shows a grid of bookable slots for one stadium and lets the user pick up to four of them, then
 * passes the picks to the order confirmation screen. Whenever onVisible runs, or a BaseEvent with
 * code 16 arrives, refreshData clears the picks and loadData requests the time table. buildPanel
 * then turns the reply into a grid, and the ScrollablePanelAdapter reports taps on its cells back
 * through check and cancel. Picks live in two lists that must stay in step: the horizontal strip
 * adapter holds one entry per pick, while orderInfoList holds every cell booked.
 * updateCommitButton reads both to price the order and to build site_info.
 */
package com.galvedex.zqg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.adapter.ScrollablePanelAdapter;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.app.AppManager;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.interf.TableListener;
import com.galvedex.zqg.model.OrderInfo;
import com.galvedex.zqg.model.StadiumName;
import com.galvedex.zqg.model.StadiumTime;
import com.galvedex.zqg.model.TimeTable;
import com.galvedex.zqg.view.activity.ConfirmStadiumOrderActivity;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.StadiumReserveActivity;
import com.galvedex.zqg.view.widget.HorizontalSpaceDecoration;
import com.galvedex.zqg.view.widget.ScrollablePanel.ScrollablePanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ReserveFragment extends BaseFragment {

    @BindView(R.id.scrollable_panel)
    ScrollablePanel scrollablePanel;
    @BindView(R.id.ll_changdi)
    View ll_changdi;
    @BindView(R.id.bt_commit)
    Button bt_commit;
    private String site_info;
    /**
     * Holds one entry per pick in the horizontal strip, even for a continuous pick that covers
     * several cells. Its size is what the four-pick limit in check counts, and an empty list
     * switches the commit button back to its prompt.
     */
    private BaseQuickAdapter<OrderInfo, BaseViewHolder> adapter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private String timestring;
    private String date;
    private String id;
    private String format;
    private String title;

    /**
     * Holds every grid cell covered by the picks, so a continuous pick adds each cell that shares
     * its tag_id. It is summed for the price and searched by tag_id for site_info times. It is
     * null until the first refreshData.
     */
    private List<OrderInfo> orderInfoList;

    private ScrollablePanelAdapter scrollablePanelAdapter;
    /**
     * Holds one more entry than the reply has columns, and every loop over it stops at size() - 1.
     */
    private List<StadiumName> stadiumNameList;
    /**
     * Holds one more label than the grid has rows, the closing 23:00, and every loop over it stops
     * at size() - 1.
     */
    private List<StadiumTime> stadiumTimeList;
    /**
     * Grid cells are indexed as ordersList.get(row).get(column), with the row being the time slot
     * and the column the reply entry. check and cancel change the type of these same objects.
     */
    private List<List<OrderInfo>> ordersList;
    private String allow_unsubscribe_time;

    /**
     * Stores each parameter under a key that initView reads back, so the keys in both places must
     * match. id and format go into the time-table request and date into site_info, while
     * timestring, title and allow_unsubscribe_time are only passed on to the confirmation screen.
     */
    public static ReserveFragment newInstance(String id, String format, String date, String timestring, String title, String allow_unsubscribe_time) {
        ReserveFragment myFragment = new ReserveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("date", date);
        bundle.putString("format", format);
        bundle.putString("timestring", timestring);
        bundle.putString("title", title);
        bundle.putString("allow_unsubscribe_time", allow_unsubscribe_time);
        myFragment.setArguments(bundle);
        return myFragment;
    }


    @Override
    public View loadView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_reserve, container, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            id = getArguments().getString("id");
            date = getArguments().getString("date");
            format = getArguments().getString("format");
            timestring = getArguments().getString("timestring");
            title=getArguments().getString("title");
            allow_unsubscribe_time=getArguments().getString("allow_unsubscribe_time");
        }


        recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerview.addItemDecoration(new HorizontalSpaceDecoration(10));
        adapter = new BaseQuickAdapter<OrderInfo, BaseViewHolder>(R.layout.item_stadium_order) {
            @Override
            protected void convert(BaseViewHolder helper, OrderInfo item) {
                helper.setText(R.id.time, item.end_time);
                helper.setText(R.id.sitename, item.sitename);
            }
        };
        // The adapter is still empty here, so updateCommitButton() takes the empty branch. That
        // branch never reads orderInfoList, which stays null until refreshData runs.
        updateCommitButton();
        recyclerview.setAdapter(adapter);

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each onVisible call discards the current picks and reloads the grid from the server.
        refreshData();
    }

    /**
     * The order matters. orderInfoList and the selection are cleared before updateCommitButton()
     * runs, so the button goes back to the empty prompt. The grid itself is rebuilt later, when the
     * request returns.
     */
    public void refreshData() {
        orderInfoList = new ArrayList<>();
            loadData();
            adapter.setNewData(null);
            updateCommitButton();
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }


    /**
     * Requests the time table for stadium id and format, using the current token. An OK reply
     * rebuilds the grid, and any other reply closes StadiumReserveActivity. Nothing is sent while
     * service is null.
     */
    public void loadData() {
        if (service != null) {
            Call<BaseResponse<List<TimeTable>>> call = service.stadiumtimetable(App.token, id, format);
            call.enqueue(new BaseCallback<BaseResponse<List<TimeTable>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<TimeTable>>> response) {
                    BaseResponse<List<TimeTable>> body = response.body();
                    if (body.isOK()) {
                        List<TimeTable> data = body.data;
                        ReserveFragment.this.buildPanel(data);


                    } else {
                        AppManager.finish(StadiumReserveActivity.class);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the adapter and all three lists from the reply. Each TimeTable entry is one column
     * (a site), and its info list holds that column's cells, with index i being row i. Every
     * column is read at each row index, so each info list needs at least as many entries as the
     * first one. The table listener is attached after the panel adapter is set.
     */
    private void buildPanel(List<TimeTable> data) {
        scrollablePanelAdapter = new ScrollablePanelAdapter();
        stadiumNameList = new ArrayList<>();
        stadiumTimeList = new ArrayList<>();
        ordersList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            StadiumName stadiumName = new StadiumName(data.get(i).name);
            stadiumNameList.add(stadiumName);
        }
        // Adds the last name a second time, so the list has data.size() + 1 entries while the cell
        // loop below covers data.size() columns. An empty reply throws here.
        stadiumNameList.add(new StadiumName(data.get(data.size() - 1).name));


        scrollablePanelAdapter.setStadiumNameList(stadiumNameList);


        // The first six row labels are fixed at half-hour steps from 07:00. From index 6 onward,
        // the labels come from the times of the first column's cells.
        stadiumTimeList.add(new StadiumTime("07:00"));
        stadiumTimeList.add(new StadiumTime("07:30"));
        stadiumTimeList.add(new StadiumTime("08:00"));
        stadiumTimeList.add(new StadiumTime("08:30"));
        stadiumTimeList.add(new StadiumTime("09:00"));
        stadiumTimeList.add(new StadiumTime("09:30"));
        for (int i = 6; i < data.get(0).info.size(); i++) {
            stadiumTimeList.add(new StadiumTime(data.get(0).info.get(i).time));
        }
        // This is the closing label. With 30 cells per column, the list gets 6 + 24 + 1 = 31
        // labels and the loop below builds 30 rows.
        stadiumTimeList.add(new StadiumTime("23:00"));
        scrollablePanelAdapter.setStadiumTimeList(stadiumTimeList);


        // Row i takes cell i of every column, copied into a new OrderInfo that the grid,
        // orderInfoList and the strip then share.
        for (int i = 0; i < stadiumTimeList.size() - 1; i++) {
            List<OrderInfo> rowCells = new ArrayList<>();
            OrderInfo info;
            for (int j = 0; j < stadiumNameList.size() - 1; j++) {
                TimeTable.Info cell = data.get(j).info.get(i);
                info = new OrderInfo(cell.iscontinuous, cell.memberretailprice, cell.sitename, cell.site_id, cell.tag_id, cell.time, cell.type, cell.unique_id, cell.time_number,cell.end_time);
                rowCells.add(info);
            }
            ordersList.add(rowCells);
        }
        scrollablePanelAdapter.setOrdersList(ordersList);


        scrollablePanel.setPanelAdapter(scrollablePanelAdapter);
        scrollablePanelAdapter.setTableListener(new TableListener() {
            @Override
            public void check(final OrderInfo data, int row, int column, ScrollablePanelAdapter.OrderViewHolder viewHolder) {
                // When the strip already holds four picks, the tap is refused and the cell's type
                // is put back to 2. A continuous pick counts only once here, although it may cover
                // several cells.
                if (adapter.getData().size() > 3) {
                    showToast("最多只能选4个场次!");
                    data.type = 2;
                    return;
                }
                // A continuous cell sets type 4 on every grid cell with the same tag_id and adds
                // each of them to orderInfoList, while the strip gets only the tapped entry.
                if (data.iscontinuous == 2) {//可连续预订
                    for (int i = 0; i < stadiumTimeList.size() - 1; i++) {
                        for (int j = 0; j < stadiumNameList.size() - 1; j++) {
                            OrderInfo info = ordersList.get(i).get(j);
                            if (info.tag_id.equals(data.tag_id)) {
                                info.type = 4;
                                orderInfoList.add(info);

                            }
                        }
                    }
                } else {
                    data.type = 4;
                    orderInfoList.add(data);
                }


                // The strip gets one entry whichever branch ran, and the button is then repriced
                // from the updated orderInfoList.
                adapter.addData(data);
                updateCommitButton();
                scrollablePanel.notifyDataSetChanged();

            }

            @Override
            public void cancel(OrderInfo data, int row, int column, ScrollablePanelAdapter.OrderViewHolder viewHolder) {
                List<OrderInfo> picked = adapter.getData();
                // Undoes a continuous pick. Every grid cell with the tag_id goes back to type 2
                // and is dropped from orderInfoList, and the strip entries with that tag_id are
                // removed.
                if (data.iscontinuous == 2) {//可连续预订
                    for (int i = 0; i < stadiumTimeList.size() - 1; i++) {
                        for (int j = 0; j < stadiumNameList.size() - 1; j++) {
                            OrderInfo info = ordersList.get(i).get(j);
                            if (info.tag_id.equals(data.tag_id)) {
                                info.type = 2;
                                for (int k = 0; k < orderInfoList.size(); k++) {
                                    OrderInfo order = orderInfoList.get(k);
                                    if (order.tag_id.equals(data.tag_id)) {
                                        orderInfoList.remove(k);
                                    }
                                }
                            }
                        }
                    }
                    for (int l = 0; l < picked.size(); l++) {
                        OrderInfo orderInfo = picked.get(l);
                        if (orderInfo.tag_id.equals(data.tag_id)) {
                            adapter.remove(l);
                        }
                    }

                } else {
                    // Only the tapped cell is reset, because a non-continuous pick covers a single
                    // cell.
                    data.type = 2;
                    for (int k = 0; k < orderInfoList.size(); k++) {
                        OrderInfo order = orderInfoList.get(k);
                        if (order.unique_id.equals(data.unique_id)) {
                            orderInfoList.remove(k);
                        }
                    }


                    // Non-continuous picks are matched by unique_id, in orderInfoList and in the
                    // adapter, because several picks may share a tag_id.
                    for (int l = 0; l < picked.size(); l++) {
                        OrderInfo orderInfo = picked.get(l);
                        if (orderInfo.unique_id.equals(data.unique_id)) {
                            adapter.remove(l);
                        }
                    }
                }


                // Reprices from whatever is left in orderInfoList. A strip that is now empty
                // brings back the prompt.
                updateCommitButton();
                scrollablePanel.notifyDataSetChanged();
            }
        });
    }

    /**
     * Chooses the button state from the strip's size. When it is empty, the button shows a prompt
     * and its listener only shows a toast. Otherwise the price is the sum of memberretailprice
     * over orderInfoList, so a continuous pick of three cells priced 50 each adds 150.0, and a
     * price that is not a number makes parseDouble throw. Each call replaces the previous click
     * listener.
     */
    public void updateCommitButton() {
        if (adapter.getData().size() == 0) {
            ll_changdi.setVisibility(View.VISIBLE);
            bt_commit.setText("请选择场次");
            bt_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("请选择场次");
                }
            });

        } else {
            double price = 0;
            site_info = "";
            for (int i = 0; i < orderInfoList.size(); i++) {
                price += Double.parseDouble(orderInfoList.get(i).memberretailprice);
            }
            // The price is a double concatenated into the text, so a price of 150 shows as 150.0.
            bt_commit.setText(price + "元 提交订单");
            final double finalPrice = price;
            bt_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // A logged-out user is sent to LoginActivity, and nothing is submitted.
                   if(!App.checkLogin()){
                       showToast("请先登录");
                       readyGo(LoginActivity.class);
                      return;
                     }

                    // Format: "date,site_id:time[,time...];" per selected item, the last one without trailing ";" when single
                    site_info = "";
                    // Take date d, a continuous pick at site 5 covering time numbers 3 and 4, then
                    // a single pick at site 6 with time number 7: site_info becomes d,5:3,4;d,6:7.
                    // The times of a continuous pick are gathered from orderInfoList, in its
                    // order, by matching tag_id.
                    List<OrderInfo> adapterData = adapter.getData();
                    for (int i = 0; i < adapterData.size(); i++) {
                        OrderInfo orderInfo = adapterData.get(i);
                        if (i == adapterData.size() - 1) {
                            if (orderInfo.iscontinuous == 2) {
                                String str = date + "," + orderInfo.site_id + ":";
                                List<String> times = new ArrayList<String>();
                                for (int j = 0; j < orderInfoList.size(); j++) {
                                    if (orderInfoList.get(j).tag_id.equals(orderInfo.tag_id)) {
                                        String time = orderInfoList.get(j).time_number;
                                        times.add(time);
                                    }
                                }
                                for (int j = 0; j < times.size(); j++) {
                                    if (j == times.size() - 1) {
                                        str = str + times.get(j) + ";";
                                    } else {
                                        str = str + times.get(j) + ",";
                                    }
                                }
                                site_info += str;
                            } else {
                                site_info += date + "," + orderInfo.site_id + ":" + orderInfo.time_number;
                            }
                        } else {
                            if (orderInfo.iscontinuous == 2) {
                                String str = date + "," + orderInfo.site_id + ":";
                                List<String> times = new ArrayList<String>();
                                for (int j = 0; j < orderInfoList.size(); j++) {
                                    if (orderInfoList.get(j).tag_id.equals(orderInfo.tag_id)) {
                                        String time = orderInfoList.get(j).time_number;
                                        times.add(time);
                                    }
                                }
                                for (int j = 0; j < times.size(); j++) {
                                    if (j == times.size() - 1) {
                                        str = str + times.get(j) + ";";
                                    } else {
                                        str = str + times.get(j) + ",";
                                    }
                                }
                                site_info += str;
                            } else {

                                site_info += date + "," + orderInfo.site_id + ":" + orderInfo.time_number + ";";

                            }

                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("timestring", timestring);
                    bundle.putString("site_info", site_info);
                    bundle.putString("title",title);
                    bundle.putString("allow_unsubscribe_time",allow_unsubscribe_time);
                    // finalPrice is captured when the button is set up. updateCommitButton() runs
                    // again after every check or cancel, so it matches the selection shown.
                    bundle.putDouble("price", finalPrice);
                    // type is read from HomeFragment's static field at the moment of the tap.
                    bundle.putInt("type", HomeFragment.type);
                    // The cast needs the strip's list to be Serializable. Only the strip entries
                    // are sent, not every cell held in orderInfoList.
                    bundle.putSerializable("data", (Serializable) adapterData);
                    readyGo(ConfirmStadiumOrderActivity.class, bundle);
                }
            });
            // The prompt area is hidden while picks exist and shown again by the empty branch.
            ll_changdi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only event code 16 reloads the grid and clears the picks; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event.getEventCode() == 16) {
                refreshData();
            }
        }
    }
}
