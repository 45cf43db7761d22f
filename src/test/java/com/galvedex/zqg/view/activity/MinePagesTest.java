/*
 * Checks the rows of the Mine page: each test logs in, opens tab 4 of MainActivity and waits for
 * the nickname. It then taps a row and checks the activity, web page address, toast or share
 * intent that follows. Intents started while the page loads are cleared first, so only what a tap
 * starts is seen. rebound binds a list's first row to an empty model to show that reused rows keep
 * no old values. The expiry test sets an unknown token on the referral and wallet pages.
 */
package com.galvedex.zqg.view.activity;

import static com.galvedex.zqg.view.activity.CourseTest.rows;
import static com.galvedex.zqg.view.activity.mine.ProfileTest.click;
import static com.galvedex.zqg.view.activity.mine.ProfileTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.model.CommentListModel;
import com.galvedex.zqg.model.MyEvaluateCoshModel;
import com.galvedex.zqg.view.activity.mine.FeedbackActivity;
import com.galvedex.zqg.view.activity.mine.MessageActivity;
import com.galvedex.zqg.view.activity.mine.MyRecommendActivity;
import com.galvedex.zqg.view.activity.mine.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Mine page's rows: messages, feedback, help, growth, sharing, referrals. */
@Config(qualifiers = "h2000dp")
public class MinePagesTest extends AppTestCase {

