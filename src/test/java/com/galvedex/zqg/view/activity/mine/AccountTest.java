/*
 * Robolectric tests of account management: changing the password, changing the phone number with
 * an SMS code, asking to close the account, and opening legal pages from settings and
 * registration. changePassword, changePhone and closeAccount log in, open the form from its parent
 * screen and submit it, leaving each test to check the toast. Success cases then confirm the
 * change through the service directly, for example by logging in with the new password or number.
 */
package com.galvedex.zqg.view.activity.mine;

import static com.galvedex.zqg.view.activity.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.utils.CodeUtils;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.RegisterActivity;
import com.galvedex.zqg.view.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountTest extends AppTestCase {

    /**
     * Types the same new password twice, so only the old and new values vary between tests.
     */
    private ChangePasswordActivity changePassword(String oldPass, String newPass) throws Exception {
        login("13800000001");
        Robolectric.buildActivity(AccountManageActivity.class).setup().get().findViewById(R.id.ll_change_password).performClick();
        ChangePasswordActivity a = next(ChangePasswordActivity.class);
        type(a, R.id.et_oldpassword, oldPass);
        type(a, R.id.et_password, newPass);
        type(a, R.id.et_repassword, newPass);
        a.findViewById(R.id.bt_commit).performClick();
        return a;
    }

    @Test
    public void changedPasswordLogsOut() throws Exception {
        ChangePasswordActivity a = changePassword("123456", "abc123");
        awaitToast("密码修改成功，请重新登录");
        assertFalse(App.checkLogin());
        assertTrue(a.isFinishing());
        next(LoginActivity.class);
        // A login code of 1 with the new password shows the server stored it.
        assertEquals(1, App.getInstance().getService().login("13800000001", "abc123").execute().body().code);
    }

    @Test
    public void newPasswordMustDiffer() throws Exception {
        changePassword("123456", "123456");
        awaitToast("新旧密码不能一致");
    }

    /**
     * Set only by changePhone, so phoneNumberIsChanged can resume the account screen after the
     * change.
     */
    private ActivityController<AccountManageActivity> manage;

    private ChangePhoneActivity changePhone(String mobile) throws Exception {
        login("13800000001");
        manage = Robolectric.buildActivity(AccountManageActivity.class).setup();
        manage.get().findViewById(R.id.ll_phone).performClick();
        ChangePhoneActivity a = next(ChangePhoneActivity.class);
        type(a, R.id.et_mobile, mobile);
        // The image code is read from the app's own CodeUtils instance, so the check before
        // sending passes.
        type(a, R.id.et_iv_code, CodeUtils.getInstance().getCode());
        // Asks for the SMS code; callers check whether it was sent or refused.
        a.findViewById(R.id.tv_send).performClick();
        return a;
    }

    @Test
    public void phoneNumberIsChanged() throws Exception {
        ChangePhoneActivity a = changePhone("13900000003");
        awaitToast("验证码已发送");
        // The test server records the SMS code it sent to each number.
        type(a, R.id.et_code, server.lastSmsCode("13900000003"));
        a.findViewById(R.id.bt_commit).performClick();
        awaitToast("修改成功");
        assertTrue(a.isFinishing());
        // Pausing and resuming the account screen makes it show the new number.
        manage.pause().resume();
        assertEquals("13900000003", ((TextView) manage.get().findViewById(R.id.tv_moblie)).getText().toString());
        // The new number logs in with the unchanged password 123456.
        assertEquals(1, App.getInstance().getService().login("13900000003", "123456").execute().body().code);
    }

    @Test
    public void newPhoneMustHaveElevenDigits() throws Exception {
        // Ten digits, one short of a valid number.
        changePhone("1390000000");
        awaitToast("手机号不正确");
    }

    private UnloginActivity closeAccount(String reason) throws Exception {
        login("13800000001");
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.ll_zx).performClick();
        UnloginActivity a = next(UnloginActivity.class);
        type(a, R.id.editText, reason);
        a.findViewById(R.id.bt_commit).performClick();
        return a;
    }

    @Test
    public void closingTheAccountIsRecorded() throws Exception {
        UnloginActivity a = closeAccount("不再使用");
        awaitToast("注销申请已提交");
        assertTrue(a.isFinishing());
        // A non-empty cancel_time shows the server recorded the request.
        assertFalse(App.getInstance().getService().userinfo(App.token).execute().body().data.cancel_time.isEmpty());
    }

    @Test
    public void closingWantsAReason() throws Exception {
        closeAccount("");
        awaitToast("内容不能为空");
    }

    @Test
    public void legalPagesOpenInTheWebView() throws Exception {
        // Both screens are set up without logging in; each row must open WebViewActivity.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        int[] rows = {R.id.ll_trsdk, R.id.ll_appqx, R.id.ll_yhxy, R.id.ll_yszc, R.id.tv_xieyi};
        String[] pages = {"trsdk 第三方SDK目录", "appqx 应用权限说明", "agreement 用户协议", "yszc 隐私政策", "agreement 用户协议"};
        for (int i = 0; i < rows.length; i++) {
            (i < 4 ? settings : register).findViewById(rows[i]).performClick();
            Intent shown = next(WebViewActivity.class).getIntent();
            // The url extra minus the server's page prefix, joined with the title; both the
            // settings row and the register link give agreement 用户协议.
            assertEquals(pages[i], shown.getStringExtra("url").replace(server.url() + "page/", "") + " " + shown.getStringExtra("title"));
        }
    }
}
