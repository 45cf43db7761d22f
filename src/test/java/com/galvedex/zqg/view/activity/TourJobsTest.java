/*
 * Exercises the ball group screens under Robolectric. It covers the group detail with its comments
 * and disclaimer, joining and paying, messages and private messages, the groups tab of the main
 * screen, and launching a group with a venue and court slots. Views are found through views, a
 * preorder walk of the hierarchy, and texts, which keeps only the TextViews currently shown. Waits
 * cover answers that arrive later. awaitNext and awaitStarted wait for an activity start before
 * taking it, and pick drives whichever picker dialog is showing through its wheels and its 确定
 * button.
 */
package com.galvedex.zqg.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.model.StadiumInfo;
import com.galvedex.zqg.view.fragment.TourCateFragment;
import com.galvedex.zqg.view.fragment.TourFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Ball groups: browse, view, join and pay, messages, start one. A tall screen shows whole lists. */
@Config(qualifiers = "h4000dp")
public class TourJobsTest extends AppTestCase {

    /** The views under v, in layout order. */
    static List<View> views(View v) {
        // Preorder walk: each view comes before its children, and children come in index order, so
        // list positions follow the layout.
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The texts shown under v. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // isShown also drops views with a hidden ancestor, not just hidden views themselves.
        for (View x : views(v)) if (x instanceof TextView && x.isShown()) out.add(((TextView) x).getText().toString());
        return out;
    }

    /** Waits until a shows s, e.g. a row that a later answer brings. */
    static void awaitText(Activity a, String s) throws Exception {
        await(() -> texts(a.getWindow().getDecorView()).contains(s));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // lets ButterKnife take the next click
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the app starts the activity, then starts it. */
    static <T extends Activity> T awaitNext(Class<T> c) throws Exception {
        // Peeks first so the start is not consumed before next takes it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(c);
    }

    static Intent awaitStarted() throws Exception {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Unlike awaitNext, this takes the intent off the queue without building an activity, for
        // starts where only the extras are checked.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static TourlDetailActivity detail(String id) throws Exception {
        TourlDetailActivity a = Robolectric.buildActivity(TourlDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        // Waits for the title so that the returned screen shows the loaded group.
        await(() -> !text(a, R.id.title).isEmpty());
        return a;
    }

    static boolean pickerShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // True only for a showing dialog that contains a wheel, so plain dialogs and an already
        // dismissed picker do not count.
        return d != null && d.isShowing() && views(d.getWindow().getDecorView()).stream().anyMatch(v -> v instanceof NumberPicker);
    }

    /** Waits for a picker, sets its wheels and taps 确定. */
    static void pick(int... values) throws Exception {
        await(TourJobsTest::pickerShown);
        Dialog d = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        View ok = null;
        for (View v : views(d.getWindow().getDecorView())) {
            if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
            // Wheels are collected in layout order, and ok ends as the last view whose text is 确定.
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) ok = v;
        }
        // values[i] goes to the i-th wheel. Wheels beyond the given values keep their current
        // value.
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        ok.performClick();
    }

    @Test
    public void viewBallGroup() throws Exception {
        TourlDetailActivity a = detail("1");
        // The message line arrives after the rest, so it is awaited before the texts are read
        // once.
        awaitText(a, "李明：还有位置，欢迎报名");
        List<String> t = texts(a.getWindow().getDecorView());
        for (String s : new String[]{"周六羽毛球双打局", "云羽羽毛球馆", "羽毛球", "50元/人", "李明", "已报名，到时见", "李明：还有位置，欢迎报名"}) {
            // The expected string doubles as the failure message.
            assertTrue(s, t.contains(s));
        }
        // The text just before the venue name in layout order is the slot line: the court label,
        // spaces, a \d\d-\d\d date part and the 19:00-20:00 time.
        assertTrue(t.get(t.indexOf("云羽羽毛球馆") - 1).matches("1号场 +\\d\\d-\\d\\d 19:00-20:00"));
        assertEquals("6", text(a, R.id.current_number));
        click(a, R.id.bt_more);
        // The more link opens the full comment list, which loads its own entries.
        TourCommentListActivity more = next(TourCommentListActivity.class);
        await(() -> texts(more.getWindow().getDecorView()).contains("新手可以参加吗？"));
        click(a, R.id.tv_shengming);
        // The disclaimer link starts a page screen, and only its title and url extras are checked.
        Intent page = awaitStarted();
        assertEquals("免责声明", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("page/responsibility"));
    }