    private static ShadowApplication app() {
        // The shadow application records the activities started, and the share test reads its
        // chooser intent there.
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The main screen on its Mine page, logged in, the profile loaded. */
    private static MainActivity mine(String mobile) throws Exception {
        login(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTab.getTabAt(4).select();
        TextView nickname = main.findViewById(R.id.tv_nickname);
        // A non-empty nickname shows the profile has loaded.
        await(() -> nickname.getText().length() > 0);
        // Intents queued during loading are dropped so peekNextStartedActivity only sees what the
        // next tap starts.
        app().clearNextStartedActivities();
        return main;
    }

    private static String loaded(WebViewActivity page) {
        // The shadow WebView reports the last address passed to it.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void messageReadClearsItsDotAndClearAllEmptiesTheList() throws Exception {
        click(mine("13800000001").findViewById(R.id.ll_message));
        MessageActivity messages = next(MessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.recycler);
        // Three messages come back, newest first.
        await(() -> list.getChildCount() == 3);
        // newest first: two unread, then one read
        assertTrue(list.getChildAt(0).findViewById(R.id.iv_unread).isShown());
        assertFalse(list.getChildAt(2).findViewById(R.id.iv_unread).isShown());
        // Opening a message marks it read on the server; refreshData then reloads the list, and
        // the first dot disappears while the second unread message keeps its own.
        click(list.getChildAt(0));
        WebViewActivity page = next(WebViewActivity.class);
        assertEquals("球团报名提醒", ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(server.url() + "index.php?m=Api&c=User&a=mailPage&id=2", loaded(page));
        messages.refreshData();
        await(() -> !list.getChildAt(0).findViewById(R.id.iv_unread).isShown());
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_unread).isShown());
        assertTrue(list.getChildAt(1).findViewById(R.id.iv_unread).isShown());

        // The title bar's right text clears every message.
        click(messages.findViewById(R.id.titlebar_right_text_one));
        awaitToast("清除成功");
        await(() -> list.getChildCount() == 0);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void feedbackNeedsContentThenIsSent() throws Exception {
        click(mine("13800000001").findViewById(R.id.ll_feckback));
        FeedbackActivity feedback = next(FeedbackActivity.class);
        click(feedback.findViewById(R.id.titlebar_right_text_one));
        // The toast is read with no wait, so the empty check runs on the tap and the screen stays
        // open.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.editText)).setText("希望多开夜场");
        click(feedback.findViewById(R.id.titlebar_right_text_one));
        awaitToast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void helpPageAndTheStudentsGrowthPage() throws Exception {
        MainActivity main = mine("13800000004");
        View growth = main.findViewById(R.id.ll_chenzane);
        // The growth row is waited for before the tap because it only shows once the profile has
        // loaded for this account.
        await(growth::isShown);
        click(main.findViewById(R.id.ll_help));
        assertEquals(server.url() + "page/helpInfo", loaded(next(WebViewActivity.class)));
        click(growth);
        // WebViewAdvertisementActivity is held as a WebViewActivity, so loaded() works on it as
        // well.
        WebViewActivity page = next(WebViewAdvertisementActivity.class);
        assertEquals("成长记录", ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(server.url() + "index.php?m=Api&c=User&a=growthPage&id=4", loaded(page));
    }

    @Test
    public void shareOpensTheShareSheetWithMyInviteCode() throws Exception {
        click(mine("13800000001").findViewById(R.id.ll_share));
        // The share tap starts a chooser whose wrapped intent carries the text.
        await(() -> app().peekNextStartedActivity() != null);
        Intent chooser = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text holds the user's invite code and a share address built from it.
        assertTrue(text, text.contains("邀请码 A10001"));
        assertTrue(text, text.contains(server.url() + "index.php?m=Api&c=User&a=sharePage&type=5&id=&code=A10001"));
    }

    /** Binds the first row's view again to an item with every field empty, as a scrolled list reuses it. */
    @SuppressWarnings("unchecked")
    private static View rebound(Class<? extends Activity> page, Object empty) throws Exception {
        // Opens the page and waits for at least one laid-out row.
        RecyclerView list = rows(Robolectric.buildActivity(page).setup().get(), R.id.recycler, 1);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The empty item is added at the end of the data, without notifying the adapter.
        adapter.getData().add(empty);
        // Binding the last position into the first row's holder is what recycling does when a row
        // scrolls back into view.
        adapter.onBindViewHolder(list.getChildViewHolder(list.getChildAt(0)), adapter.getData().size() - 1);
        return list.getChildAt(0);
    }

    @Test
    public void reusedRowsKeepNothingOfTheEvaluationOrCommentBefore() throws Exception {
        login("13800000004");
        View evaluation = rebound(MyEvaluateListActivity.class, new MyEvaluateCoshModel());
        // Only separators remain, so every text view of the row is cleared.
        assertEquals("\n\n\n", texts(evaluation));
        // The rating bar must also go back to 0.
        assertEquals(0, ((RatingBar) evaluation.findViewById(R.id.rb_score4)).getRating(), 0);
        View comment = rebound(MineCommentListActivity.class, new CommentListModel());
        assertEquals("\n\n\n\n\n", texts(comment));
        assertEquals(0, ((RatingBar) comment.findViewById(R.id.score)).getRating(), 0);
    }

    @Test
    public void expiredLoginShowsItsMessageOnReferralsAndWallet() throws Exception {
        for (Class<? extends Activity> page : Arrays.asList(MyRecommendActivity.class, MyWalletActivity.class)) {
            // Logging in for each page keeps one page's expiry from carrying over to the next.
            login("13800000001");
            App.token = "unknown";
            // Resetting toasts keeps the previous page's toast from meeting the wait.
            ShadowToast.reset();
            Robolectric.buildActivity(page).setup();
            awaitToast("登录过期，请重新登录");
        }
    }

    @Test
    public void referralsShowTheTotalAndWhoRegistered() throws Exception {
        click(mine("13800000001").findViewById(R.id.ll_recommend));
        MyRecommendActivity referrals = next(MyRecommendActivity.class);
        // Waiting for the last listed name means the list has loaded.
        await(() -> texts(referrals.getWindow().getDecorView()).contains("王芳"));
        TextView total = referrals.findViewById(R.id.total);
        assertEquals("2", total.getText().toString());
        String shown = texts(referrals.getWindow().getDecorView());
        // Each referral shows the phone and then the name in consecutive texts.
        assertTrue(shown, shown.contains("13800000002\n李明") && shown.contains("13800000003\n王芳"));
    }
}
