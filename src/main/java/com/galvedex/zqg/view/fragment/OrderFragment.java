/*
 * Shows a paged, pull-to-refresh list of orders, filtered by a type and an optional order id that
 * arrive as fragment arguments. initView reads those arguments before it sets up refresh and
 * load-more, loadData asks the service for one page of ten orders using App.token, and onResume
 * reloads the list whenever the fragment returns to the foreground. initAdapter binds each card by
 * the view type that MyOrderAdapter reports. Branches 1 and 2 show venue and group orders, each
 * with a nested list of detail rows, and branch 3 shows training orders. Each card's action button
 * can start a payment, open a comment or review page, request a refund or withdraw from a lesson,
 * and a successful refund or withdrawal request reloads the list.
 */
package com.galvedex.zqg.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.MyOrderList;
import com.galvedex.zqg.utils.AbGsonUtils;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.view.activity.LeaveMessageStartActivity;
import com.galvedex.zqg.view.activity.OnlinePaymentActivity;
import com.galvedex.zqg.view.activity.StadiumPublishCommentActivity;
import com.galvedex.zqg.view.activity.TrainOrderLessonDetailActivity;
import com.galvedex.zqg.view.activity.mine.StadiumOrderDetailActivity;
import com.galvedex.zqg.view.activity.mine.TourOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The base class supplies mAdapter, mPage, service, context, refreshData, readyGo, showToast and
 * the load-result hooks used below; this subclass only supplies the layout, the row binding and
 * the request.
 */
