/*
 * Lets the user change their phone number, guarded by an on-screen image captcha and an SMS code.
 * initData draws the captcha, and tapping the image draws a new one. The send button runs
 * checkPhoneInput and then asks the server to text a code; when that succeeds, a 60-second
 * countdown locks the button. The commit button runs the same checks, reads the SMS code and calls
 * editMobile. A successful reply replaces the cached user and closes the screen. The check methods
 * write mMobile, mCode and codeStr, which the network calls then read, so a check must pass before
 * each request.
 */
package com.galvedex.zqg.view.activity.mine;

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
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.utils.CodeUtils;
import com.galvedex.zqg.view.widget.CountDownTimer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <pre>
 * -------------------------------------------------------
 *          修改手机号
 * -------------------------------------------------------
 * </pre>
 */
public class ChangePhoneActivity extends BaseActivity {
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.iv_code)
    ImageView iv_code;
    @BindView(R.id.et_iv_code)
    EditText et_iv_code;
    /**
     * Null until the first SMS request succeeds; after that it holds the running countdown, which
     * onDestroy cancels.
     */
    private CountDownTimer mTimer;
    /**
     * Written by checkPhoneInput and read by sendCode and changePhone, so it always holds the
     * value from the most recent passing check.
     */
    private String mMobile;
    private String mCode;
    private String codeStr;
    /**
     * Assigned in initData and again on each captcha tap; checkPhoneInput compares against its
     * getCode, so that check relies on initData having already run.
     */
    private CodeUtils codeUtils;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_change_phone, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("手机修改");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //初始化验证码
        codeUtils = CodeUtils.getInstance();
        // The drawn text is what codeUtils.getCode returns later, when the typed captcha is
        // compared.
        Bitmap bitmap =codeUtils.createBitmap();
        iv_code.setImageBitmap(bitmap);
    }

    @OnClick({R.id.tv_send, R.id.bt_commit,R.id.iv_code})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                changePhone();
                break;
            case R.id.tv_send:
                // The phone number and image captcha must both pass before an SMS is requested; a
                // failing check shows its own toast and nothing is sent.
                if (!checkPhoneInput()) return;
                sendCode();
                break;
            case R.id.iv_code:
                // 获取验证码
                codeUtils = CodeUtils.getInstance();
                // Redraws the captcha; the comparison reads getCode at check time, so text typed
                // for the old image is checked against the new one.
                Bitmap bitmap =codeUtils.createBitmap();
                iv_code.setImageBitmap(bitmap);
                break;
        }
    }

    /**
     * 修改手机号
     */
    private void changePhone() {
        if (checkInput() && service != null) {
            // The literal 3 passed here is also the one sendSmsCode sends, so the SMS request and
            // this edit use the same value.
            Call<BaseResponse<UserData>> call = service.editMobile(App.token, 3, mMobile, mCode);
            call.enqueue(new BaseCallback<BaseResponse<UserData>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<UserData>> response) {
                    BaseResponse<UserData> baseResponse = response.body();
                    showToast(baseResponse.msg);
                    // Only an OK reply replaces the cached user and closes the screen; otherwise
                    // the server message stays on screen and the user can retry.
                    if (baseResponse.isOK()) {
                        App.updateUser(baseResponse.data);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 检查手机号和验证码输入
     *
     * @return true表示通过，false表示不通过
     */
    private boolean checkInput() {
        // Commit runs the same phone and captcha checks as sending, so a wrong captcha blocks the
        // change too.
        if (!checkPhoneInput()) return false;
        mCode = etCode.getText().toString().trim();
        return true;
    }

    private boolean checkPhoneInput() {
        // Both fields are re-read on every call, so later edits to the text boxes are always
        // picked up.
        mMobile = etMobile.getText().toString().trim();
        codeStr = et_iv_code.getText().toString().trim();
        if (TextUtils.isEmpty(mMobile)) {
            showToast("请输入手机号");
            return false;
        }
        // Only the length is checked: 10 or 12 characters fail, and any 11-character string
        // passes.
        if (mMobile.length() != 11) {
            showToast("手机号不正确");
            return false;
        }
        if (codeStr == null || TextUtils.isEmpty(codeStr)) {
            Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        String code = codeUtils.getCode();
        // Case-insensitive, so typing "ab3d" matches a captcha of "AB3D".
        if (!code.equalsIgnoreCase(codeStr)) {
            Toast.makeText(this, "图形验证码错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 发送手机验证码
     */
    private void sendCode() {
        if (service != null) {
            Call<BaseResponse<JSON>> call = service.sendSmsCode(mMobile, 3);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> baseResponse = response.body();
                    showToast(baseResponse.msg);
                    // The countdown starts only when code equals 1; any other code just shows the
                    // message and leaves the button enabled.
                    if (baseResponse.code == 1) {
                        startTimer();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer is still null if no SMS was ever sent successfully.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 倒计时(60s后解锁)
     */
    private void startTimer() {
        // 60 * 1000 is 60000 ms. The callbacks below divide milliseconds by 1000, so 42000 ms left
        // shows as "42秒后重试".
        mTimer = new CountDownTimer(1000, 60 * 1000);
        mTimer.start(new CountDownTimer.CountDownListener() {
            @Override
            public void onStart(final long countTimeMillis) {
                // Each view update goes through runOnUiThread, so it reaches the main thread
                // whatever thread the timer calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSend.setText(countTimeMillis / 1000 + "秒后重试");
                        // While disabled, the button cannot send another SMS; onFinish turns it
                        // back on.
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
                        tvSend.setText("获取短信验证码");
                        tvSend.setEnabled(true);
                    }
                });
            }
        });
    }
}
