/*
 * Robolectric tests walk the older training flows through real activities: filtering a training
 * list in a fragment attached by hand, buying a project with the balance, commenting with a picked
 * photo, paging comments, abandoning a lesson payment, reading order lists by status and opening
 * pushed messages. Most steps tap a view, take the screen it opened with next, and use await until
 * data from the test server shows. host and shown are the local glue, and the tap and text helpers
 * come from CourseTest and StadiumOrderTest. The h4000dp qualifier gives a very tall screen, so a
 * RecyclerView lays out many rows as children that getChildAt can read.
 */
package com.galvedex.zqg.view.activity;

import static com.galvedex.zqg.view.activity.CourseTest.inDialog;
import static com.galvedex.zqg.view.activity.CourseTest.open;
import static com.galvedex.zqg.view.activity.CourseTest.rows;
import static com.galvedex.zqg.view.activity.CourseTest.tap;
import static com.galvedex.zqg.view.activity.CourseTest.text;
import static com.galvedex.zqg.view.activity.CourseTest.withText;
import static com.galvedex.zqg.view.activity.StadiumOrderTest.orders;
import static com.galvedex.zqg.view.activity.StadiumOrderTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.model.Comment;
import com.galvedex.zqg.view.activity.mine.OrderActivity;
import com.galvedex.zqg.view.activity.mine.TrainOrderDetailActivity;
import com.galvedex.zqg.view.fragment.OrderNewFragment;
import com.galvedex.zqg.view.fragment.TrainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.jpush.android.api.JPushInterface;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/** The older training screens: trainings, projects and their orders, comments; abandoning a lesson payment; a pushed message. */
@Config(qualifiers = "h4000dp")
public class TrainingTest extends AppTestCase {

