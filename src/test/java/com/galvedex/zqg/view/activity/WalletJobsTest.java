/*
 * Robolectric tests of the wallet screen: the balance, its record pages and withdrawing to a
 * second bank card, with tap, text and wait helpers borrowed from TourJobsTest and AppTestCase.
 * shows searches the text of a whole window, so records on any laid-out pager page count, and the
 * 2000dp-high screen gives the lists room to lay out their rows. The withdraw test keeps the
 * wallet's controller so it can cycle the screen's lifecycle after returning from the withdrawal.
 */
package com.galvedex.zqg.view.activity;

import static com.galvedex.zqg.view.activity.TourJobsTest.awaitNext;
import static com.galvedex.zqg.view.activity.TourJobsTest.click;
import static com.galvedex.zqg.view.activity.TourJobsTest.text;
import static com.galvedex.zqg.view.activity.TourJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.view.activity.mine.BankCardListActivity;
import com.galvedex.zqg.view.activity.mine.MyWalletActivity;
import com.galvedex.zqg.view.activity.mine.WithdrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The wallet: balance and its four record pages; withdrawing to another card. */
@Config(qualifiers = "h2000dp")
public class WalletJobsTest extends AppTestCase {

    /**
     * True when s is found in what TourJobsTest.texts gathers from the whole decor view, not from
     * one page only.
     */
    static boolean shows(Activity a, String s) {
        return texts(a.getWindow().getDecorView()).contains(s);
    }

    /** The pager lays out all four pages. */
    @Test
    public void seeWallet() throws Exception {
        login("13800000001");
        MyWalletActivity w = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // Strings from different record pages plus a card number; every one must show at the same
        // time.
        String[] records = {"邀请好友返现", "推荐返现", "6222021234567890123", "订单号：Z2024023757", "编号：R2024000002"};
        await(() -> Arrays.stream(records).allMatch(s -> shows(w, s)));
        // Each assertion carries s as its message, so a failure names the missing record.
        for (String s : records) assertTrue(s, shows(w, s));
        assertEquals("余额：￥200.00", text(w, R.id.tv_cash));
    }

    @Test
    public void withdraw() throws Exception {
        login("13800000001");
        // The controller is kept so the wallet can be paused and resumed later.
        ActivityController<MyWalletActivity> c = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity w = c.get();
        click(w, R.id.titlebar_right_text_one);
        WithdrawActivity d = awaitNext(WithdrawActivity.class);
        await(() -> text(d, R.id.bank).equals("中国工商银行"));
        assertEquals("200.00", text(d, R.id.tv_cash));
        // Submitting with no amount is refused before anything is sent.
        click(d, R.id.bt_commit);
        awaitToast("请输入金额");
        click(d, R.id.ll_bankcard);
        BankCardListActivity list = awaitNext(BankCardListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler);
        await(() -> rv.getChildCount() == 2);
        // Tapping the second card sets the list's result, which Robolectric does not deliver; the
        // test passes it to the withdraw screen together with the intent that screen started.
        rv.getChildAt(1).performClick();
        shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(list).getResultIntent());
        assertEquals("6217001234567890456", text(d, R.id.cardnumber));
        ((EditText) d.findViewById(R.id.et_amount)).setText("50");
        click(d, R.id.bt_commit);
        awaitToast("提现申请已提交");
        assertTrue(d.isFinishing());
        // Stopping and restarting the wallet makes it load again on return, showing 200.00 − 50 =
        // 150.00.
        c.pause().stop().restart().resume();
        await(() -> text(w, R.id.tv_cash).equals("余额：￥150.00"));
        assertEquals("余额：￥150.00", text(w, R.id.tv_cash));
        ((TabLayout) w.findViewById(R.id.wallet_tabs)).getTabAt(1).select();
        await(() -> shows(w, "6217001234567890456"));
        assertTrue(shows(w, "申请中"));
    }
}
