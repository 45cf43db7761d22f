/*
 * Binds one province picker to two text fields, opens it from the first field and confirms through
 * the dialog button found by its label. The picked address must land only in the field that was
 * tapped.
 */
package com.galvedex.zqg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProvincePickerUtilsTest {

    @Test
    public void theTappedFieldGetsThePickedAddress() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TextView home = new TextView(a);
        TextView work = new TextView(a);
        ProvincePickerUtils.getInstance().showProvincePickerView(a, home);
        // Registering a second field after the first must not redirect the first field's picks to
        // it.
        ProvincePickerUtils.getInstance().showProvincePickerView(a, work);
        home.performClick();
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Nothing is scrolled, so the picker's initial selection alone must give a non-empty
        // address.
        assertTrue(home.getText().length() > 0);
        assertEquals("", work.getText().toString());
    }
}
