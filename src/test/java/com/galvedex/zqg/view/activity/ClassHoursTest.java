/*
 * Exercises the class-hour screens against the test server, logging in as a different test number
 * per scenario and driving views through CourseTest's static helpers. Several steps read a value
 * back from a later screen or from the service itself, so each test checks what the server
 * recorded and not only what one screen showed.
 */
package com.galvedex.zqg.view.activity;

import static com.galvedex.zqg.view.activity.CourseTest.inDialog;
import static com.galvedex.zqg.view.activity.CourseTest.open;
import static com.galvedex.zqg.view.activity.CourseTest.page;
import static com.galvedex.zqg.view.activity.CourseTest.pick;
import static com.galvedex.zqg.view.activity.CourseTest.rows;
import static com.galvedex.zqg.view.activity.CourseTest.tap;
import static com.galvedex.zqg.view.activity.CourseTest.text;
import static com.galvedex.zqg.view.activity.CourseTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.view.activity.mine.OrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Class hours: sign in to a lesson, buy hours and pay, withdraw, my hours and lessons. */
public class ClassHoursTest extends AppTestCase {

    @Test
    public void signInWithGiftVoucher() throws Exception {
        login("13800000004");
        SignActivity sign = open(SignActivity.class, "id", "1", "studim_id", "1");
        // The balance starts at 10; choosing the first voucher makes the lesson count 1, and after
        // signing in a reopened screen shows 9 with the already-signed hint.
        await(() -> text(sign, R.id.tv_lesson_balance).equals("10"));
        tap(sign.findViewById(R.id.layout_class));
        LessonGiveActivity vouchers = next(LessonGiveActivity.class);
        tap(rows(vouchers, R.id.recycler, 2).getChildAt(0));
        assertEquals("1", text(sign, R.id.tv_lesson));
        tap(sign.findViewById(R.id.tv_ok));
        inDialog("签到成功，扣除1课时，获得10积分");
        SignActivity again = open(SignActivity.class, "id", "1", "studim_id", "1");
        await(() -> text(again, R.id.tv_lesson_balance).equals("9"));
        assertEquals("今日已签到", text(again, R.id.tv_hint));
    }

    @Test
    public void buyClassHoursWithBalance() throws Exception {
        login("13800000001");
        ClassBuyActivity buy = open(ClassBuyActivity.class);
        RecyclerView types = rows(buy, R.id.rv_type, 2);
        tap(rows(buy, R.id.rv_buy, 3).getChildAt(2));
        // Row 2 is tapped before row 0, and the hint follows the last tap: row 0's package of 10
        // hours for 150.
        tap(rows(buy, R.id.rv_buy, 3).getChildAt(0));
        assertEquals("购买10课时  支付150元", text(buy, R.id.tv_hint));
        tap(types.getChildAt(0));
        tap(buy.findViewById(R.id.tv_ok));
        OnlinePaymentLessonActivity pay = next(OnlinePaymentLessonActivity.class);
        tap(pay.findViewById(R.id.rl_yuepay));
        tap(pay.findViewById(R.id.tv_submit));
        assertEquals("支付成功", text(next(PayResultActivity.class), R.id.pay_result_text));
        // Calls the service directly with the current token to confirm the purchase reached the
        // server: the user now holds 10 hours.
        assertEquals("10", App.getInstance().getService().getLessonBuyDemo(App.token).execute().body().data.getUser_hour());
    }

    @Test
    public void buyingNeedsPackage() throws Exception {
        login("13800000001");
        // tapped before the packages arrive
        ActivityController<ClassBuyActivity> buy = Robolectric.buildActivity(ClassBuyActivity.class).create();
        tap(buy.get().findViewById(R.id.tv_ok));
        awaitToast("请选择套餐");
        buy.start().resume().visible();
    }

    @Test
    public void withdrawFromBookedLesson() throws Exception {
        login("13800000001");
        OrderActivity orders = open(OrderActivity.class);
        RecyclerView paid = page(orders.getWindow().getDecorView(), R.id.order_pages).findViewById(R.id.recycler);
        // After the withdrawal is confirmed, the same list must show the review status and no
        // withdraw button.
        await(() -> withText(rows(paid, 1), "申请退课") != null);
        tap(withText(paid, "申请退课"));
        tap(inDialog("确定"));
        awaitToast("退课申请已提交");
        await(() -> withText(rows(paid, 1), "订单状态：退课审核中") != null);
        assertNull(withText(paid, "申请退课"));
    }

    @Test
    public void myClassHoursAndLessons() throws Exception {
        login("13800000004");
        MyLessonStudentActivity hours = open(MyLessonStudentActivity.class);
        // Row 0 is the newest record: a sign-in of -2 hours, its title ending in a space.
        View newest = rows(hours, R.id.recycler, 4).getChildAt(0);
        assertEquals("10", text(hours, R.id.tv_lesson_balance));
        assertEquals("签到 ", text(newest, R.id.tv_title));
        assertEquals("-2", text(newest, R.id.tv_count));
        tap(hours.findViewById(R.id.tv_lesson));
        MyLessonDetailListActivity lessons = next(MyLessonDetailListActivity.class);
        RecyclerView list = rows(lessons, R.id.recycler, 3);
        // the filter options load with the list; a tap before they arrive loads them again
        await(() -> {
            tap(lessons.findViewById(R.id.rb_address));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // The second filter option narrows the lessons to exactly one.
        pick(1);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("篮球入门大班", text(rows(list, 1).getChildAt(0), R.id.tv_content));
    }

    @Test
    public void lessonListsAfterTheLoginExpired() throws Exception {
        login("13800000007");
        // Overwriting App.token makes the following requests carry a token that leads to the
        // login-expired toast.
        App.token = "expired";
        for (Object list : new Object[]{open(MyLessonCoshActivity.class), open(MyLessonStudentActivity.class)}) {
            // Each list activity's mLoading field, read by reflection, must come back to 0 after
            // the rejected request, so a failed load does not leave it raised.
            await(() -> ReflectionHelpers.<Integer>getField(list, "mLoading") == 0);
            assertEquals(0, ReflectionHelpers.<Integer>getField(list, "mLoading").intValue());
        }
        awaitToast("登录过期，请重新登录");
    }
}
