package com.galvedex.zqg.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.view.activity.mine.MyCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StadiumTest extends AppTestCase {

    /** The titles the activity's list shows. */
    private static List<String> titles(Activity a) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recycler)).getAdapter()).getData()) {
            titles.add(com.alibaba.fastjson.JSON.toJSONString(item).replaceAll(".*\"(?:title|content)\":\"([^\"]*)\".*", "$1"));
        }
        return titles;
    }

    private static <T extends Activity> T open(Class<T> type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void clickRow(Activity a, int position) {
        ((RecyclerView) a.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void searchListsMatchesAndOpensTheDetail() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_keywords)).setText("羽毛球");
        a.findViewById(R.id.tv_right).performClick();
        await(() -> titles(a).size() == 2);
        assertTrue(titles(a).containsAll(java.util.Arrays.asList("云羽羽毛球馆", "翠湖羽毛球中心")));
        clickRow(a, titles(a).indexOf("翠湖羽毛球中心"));
        StadiumDetailActivity detail = next(StadiumDetailActivity.class);
        TextView title = detail.findViewById(R.id.title);
        await(() -> title.getText().length() > 0);
        assertEquals("翠湖羽毛球中心", title.getText().toString());
    }
}
