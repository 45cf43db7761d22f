/*
 * Resets an account password in two steps, and both steps are gated by a locally drawn picture
 * captcha. Sending an SMS code first checks the phone number and the captcha, then requests the
 * code with type 2 and, on success, starts a countdown that disables the send button. Submitting
 * repeats those checks, adds the password rules, and stores the form values in fields that
 * forgetPassword then sends. The screen closes when the server reports success, and tapping the
 * captcha image draws a new one.
 */
package com.galvedex.zqg.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.utils.CheckUtils;
import com.galvedex.zqg.utils.CodeUtils;
import com.galvedex.zqg.view.widget.CountDownTimer;

import retrofit2.Call;
import retrofit2.Response;

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_repassword)
    EditText etRepassword;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_code)
    ImageView iv_code;
    @BindView(R.id.et_iv_code)
    EditText et_iv_code;
    /**
     * These are filled from the trimmed inputs by checkPhoneInput and checkInput. forgetPassword
     * reads them, so it must run only after checkInput has returned true.
     */
    private String mMobile, mCode, password, rePassword;
    private CountDownTimer mTimer;
    /**
     * This is assigned in initData before any click can reach checkPhoneInput, which calls getCode
     * on it.
     */
    private CodeUtils codeUtils;
    private String codeStr;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_forget_password, container, false);
    }

    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_title.setText("忘记密码");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();
        iv_code.setImageBitmap(bitmap);
    }

    @OnClick({R.id.tv_send, R.id.bt_commit,R.id.iv_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                if (!checkPhoneInput())
                    return;
                if (service != null) {
                    Call<BaseResponse<JSON>> call = service.sendSmsCode(mMobile, 2);
                    call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<JSON>> response) {
                            BaseResponse<JSON> body = response.body();
                            // The server message is toasted whatever the outcome, and only a
                            // success starts the countdown.
                            showToast(body.msg);
                            if (body.isOK()) {
                                startTimer();
                            }
                        }
                    });
                }
                break;
            case R.id.bt_commit:
                // checkInput both validates the form and stores mMobile, mCode, password and
                // rePassword, which forgetPassword depends on.
                if (!checkInput())
                    return;
                forgetPassword();
                break;
            case R.id.iv_code:
                // Redraws the captcha image. The user's entry is then checked against whatever
                // codeUtils.getCode() reports.
                codeUtils = CodeUtils.getInstance();
                Bitmap bitmap = codeUtils.createBitmap();
                iv_code.setImageBitmap(bitmap);
                break;
            default:
                break;
        }
    }

    private void forgetPassword() {
        if (service != null) {
            Call<BaseResponse<JSON>> call = service.forgetpassword(mMobile, password, rePassword, mCode);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    showToast(body.msg);
                    // On success the screen closes. Otherwise the toast already shown is the only
                    // feedback and the form stays filled.
                    if (body.isOK()) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Runs the phone and captcha checks first, then the password rules in order: not empty,
     * CheckUtils.Password, confirmation not empty, then both equal. The first failure shows a
     * toast and returns false.
     */
    private boolean checkInput() {
        if (!checkPhoneInput())
            return false;
        mCode = etCode.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        rePassword = etRepassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return false;
        }
        if (!CheckUtils.Password(password)) {
            showToast("密码是字母数字组成");
            return false;
        }
        if (TextUtils.isEmpty(rePassword)) {
            showToast("请再次输入密码");
            return false;
        }
        // On a mismatch both password fields are cleared and focus returns to the first one, so
        // the user has to retype both.
        if (!password.equals(rePassword)) {
            showToast("两次密码不一致");
            etRepassword.setText("");
            etPassword.setText("");
            etPassword.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkPhoneInput() {
        mMobile = etMobile.getText().toString().trim();
        codeStr = et_iv_code.getText().toString().trim();
        if (TextUtils.isEmpty(mMobile)) {
            showToast("请输入手机号");
            return false;
        }
        if (!CheckUtils.checkPhone(mMobile)) {
            showToast("手机号不正确");
            return false;
        }
        if (codeStr==null||TextUtils.isEmpty(codeStr)){
            Toast.makeText(this,"请输入图形验证码",Toast.LENGTH_SHORT).show();
            return false;
        }
        // The check ignores case, so an entry of "ab3x" passes when getCode returns "AB3X".
        String code = codeUtils.getCode();
        if (!code.equalsIgnoreCase(codeStr)) {
            Toast.makeText(this, "图形验证码错误", Toast.LENGTH_SHORT).show();
            return false;
        }
            return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its callbacks from touching views after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void startTimer() {
        mTimer = new CountDownTimer(1000, 60000);
        mTimer.start(new CountDownTimer.CountDownListener() {
            @Override
            public void onStart(final long countTimeMillis) {
                // Every timer callback wraps its view changes in runOnUiThread, so they run on the
                // main thread whichever thread the timer calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division truncates to whole seconds, so 59999 ms shows 59. The
                        // button is disabled so no new code can be requested during the countdown.
                        tvSend.setText(countTimeMillis / 1000 + "秒后重试");
                        tvSend.setEnabled(false);
                    }
                });
            }

            @Override
            public void onTick(final long leftTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSend.setText(leftTimeMillis / 1000 + "秒后重试");
                    }
                });
            }

            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the countdown ends, the original label returns and sending is
                        // enabled again.
                        tvSend.setText("获取短信验证码");
                        tvSend.setEnabled(true);
                    }
                });
            }
        });
    }

}