    /** Online payment is outside and leaves the order unpaid; the balance pays the same order and takes the place. */
    @Test
    public void joinAndPay() throws Exception {
        login("13800000002");
        TourlDetailActivity a = detail("2");
        click(a, R.id.bt_commit);
        // Without the disclaimer box ticked, joining is refused with a toast.
        awaitToast("请同意免责声明");
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        // The first pass keeps the default way and gets 支付失败. The second picks rl_yuepay and gets
        // 支付成功.
        for (String way : new String[]{"支付失败", "支付成功"}) {
            click(a, R.id.bt_commit);
            ConfirmTourOrderActivity confirm = awaitNext(ConfirmTourOrderActivity.class);
            // The confirm screen shows group 2's venue and per-person price.
            assertEquals("星火运动中心", text(confirm, R.id.stadium_title));
            assertEquals("40/人", text(confirm, R.id.price));
            click(confirm, R.id.bt_commit);
            OnlinePaymentActivity pay = awaitNext(OnlinePaymentActivity.class);
            if (way.equals("支付成功")) click(pay, R.id.rl_yuepay);
            click(pay, R.id.tv_submit);
            assertEquals(way, text(awaitNext(PayResultActivity.class), R.id.pay_result_text));
        }
        // A fresh detail reads the group after payment. The count shows 5, and joining again is
        // refused with a toast.
        a = detail("2");
        assertEquals("5", text(a, R.id.current_number));
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        click(a, R.id.bt_commit);
        awaitToast("您已报名该球群");
    }

    static void send(ReplyMessageActivity m, String text, String answer) throws Exception {
        ((EditText) m.findViewById(R.id.et_content)).setText(text);
        click(m, R.id.bt_commit);
        awaitToast(answer);
        // A successful send closes the message screen.
        assertTrue(m.isFinishing());
    }

    @Test
    public void messages() throws Exception {
        login("13800000001");
        TourlDetailActivity a = detail("1");
        click(a, R.id.ll_liuyan);
        ReplyMessageActivity m = next(ReplyMessageActivity.class);
        click(m, R.id.bt_commit);
        // An empty message is refused with a toast, and the screen stays open for the next send.
        awaitToast("留言不能为空");
        send(m, "周六见", "留言成功");
        // The detail is rebuilt to read the new message, which then fills the content view.
        a = detail("1");
        awaitText(a, "周六见");
        assertEquals("周六见", text(a, R.id.content));
        click(a, R.id.iv_message);
        send(next(ReplyMessageActivity.class), "好的", "回复成功");
        // sixin opens a private message whose field is prefilled with an @ mention.
        click(a, R.id.sixin);
        m = next(ReplyMessageActivity.class);
        assertEquals("@李明", text(m, R.id.et_content));
        send(m, "@李明 我带球", "私信已发送");
        // The reply shows on a fresh detail, prefixed with the sender's nickname and a full-width
        // colon.
        awaitText(detail("1"), "球友小张：好的");
    }

