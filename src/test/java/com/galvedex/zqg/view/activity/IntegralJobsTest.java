package com.galvedex.zqg.view.activity;

import static com.galvedex.zqg.view.activity.TourJobsTest.awaitNext;
import static com.galvedex.zqg.view.activity.TourJobsTest.click;
import static com.galvedex.zqg.view.activity.TourJobsTest.pick;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;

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
        for (View row : TourJobsTest.views(list)) {
            if (row.getId() == R.id.tv_name) s.append(((android.widget.TextView) row).getText());
            if (row.getId() == R.id.tv_integral) s.append(' ').append(((android.widget.TextView) row).getText()).append(';');
        }
        return s.toString();
    }

    static void awaitRows(View list, String expected) throws Exception {
        await(() -> rows(list).equals(expected));
        assertEquals(expected, rows(list));
    }

    /** Taps the first row's add button and enters the points and the reason. */
    static void award(View list, String gold, String reason) {
        list.findViewById(R.id.iv_add_integral).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_score)).setText(gold);
        ((EditText) d.findViewById(R.id.et_cause)).setText(reason);
        d.findViewById(R.id.tv_ok).performClick();
    }

    static IntegralActivity rankings() throws Exception {
        IntegralActivity a = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        await(() -> !rows(a.findViewById(R.id.rv_integral_cosh)).isEmpty());
        return a;
    }

    @Test
    public void seeRankings() throws Exception {
        IntegralActivity a = rankings();
        assertEquals("陈晨 150;刘洋 90;赵雪 60;", rows(a.findViewById(R.id.rv_integral)));
        assertEquals("周教练 500;吴教练 320;郑教练 210;", rows(a.findViewById(R.id.rv_integral_cosh)));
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
        search.setText("");
        click(m, R.id.tv_cosh);
        pick(0);
        awaitRows(list, "陈晨 150;");
        award(list, "", "训练认真");
        awaitToast("请输入积分");
        award(list, "10", "训练认真");
        awaitToast("录入成功");
        awaitRows(list, "陈晨 160;");
    }

    @Test
    public void coachRanking() throws Exception {
        login("13800000007");
        click(rankings(), R.id.tv_more_cosh);
        IntegralMoreCoshActivity c = awaitNext(IntegralMoreCoshActivity.class);
        List<View> pages = Arrays.asList(c.getSupportFragmentManager().getFragments().get(0).getView(),
                c.getSupportFragmentManager().getFragments().get(1).getView());
        awaitRows(pages.get(0), "周教练 500;郑教练 210;");
        awaitRows(pages.get(1), "吴教练 320;郑教练 210;");
        ((EditText) c.findViewById(R.id.et_search)).setText("郑");
        click(c, R.id.iv_search);
        awaitRows(pages.get(0), "郑教练 210;");
        assertEquals("吴教练 320;郑教练 210;", rows(pages.get(1)));
        award(pages.get(0), "5", "");
        awaitToast("请输入原因");
        award(pages.get(0), "5", "带训认真");
        awaitToast("录入成功");
        awaitRows(pages.get(0), "郑教练 215;");
    }
}
