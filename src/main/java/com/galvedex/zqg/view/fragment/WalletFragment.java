/*
 * Shows one paged wallet history list, chosen by an int type passed in the fragment arguments. The
 * type picks the row layout and binding in initAdapter, and it is sent with each page request in
 * loadData. On each successful reply, the cash value is posted on EventBus and the info list goes
 * to the base pull-refresh class. Failed calls and non-OK replies go to onLoadDataFail. The list
 * is requested again each time the fragment becomes visible.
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewPullRefreshFragment;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Cash;
import com.galvedex.zqg.utils.TimeUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class WalletFragment extends BaseRecyclerViewPullRefreshFragment<Cash.Info> {

    /**
     * Read from the "type" argument in initView; stays 0 when the fragment has no arguments.
     */
    private int type;

    ArrayList<Cash.Info> list=new ArrayList<>();

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    /**
     * Use this factory so the type travels in the arguments Bundle, which is kept across fragment
     * recreation and read back in initView.
     */
    public static WalletFragment newInstance(int type){
        WalletFragment walletFragment = new WalletFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        walletFragment.setArguments(args);
        return walletFragment;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Calls refreshData on every visibility change, so the list is requested again each time
        // the fragment is shown, not only once at creation.
        refreshData();
    }

    @Override
    public void initAdapter() {
        // Each of types 1 to 4 gets its own row layout and binding; for any other value no branch
        // runs and mAdapter is not assigned here.
        switch (type) {
            case 1:
                mAdapter = new BaseQuickAdapter<Cash.Info, BaseViewHolder>(R.layout.item_return) {
                    @Override
                    protected void convert(BaseViewHolder helper, Cash.Info item) {
                        helper.setText(R.id.title, item.title);
                        helper.setText(R.id.cash, "+"+item.cash);
                        // crdate is multiplied by 1000 in long arithmetic before formatting, so a
                        // value such as 1,700,000,000 gives 1,700,000,000,000 rather than
                        // overflowing an int.
                        helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate*1000L));
                        // Item types other than 1, 2 or 3 set no text on the type view, leaving it
                        // as it was.
                        if (item.type == 1) {
                            helper.setText(R.id.type, "球群返现");
                        } else if (item.type == 2) {
                            helper.setText(R.id.type, "推荐返现");
                        } else if (item.type == 3) {
                            helper.setText(R.id.type, "提成返现");
                        }
                    }
                };
                break;
            case 2:
                mAdapter = new BaseQuickAdapter<Cash.Info, BaseViewHolder>(R.layout.item_withdraw) {
                    @Override
                    protected void convert(BaseViewHolder helper, Cash.Info item) {
                        TextView money = (TextView) helper.getView(R.id.money);
                        helper.setText(R.id.cardholder, item.cardholder);
                        helper.setText(R.id.money, "+"+item.money);
                        helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate*1000L));
                        helper.setText(R.id.card_no, item.card_no);
                        Button status = (Button) helper.getView(R.id.status);
                        // Status 0, 1 and 2 each set the button text, the button background, and
                        // the button and amount colours together; any other status leaves all of
                        // them unchanged.
                        if (item.status == 0) {
                            status.setText("申请中");
                            status.setBackgroundResource(R.drawable.shenqingzhong);
                            status.setTextColor(getResources().getColor(R.color.color_red_text));
                            money.setTextColor(getResources().getColor(R.color.color_red_text));
                        }else if(item.status==1){
                            status.setText("已提现");
                            status.setBackgroundResource(R.drawable.yitixian);
                            status.setTextColor(getResources().getColor(R.color.color_red_green));
                            money.setTextColor(getResources().getColor(R.color.color_red_green));
                        }else if(item.status==2){
                            status.setText("已拒绝");
                            status.setBackgroundResource(R.drawable.yijujue);
                            status.setTextColor(getResources().getColor(R.color.white));
                            money.setTextColor(getResources().getColor(R.color.gray_66));
                        }
                    }
                };
                break;
            case 3:
                mAdapter = new BaseQuickAdapter<Cash.Info, BaseViewHolder>(R.layout.item_deal) {
                    @Override
                    protected void convert(BaseViewHolder helper, Cash.Info item) {
                        helper.setText(R.id.order_number, "订单号："+item.order_number);
                        helper.setText(R.id.total_amount, item.total_amount);
                        helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate*1000L));

                    }
                };
                break;
            case 4:
                mAdapter = new BaseQuickAdapter<Cash.Info, BaseViewHolder>(R.layout.item_recharge) {
                    @Override
                    protected void convert(BaseViewHolder helper, Cash.Info item) {
                        helper.setText(R.id.number, "编号："+item.number);
                        helper.setText(R.id.total, "+"+item.total);
                        helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate*1000L));
                    }
                };
                break;
        }
    }

    @Override
    public void loadData() {
        if (service != null) {
            // Requests page mPage with 10 rows for the stored type, using App.token; nothing is
            // requested while service is null.
            Call<BaseResponse<Cash>> call = service.pocket(App.token,type,mPage,10);
            call.enqueue(new BaseCallback<BaseResponse<Cash>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<Cash>> response) {
                    BaseResponse<Cash> body = response.body();
                    Cash data = body.data;
                    // A reply that is not OK shows its message and takes the failure path.
                    if(!body.isOK()){
                        showToast(body.msg);
                        onLoadDataFail();
                        return;
                    }
                    // Posts the reply's cash value with event code 6 before the rows are handed
                    // on, so subscribers get it on every successful page.
                    EventBus.getDefault().post(new BaseEvent(6, data.cash));

                    onLoadDataSuccess(data.info);
                }

                @Override
                public void onFinish(boolean success) {
                    // When the call ends without success, the load is also reported as failed
                    // here.
                    super.onFinish(success);
                    if (!success) {
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Set before initPullRefreshAndLoadMore runs; initAdapter switches on this value and
            // loadData sends it.
            type=getArguments().getInt("type");
        }
        initPullRefreshAndLoadMore(view);
    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Rows stack vertically in their natural, unreversed order.
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }
}
