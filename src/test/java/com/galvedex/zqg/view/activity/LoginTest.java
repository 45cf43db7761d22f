/*
 * Covers logging in, logging out, registering and resetting a password through the real screens
 * and the test server. fillCodes types the phone and the captcha code that CodeUtils holds, asks
 * for an SMS code, checks the send button's countdown label and types the code the server last
 * sent to that number. The register and reset flows reuse it. Each test then checks a toast,
 * whether the screen finishes, and the login state kept in App.
 */
package com.galvedex.zqg.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.utils.CodeUtils;
import com.galvedex.zqg.view.activity.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class LoginTest extends AppTestCase {

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types the phone and the drawn image captcha, asks for the SMS code and types it. */
    void fillCodes(Activity a, String mobile) throws Exception {
        type(a, R.id.et_mobile, mobile);
        // getCode returns the code CodeUtils holds for the drawn image, which is what a user would
        // read off the screen.
        type(a, R.id.et_iv_code, CodeUtils.getInstance().getCode());
        a.findViewById(R.id.tv_send).performClick();
        awaitToast("验证码已发送");
        // The send button switches to its countdown label as soon as the code is sent.
        assertEquals("60秒后重试", ((TextView) a.findViewById(R.id.tv_send)).getText().toString());
        // The SMS code is read back from the test server for this phone number.
        type(a, R.id.et_code, server.lastSmsCode(mobile));
    }

    private LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void mineTabLogsInAndShowsHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 4 opened while logged out starts LoginActivity.
        main.mTab.getTabAt(4).select();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.bt_commit).performClick();
        awaitToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals("13800000001", App.getUserData().mobile);
        // After login the main screen is back on page 0.
        assertEquals(0, main.mPager.getCurrentItem());
        // The first log entry under this tag must read 0.
        assertEquals("0", ShadowLog.getLogsForTag("别名设置").get(0).msg);
    }

    @Test
    public void loginWantsAPhone() throws Exception {
        loginScreen().findViewById(R.id.bt_commit).performClick();
        awaitToast("请输入手机号");
    }

    @Test
    public void logoutOpensLoginAndHome() throws Exception {
        login("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTab.getTabAt(4).select();
        // When logged in, tab 4 stays selected in the pager.
        assertEquals(4, main.mPager.getCurrentItem());
        main.findViewById(R.id.im_setting).performClick();
        next(SettingActivity.class).findViewById(R.id.ll_exit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until App reports no login after the positive button of the confirmation dialog is
        // tapped.
        await(() -> !App.checkLogin());
        next(LoginActivity.class);
        // Logging out also puts the main pager back on page 0.
        assertEquals(0, main.mPager.getCurrentItem());
    }

    /**
     * Fills every registration field except the agreement checkbox, so each test decides on that
     * box.
     */
    private RegisterActivity registerScreen(String mobile) throws Exception {
        loginScreen().findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = next(RegisterActivity.class);
        fillCodes(reg, mobile);
        type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_repassword, "abc123");
        type(reg, R.id.et_invite_code, "A10001");
        return reg;
    }

    @Test
    public void registerLogsInAndOpensTheMainScreen() throws Exception {
        RegisterActivity reg = registerScreen("13900000001");
        // Ticking the agreement box is what lets this submit go through.
        reg.findViewById(R.id.cb).performClick();
        reg.findViewById(R.id.bt_commit).performClick();
        await(App::checkLogin);
        assertEquals("13900000001", App.getUserData().mobile);
        next(MainActivity.class);
        assertTrue(reg.isFinishing());
        login("13800000001");
        // The invite code A10001 belongs to 13800000001, as the share test in MinePagesTest shows,
        // so that account's referral total must read 3 after this registration.
        assertEquals("3", App.getInstance().getService().recommend(App.token).execute().body().data.total);
    }

    @Test
    public void registerWantsTheAgreement() throws Exception {
        registerScreen("13900000002").findViewById(R.id.bt_commit).performClick();
        awaitToast("请同意注册协议");
        // A refused registration leaves nobody logged in.
        assertFalse(App.checkLogin());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        loginScreen().findViewById(R.id.tv_forget).performClick();
        ForgetPasswordActivity forget = next(ForgetPasswordActivity.class);
        fillCodes(forget, "13800000002");
        type(forget, R.id.et_password, "abc123");
        type(forget, R.id.et_repassword, "abc123");
        forget.findViewById(R.id.bt_commit).performClick();
        awaitToast("密码已重置，请登录");
        assertTrue(forget.isFinishing());
        // Logging in through the service with the new password must return code 1.
        assertEquals(1, App.getInstance().getService().login("13800000002", "abc123").execute().body().code);
    }

    @Test
    public void resetWantsAValidPhone() throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // The number has ten digits, one short of the others used here.
        type(forget, R.id.et_mobile, "1380000000");
        forget.findViewById(R.id.tv_send).performClick();
        awaitToast("手机号不正确");
    }
}
