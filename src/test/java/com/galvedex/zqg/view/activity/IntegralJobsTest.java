/*
 * Checks the points rankings: the two top lists on IntegralActivity and the full student and coach
 * rankings reached from it. Rows are compared as one string built from each row's name and points.
 * awaitRows waits until that string matches before it asserts, giving replies time to arrive.
 * award drives a row's add-points dialog, coachPages waits for both coach pages, and searchRefused
 * forces a refused request by setting an unknown token. Clicking, picking and waiting for the next
 * activity come from TourJobsTest.
 */
package com.galvedex.zqg.view.activity;

import static com.galvedex.zqg.view.activity.TourJobsTest.awaitNext;
import static com.galvedex.zqg.view.activity.TourJobsTest.click;
import static com.galvedex.zqg.view.activity.TourJobsTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Points: the top lists, the full student and coach rankings with search, filter and awarding points. */
@Config(qualifiers = "h2000dp")
public class IntegralJobsTest extends AppTestCase {

    /** Name and points of each row of a list. */
    static String rows(View list) {
        StringBuilder s = new StringBuilder();
        // Each tv_name adds its name, and each tv_integral adds a space, its points and a
        // semicolon, so a name 刘洋 and points 90 give "刘洋 90;"; an empty list gives "".
        for (View row : TourJobsTest.views(list)) {
            if (row.getId() == R.id.tv_name) s.append(((android.widget.TextView) row).getText());
            if (row.getId() == R.id.tv_integral) s.append(' ').append(((android.widget.TextView) row).getText()).append(';');
        }
        return s.toString();
    }

    static void awaitRows(View list, String expected) throws Exception {
        // Waiting on the whole string, not a count, holds until the new names and points are
        // bound; the assert afterwards gives a readable failure.
        await(() -> rows(list).equals(expected));
        assertEquals(expected, rows(list));
    }

