package com.galvedex.zqg.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@Config(qualifiers = "h4000dp")
public class TourJobsTest extends AppTestCase {

    static TourlDetailActivity detail(String id) {
        Intent intent = new Intent().putExtra("id", id);
        return Robolectric.buildActivity(TourlDetailActivity.class, intent).setup().get();
    }

    /** The texts of the visible text views under the view, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void viewBallGroup() throws Exception {
        TourlDetailActivity a = detail("1");
        await(() -> texts(a.getWindow().getDecorView()).contains("周六羽毛球双打局"));
        List<String> t = texts(a.getWindow().getDecorView());
        System.out.println(t);
    }
}
