/*
 * Checks that a LinearList built from attributes, with a stock one-text row layout and a maxCount
 * of 3, keeps its child rows in step with an adapter over a mutable list. It also checks that a
 * row click reports the row's current position after an earlier row is removed.
 */
package com.galvedex.zqg.view.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.galvedex.zqg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinearListTest {

    /**
     * Wrapped in an ArrayList because the test sets, adds and removes entries, and the fixed-size
     * list from Arrays.asList would throw on add or remove.
     */
    private final List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
    private final List<Integer> clicks = new ArrayList<>();

    @Test
    public void rowsFollowAGrownListAndARemoval() {
        LinearList list = new LinearList(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemLayout, "@android:layout/simple_list_item_1").addAttribute(R.attr.maxCount, "3").build());
        // LinearAdapter is an inner class, so it must be created through this list instance.
        LinearList.LinearAdapter adapter = list.new LinearAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public void setView(View view, int position) {
                ((TextView) view).setText(items.get(position));
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }
        };
        list.setAdapter(adapter);
        list.setListener(new LinearList.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                clicks.add(position);
            }

            @Override
            public boolean onLongClick(int position) {
                return false;
            }
        });
        items.set(0, "x");
        items.addAll(Arrays.asList("c", "d"));
        adapter.notifyDataSetChanged();
        // The items grew to four, but maxCount 3 caps the rows.
        assertEquals(3, list.getChildCount());
        assertEquals("x", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("c", ((TextView) list.getChildAt(2)).getText().toString());
        items.remove(0);
        // After the removal, "c" moves from row 2 to row 1, so a click on row 1 must report
        // position 1.
        adapter.removeItemView(0);
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicks);
    }
}