    /** Taps the first row's add button and enters the points and the reason. */
    static void award(View list, String gold, String reason) {
        // findViewById on the list returns the first iv_add_integral depth-first, which is the
        // first row's button; nothing is idled, so getLatestDialog must already hold the dialog
        // the click opened.
        list.findViewById(R.id.iv_add_integral).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_score)).setText(gold);
        ((EditText) d.findViewById(R.id.et_cause)).setText(reason);
        // Empty points or an empty reason are passed as typed, so tests reach the validation
        // toasts.
        d.findViewById(R.id.tv_ok).performClick();
    }

    /** The coach ranking's two pages, once their rows are in. */
    static List<View> coachPages(IntegralMoreCoshActivity c) throws Exception {
        // The pages are taken as the first two fragments in the support manager, and each is
        // awaited with its expected rows before the pair is returned.
        List<View> pages = Arrays.asList(c.getSupportFragmentManager().getFragments().get(0).getView(),
                c.getSupportFragmentManager().getFragments().get(1).getView());
        awaitRows(pages.get(0), "周教练 500;郑教练 210;");
        awaitRows(pages.get(1), "吴教练 320;郑教练 210;");
        return pages;
    }

    static IntegralActivity rankings() throws Exception {
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // Only the coach top list is awaited before the activity is returned.
        await(() -> !rows(a.findViewById(R.id.rv_integral_cosh)).isEmpty());
        return a;
    }

    @Test
    public void seeRankings() throws Exception {
        IntegralActivity a = rankings();
        assertEquals("陈晨 150;刘洋 90;赵雪 60;", rows(a.findViewById(R.id.rv_integral)));
        assertEquals("周教练 500;吴教练 320;郑教练 210;", rows(a.findViewById(R.id.rv_integral_cosh)));
    }

    /** A later row reused at the top shows the medal alone; an entry without name or points shows none. */
    @Test
    @SuppressWarnings("unchecked")
    public void topRowReused() throws Exception {
        IntegralActivity a = rankings();
        for (int id : new int[]{R.id.rv_integral, R.id.rv_integral_cosh}) {
            RecyclerView rv = a.findViewById(id);
            // an entry without name or points at the top, 5 rows in all
            List<Object> data = ((BaseQuickAdapter) rv.getAdapter()).getData();
            // A new instance of the entries' own class, made with its no-argument constructor,
            // goes to the front, so each of its fields holds its default.
            data.add(0, data.get(0).getClass().getDeclaredConstructor().newInstance());
            // After the insert, index 1 is the original first entry; appending it gives five rows
            // from the three top entries.
            data.add(data.get(1));
            rv.getAdapter().notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
            // one row high, no view cache: the row of rank 4 comes back at the top
            rv.setItemViewCacheSize(0);
            // At height 1 only the row at the scroll position is attached, and with a view cache
            // of 0 a row scrolled away goes straight to the recycled pool.
            rv.getLayoutParams().height = 1;
            // Scrolling to 4 and back to 0 makes the view that showed rank 4 get rebound at
            // position 0 with the empty entry.
            rv.scrollToPosition(4);
            shadowOf(Looper.getMainLooper()).idle();
            rv.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            // Each of the reused row's texts, three of them, must be empty, so nothing of rank 4's
            // name or points remains.
            assertEquals("[, , ]", TourJobsTest.texts(rv.getChildAt(0)).toString());
        }
    }

    /** Searches with a token the server does not know (refused without data, which logs out), logs in again, searches again. */
    static void searchRefused(Activity a) throws Exception {
        // A token the server does not know makes the next search refused without data.
        App.token = "unknown";
        click(a, R.id.iv_search);
        // The refusal clears App.token, which is the sign that the logout has happened.
        await(() -> App.token == null);
        // After logging in again the second search carries a valid token.
        login("13800000007");
        click(a, R.id.iv_search);
    }

    /** A list reply refused without data leaves each list to the next search. */
    @Test
    public void listRefused() throws Exception {
        login("13800000007");
        IntegralActivity a = rankings();
        click(a, R.id.tv_more);
        IntegralMoreActivity m = awaitNext(IntegralMoreActivity.class);
        awaitRows(m.findViewById(R.id.recycler), "陈晨 150;刘洋 90;赵雪 60;");
        ((EditText) m.findViewById(R.id.et_search)).setText("刘");
        // The search text 刘 stays in the box, so the second search filters the student list.
        searchRefused(m);
        awaitRows(m.findViewById(R.id.recycler), "刘洋 90;");
        // The rankings activity a is still alive and opens the coach ranking.
        click(a, R.id.tv_more_cosh);
        IntegralMoreCoshActivity c = awaitNext(IntegralMoreCoshActivity.class);
        List<View> pages = coachPages(c);
        ((EditText) c.findViewById(R.id.et_search)).setText("郑");
        for (int page = 0; page < 2; page++) {
            ((ViewPager) c.findViewById(R.id.cosh_pages)).setCurrentItem(page);
            searchRefused(c);
            awaitRows(pages.get(page), "郑教练 210;");
        }
    }

    @Test
    public void studentRanking() throws Exception {
        login("13800000007");
        click(rankings(), R.id.tv_more);
        IntegralMoreActivity m = awaitNext(IntegralMoreActivity.class);
        View list = m.findViewById(R.id.recycler);
        awaitRows(list, "陈晨 150;刘洋 90;赵雪 60;");
        EditText search = m.findViewById(R.id.et_search);
        search.setText("刘");
        click(m, R.id.iv_search);
        awaitRows(list, "刘洋 90;");
        // The search box is cleared so only the coach filter narrows the list.
        search.setText("");
        click(m, R.id.tv_cosh);
        // Option 0 in the coach picker leaves one student, 陈晨.
        pick(0);
        awaitRows(list, "陈晨 150;");
        // Empty points must be refused before anything is sent.
        award(list, "", "训练认真");
        awaitToast("请输入积分");
        award(list, "10", "训练认真");
        awaitToast("录入成功");
        // 150 points plus the 10 awarded give 160.
        awaitRows(list, "陈晨 160;");
    }

    @Test
    public void coachRanking() throws Exception {
        login("13800000007");
        click(rankings(), R.id.tv_more_cosh);
        IntegralMoreCoshActivity c = awaitNext(IntegralMoreCoshActivity.class);
        List<View> pages = coachPages(c);
        ((EditText) c.findViewById(R.id.et_search)).setText("郑");
        click(c, R.id.iv_search);
        awaitRows(pages.get(0), "郑教练 210;");
        // Searching on the first page leaves the second page's rows as they were.
        assertEquals("吴教练 320;郑教练 210;", rows(pages.get(1)));
        award(pages.get(0), "5", "");
        // With points given but no reason, the reason check raises its toast.
        awaitToast("请输入原因");
        award(pages.get(0), "5", "带训认真");
        awaitToast("录入成功");
        // 210 points plus the 5 awarded give 215.
        awaitRows(pages.get(0), "郑教练 215;");
    }
}
