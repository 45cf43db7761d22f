/*
 * Changes the password from three fields: the old password, the new one and the new one repeated.
 * commit runs checkInput, which copies the fields into oldPass, newPass and reNewPass and stops at
 * the first failed rule with a toast. Only after all rules pass are the three values sent with
 * changepassword. A successful reply logs the user out, moves to the login screen and closes this
 * one.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.utils.CheckUtils;
import com.galvedex.zqg.view.activity.LoginActivity;

import retrofit2.Call;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {
    @BindView(R.id.et_oldpassword)
    EditText etOldpassword;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_repassword)
    EditText etRepassword;
    /**
     * These fields are set by checkInput and read by commit straight after, so checkInput must run
     * before the request is built.
     */
    private String oldPass;
    private String newPass;
    private String reNewPass;
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_change_password, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("密码修改");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.bt_commit)
    public void commit(){
        if(checkInput()){
            if(service!=null){
                Call<BaseResponse<JSON>> call  = service.changepassword(App.token,oldPass,newPass,reNewPass);
                call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,this) {
                    @Override
                    public void onResponse(Response<BaseResponse<JSON>> response) {
                        BaseResponse<JSON> baseResponse = response.body();
                        showToast(baseResponse.msg);
                        if(baseResponse.isOK()){
                            App.logout();
                            readyGo(LoginActivity.class);
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * The rules run in a fixed order: old present, new present, new passes CheckUtils.Password,
     * new differs from old, repeat present, repeat equals new. For example, old "abc123" and new
     * "abc123" pass the first three rules and fail the fourth, so the repeat field is never
     * checked.
     */
    public boolean checkInput() {
        oldPass = etOldpassword.getText().toString().trim();
        newPass = etPassword.getText().toString().trim();
        reNewPass = etRepassword.getText().toString().trim();
        if(TextUtils.isEmpty(oldPass)){
            showToast("请输入原密码");
            return false;
        }
        if(TextUtils.isEmpty(newPass)){
            showToast("请输入新密码");
            return false;
        }
        if(!CheckUtils.Password(newPass)){
            showToast("密码是字母数字组成");
            return false;
        }
        if(newPass.equals(oldPass)){
            showToast("新旧密码不能一致");
            return false;
        }
        if(TextUtils.isEmpty(reNewPass)){
            showToast("请再次输入新密码");
            return false;
        }
        if(!newPass.equals(reNewPass)){
            showToast("两次输入密码不一致,请重新输入");
            return false;
        }
        return true;
    }
}
