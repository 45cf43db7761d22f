/*
 * Drives the stadium booking flow through real activities under Robolectric: from the reservation
 * grid through confirmation, payment and the result screen to the order lists, then the detail,
 * pay-later, refund and comment paths reached from those lists. Small helpers locate views. page
 * finds a fragment's view by one of its arguments, cell walks the grid's nested layout, and row
 * finds an order's list item by its number. Each UI step goes through click, which drains the main
 * looper so the next lookup sees the screen that step produced. Some checks also call the app's
 * service directly to confirm the balance and timetable it now reports.
 */
package com.galvedex.zqg.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.model.TimeTable;
import com.galvedex.zqg.view.activity.mine.OrderActivity;
import com.galvedex.zqg.view.activity.mine.StadiumOrderDetailActivity;
import com.galvedex.zqg.view.activity.mine.TourOrderDetailActivity;
import com.galvedex.zqg.view.fragment.OrderNewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** Reserve and pay, the order tabs and details, pay later, refunds, comments after use. */
@Config(qualifiers = "h4000dp")
public class StadiumOrderTest extends AppTestCase {

    /**
     * Tomorrow in ISO yyyy-MM-dd form, computed once when the class loads. The reserve screen's
     * date pages are matched against it as their "date" argument, and the timetable request sends
     * it as the day.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    /**
     * Searches v and its descendants for id and returns that view's text as a String. The view
     * must be a TextView or the cast throws.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        v.performClick();
        // Idles the main looper after the click so that handlers and messages the click posted
        // have run before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the fragment whose argument key has this value, once it is there. */
    static View page(FragmentActivity a, String key, Object value) throws Exception {
        // A one-slot array, because the lambda can only write through an effectively final local.
        View[] found = new View[1];
        await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Keeps the last matching fragment, not the first, when several carry the same
                // value. Fragments without a view yet are skipped. Matching uses value.equals, so
                // an Integer such as 2 never matches a String "2".
                if (f.getView() != null && value.equals(f.getArguments().get(key))) found[0] = f.getView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Cell (row, column) of the reservation grid: row 1 is 07:00, column 1 the first court. */
    static View cell(View page, int row, int column) throws Exception {
        ViewGroup panel = page.findViewById(R.id.scrollable_panel);
        // Fixed child indexes down the panel's layout reach the container of the time rows. Any
        // change to that view nesting breaks every cell lookup.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(1)).getChildAt(0);
        ViewGroup body = (ViewGroup) ((ViewGroup) rows.getChildAt(1)).getChildAt(0);
        // The grid is filled after its timetable arrives, so this waits for all 32 half-hour rows,
        // 07:00 through 22:30 (07:00 plus 31 × 30 minutes), before indexing them.
        await(() -> body.getChildCount() == 32);
        // Rows and columns are 1-based. Row 27 is (27 - 1) half hours after 07:00, which is 20:00,
        // and column 3 is the child at index 2.
        return ((ViewGroup) body.getChildAt(row - 1)).getChildAt(column - 1);
    }

    /** The grid of tomorrow on the reserve screen of stadium 1. */
    static View reserve() throws Exception {
        // Builds the reserve screen for stadium "1" directly, without passing through the detail
        // screen, supplying its extras by hand. The page whose date is TOMORROW is then returned.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StadiumReserveActivity.class)
                .putExtra("id", "1").putExtra("position", 1).putExtra("title", "云羽羽毛球馆").putExtra("allow_unsubscribe_time", "120");
        return page(Robolectric.buildActivity(StadiumReserveActivity.class, i).setup().get(), "date", TOMORROW);
    }

    /** The row of the order on the tab (1 预定, 2 已支付) of the order screen. */
    static View row(OrderActivity a, int tab, String orderNumber) throws Exception {
        // The int tab is boxed to an Integer here, so it must equal an Integer "type" argument on
        // the page's fragment.
        RecyclerView list = page(a, "type", tab).findViewById(R.id.recycler);
        View[] found = new View[1];
        await(() -> {
            // Cleared on every evaluation, so a row seen on an earlier check and since rebound to
            // another order is not returned.
            found[0] = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView n = list.getChildAt(i).findViewById(R.id.order_number);
                // Rows without an order_number view are skipped. When two rows show the same
                // number, the last one wins.
                if (n != null && n.getText().toString().equals(orderNumber)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    static OrderActivity orders(PayResultActivity.Type tab) throws Exception {
        login("13800000001");
        // OrderActivity.type is a static field, so it is assigned just before each build. It keeps
        // its value for any later build in the same run.
        OrderActivity.type = tab;
        return Robolectric.buildActivity(OrderActivity.class).setup().get();
    }

    @Test
    public void reserveTwoSlotsAndPayFromTheBalance() throws Exception {
        login("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StadiumDetailActivity.class).putExtra("id", "1");
        StadiumDetailActivity detail = Robolectric.buildActivity(StadiumDetailActivity.class, i).setup().get();
        RecyclerView dates = detail.findViewById(R.id.date_recycler);
        // Waits for both the date strip (more than one day) and the stadium title, so the tap
        // lands on a loaded list. Child 1 is the day whose page turns out to be TOMORROW.
        await(() -> dates.getChildCount() > 1 && ((TextView) detail.findViewById(R.id.title)).length() > 0);
        click(dates.getChildAt(1));
        View grid = page(next(StadiumReserveActivity.class), "date", TOMORROW);
        // Two neighbouring courts at 07:00. The second then shows the selected label in place of
        // its price.
        click(cell(grid, 1, 1));
        click(cell(grid, 1, 2));
        assertEquals("已选", text(cell(grid, 1, 2), R.id.price));
        click(grid.findViewById(R.id.bt_commit));
        ConfirmStadiumOrderActivity confirm = next(ConfirmStadiumOrderActivity.class);
        // The two slots together make 30.0, the same amount that shows as ￥30.00 on the paid order
        // below.
        assertEquals("30.0元", text(confirm.getWindow().getDecorView(), R.id.price));
        click(confirm.findViewById(R.id.bt_commit));
        OnlinePaymentActivity pay = next(OnlinePaymentActivity.class);
        // Selects balance payment before submitting. In payAPendingOrderLater, the other way ends
        // on the failure text.
        click(pay.findViewById(R.id.rl_yuepay));
        click(pay.findViewById(R.id.tv_submit));
        PayResultActivity result = next(PayResultActivity.class);
        assertEquals("支付成功", text(result.getWindow().getDecorView(), R.id.pay_result_text));
        // The result screen's right title action opens the order screen, whose paid tab (type 2)
        // should now lead with this order.
        click(result.findViewById(R.id.titlebar_right_text_one));
        RecyclerView paid = page(next(OrderActivity.class), "type", 2).findViewById(R.id.recycler);
        // More than five rows means the paid list has loaded. Child 0 is expected to be the order
        // just paid.
        await(() -> paid.getChildCount() > 5);
        assertEquals("订单状态：已支付", text(paid.getChildAt(0), R.id.status));
        assertEquals("￥30.00", text(paid.getChildAt(0), R.id.total_amount));
        // Asks the service directly for the wallet. The balance reads 170.00 after the 30.00
        // payment.
        assertEquals("170.00", App.getInstance().getService().pocket(App.token, 3, 1, 10).execute().body().data.cash);
        List<TimeTable> now = App.getInstance().getService().stadiumtimetable(App.token, "1", TOMORROW).execute().body().data;
        // The first court of the two booked rows now reports type 1, while the third row, not
        // booked, still reports 2.
        assertEquals(1, now.get(0).info.get(0).type);
        assertEquals(1, now.get(1).info.get(0).type);
        assertEquals(2, now.get(2).info.get(0).type);
    }

    @Test
    public void pickNoneOrAFifthSlot() throws Exception {
        View grid = reserve();
        // Committing with nothing picked is refused with a toast, and the grid stays open.
        click(grid.findViewById(R.id.bt_commit));
        awaitToast("请选择场次");
        click(cell(grid, 27, 1));   // 20:00 on court 1 books its 20:30 too
        assertEquals("已选", text(cell(grid, 28, 1), R.id.price));
        // Four more taps on court 3, on top of the pair held on court 1, exceed the limit of four.
        // Row 4 keeps showing its price, so it was not taken.
        for (int row = 1; row <= 4; row++) click(cell(grid, row, 3));
        awaitToast("最多只能选4个场次!");
        assertEquals("￥15", text(cell(grid, 4, 3), R.id.price));
        // The button text carries the running total of the picks it accepted.
        assertEquals("75.0元 提交订单", text(grid, R.id.bt_commit));
        click(cell(grid, 1, 3));   // court 3's other picks stay in the price
        // Removing one slot lowers the total by 15.0, from 75.0 to 60.0.
        assertEquals("60.0元 提交订单", text(grid, R.id.bt_commit));
    }

    @Test
    public void ordersOpenTheirDetails() throws Exception {
        OrderActivity a = orders(PayResultActivity.Type.one);
        // A pending order. Its detail hides the ll_psd block, while the paid order opened below
        // shows a value in tv_psw.
        View pending = row(a, 1, "Z2024007919");
        assertEquals("订单状态：待支付", text(pending, R.id.status));
        click(pending);
        StadiumOrderDetailActivity stadium = next(StadiumOrderDetailActivity.class);
        assertEquals("云羽羽毛球馆", text(stadium.getWindow().getDecorView(), R.id.stadium_name));
        assertEquals(View.GONE, stadium.findViewById(R.id.ll_psd).getVisibility());
        // Which detail screen opens depends on the order, not the tab. This number opens the group
        // order; on tab 2, one number opens the stadium detail and another the training lesson
        // detail.
        click(row(a, 1, "Z2024015838"));
        assertEquals("周六羽毛球双打局", text(next(TourOrderDetailActivity.class).getWindow().getDecorView(), R.id.group_name));
        click(row(a, 2, "Z2024023757"));
        assertEquals("625173", text(next(StadiumOrderDetailActivity.class).getWindow().getDecorView(), R.id.tv_psw));
        click(row(a, 2, "Z2024047514"));
        assertEquals("羽毛球基础大班", text(next(TrainOrderLessonDetailActivity.class).getWindow().getDecorView(), R.id.train_name));
    }

    /** A ball group order's time lines open the group order, in the order list and in the older one. */
    @Test
    public void tourOrderLinesOpenTheTourOrder() throws Exception {
        OrderActivity a = orders(PayResultActivity.Type.one);
        // Runs the same check twice: first on the order screen as built, then with an
        // OrderNewFragment added over the content. This relies on page keeping the last fragment
        // whose type matches.
        for (Fragment older : new Fragment[]{null, OrderNewFragment.newInstance(1, null)}) {
            // commitNow adds the fragment synchronously, so its view exists before row searches
            // it.
            if (older != null) a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();
            // Taps the first line of the order's inner time list, not the row itself.
            click(((RecyclerView) row(a, 1, "Z2024015838").findViewById(R.id.detail_recyclerview)).getChildAt(0));
            assertEquals("周六羽毛球双打局", text(next(TourOrderDetailActivity.class).getWindow().getDecorView(), R.id.group_name));
        }
    }

    @Test
    public void payAPendingOrderLater() throws Exception {
        // Built without an intent, the payment screen has no order number and refuses to submit.
        click(Robolectric.buildActivity(OnlinePaymentActivity.class).setup().get().findViewById(R.id.tv_submit));
        awaitToast("缺少订单号，请返回重试!");
        // The weixinpay way runs first because it ends in 支付失败 and leaves the order pending. The
        // second pass therefore still finds the same row on tab 1 and pays it from the balance;
        // the reverse order would lose the row.
        for (int way : new int[]{R.id.rl_weixinpay, R.id.rl_yuepay}) {
            OrderActivity a = orders(PayResultActivity.Type.one);
            click(row(a, 1, "Z2024007919").findViewById(R.id.bt_buy));
            OnlinePaymentActivity pay = next(OnlinePaymentActivity.class);
            click(pay.findViewById(way));
            click(pay.findViewById(R.id.tv_submit));
            String shown = text(next(PayResultActivity.class).getWindow().getDecorView(), R.id.pay_result_text);
            assertEquals(way == R.id.rl_yuepay ? "支付成功" : "支付失败", shown);
        }
        // After the balance pass, the same number is listed on the paid tab.
        OrderActivity a = orders(PayResultActivity.Type.two);
        assertEquals("订单状态：已支付", text(row(a, 2, "Z2024007919"), R.id.status));
    }

    @Test
    public void askForARefund() throws Exception {
        OrderActivity a = orders(PayResultActivity.Type.two);
        click(row(a, 2, "Z2024023757").findViewById(R.id.bt_buy));
        // The refund button opens a confirmation, and only its positive button sends the request.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        awaitToast("退款申请已提交");
        // row is looked up again on each check, since the list rebinds after the refund and an
        // earlier row view may no longer show this order.
        await(() -> text(row(a, 2, "Z2024023757"), R.id.status).equals("订单状态：待退款"));
        assertEquals("订单状态：待退款", text(row(a, 2, "Z2024023757"), R.id.status));
        // Once the refund is pending, the action button is gone from the row.
        assertEquals(View.GONE, row(a, 2, "Z2024023757").findViewById(R.id.bt_buy).getVisibility());
    }

    @Test
    public void commentOnAStadiumAfterUse() throws Exception {
        OrderActivity a = orders(PayResultActivity.Type.two);
        // On this paid order, the same action button opens the comment screen rather than a refund
        // dialog.
        click(row(a, 2, "Z2024031676").findViewById(R.id.bt_buy));
        StadiumPublishCommentActivity c = next(StadiumPublishCommentActivity.class);
        // The comment screen asks for permissions as it starts. They are granted on the shadow
        // application, and the result is delivered by hand with two 0 values, PERMISSION_GRANTED.
        String[] perms = shadowOf(c).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        c.onRequestPermissionsResult(shadowOf(c).getLastRequestedPermission().requestCode, perms, new int[]{0, 0});
        ((MaterialRatingBar) c.findViewById(R.id.score)).setRating(5);
        ((EditText) c.findViewById(R.id.et_content)).setText("场地干净，灯光好");
        ViewGroup photos = c.findViewById(R.id.mChoosePhotoView);
        // Tapping the first child of the photo view starts the photo picker for a result. That
        // request is captured so its answer can be routed back.
        click(photos.getChildAt(0));
        ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        // A real 40 by 30 PNG in the cache dir gives the picker an existing file to return.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "court.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pick.intent).setup().get();
        // The picker in turn starts its own activity for a result. Answering it with the file's
        // Uri lets the picker build its own result intent.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // That result is handed to the comment screen under the original request intent, so it
        // matches the call the screen made.
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The title bar's right action submits the score, text and photo.
        click(c.findViewById(R.id.titlebar_right_text_one));
        awaitToast("评论成功");
        assertTrue(c.isFinishing());
        // Opens stadium 3's comment list separately. It shows three comments, the new one first,
        // carrying one photo.
        Intent list = new Intent(RuntimeEnvironment.getApplication(), StadiumCommentListActivity.class).putExtra("id", "3");
        RecyclerView comments = Robolectric.buildActivity(StadiumCommentListActivity.class, list).setup().get().findViewById(R.id.recycler);
        await(() -> comments.getChildCount() == 3);
        assertEquals("场地干净，灯光好", text(comments.getChildAt(0), R.id.content));
        assertEquals(1, ((ViewGroup) comments.getChildAt(0).findViewById(R.id.photos)).getChildCount());
    }
}
