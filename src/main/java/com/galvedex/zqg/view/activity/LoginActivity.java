/*
 * Collects a phone number and password, checks that neither is blank, and sends them to the
 * server's login call. On success code 1 it sets the phone number as the JPush alias, records the
 * returned user through App.login, posts events 4 and 20, and closes itself. checkInput must run
 * before login, because checkInput is what fills mUsername and password and login reads them. The
 * register, forgot-password and settings links only open their screens.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.view.activity.mine.SettingActivity;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    public static int sequence = 1;

    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.tv_register)
    TextView tvRegister;

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_title)
    TextView tv_title;

    private String mUsername, password;//登录名称

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_login, container, false);
    }

    /**
     * Only the submit button does any work here; when validation fails, checkInput shows a toast
     * and nothing is sent.
     */
    @OnClick({R.id.bt_commit, R.id.tv_register, R.id.tv_forget, R.id.im_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_commit:
                if (checkInput()) {
                    login();
                }
                break;
            case R.id.tv_register:
                readyGo(RegisterActivity.class);
                break;
            case R.id.tv_forget:
                readyGo(ForgetPasswordActivity.class);
                break;
            case R.id.im_setting:
                readyGo(SettingActivity.class);
                break;
        }
    }

    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        tv_title.setText("登录");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 输入数据检测
     */
    private boolean checkInput() {
        // Values are trimmed, so input made only of spaces counts as empty and is rejected. The
        // phone number is checked before the password, so with both empty only the phone prompt
        // appears.
        mUsername = etUsername.getText().toString().trim();
        if (TextUtils.isEmpty(mUsername)) {
            showToast("请输入手机号");
            return false;
        }

        password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return false;
        }
        return true;
    }

    private void login() {
        // With no service instance the tap does nothing at all, not even a toast.
        if (service != null) {
            Call<BaseResponse<JSON>> call = service.login(mUsername, password);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call,
                    LoginActivity.this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> baseResponse = response.body();
                    // The server message is shown for every response, success or not; only code 1
                    // goes on to complete the login.
                    LoginActivity.this.showToast(baseResponse.msg);
                    if (baseResponse.code == 1) {
                        //设置别名
                        JPushInterface.setAlias(LoginActivity.this, mUsername, new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias, Set<String> tags) {
                                // The alias result is only logged, and the login carries on
                                // whatever code comes back.
                                Log.e("别名设置", code + "");
                            }
                        });
                        JSON json = baseResponse.data;
                        // The data field arrives as untyped JSON and is bound to UserData here
                        // with fastjson.
                        UserData data = JSONObject.toJavaObject(json, UserData.class);
                        //记录用户信息
                        App.login(data);
                        // MainActivity answers event 4 by switching to its first page and then
                        // posting event 20 itself, so after a login event 20 is posted twice.
                        EventBus.getDefault().post(new BaseEvent(4));
                        EventBus.getDefault().post(new BaseEvent(20));

                        LoginActivity.this.finish();
                    }
                }
            });
        }
    }
}