    /** Picks a day and time on the time picker: days from today, hour. */
    static void pickTime(Activity a, int id, int days, int hour) throws Exception {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year, so adding 1 day on the last day of a month gives
        // the 1st of the next.
        c.add(Calendar.DAY_OF_MONTH, days);
        click(a, id);
        // Calendar months count from 0, hence the + 1. The five wheels take year, month, day, hour
        // and minute 0, so days 1 and hour 9 set tomorrow at 09:00.
        pick(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), hour, 0);
    }

    /** The 球群 tab of the main screen, its week's page loaded. */
    static View tourTab() throws Exception {
        // category is a static field on TourFragment. It is set before the main screen is built
        // and stays set afterwards.
        TourFragment.category = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTab.getTabAt(3).select();
        View tab = main.findViewById(R.id.ball_pages);
        while (tab.findViewById(R.id.titlebar) == null) tab = (View) tab.getParent();
        View root = tab;
        // Waits for a known group so that the page has loaded.
        await(() -> texts(root).contains("周六羽毛球双打局"));
        // the main screen's own requests (permissions) are not ours
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return root;
    }

    @Test
    public void browse() throws Exception {
        View tab = tourTab();
        View pages = tab.findViewById(R.id.ball_pages);
        // The first page lists one group but not the other checked below.
        assertTrue(texts(pages).contains("午后羽毛球单打练习"));
        assertFalse(texts(pages).contains("傍晚篮球全场赛"));
        ((TabLayout) tab.findViewById(R.id.ball_tabs)).getTabAt(2).select();
        // Selecting tab 2 swaps the page, so the first group leaves while another stays.
        await(() -> !texts(pages).contains("午后羽毛球单打练习"));
        assertTrue(texts(pages).contains("周六羽毛球双打局"));
        // ll_choose opens a picker, and row 1 brings two groups into the pages that were absent
        // before.
        tab.findViewById(R.id.ll_choose).performClick();
        pick(1);
        await(() -> texts(pages).contains("傍晚篮球全场赛") && texts(pages).contains("夜场篮球半场斗牛"));
        assertTrue(texts(pages).contains("傍晚篮球全场赛") && texts(pages).contains("夜场篮球半场斗牛"));
        // the pages belong to the tab, not to the main screen
        for (Fragment f : ((MainActivity) tab.getContext()).getSupportFragmentManager().getFragments()) {
            // getFragments lists only the manager's direct fragments, so child fragments of the
            // tab do not appear here.
            assertFalse(f instanceof TourCateFragment);
        }
        tab.findViewById(R.id.titlebar_right_text_one).performClick();
        // The title bar's right action starts a page screen, checked by its title extra.
        assertEquals("什么是球团", awaitStarted().getStringExtra("title"));
    }

    @Test
    public void startBallGroup() throws Exception {
        login("13800000003");
        View pages = tourTab();
        // Taps every shown bt_faqi in the tab; hidden ones are skipped by isShown.
        for (View v : views(pages)) if (v.getId() == R.id.bt_faqi && v.isShown()) v.performClick();
        LaunchBallFlockActivity launch = awaitNext(LaunchBallFlockActivity.class);
        click(launch, R.id.add);
        // Adding a slot before a venue is chosen is refused with a toast.
        awaitToast("请选择场馆");
        int[] fields = {R.id.et_introduction, R.id.et_requirement, R.id.et_price, R.id.et_limit_number, R.id.et_contact_info};
        String[] values = {"周末羽毛球混双", "会发球即可", "30", "6", "13800000003"};
        for (int i = 0; i < fields.length; i++) ((EditText) launch.findViewById(fields[i])).setText(values[i]);
        click(launch, R.id.ll_category);
        pick(0);
        click(launch, R.id.ll_changguan);
        // Category row 0, then venue row 2, whose name then shows in tv_changguan.
        pick(2);
        assertEquals("星火运动中心", text(launch, R.id.tv_changguan));
        click(launch, R.id.add);
        // The request intent is kept before next consumes it, so the place screen's result can be
        // routed back later.
        Intent request = shadowOf(launch).peekNextStartedActivityForResult().intent;
        AddPlaceActivity place = next(AddPlaceActivity.class);
        await(() -> {
            // The court picker may not open until its data loads, so the tap is repeated until a
            // picker shows.
            click(place, R.id.ll_changdi);
            return pickerShown();
        });
        pick(1);
        // A start of tomorrow at 09:00 and an end of the day after at 10:00 spans two days and is
        // refused. Moving the end to tomorrow at 11:00 is accepted.
        pickTime(place, R.id.starttime, 1, 9);
        pickTime(place, R.id.endtime, 2, 10);
        click(place, R.id.titlebar_right_text_one);
        awaitToast("选择的场次必须在同一天");
        pickTime(place, R.id.endtime, 1, 11);
        click(place, R.id.titlebar_right_text_one);
        // Result code 2 is handed over with the place screen's result intent, and the launch
        // screen then lists the chosen court.
        shadowOf(launch).receiveResult(request, 2, shadowOf(place).getResultIntent());
        await(() -> texts(launch.getWindow().getDecorView()).contains("羽毛球2号场"));
        click(launch, R.id.bt_commit);
        awaitToast("发起成功");
        // A successful launch closes the screen, and the groups tab then shows the new group.
        assertTrue(launch.isFinishing());
        await(() -> texts(pages).contains("周末羽毛球混双"));
        assertTrue(texts(pages).contains("周末羽毛球混双"));
    }

    /** Slots added for one venue go when another venue is picked. */
    @Test
    public void anotherVenueDropsTheSlots() throws Exception {
        // Works without login, because the slot is injected directly instead of going through the
        // place screen.
        LaunchBallFlockActivity launch = Robolectric.buildActivity(LaunchBallFlockActivity.class).setup().get();
        click(launch, R.id.ll_category);
        pick(0);
        click(launch, R.id.ll_changguan);
        pick(2);
        click(launch, R.id.add);
        StadiumInfo slot = new StadiumInfo();
        slot.title = "羽毛球2号场";
        // Start and end are the same Unix time in seconds, one day (86400 s) from now, stored as a
        // decimal String.
        slot.starttime = slot.endtime = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
        // Delivered with result code 2 under the pending request, the same code used for the place
        // screen's result in startBallGroup.
        shadowOf(launch).receiveResult(shadowOf(launch).peekNextStartedActivityForResult().intent, 2, new Intent().putExtra("stadiumInfo", slot));
        awaitText(launch, "羽毛球2号场");
        click(launch, R.id.ll_changguan);
        // Choosing venue row 1 after row 2 replaces the venue, and the slot list empties.
        pick(1);
        await(() -> !texts(launch.getWindow().getDecorView()).contains("羽毛球2号场"));
        assertFalse(texts(launch.getWindow().getDecorView()).contains("羽毛球2号场"));
    }
}
