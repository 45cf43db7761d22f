/*
 * Withdrawal screen: initData requests the user's withdrawable cash and default bank card, and
 * setData displays them. The user can then pick another card or submit an amount. bank_id is the
 * state that ties these together: setData sets it from the default card, onActivityResult
 * overwrites it when a card is picked from BankCardListActivity, and commit() sends it. The cash
 * field likewise feeds the fill-all button.
 */
package com.galvedex.zqg.view.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.BankCard;
import com.galvedex.zqg.model.UserDraw;

import retrofit2.Call;
import retrofit2.Response;

public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.bankimg)
    ImageView bankimg;
    @BindView(R.id.bank)
    TextView bank;
    @BindView(R.id.cardnumber)
    TextView cardnumber;
    @BindView(R.id.tv_cash)
    TextView tv_cash;
    @BindView(R.id.et_amount)
    EditText et_amount;
    @BindView(R.id.et_remark)
    EditText et_remark;
    @BindView(R.id.all_cash)
    View all_cash;
    /**
     * Withdrawable balance text from the server. It is null until userdraw returns an OK body.
     */
    private String cash;
    /**
     * Id of the card to withdraw to. It stays null if the server returns no bank and no card has
     * been picked.
     */
    private String bank_id;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_withdraw, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("提现");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (service != null) {
            Call<BaseResponse<UserDraw>> call = service.userdraw(App.token);
            call.enqueue(new BaseCallback<BaseResponse<UserDraw>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<UserDraw>> response) {
                    BaseResponse<UserDraw> body = response.body();
                    if (body.isOK()) {
                        setData(body.data);
                    } else {
                        // On a non-OK body the server message is shown, and the balance and card
                        // fields are left unfilled.
                        showToast(body.msg);
                    }
                }
            });
        }
    }

    private void setData(UserDraw data) {
        cash = data.cash;
        tv_cash.setText(cash);
        // The fill-all listener is attached only after the data arrives, so until then this class
        // gives all_cash no click behavior.
        all_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_amount.setText(cash);
            }
        });
        // Bank fields and bank_id are filled only when a default card exists; otherwise they keep
        // their defaults.
        if (data.bank != null) {
            showCircleImagePortrait(data.bank.bankimg, bankimg);
            bank.setText(data.bank.bank);
            cardnumber.setText(data.bank.cardnumber);
            bank_id = data.bank.id;
        }
    }

    @OnClick(R.id.ll_bankcard)
    public void 跳转银行卡列表() {
        Bundle bundle = new Bundle();
        // choose=1 and request code 1 open the card list for picking. onActivityResult matches on
        // the same request code 1.
        bundle.putInt("choose", 1);
        readyGo(BankCardListActivity.class, bundle, 1);
    }

    @OnClick(R.id.bt_commit)
    public void commit() {
        String amount = et_amount.getText().toString().trim();
        String remark = et_remark.getText().toString().trim();
        // Only emptiness is checked here; no format or range check is applied to the amount before
        // it is sent.
        if (TextUtils.isEmpty(amount)) {
            showToast("请输入金额");
            return;
        }
        if (service != null) {
            Call<BaseResponse<JSON>> call = service.withdraw(App.token, bank_id, amount, remark);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    showToast(body.msg);
                    // The screen finishes only on an OK body; otherwise it stays open with the
                    // message shown.
                    if (body.isOK()) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the request-code-1 launch updates the card display and
        // bank_id. Cancelling the list keeps the previous card.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            BankCard bankcard = (BankCard) data.getSerializableExtra("bankcard");
            showCircleImagePortrait(bankcard.bankimg, bankimg);
            bank.setText(bankcard.bank);
            cardnumber.setText(bankcard.cardnumber);
            bank_id = bankcard.id;
        }
    }
}
