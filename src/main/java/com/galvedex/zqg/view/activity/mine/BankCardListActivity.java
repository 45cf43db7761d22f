/*
 * Lists the user's bank cards and lets each one be edited, deleted or, in pick mode, returned to
 * the caller. loadData fetches the list with listbankcard and hands it to the base class through
 * onLoadDataSuccess. onResume calls refreshData, so the list reloads whenever the screen returns,
 * such as after adding or editing a card. Deleting goes through a confirm dialog, then
 * delbankcard, then another refresh on success. The choose extra, read once in initView, decides
 * whether tapping a row ends the screen with that card as its result.
 */
package com.galvedex.zqg.view.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.BankCard;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BankCardListActivity extends BaseRecyclerViewRefreshActivity<BankCard> {
    /**
     * 1 turns on pick mode; any other value, including the -1 default when the extra is absent,
     * leaves rows with no tap action.
     */
    private int choose;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_bank_card_list, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        choose = getIntent().getIntExtra("choose",-1);
        initPullRefreshAndLoadMore();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle("银行卡号");
    }

    @Override
    public void initAdapter() {
        // convert binds one card to one row. The edit and delete listeners are set again on every
        // bind, so a recycled row acts on the card it now shows.
        mAdapter = new BaseQuickAdapter<BankCard,BaseViewHolder>(R.layout.item_bank) {
            @Override
            protected void convert(BaseViewHolder helper, final BankCard item) {
                helper.setText(R.id.tv_cardholder,item.cardholder);
                helper.setText(R.id.tv_cardnumber,item.cardnumber);
                helper.setText(R.id.tv_bank,item.bank);
                if(item.is_default==1){
                    helper.setChecked(R.id.cb_is_default,true);
                }else{
                    helper.setChecked(R.id.cb_is_default,false);
                }
                View tv_edit = helper.getView(R.id.tv_edit);
                tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The card goes under the same "bankcard" key that BankCardEditActivity
                        // reads to enter edit mode.
                        bundle.putSerializable("bankcard",item);
                        readyGo(BankCardEditActivity.class,bundle);
                    }
                });
                View tv_delete = helper.getView(R.id.tv_delete);
                tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete(item.id);
                    }
                });
                if(choose==1){
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Returns the tapped card to the caller under "bankcard" with
                            // RESULT_OK and closes the list.
                            Intent it = new Intent();
                            it.putExtra("bankcard",item);
                            setResult(RESULT_OK,it);
                            finish();
                        }
                    });
                }
            }
        };
    }

    /**
     * Only the confirm button leads to the server call; cancel closes the dialog without sending a
     * request.
     */
    private void delete(final String id) {
        new AlertDialog.Builder(context)
        .setMessage("确定是否删除银行卡信息")
        .setTitle("删除银行卡信息")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                commitDelete(id);
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
        .show();
    }

    private void commitDelete(String id) {
        if(service!=null){
            Call<BaseResponse<JSON>> call = service.delbankcard(App.token,id);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> baseResponse = response.body();
                    showToast(baseResponse.msg);
                    if(baseResponse.isOK()){
                        // On success the list is fetched again rather than removing the row
                        // locally, so the list matches the server.
                        refreshData();
                    }
                }
            });
        }
    }

    @Override
    public void loadData() {
        if(service!=null){
            Call<BaseResponse<List<BankCard>>> call = service.listbankcard(App.token);
            call.enqueue(new BaseCallback<BaseResponse<List<BankCard>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<BankCard>>> response) {
                    BaseResponse<List<BankCard>> baseResponse = response.body();
                    // The data is passed on even when the reply is not OK, and only in that case
                    // is the message shown; a successful load shows no toast.
                    onLoadDataSuccess(baseResponse.data);
                    if(!baseResponse.isOK()){
                        showToast(baseResponse.msg);
                    }
                }
            });
        }
    }
    @OnClick(R.id.bt_commit)
    public void addBankCard(){
        readyGo(BankCardEditActivity.class);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context);
    }

    /**
     * No paging: loadData takes no page argument, so each refresh requests the list in a single
     * call.
     */
    @Override
    public boolean isLoadMore() {
        return false;
    }

    @Override
    protected void onResume() {
        // Runs on first show and on each return, for example from BankCardEditActivity, so new or
        // edited cards appear without a manual pull.
        super.onResume();
        refreshData();
    }
}
