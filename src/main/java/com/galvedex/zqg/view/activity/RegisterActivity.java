/*
 * Registration screen that checks a phone number against an on-screen image captcha, asks the
 * server for an SMS code, and submits the sign-up form through the inherited service.
 * checkPhoneInput fills mMobile and codeStr and guards both the SMS request and the final submit.
 * checkInput runs it first, then adds the SMS code, the password pair and the agreement checkbox,
 * and only then does register() run. A successful SMS request starts a countdown that disables the
 * send button, and onDestroy cancels that countdown. A successful registration logs in the
 * returned user and opens MainActivity.
 */
package com.galvedex.zqg.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.app.AppManager;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.model.Web;
import com.galvedex.zqg.utils.CheckUtils;
import com.galvedex.zqg.utils.CodeUtils;
import com.galvedex.zqg.view.widget.CountDownTimer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity{

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_repassword)
    EditText etRepassword;
    @BindView(R.id.et_invite_code)
    EditText etInviteCode;
    @BindView(R.id.cb)
    CheckBox cb;
    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.et_iv_code)
    EditText et_iv_code;
    @BindView(R.id.iv_code)
    ImageView iv_code;
    /**
     * Filled by checkPhoneInput and checkInput even when a later check fails, so register() relies
     * on checkInput having just passed to hold current values.
     */
    private String mMobile, mCode, password, rePassword;
    /**
     * Created anew by startTimer after each successful SMS request; stays null until then.
     */
    private CountDownTimer mTimer;
    /**
     * Supplies the expected captcha text to checkPhoneInput, so it must be assigned before that
     * check runs; initData and each image tap assign it.
     */
    private CodeUtils codeUtils;
    /**
     * Trimmed captcha text the user typed, compared case-insensitively with codeUtils.getCode().
     */
    private String codeStr;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_register, container, false);
    }

    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText("注册");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Draws the first captcha image and sets codeUtils, which checkPhoneInput dereferences on
        // every send or commit tap.
        codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();
        iv_code.setImageBitmap(bitmap);
    }

    @OnClick({R.id.tv_send, R.id.tv_xieyi, R.id.bt_commit, R.id.tv_login, R.id.iv_code})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_send:
                // Phone and captcha must both pass before an SMS is requested; if service is null
                // the tap does nothing.
                if(checkPhoneInput() && service != null) {
                    Call<BaseResponse<JSON>> call = service.sendSmsCode(mMobile, 1);
                    call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<JSON>> response) {
                            BaseResponse<JSON> body = response.body();
                            // The server message is shown either way, but only success starts the
                            // countdown, so a rejected request leaves the send button enabled.
                            showToast(body.msg);
                            if(body.isOK()){
                                startTimer();
                            }
                        }
                    });
                }
                break;
            case R.id.tv_xieyi:
                if(service != null) {
                    Call<BaseResponse<Web>> call = service.agreement();
                    call.enqueue(new BaseCallback<BaseResponse<Web>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Web>> response) {
                            BaseResponse<Web> body = response.body();
                            Web web = body.data;
                            // Only on success does it open WebViewActivity, passing the agreement
                            // page under the "title" and "url" keys.
                            if (body.isOK()){
                                Bundle bundle = new Bundle();
                                bundle.putString("title", web.title);
                                bundle.putString("url", web.link);
                                readyGo(WebViewActivity.class, bundle);
                            }
                        }
                    });
                }
                break;
            case R.id.bt_commit:
                // register() sends the fields that checkInput just filled, so it runs only after
                // every check passes.
                if(checkInput()){
                    register();
                }
                break;
            case R.id.iv_code:
                // Tapping the image draws a new captcha, so the user can replace one they cannot
                // read.
                codeUtils = CodeUtils.getInstance();
                Bitmap bitmap = codeUtils.createBitmap();
                iv_code.setImageBitmap(bitmap);
                break;
            case R.id.tv_login:
                // Finishing here means that pressing back from the login screen does not return to
                // registration.
                readyGo(LoginActivity.class);
                finish();
                break;
        }
    }

    private void register() {
        if(service != null) {
            // The invite code is read only here and sent as typed; it is never checked and may be
            // empty.
            String invite_code = etInviteCode.getText().toString().trim();
            Call<BaseResponse<JSON>> call = service.register(mMobile, mCode, password, rePassword, invite_code);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    if (body.isOK()){
                        JSON json = body.data;
                        // fastjson converts the untyped data payload into UserData before
                        // App.login stores it.
                        UserData user = JSONObject.toJavaObject(json, UserData.class);
                        App.login(user);
                        readyGo(MainActivity.class);
                        AppManager.finish(LoginActivity.class, RegisterActivity.class);
                    }else{
                        showToast(body.msg);
                    }
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast; for example, an
     * empty password shows "请输入密码" before the repeat field is looked at. The SMS code is read here
     * and sent as typed.
     */
    private boolean checkInput() {
        if(!checkPhoneInput()){
            return false;
        }
        mCode = etCode.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        rePassword = etRepassword.getText().toString().trim();
        if(TextUtils.isEmpty(password)){
            showToast("请输入密码");
            return false;
        }
        // CheckUtils.Password decides which characters are allowed; the toast tells the user that
        // letters and digits are expected.
        if(!CheckUtils.Password(password)){
            showToast("密码是字母数字组成");
            return false;
        }
        if(TextUtils.isEmpty(rePassword)){
            showToast("请再次输入密码");
            return false;
        }
        // On a mismatch both password fields are cleared and focus returns to the first one, so
        // both are typed again.
        if(!password.equals(rePassword)){
            showToast("两次密码不一致");
            etRepassword.setText("");
            etPassword.setText("");
            etPassword.requestFocus();
            return false;
        }

        if(!cb.isChecked()){
            showToast("请同意注册协议");
            return false;
        }
        return true;
    }

    /**
     * Reads the phone and captcha fields into mMobile and codeStr before validating, so those
     * fields change even when this returns false.
     */
    private boolean checkPhoneInput() {
        mMobile = etMobile.getText().toString().trim();
        codeStr = et_iv_code.getText().toString().trim();
        if(TextUtils.isEmpty(mMobile)){
            showToast("请输入手机号");
            return false;
        }
        if (codeStr == null || TextUtils.isEmpty(codeStr)){//验证码是否为空
            Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        String code = codeUtils.getCode();
        // Case is ignored, so typing "ab3x" matches an expected "AB3X".
        if (!code.equalsIgnoreCase(codeStr)){//判断验证码是否正确
            Toast.makeText(this,"图形验证码错误",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer is still null if no SMS was ever sent; cancelling stops later callbacks from
        // touching views after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void startTimer() {
        mTimer = new CountDownTimer(1000, 60000);
        mTimer.start(new CountDownTimer.CountDownListener() {
            @Override
            public void onStart(final long countTimeMillis) {
                // Every callback posts through runOnUiThread, so tvSend is changed only on the
                // main thread, whichever thread the timer calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division shows whole seconds, for example 59500 ms becomes
                        // "59秒后重试". Disabling the button blocks a second request while the count
                        // runs.
                        tvSend.setText(countTimeMillis/1000+"秒后重试");
                        tvSend.setEnabled(false);
                    }
                });
            }

            @Override
            public void onTick(final long leftTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSend.setText(leftTimeMillis/1000+"秒后重试");
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the countdown ends, the original label comes back and the button is
                        // enabled for another request.
                        tvSend.setText("获取短信验证码");
                        tvSend.setEnabled(true);
                    }
                });
            }
        });
    }
}
