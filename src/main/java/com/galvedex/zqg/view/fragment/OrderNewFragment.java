/*
 * Shows one page-by-page, pull-to-refresh list of the user's orders, fetched from the server by
 * order type and an optional order id, and binds each order into a card. newInstance stores the
 * two filters as fragment arguments, initView copies them into fields, and loadData sends them
 * with the current page to service.myorder. The adapter's convert method fills fields shared by
 * all rows, then branches on the row's view type to fill the layout-specific fields. It also sets
 * up the action button (pay, comment or refund) from the order status code. Taps open detail,
 * payment or comment screens through readyGo, and a successful refund request calls refreshData to
 * reload the list.
 */
package com.galvedex.zqg.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.adapter.MyOrderAdapter;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewPullRefreshFragment;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.MyOrderList;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.view.activity.OnlinePaymentActivity;
import com.galvedex.zqg.view.activity.PublishCommentActivity;
import com.galvedex.zqg.view.activity.StadiumPublishCommentActivity;
import com.galvedex.zqg.view.activity.mine.StadiumOrderDetailActivity;
import com.galvedex.zqg.view.activity.mine.TourOrderDetailActivity;
import com.galvedex.zqg.view.activity.mine.TrainOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Rows are MyOrderList objects, and paging, refresh and adapter ownership come from
 * BaseRecyclerViewPullRefreshFragment; this class supplies the adapter, the request and the
 * layouts.
 */
public class OrderNewFragment extends BaseRecyclerViewPullRefreshFragment<MyOrderList> {
    /**
     * Order category filter sent as the second argument of service.myorder; it stays 0 until
     * initView reads it from the arguments.
     */
    private int type;
    /**
     * Optional order filter sent with every page request; it starts as an empty string until
     * initView replaces it with the argument value.
     */
    private String orderId = "";

    /**
     * Starting data list handed to MyOrderAdapter when the adapter is built in initAdapter.
     */
    ArrayList<MyOrderList> lists  = new ArrayList<>();
    /**
     * Filters go into the arguments Bundle rather than constructor fields, because Android keeps
     * fragment arguments when it re-creates the fragment.
     */
    public static OrderNewFragment newInstance(int type, String orderId) {
        OrderNewFragment orderFragment = new OrderNewFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("orderId", orderId);
        orderFragment.setArguments(args);
        return orderFragment;
    }