public class OrderFragment extends BaseRecyclerViewPullRefreshFragment<MyOrderList> {
    /**
     * Filter sent to service.myorder; it stays 0 when no arguments were set.
     */
    private int type;
    /**
     * Optional order id passed through to service.myorder; it stays null when absent.
     */
    private String orderId;
    /**
     * The "type" and "orderId" keys must match the ones initView reads, or the arguments will be
     * ignored.
     */
    public static OrderFragment newInstance(int type,String orderId) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("orderId",orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView-based fragments expect, and lets
     * the base class add the view.
     */
    @Override
    public View loadView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_order,viewGroup,false);
    }

    /**
     * Backing list handed to MyOrderAdapter. It is filled at construction, so it already exists
     * when the base class calls initAdapter.
     */
    ArrayList<MyOrderList> lists = new ArrayList<>();
    /**
     * Replaces MyOrderAdapter's row binding with an anonymous subclass, so the whole card layout
     * logic for every view type lives in the convert override below.
     */
    @Override
    public void initAdapter() {
        mAdapter = new MyOrderAdapter(lists) {


            // Called for every bind, including recycled views, so each branch sets the button's
            // visibility, background, text and listener itself rather than relying on what a
            // previous row left behind.
            @Override
            protected void convert(BaseViewHolder helper,final MyOrderList item) {
                helper.setText(R.id.order_number,item.order_number);
                Button bt_buy = helper.getView(R.id.bt_buy);
                TextView status = helper.getView(R.id.status);
                // crdate is in seconds and TimeUtils.getTime takes milliseconds; for example,
                // crdate 1200 becomes 1,200,000 ms. The long literal keeps the product from
                // overflowing int.
                helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate*1000L));
                // Training orders (order_type 3) take their status text from is_comment, and codes
                // 1 and 2 both map to the same text. Every other order type uses the numeric
                // status codes in the else branch.
                if(item.order_type==3){
                    switch (item.is_comment) {
                        case 1:
                            status.setText("订单状态：已支付");
                            break;
                        case 2:
                            status.setText("订单状态：已支付");
                            break;
                        case 3:
                            status.setText("订单状态：退课审核中");
                            break;
                        case 4:
                            status.setText("订单状态：已退课");
                            break;
                        case 5:
                            status.setText("订单状态：已评论");
                            break;
                        default:
                            break;
                    }
                }else{
                    // Status codes step by 10, from 0 (awaiting payment) to 70. A code that is not
                    // listed leaves the TextView unchanged, so a recycled row keeps the text it
                    // showed earlier.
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
                        default:
                            break;
                    }
                }
                // Copied into a local before the nested adapters are built, because their convert
                // methods take their own parameter named item, which hides the outer order.
                int order_type = item.order_type;

                // The layout branch follows the adapter's view type, while the status text above
                // follows item.order_type, so the two are decided independently.
                switch (helper.getItemViewType()) {
                    // Venue order card: price, type label, venue and ball names, then a nested
                    // list of booked slots.
                    case 1:
                        helper.setText(R.id.total_amount, "￥"+item.total_amount);
                        helper.setText(R.id.order_type, "球馆");
                        helper.setText(R.id.stadium_name,item.stadium_name);
                        helper.setText(R.id.ballname," ("+item.ballname+")");
                        // Tapping the card passes the whole order to readyGo as the Serializable
                        // "data" extra for StadiumOrderDetailActivity.
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("data",item);
                                readyGo(StadiumOrderDetailActivity.class,bundle);
                            }
                        });
                        // Venue button rules: statuses 30 to 70 hide it, 20 offers a comment, 0
                        // offers payment, and anything else (such as 10) offers a refund request.
                        if(item.status==30||item.status==40||item.status==50||item.status==60||item.status==70){
                            bt_buy.setVisibility(View.GONE);
                        }else if(item.status==20){
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.black_juxing);
                            bt_buy.setText("去评论");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle=new Bundle();
                                    bundle.putString("id",item.stadium_id);
                                    bundle.putString("order_id",item.id);
                                    readyGo(StadiumPublishCommentActivity.class, bundle);
                                }
                            });
                        }else if(item.status==0){
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.red_juxing);
                            bt_buy.setText("去付款");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle=new Bundle();
                                    bundle.putString("id",item.id);
                                    readyGo(OnlinePaymentActivity.class,bundle);
                                    // Finishes the host activity right after handing off to the
                                    // payment page.
                                    getActivity().finish();
                                }
                            });
                        }else{
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.black_juxing);
                            bt_buy.setText("申请退款");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   new AlertDialog.Builder(context)
                                           .setTitle("申请退款")
                                           .setMessage("确定是否要申请退款")
                                           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {

                                               }
                                           }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                           // Sends the refund through service.refuse with the
                                           // token and order id, and only when the base class has
                                           // created the service.
                                           @Override
                                           public void onClick(DialogInterface dialog, int which) {
                                               if (service != null) {
                                                   Call<BaseResponse<JSON>> call = service.refuse(App.token,item.id);
                                                   call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, OrderFragment.this) {
                                                       // showToast shows the server's message either way;
                                                       // only an OK response reloads the list, so the card
                                                       // picks up its new status.
                                                       @Override
                                                       public void onResponse(Response<BaseResponse<JSON>> response) {
                                                           BaseResponse<JSON> body = response.body();
                                                           showToast(body.msg);
                                                           if(body.isOK()){
                                                               refreshData();
                                                           }

                                                       }
                                                       // Calls the base failure handling first, then shows
                                                       // its own toast and logs the throwable's message.
                                                       // String.valueOf turns a null message into "null"
                                                       // for Log.e.
                                                       @Override
                                                       public void onFailure(Call<BaseResponse<JSON>> call, Throwable t) {
                                                           super.onFailure(call, t);
                                                           showToast("申请退课失败！");
                                                           Log.e("申请退课失败", String.valueOf(t.getMessage()));
                                                       }
                                                   });
                                               }
                                           }
                                       })
                                           .show();
                                }
                            });
                        }
                       // A new layout manager and adapter are created on every bind, so a recycled
                       // card never shows the detail rows of another order.
                       RecyclerView detail_recyclerview= helper.getView(R.id.detail_recyclerview);
                        detail_recyclerview.setLayoutManager(new LinearLayoutManager(context));
                        // Detail row: occupied time and sub-venue name. The label before the time
                        // depends on the outer order_type, where 1 selects the booking-slot label
                        // and any other value selects the activity-time label.
                        BaseQuickAdapter<MyOrderList.Detail,BaseViewHolder> adapter = new BaseQuickAdapter<MyOrderList.Detail, BaseViewHolder>(R.layout.item_order_detail) {
                            @Override
                            protected void convert(BaseViewHolder helper, MyOrderList.Detail item) {
                                helper.setText(R.id.occupy_time,item.occupy_time);
                                helper.setText(R.id.sub_stadium_name,item.sub_stadium_name);
                                if(order_type==1){
                                    helper.setText(R.id.shiduan,"预约时段：");
                                }else{
                                    helper.setText(R.id.shiduan,"活动时间：");
                                }

                            }
                        };
                        detail_recyclerview.setAdapter(adapter);
                        // Fills the nested list with this order's detail entries.
                        adapter.setNewData(item.detail);
                        // Tapping a detail row opens the same detail page as tapping the card.
                        // Inside onItemClick, item still refers to the outer order.
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("data",item);
                                readyGo(StadiumOrderDetailActivity.class,bundle);
                            }
                        });
                        break;
                    // Group order card: same fields as the venue card plus the group name, opening
                    // TourOrderDetailActivity.
                    case 2:
                        helper.setText(R.id.total_amount, "￥"+item.total_amount);
                        helper.setText(R.id.group_name, item.group_name);
                        helper.setText(R.id.order_type, "球群");
                        helper.setText(R.id.stadium_name,item.stadium_name);
                        helper.setText(R.id.ballname," ("+item.ballname+")");
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("data",item);
                                readyGo(TourOrderDetailActivity.class,bundle);
                            }
                        });
                        // Group button rules differ from venue ones: status 20 also hides the
                        // button, so there is no comment option. Status 0 offers payment and every
                        // other status offers a refund.
                        if(item.status==20||item.status==30||item.status==40||item.status==50||item.status==60||item.status==70){
                            bt_buy.setVisibility(View.GONE);
                        }else if(item.status==0){
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.red_juxing);
                            bt_buy.setText("去付款");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle=new Bundle();
                                    bundle.putString("id",item.id);
                                    readyGo(OnlinePaymentActivity.class,bundle);
                                    getActivity().finish();
                                }
                            });
                        }else{
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.black_juxing);
                            bt_buy.setText("申请退款");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (service != null) {
                                        Call<BaseResponse<JSON>> call = service.refuse(App.token,item.id);
                                        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, OrderFragment.this) {
                                            @Override
                                            public void onResponse(Response<BaseResponse<JSON>> response) {
                                                BaseResponse<JSON> body = response.body();
                                                showToast(body.msg);
                                                if(body.isOK()){
                                                    refreshData();
                                                }

                                            }

                                        });
                                    }

                                }
                            });
                        }

                      // Same nested detail list as the venue branch, rebuilt on each bind for the
                      // same reason.
                      RecyclerView   recyclerView = helper.getView(R.id.detail_recyclerview);
                         recyclerView.setLayoutManager(new LinearLayoutManager(context));
                       BaseQuickAdapter<MyOrderList.Detail,BaseViewHolder> recyclerViewadapter = new BaseQuickAdapter<MyOrderList.Detail, BaseViewHolder>(R.layout.item_order_detail) {
                            @Override
                            protected void convert(BaseViewHolder helper, MyOrderList.Detail item) {
                                helper.setText(R.id.occupy_time,item.occupy_time);
                                helper.setText(R.id.sub_stadium_name,item.sub_stadium_name);
                                if(order_type==1){
                                    helper.setText(R.id.shiduan,"预约时段：");
                                }else{
                                    helper.setText(R.id.shiduan,"活动时间：");
                                }

                            }
                        };
                        recyclerView.setAdapter(recyclerViewadapter);
                        recyclerViewadapter.setNewData(item.detail);
                        // Detail rows open TourOrderDetailActivity, like tapping the card itself.
                        recyclerViewadapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("data",item);
                                readyGo(TourOrderDetailActivity.class,bundle);
                            }
                        });
                        break;
                    // Training order card, showing class hours in place of a price.
                    case 3:
                        helper.setText(R.id.total_amount, item.class_hour+"课时");
                        helper.setText(R.id.stadium_name,item.stadium_name);
                        helper.setText(R.id.time_frame,item.time_frame);
                        // types "1" (compared case-insensitively) selects the big-class label, and
                        // any other non-empty value selects the custom-class label. An empty or
                        // null value leaves the field untouched.
                        if(!TextUtils.isEmpty(item.types)){
                            if (item.types.equalsIgnoreCase("1")) {
                                helper.setText(R.id.ball_types, "(大班课)");
                            } else {
                                helper.setText(R.id.ball_types, "(定制课)");
                            }
                        }
                        helper.setText(R.id.train_name,item.train_class_name);
                       helper.setText(R.id.order_type, "培训");
                        helper.setText(R.id.ballname," ("+item.ballname+")");
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("data",item);
                                readyGo(TrainOrderLessonDetailActivity.class,bundle);
                            }
                        });
                        // Button by is_comment: 1 opens the review page with train_id, 2 offers
                        // lesson withdrawal, and any other value hides the button.
                        if(item.is_comment == 1){
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.black_juxing);
                            bt_buy.setText("去评价");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putString("id", item.train_id);
                                    readyGo(LeaveMessageStartActivity.class, bundle2);
                                }
                            });
                        }else if (item.is_comment == 2){
                            bt_buy.setVisibility(View.VISIBLE);
                            bt_buy.setBackgroundResource(R.drawable.black_juxing);
                            bt_buy.setText("申请退课");
                            bt_buy.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Makes the button unclickable before the confirmation dialog
                                    // appears, so repeated taps on this row do nothing.
                                    bt_buy.setClickable(false);
                                    setLessonBack(item.id);
                                }
                            });
                        }else{
                            bt_buy.setVisibility(View.GONE);
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Asks for confirmation in an iOS-style dialog, then posts the withdrawal for the given order
     * id.
     */
    private void setLessonBack(final String id) {
        new com.adorkable.iosdialog.AlertDialog(context).builder()
                .setTitle("提示")
                .setMsg("确定要退课吗")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out only after the positive button is pressed and only when the
                // service exists; the negative button does nothing beyond the dialog's own
                // handling.
                if (service != null) {
                    Call<BaseResponse> call = service.getLessonBack(App.token,id);
                    // Shows the server message in both outcomes, but only an OK response reloads
                    // the list so the card's status and button update.
                    call.enqueue(new BaseCallbackNoLoading<BaseResponse>(call, OrderFragment.this) {
                        @Override
                        public void onResponse(Response<BaseResponse> response) {
                          BaseResponse  body = response.body();
                            if (body.isOK()) {
                                showToast(body.msg);
                                refreshData();
                            } else {
                                showToast(body.msg);
                            }
                        }

                        // Failure handling is left entirely to the base callback.
                        @Override
                        public void onFailure(Throwable t) {
                            super.onFailure(t);
                        }
                    });
                }

            }
        }).show();

    }

    /**
     * Requests page mPage with a page size of 10, passing the type and orderId taken from the
     * arguments. The base class owns mPage and decides whether the result replaces or extends the
     * list.
     */
    @Override
    public void loadData() {
        if (service != null) {
            Call<BaseResponse<List<MyOrderList>>> call = service.myorder(App.token, type,mPage,10,orderId);
            call.enqueue(new BaseCallback<BaseResponse<List<MyOrderList>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<MyOrderList>>> response) {
                    BaseResponse<List<MyOrderList>> body = response.body();
                    // Logs the whole response body as JSON under the tag shown.
                    Log.e("我的订单", AbGsonUtils.bean2Json(response.body()));
                    // A non-OK response only shows its message; body.data is still passed to
                    // onLoadDataSuccess, so the base class handles whatever list (or null) the
                    // server sent.
                    if (!body.isOK()) {
                        showToast(body.msg);
                    }
                    onLoadDataSuccess(body.data);
                }

                // success is false when the call failed; onLoadDataFail lets the base class end
                // its refresh or load-more state.
                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    if(!success){
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    /**
     * The outer list scrolls vertically and is not reversed.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Arguments must be read before initPullRefreshAndLoadMore, because any load it starts already
     * sends type and orderId.
     */
    @Override
    protected void initView(View contentView, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            orderId = getArguments().getString("orderId");
        }
        initPullRefreshAndLoadMore(contentView);
    }
    /**
     * Left empty because loading starts from onResume.
     */
    @Override
    protected void initData(View contentView, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Reloads every time the fragment resumes, so returning from payment, detail, comment or
     * review pages shows current order statuses.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }
}