    /** Shows the fragment, which nothing in the app hosts, in the screen. */
    private static View host(FragmentActivity a, Fragment f) {
        // commitNow runs the transaction at once, so the fragment's view exists on the next line;
        // a plain commit would leave getView null until the looper ran.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    /** The texts of the views with this id in the rows the list shows. */
    private static List<String> shown(RecyclerView list, int id) {
        // Running the main looper first lets pending layout and adapter updates finish, so the
        // child count reflects data that has just arrived.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, not every adapter item, so rows beyond the screen would
        // be missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), id));
        return texts;
    }

    /**
     * Applies one filter: taps the tab at index tab in the filter strip, takes the popup window it
     * opened, and taps the row holding the text view that shows choice.
     */
    private static void filter(View page, int tab, String choice) {
        tap(((RecyclerView) page.findViewById(R.id.choose_recycler)).getChildAt(tab));
        // This depends on the tab tap having shown a PopupWindow; the latest popup is read from
        // the application shadow.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap((View) withText(pop, choice).getParent());
    }

    @Test
    public void browseTrainingsWithFilters() throws Exception {
        View page = host(open(MainActivity.class), new TrainFragment());
        RecyclerView list = page.findViewById(R.id.recycler);
        // Unfiltered, the list holds three trainings.
        await(() -> shown(list, R.id.title).size() == 3);
        // Tab 1 narrows the list to one sport and tab 3 sets the sort, so the expected list checks
        // both the contents and the order.
        filter(page, 1, "羽毛球");
        filter(page, 3, "价格最低");
        await(() -> shown(list, R.id.title).equals(Arrays.asList("羽毛球周末精英班", "少儿羽毛球暑期班")));
        // Filtering by district on tab 0 leaves one training; the equality is checked again after
        // the wait so a failure reports the actual list.
        filter(page, 0, "盘龙区");
        await(() -> shown(list, R.id.title).size() == 1);
        assertEquals(Arrays.asList("羽毛球周末精英班"), shown(list, R.id.title));
        // The district filter is reset before tab 2, which opens a dialog rather than a popup, so
        // filter cannot be used for it; confirming that dialog leaves only 少儿羽毛球暑期班.
        filter(page, 0, "所有区域");
        tap(((RecyclerView) page.findViewById(R.id.choose_recycler)).getChildAt(2));
        tap(inDialog("确定"));
        await(() -> shown(list, R.id.title).equals(Arrays.asList("少儿羽毛球暑期班")));
        // The remaining row opens its detail screen, whose title is filled only after loading,
        // hence the wait.
        tap(list.getChildAt(0));
        TrainDetailActivity detail = next(TrainDetailActivity.class);
        await(() -> text(detail, R.id.titlebar_title).equals("少儿羽毛球暑期班"));
        assertEquals("周教练：13800000007", text(detail, R.id.tv_contact));
    }

    @Test
    public void failedAreasAreNotAskedForAgainAndAgain() throws Exception {
        MainActivity main = open(MainActivity.class);
        // While the areas request fails, hosting the fragment must make exactly one such request,
        // so a failure is not followed by repeated retries.
        assertEquals(1, failedRequests("areas", () -> host(main, new TrainFragment())));
    }

    @Test
    public void buyAProjectWithTheBalance() throws Exception {
        login("13800000001");
        TrainDetailActivity detail = open(TrainDetailActivity.class, "id", "3");
        // Taps the second project row of training 3.
        tap(rows((RecyclerView) detail.findViewById(R.id.project_recyclerview), 2).getChildAt(1));
        ProjectDetailActivity project = next(ProjectDetailActivity.class);
        await(() -> text(project, R.id.title).equals("周日班"));
        assertEquals("已报名人数：6 / 10", text(project, R.id.limit_number));
        // The description page is loaded for course id 6, the project's own id, not training id 3.
        assertTrue(shadowOf((WebView) project.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("a=coursePage&id=6"));
        tap(project.findViewById(R.id.ll_item_project));
        TrainBuyActivity buy = next(TrainBuyActivity.class);
        // The three fields are joined into one string so that a mismatch shows all of them
        // together.
        assertEquals("羽毛球周末精英班 周日班 180元", text(buy, R.id.title) + " " + text(buy, R.id.subTitle) + " " + text(buy, R.id.price));
        tap(buy.findViewById(R.id.bt_buy));
        OnlinePaymentActivity pay = next(OnlinePaymentActivity.class);
        // Paying from the balance (rl_yuepay) settles the order without an outside payment
        // service, so the result screen follows the submit directly.
        tap(pay.findViewById(R.id.rl_yuepay));
        tap(pay.findViewById(R.id.tv_submit));
        PayResultActivity result = next(PayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.pay_result_text));
        // The result's right title button leads to the order list; its type 2 page must show the
        // new 周日班 order in its first row.
        tap(result.findViewById(R.id.titlebar_right_text_one));
        View paid = StadiumOrderTest.page(next(OrderActivity.class), "type", 2);
        await(() -> withText(paid, "周日班") != null);
        assertEquals("周日班", text(((RecyclerView) paid.findViewById(R.id.recycler)).getChildAt(0), R.id.train_name));
    }

    @Test
    public void commentOnAFinishedTrainingOrder() throws Exception {
        OrderActivity orders = orders(PayResultActivity.Type.two);
        // Granting both permissions lets the photo chooser open without a permission prompt
        // blocking the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(row(orders, 2, "Z2024087109"));
        TrainOrderLessonDetailActivity order = next(TrainOrderLessonDetailActivity.class);
        assertEquals("启蒙班", text(order, R.id.train_class_name));
        tap(order.findViewById(R.id.titlebar_right_text_one));
        PublishCommentActivity c = next(PublishCommentActivity.class);
        ((MaterialRatingBar) c.findViewById(R.id.score)).setRating(4);
        ((EditText) c.findViewById(R.id.et_content)).setText("孩子进步很快");
        // The first cell of the photo grid starts BGAPhotoPickerActivity for a result; Robolectric
        // does not launch it, so the test builds the picker from that intent.
        tap(((ViewGroup) c.findViewById(R.id.mChoosePhotoView)).getChildAt(0));
        ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "class.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40×30 bitmap is written as PNG; the quality argument of 100 has no effect for the
            // lossless PNG format.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, pick.intent).setup().get();
        // The picker in turn starts its own activity for a result, which is answered with the
        // PNG's file Uri; the picker's result is then handed back to the comment screen with the
        // original request intent.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        tap(c.findViewById(R.id.titlebar_right_text_one));
        awaitToast("评论成功");
        assertTrue(c.isFinishing());
        // The comment is checked through the service rather than the UI, taking the first entry
        // the service returns for training 1.
        Comment latest = App.getInstance().getService().trainingcomment("1", 1, 10).execute().body().data.get(0);
        // setRating(4) comes back as the float 4.0, and the single picked photo gives one image.
        assertEquals("孩子进步很快 4.0 1", latest.content + " " + latest.score + " " + latest.images.size());
    }

    @Test
    public void readTrainingAndLessonCommentsPageByPage() throws Exception {
        CommentListActivity training = open(CommentListActivity.class, "id", "1");
        RecyclerView list = training.findViewById(R.id.recycler);
        // The first load fills ten items.
        await(() -> list.getAdapter().getItemCount() == 10);
        // Asking for eleven rows reaches index 10, an item that only a second page can supply.
        assertEquals("值得推荐", text(rows(list, 11).getChildAt(10), R.id.content));
        EvaluateMoreActivity lesson = open(EvaluateMoreActivity.class, "id", "1");
        // The lesson comment list uses tv_content instead of content for the same text.
        RecyclerView more = rows(lesson, R.id.recycler, 10);
        assertEquals("值得推荐", text(rows(more, 11).getChildAt(10), R.id.tv_content));
        // Exactly eleven items after paging, so the second page added one comment and nothing
        // twice.
        assertEquals(11, more.getAdapter().getItemCount());
    }

    @Test
    public void abandonALessonPayment() throws Exception {
        // The payment screen is opened first so it is alive when the cancel screens act on it.
        OnlinePaymentLessonActivity pay = open(OnlinePaymentLessonActivity.class, "id", "1");
        ClassBuyCancelActivity keep = open(ClassBuyCancelActivity.class);
        // Cancel closes only the confirmation screen and leaves the payment open.
        tap(keep.findViewById(R.id.tv_cancel));
        assertTrue(keep.isFinishing());
        assertFalse(pay.isFinishing());
        ClassBuyCancelActivity abandon = open(ClassBuyCancelActivity.class);
        // Confirming closes the confirmation screen and also the payment screen opened before it.
        tap(abandon.findViewById(R.id.tv_ok));
        assertTrue(abandon.isFinishing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void olderOrderListShowsOrdersByStatus() throws Exception {
        OrderActivity a = orders(PayResultActivity.Type.one);
        // Two fragments for statuses 1 and 2 are attached to the same content view and load
        // independently, so the wait covers both lists together.
        RecyclerView unpaid = host(a, OrderNewFragment.newInstance(1, null)).findViewById(R.id.recycler);
        RecyclerView paid = host(a, OrderNewFragment.newInstance(2, null)).findViewById(R.id.recycler);
        await(() -> shown(unpaid, R.id.status).size() == 2 && shown(paid, R.id.status).size() == 6);
        assertEquals(Arrays.asList("订单状态：待支付", "订单状态：待支付"), shown(unpaid, R.id.status));
        assertEquals(Arrays.asList("订单状态：已支付", "订单状态：已支付", "订单状态：已支付", "订单状态：已支付", "订单状态：已完成", "订单状态：已完成"),
                shown(paid, R.id.status));
        // The sixth paid row, a completed order, offers 去评论 and opens the older order detail
        // screen.
        View training = paid.getChildAt(5);
        assertEquals("去评论", text(training, R.id.bt_buy));
        tap(training);
        TrainOrderDetailActivity detail = next(TrainOrderDetailActivity.class);
        assertEquals("少儿羽毛球暑期班 启蒙班 1200.00元", text(detail, R.id.train_name) + " " + text(detail, R.id.train_class_name) + " " + text(detail, R.id.total_amount));
    }

    @Test
    public void tappedPushOpensItsMessage() throws Exception {
        login("13800000001");
        // Each entry pairs a message id with the title its page must show.
        String[][] pushes = {{"2", "球团报名提醒"}, {"1", "订单支付成功"}};
        for (String[] push : pushes) {
            // The broadcast carries the id as JSON in EXTRA_EXTRA; each opened notification must
            // start a new message page.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"" + push[0] + "\"}"));
            WebViewJpushActivity page = next(WebViewJpushActivity.class);
            await(() -> text(page, R.id.titlebar_title).equals(push[1]));
            assertEquals(push[1], text(page, R.id.titlebar_title));
            // The page loads mailPage on the test server with the pushed id appended.
            assertEquals(server.url() + "index.php?m=Api&c=User&a=mailPage&id=" + push[0],
                    shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }
}