    @Override
    public void initAdapter() {

        // Anonymous MyOrderAdapter whose convert override does all row binding; its view types 1,
        // 2 and 3 decide which branch below runs.
        mAdapter = new MyOrderAdapter(lists) {

            @Override
            protected void convert(BaseViewHolder helper, final  MyOrderList item) {
                helper.setText(R.id.order_number, item.order_number);
                helper.setText(R.id.total_amount, "￥" + item.total_amount);
                final Button bt_buy = helper.getView(R.id.bt_buy);
                final TextView status = helper.getView(R.id.status);
                // crdate is in seconds; multiplying by the long literal 1000L makes the product a
                // long, so 1600000000 s becomes 1600000000000 ms without overflowing int.
                helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate * 1000L));
                // Maps the numeric status code to its status label; the same codes drive the
                // bt_buy choices in each view-type branch below.
                switch (item.status) {
                    case 0:
                        status.setText("订单状态：待支付");
                        break;
                    case 10:
                        status.setText("订单状态：已支付");
                        break;
                    case 20:
                        status.setText("订单状态：已完成");
                        break;
                    case 30:
                        status.setText("订单状态：已评论");
                        break;
                    case 40:
                        status.setText("订单状态：失效");
                        break;

                    case 50:
                        status.setText("订单状态：待退款");
                        break;
                    case 60:
                        status.setText("订单状态：已退款");
                        break;
                    case 70:
                        status.setText("订单状态：已拒绝");
                        break;
                }
                // Copied into a final local so the nested detail adapters' convert methods can
                // read the parent order's type while binding child rows.
                final int order_type = item.order_type;
                // The view type comes from MyOrderAdapter; the order_type labels written in each
                // branch mark 1 as stadium, 2 as group and 3 as training rows.
                switch (helper.getItemViewType()) {
                    case 1:
                        helper.setText(R.id.order_type, "球馆");
                        helper.setText(R.id.stadium_name, item.stadium_name);
                        helper.setText(R.id.ballname, " (" + item.ballname+ ")");
                        // Tapping the card sends the whole serialized order under "data", so the
                        // detail screen needs no second request.
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", item);
                                readyGo(StadiumOrderDetailActivity.class, bundle);
                            }
                        });

                        //状态  0待支付，10已支付，20已完成，30已评论，40失效，50待退款，60已退款，70已拒绝
                        if (item.status == 30 || item.status == 40 || item.status == 50 ||item.status == 60||item.status == 70) {
                            // Stadium rows: codes 30 to 70 hide the button, 20 offers a comment, 0
                            // offers payment, and every other code, such as 10, falls through to
                            // the refund request.
                            bt_buy.setVisibility(View.GONE);
                        } else if (item.status == 20) {
                            bt_buy.setVisibility(View.VISIBLE);
                            // Background, text and listener are all reassigned because a recycled
                            // holder may still carry another status's button setup.
                            bt_buy.setBackgroundResource(R.drawable.black_juxing);
                            bt_buy.setText("去评论");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    // The comment screen gets the stadium id as "id" and the order
                                    // id as "order_id"; training rows send train_id under the same
                                    // "id" key instead.
                                    bundle.putString("id", item.stadium_id);
                                    bundle.putString("order_id", item.id);
                                    readyGo(StadiumPublishCommentActivity.class, bundle);
                                }
                            });
                        } else if (item.status == 0) {
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.red_juxing);
                            bt_buy.setText("去付款");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", item.id);
                                    readyGo(OnlinePaymentActivity.class, bundle);
                                    // The host activity is finished once payment is launched, so
                                    // pressing back from payment does not return to this list.
                                    getActivity().finish();
                                }
                            });
                        } else {
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.black_juxing);
                            bt_buy.setText("申请退款");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stadium refunds ask for confirmation first; the negative
                                    // button only dismisses the dialog, and the request is sent
                                    // only from the positive button.
                                    new AlertDialog.Builder(context)
                                            .setTitle("申请退款")
                                            .setMessage("确定是否要申请退款")
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            })
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // With no service instance the tap does nothing: no
                                                    // request, no toast.
                                                    if (service != null) {
                                                        // Sends the user token and this order's id. Passing
                                                        // OrderNewFragment.this ties the callback to this
                                                        // fragment, unlike the list request in loadData.
                                                        Call<BaseResponse<JSON>> call = service.refuse(App.token,  item.id);
                                                        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, OrderNewFragment.this) {
                                                            @Override
                                                            public void onResponse(Response<BaseResponse<JSON>> response) {
                                                                BaseResponse<JSON> body = response.body();
                                                                showToast(body.msg);
                                                                // After a successful response refreshData reloads
                                                                // the list, so this row shows its new status; the
                                                                // server message is shown either way.
                                                                if (body.isOK()) {
                                                                    refreshData();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            })
                                            .show();


                                }
                            });
                        }

                        // Each stadium row holds its own nested list of detail entries; a new
                        // layout manager and adapter are built on every bind, replacing whatever
                        // the recycled holder held.
                        RecyclerView detail_recyclerview = helper.getView(R.id.detail_recyclerview);
                        detail_recyclerview.setLayoutManager(new LinearLayoutManager(context));
                        BaseQuickAdapter<MyOrderList.Detail, BaseViewHolder> adapter = new BaseQuickAdapter<MyOrderList.Detail, BaseViewHolder>(R.layout.item_order_detail) {
                            @Override
                            protected void convert(BaseViewHolder helper, MyOrderList.Detail item) {
                                helper.setText(R.id.occupy_time, item.occupy_time);
                                helper.setText(R.id.sub_stadium_name, item.sub_stadium_name);
                                // order_type 1 labels the child's time as a booking slot, and any
                                // other type labels it as an activity time, in each detail row.
                                if (order_type == 1) {
                                    helper.setText(R.id.shiduan, "预约时段：");
                                } else {
                                    helper.setText(R.id.shiduan, "活动时间：");
                                }
                            }
                        };
                        detail_recyclerview.setAdapter(adapter);
                        // Fills the nested list with this order's detail entries.
                        adapter.setNewData(item.detail);
                        // Taps on child rows are taken by the nested RecyclerView and never reach
                        // itemView, so this listener opens the same stadium detail screen as a tap
                        // on the card.
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", item);
                                readyGo(StadiumOrderDetailActivity.class, bundle);
                            }
                        });
                        break;
                    case 2:
                        // Group rows also show group_name, a view that only this layout binds.
                        helper.setText(R.id.group_name, item.group_name);
                        helper.setText(R.id.order_type, "球群");
                        helper.setText(R.id.stadium_name, item.stadium_name);
                        helper.setText(R.id.ballname, " (" + item.ballname + ")");
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", item);
                                readyGo(TourOrderDetailActivity.class, bundle);
                            }
                        });


                        //状态  0待支付，10已支付，20已完成，30已评论，40失效，50待退款，60已退款，70已拒绝
                        if (item.status == 20 || item.status == 30 || item.status == 40 || item.status == 50 ||item.status == 60||item.status == 70) {
                            // Group rows hide the button for code 20 as well, so only 0 (pay) and
                            // other codes such as 10 (refund) show it.
                            bt_buy.setVisibility(View.GONE);
                        }  else if (item.status == 0) {
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.red_juxing);
                            bt_buy.setText("去付款");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", item.id);
                                    readyGo(OnlinePaymentActivity.class, bundle);
                                    getActivity().finish();
                                }
                            });
                        } else {
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.black_juxing);
                            bt_buy.setText("申请退款");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Unlike stadium rows, the refund request here is sent as soon
                                    // as the button is tapped, with no confirmation dialog;
                                    // success likewise triggers refreshData.
                                    if (service != null) {
                                        Call<BaseResponse<JSON>> call = service.refuse(App.token, item.id);
                                        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, OrderNewFragment.this) {
                                            @Override
                                            public void onResponse(Response<BaseResponse<JSON>> response) {
                                                BaseResponse<JSON> body = response.body();
                                                showToast(body.msg);
                                                if (body.isOK()) {
                                                    refreshData();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        // Same nested detail list as in stadium rows, built afresh on each bind of
                        // the group layout.
                        RecyclerView recyclerView = helper.getView(R.id.detail_recyclerview);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        BaseQuickAdapter<MyOrderList.Detail, BaseViewHolder> recyclerViewadapter = new BaseQuickAdapter<MyOrderList.Detail, BaseViewHolder>(R.layout.item_order_detail) {
                            @Override
                            protected void convert(BaseViewHolder helper, MyOrderList.Detail item) {
                                helper.setText(R.id.occupy_time, item.occupy_time);
                                helper.setText(R.id.sub_stadium_name, item.sub_stadium_name);
                                if (order_type == 1) {
                                    helper.setText(R.id.shiduan, "预约时段：");
                                } else {
                                    helper.setText(R.id.shiduan, "活动时间：");
                                }
                            }
                        };
                        recyclerView.setAdapter(recyclerViewadapter);
                        recyclerViewadapter.setNewData(item.detail);
                        // Detail taps here open the tour order detail screen, like the row itself.
                        recyclerViewadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", item);
                                readyGo(TourOrderDetailActivity.class, bundle);
                            }
                        });

                        break;
                    case 3:
                        // Training rows show the time frame, and the course name with its class
                        // name in brackets; no nested detail list is built for this layout.
                        helper.setText(R.id.stadium_name, item.stadium_name);
                        helper.setText(R.id.time_frame, item.time_frame);
                        helper.setText(R.id.train_name, item.train_name + "(" + item.train_class_name + ")");
                        helper.setText(R.id.order_type, "培训");
                        helper.setText(R.id.ballname, " (" + item.ballname + ")");

                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", item);
                                readyGo(TrainOrderDetailActivity.class, bundle);
                            }
                        });

                        // For training rows only code 20 (comment) and code 0 (pay) show the
                        // button; every other code hides it, so these rows have no refund path.
                        if (item.status == 20) {
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.black_juxing);
                            bt_buy.setText("去评论");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", item.train_id);
                                    bundle.putString("order_id", item.id);
                                    // Training comments go to PublishCommentActivity, not the
                                    // stadium comment screen, with train_id as "id".
                                    readyGo(PublishCommentActivity.class, bundle);
                                }
                            });

                        } else if (item.status == 0) {
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.red_juxing);
                            bt_buy.setText("去付款");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", item.id);
                                    readyGo(OnlinePaymentActivity.class, bundle);
                                    getActivity().finish();
                                }
                            });
                        } else {
                            bt_buy.setVisibility(View.GONE);
                        }


                        break;
                }


            }
        };

    }


    @Override
    public void loadData() {
        if (service != null) {
            // Requests page mPage, kept by the base class, with page size 10, using the type and
            // orderId filters read in initView.
            Call<BaseResponse<List<MyOrderList>>> call = service.myorder(App.token, type, mPage, 10, orderId);
            call.enqueue(new BaseCallback<BaseResponse<List<MyOrderList>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<MyOrderList>>> response) {
                    BaseResponse<List<MyOrderList>> body = response.body();
                    // A not-OK body only shows its message; body.data is still handed on below, so
                    // the base class decides how to handle whatever data came back.
                    if (!body.isOK()) {
                        showToast(body.msg);
                    }
                    // Passes the page's orders to the base class, which adds them to the list or
                    // replaces it depending on its paging state.
                    onLoadDataSuccess(body.data);
                }
                @Override
                public void onFinish(boolean success) {
                    // super.onFinish runs first so BaseCallback's own finishing work happens
                    // before a failure is reported to the base fragment.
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
        // Plain vertical, non-reversed list for the outer order cards.
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Filters are read here, not in onCreate; without arguments, type stays 0 and orderId
        // stays an empty string.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            orderId = getArguments().getString("orderId");
        }
        // Runs after the filters are set, so any load this setup starts already sends the right
        // type and orderId.
        initPullRefreshAndLoadMore(view);

    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order, container, false);
    }
}
