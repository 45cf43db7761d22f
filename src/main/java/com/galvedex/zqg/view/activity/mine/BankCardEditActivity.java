/*
 * Adds or edits one bank card. A BankCard passed in the intent under "bankcard" puts the screen in
 * edit mode and prefills the form; with no extra, the form is for a new card. The bank is chosen
 * from a picker fed by the bank names in App's user data. On submit, checkOutInput copies the form
 * into the member fields, and commit sends them with the card id (empty for a new card) through
 * saveBankcard. The screen closes only when the reply reports success.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.BankCard;
import com.galvedex.zqg.model.UserData;

import retrofit2.Call;
import retrofit2.Response;

public class BankCardEditActivity extends BaseActivity {
    @BindView(R.id.et_cardholder)
    EditText etCardholder;
    @BindView(R.id.et_cardnumber)
    EditText etCardnumber;
    @BindView(R.id.tv_bank)
    TextView tv_bank;
    @BindView(R.id.sv_is_default)
    SwitchView svIsDefault;

    /**
     * Built only when App has user data; otherwise it stays null and tapping the bank row does
     * nothing.
     */
    private OptionsPickerView pvOptions;
    private BankCard bankcard;

    /**
     * These fields are filled by checkOutInput and read by commit right after, so the request
     * carries the values read during the same click.
     */
    private String cardholder;
    private String cardnumber;
    private String bank;
    private int is_default;
    private String id;
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_bank_card_edit, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A null extra means add mode and a present one means edit mode; initData uses the same
        // field to decide whether to prefill the form.
        bankcard = (BankCard) getIntent().getSerializableExtra("bankcard");
        if(bankcard!=null){
            setTitle("编辑银行卡");
        }else{
            setTitle("添加银行卡");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if(bankcard!=null){
            etCardholder.setText(bankcard.cardholder);
            etCardnumber.setText(bankcard.cardnumber);
            tv_bank.setText(bankcard.bank);
            if(bankcard.is_default==1){
                svIsDefault.setOpened(true);
            }else{
                svIsDefault.setOpened(false);
            }
        }

        final UserData userData = App.getUserData();
        if(userData!=null){
            pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // options1 is the index of the chosen row in userData.bank, so the label gets
                    // that list's entry; for example, picking the third row writes
                    // userData.bank.get(2).
                    tv_bank.setText(userData.bank.get(options1));
                }
            }).build();
            pvOptions.setPicker(userData.bank);
        }

    }
    @OnClick(R.id.ll_bank)
    public void bankList(){
        if(pvOptions!=null){
            pvOptions.show();
        }
    }

    @OnClick(R.id.bt_commit)
    public void commit(){
        // An empty id marks a new card for saveBankcard, while an existing card sends its own id.
        if(bankcard==null){
            id = "";
        }else{
            id = bankcard.id;
        }
        if(checkOutInput()){
            // With no service, nothing is sent and no message is shown.
            if(service!=null){
                Call<BaseResponse<JSON>> call = service.saveBankcard(App.token,cardholder,cardnumber,bank,is_default,id);
                call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,this) {
                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        BaseResponse<JSON> baseResponse = response.body();
                        showToast(baseResponse.msg);
                        if(baseResponse.isOK()){
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * is_default is set from the switch before any check, as 1 when on and 0 when off. The fields
     * are then checked in form order, and the first empty one shows its toast and stops the check.
     * For example, a cardholder of only spaces trims to "" and fails the first check.
     */
    private boolean checkOutInput() {
        cardholder = etCardholder.getText().toString().trim();
        cardnumber = etCardnumber.getText().toString().trim();
        bank = tv_bank.getText().toString().trim();
        if(svIsDefault.isOpened()){
            is_default=1;
        }else{
            is_default=0;
        }
        if(TextUtils.isEmpty(cardholder)){
            showToast("请输入持卡人姓名");
            return false;
        }
        if(TextUtils.isEmpty(cardnumber)){
            showToast("请输入卡号");
            return false;
        }
        if(TextUtils.isEmpty(bank)){
            showToast("请输入发卡银行");
            return false;
        }
        return true;
    }
}
