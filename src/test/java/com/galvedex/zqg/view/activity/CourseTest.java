/*
 * Drives the course screens under Robolectric the way a user would: tapping views, choosing values
 * in picker dialogs and reading texts from lists and detail pages. The helpers chain together. A
 * tap is followed by pick, which waits for the latest dialog before it touches that dialog's
 * NumberPicker. List checks go through rows, which waits for the adapter count and then forces a
 * fixed-size layout so getChildAt returns bound rows. Each test then checks row texts, toasts, or
 * which activity opens next.
 */
package com.galvedex.zqg.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.view.fragment.TrainListFragment;
import com.galvedex.zqg.view.fragment.TrainTwoLevelFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Courses for students: browse, view, free trial, rate. */
public class CourseTest extends AppTestCase {

    /** Taps as a user would; the main looper then runs (and lets ButterKnife take the next tap). */
    static void tap(View v) {
        // performClick returns false when the view has no click listener, so the assert fails on
        // taps that would be ignored.
        assertTrue(v.performClick());
        // Without idling, work that the click posted stays queued and the next check could still
        // see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view under root that is a TextView with this text. */
    static TextView withText(View root, String text) {
        // The visibility of each view is checked as the search descends, so nothing under a hidden
        // or gone parent is ever returned.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The comparison is exact and uses getText().toString(), so spans or extra spaces make a
        // view not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        // Children are searched depth-first in index order, so the first match in layout order
        // wins; the instanceof guard ends the loop at once for a leaf.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Waits for the latest dialog to hold the text. */
    static TextView inDialog(String text) throws Exception {
        // The whole condition is rechecked on each try: a dialog exists, it is showing, and its
        // window holds a visible TextView with the text, so a dialog replaced while waiting is
        // read afresh.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        // The view is looked up again after the wait because the lambda cannot hand its result
        // out; assertNotNull puts the missing text in the failure message.
        TextView v = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, v);
        return v;
    }

    /** Chooses the option in the picker just opened and confirms. */
    static void pick(int option) throws Exception {
        // Waiting for the confirm text makes sure the dialog opened by the previous tap is showing
        // before its decor view is read.
        inDialog("确定");
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) find(root, NumberPicker.class)).setValue(option);
        // NumberPicker.setValue does not fire the value-change listener, so the choice only
        // reaches the screen through this confirm tap.
        tap(withText(root, "确定"));
    }

    /**
     * Depth-first search for the first view that is an instance of type, the root included; unlike
     * withText it ignores visibility, and it returns null when nothing matches.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), type);
            if (v != null) return v;
        }
        return null;
    }

    /** Waits for the list to show at least n rows, then lays them out. */
    static RecyclerView rows(Activity a, int id, int n) throws Exception {
        return rows((RecyclerView) a.findViewById(id), n);
    }

    static RecyclerView rows(RecyclerView list, int n) throws Exception {
        // At least n items are accepted, so callers that want an exact count wait or assert it on
        // their own.
        await(() -> list.getAdapter().getItemCount() >= n);
        // Measuring and laying out by hand at 1080 by 20000 pixels makes the RecyclerView create
        // and bind rows; the tall height lets every row of these short lists become a child, so
        // getChildAt(i) is item i.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * A missing id throws NullPointerException and a non-text view throws ClassCastException, so
     * either fails the test.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Going through the decor view finds the id anywhere in the activity's window.
        return text(a.getWindow().getDecorView(), id);
    }

    static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        // Extras come as key and value pairs, for example "id", "1" puts id=1; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the page a pager shows. */
    static View page(View root, int pager) {
        ViewPager pages = root.findViewById(pager);
        // The result is the view of whatever fragment the adapter's getItem returns for the
        // current position, and it is null until that fragment has a view.
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
    }

    @Test
    public void browseCourses() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Selecting tab 1 moves the main pager to the courses page, which holds its own pager
        // under the same id.
        main.mTab.getTabAt(1).select();
        // page is applied twice: the outer call finds main_pages in the window and returns the
        // selected page, and the inner call finds the main_pages pager inside that page and
        // returns its current page.
        View badminton = page(page(main.getWindow().getDecorView(), R.id.main_pages), R.id.main_pages);
        RecyclerView list = badminton.findViewById(R.id.recycler);
        // Unfiltered, the list holds three courses.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        tap(badminton.findViewById(R.id.tv_cosh));
        // Coach option 1 narrows the list; await then waits for the adapter before the label and
        // the row are read.
        pick(1);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("郑教练", text(badminton, R.id.tv_cosh));
        // rows lays the list out again so the one remaining row is a bound child.
        assertEquals("羽毛球进阶大班", text(rows(list, 1).getChildAt(0), R.id.tv_name_class));
        tap(badminton.findViewById(R.id.tv_stadiums));
        // Venue option 0 together with the coach filter leaves no course.
        pick(0);
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("云羽羽毛球馆", text(badminton, R.id.tv_stadiums));
    }

    @Test
    public void browseCustomTeaching() throws Exception {
        TrainListActivity custom = open(TrainListActivity.class);
        tap(custom.findViewById(R.id.tv_category));
        // A category is picked first, and then the list must fill with at least two rows.
        pick(1);
        RecyclerView list = rows(custom, R.id.recycler, 2);
        assertEquals("篮球私教定制", text(list.getChildAt(0), R.id.tv_name_class));
        tap(custom.findViewById(R.id.tv_cosh));
        pick(1);
        await(() -> list.getAdapter().getItemCount() == 1);
        // The list is laid out again because the coach filter rebinds it with one row.
        assertEquals("篮球体能定制课", text(rows(custom, R.id.recycler, 1).getChildAt(0), R.id.tv_name_class));
    }

    @Test
    public void courseListsKeepTheirBallTypeWhenRebuilt() throws Exception {
        ActivityController<TrainListActivity> host = Robolectric.buildActivity(TrainListActivity.class).setup();
        // Two list fragments are added by hand with different arguments, and commitNow makes them
        // exist before recreate.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, TrainTwoLevelFragment.newInstance(2), "courses")
                .add(android.R.id.content, TrainListFragment.newInstance(1), "custom").commitNow();
        // recreate replaces the activity, so the fragments are looked up by tag in the new manager
        // and must rebuild their lists from restored state.
        FragmentManager rebuilt = host.recreate().get().getSupportFragmentManager();
        // basketball courses; custom badminton teaching
        assertEquals(3, rows((RecyclerView) rebuilt.findFragmentByTag("courses").getView().findViewById(R.id.recycler), 3).getAdapter().getItemCount());
        assertEquals(1, rows((RecyclerView) rebuilt.findFragmentByTag("custom").getView().findViewById(R.id.recycler), 1).getAdapter().getItemCount());
    }

    @Test
    public void customTeachingFiltersNeedBallType() throws Exception {
        // The venue filter is tapped on a fresh custom list before any category is chosen.
        tap(open(TrainListActivity.class).findViewById(R.id.tv_stadiums));
        awaitToast("请先选择项目");
    }

    @Test
    public void viewCourse() throws Exception {
        login("13800000004");
        // open passes both ids as string extras.
        TrainNewDetailActivity detail = open(TrainNewDetailActivity.class, "id", "1", "studim_id", "1");
        // Waiting for three evaluation rows also lays them out for the text checks below.
        RecyclerView comments = rows(detail, R.id.rv_evaluate, 3);
        assertEquals("羽毛球基础大班", text(detail, R.id.tv_name));
        assertEquals("云羽羽毛球馆", text(detail, R.id.tv_stadium_title));
        assertEquals("服务热情，停车方便", text(comments.getChildAt(0), R.id.tv_content));
        assertEquals("签到", text(detail, R.id.tv_sign));
        // For this account the free-trial button is shown along with the sign-in label.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_free).getVisibility());

        tap(detail.findViewById(R.id.tv_coach));
        // The coach list opened from the course starts with two coaches.
        CoachActivity coaches = next(CoachActivity.class);
        assertEquals(2, rows(coaches, R.id.rv_cosh, 2).getAdapter().getItemCount());
        ((TextView) coaches.findViewById(R.id.et_search)).setText("郑");
        tap(coaches.findViewById(R.id.iv_search));
        // The list is fetched inside the lambda, and the search replaces its data, so the wait
        // watches the count drop from 2 to 1.
        await(() -> coaches.<RecyclerView>findViewById(R.id.rv_cosh).getAdapter().getItemCount() == 1);
        assertEquals("郑教练", text(rows(coaches, R.id.rv_cosh, 1).getChildAt(0), R.id.tv_name));

        tap(detail.findViewById(R.id.tv_more));
        MineCommentListActivity all = next(MineCommentListActivity.class);
        // The full comment list must reach ten rows, and the first one's title carries the
        // course-title prefix.
        assertTrue(text(rows(all, R.id.recycler, 10).getChildAt(0), R.id.tv_title).startsWith("课程标题："));

        tap(detail.findViewById(R.id.tv_sign));
        next(SignActivity.class);
    }

    @Test
    public void applyForFreeTrial() throws Exception {
        login("13800000001");
        TrainNewDetailActivity detail = open(TrainNewDetailActivity.class, "id", "1", "studim_id", "1");
        // The free-trial button depends on loaded data, so it is awaited before the tap.
        await(() -> detail.findViewById(R.id.tv_free).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.tv_free));
        FreeListenActivity form = next(FreeListenActivity.class);
        fill(form);
        tap(form.findViewById(R.id.tv_ok));
        next(FreeOkActivity.class);
        // a second application is refused: the first one is stored
        FreeListenActivity again = open(FreeListenActivity.class);
        // The same form is filled a second time; with the first application stored, submitting
        // brings up a dialog holding a call option instead of FreeOkActivity.
        fill(again);
        tap(again.findViewById(R.id.tv_ok));
        inDialog("拨打电话");
    }

    /**
     * Fills every field of the form; each pick waits for the dialog its tap opened, so the picker
     * taps must run one after another.
     */
    private static void fill(FreeListenActivity form) throws Exception {
        ((TextView) form.findViewById(R.id.et_name)).setText("张小明");
        ((TextView) form.findViewById(R.id.et_phone)).setText("13800000011");
        tap(form.findViewById(R.id.tv_sex));
        pick(0);
        tap(form.findViewById(R.id.tv_year));
        pick(0);
        tap(form.findViewById(R.id.tv_train));
        pick(1);
        ((TextView) form.findViewById(R.id.et_goal)).setText("锻炼身体");
    }

    @Test
    public void freeTrialNeedsName() throws Exception {
        login("13800000001");
        // The form is submitted empty, so the first check, the name, raises its toast.
        tap(open(FreeListenActivity.class).findViewById(R.id.tv_ok));
        awaitToast("请输入姓名");
    }

    @Test
    public void rateLesson() throws Exception {
        login("13800000004");
        TrainNewDetailActivity detail = open(TrainNewDetailActivity.class, "id", "2", "studim_id", "5");
        tap(detail.findViewById(R.id.tv_message));
        LeaveMessageStartActivity rate = next(LeaveMessageStartActivity.class);
        // The child at index 3 of the star group, the fourth one, is tapped.
        tap(((ViewGroup) rate.findViewById(R.id.rb_star)).getChildAt(3));
        ((TextView) rate.findViewById(R.id.et_content)).setText("讲解清楚，很有收获");
        // The title bar's right text submits the rating.
        tap(rate.findViewById(R.id.titlebar_right_text_two));
        awaitToast("留言成功");
        // A successful submit finishes the rating screen.
        assertTrue(rate.isFinishing());
        MineCommentListActivity all = open(MineCommentListActivity.class);
        View first = rows(all, R.id.recycler, 1).getChildAt(0);
        assertEquals("讲解清楚，很有收获", text(first, R.id.tv_content));
        // The comment list shows the new comment first, with the course title prefix.
        assertEquals("课程标题：羽毛球一对一定制", text(first, R.id.tv_title));
    }

    @Test
    public void ratingNeedsStars() throws Exception {
        login("13800000004");
        // Only the course id is passed, and no star is tapped before submitting.
        LeaveMessageStartActivity rate = open(LeaveMessageStartActivity.class, "id", "2");
        ((TextView) rate.findViewById(R.id.et_content)).setText("很好");
        tap(rate.findViewById(R.id.titlebar_right_text_two));
        awaitToast("请点击评分");
    }
}
