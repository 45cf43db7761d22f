/*
 * Robolectric tests of the personal data screen and the screens it opens, each starting from
 * personalData, which logs in and keeps the screen's controller in data so a test can pause and
 * resume it to see saved changes. click taps a view and then runs the main looper, so work the tap
 * posted has finished before the next line. texts flattens every TextView under a view into
 * newline-separated text and find searches depth first, letting tests read lists and dialogs
 * without knowing their layout. pick answers the photo picker's request by writing a small PNG and
 * returning its path as the picker's result.
 */
package com.galvedex.zqg.view.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

/** Mine › 个人信息: nickname, gender, avatar, ball group, bank cards. */
@Config(qualifiers = "h2000dp")
public class ProfileTest extends AppTestCase {

    /**
     * Null until personalData runs.
     */
    private ActivityController<PersonalDataActivity> data;

    private PersonalDataActivity personalData() throws Exception {
        login("13800000001");
        data = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        return data.get();
    }

    public static void click(View v) {
        v.performClick();
        // Running the looper makes posted clicks, dialogs and started activities visible to the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Each TextView adds its text and a newline, EditTexts included, so
        // contains("6225881234567890\n招商银行") checks that the card number is followed directly by
        // the bank name.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The first view of the type (with the text, when given) under v. */
    static <T extends View> T find(View v, Class<T> type, String text) {
        // When text is given, type must be TextView or a subclass, since the match is cast to
        // TextView.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        // Checks v before its children and returns the first match in that order, or null when
        // none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The user picks a photo (a PNG file) in the picker the screen opened. */
    private static void pick(Activity a) throws Exception {
        // The screen must have started BGAPhotoPickerActivity for a result; the assertion fails
        // otherwise.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BGAPhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The result carries the single path under the EXTRA_SELECTED_PHOTOS key.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS", paths));
    }

    private static void confirm(Activity a) {
        // The right title button submits these edit screens.
        click(a.findViewById(R.id.titlebar_right_text_one));
    }

    @Test
    public void newNicknameShowsOnReturn() throws Exception {
        PersonalDataActivity p = personalData();
        click(p.findViewById(R.id.ll_nickname));
        ChangeNicknameActivity c = next(ChangeNicknameActivity.class);
        ((EditText) c.findViewById(R.id.et_nickname)).setText("羽球达人");
        confirm(c);
        await(c::isFinishing);
        // Pausing and resuming the screen makes it show the saved nickname.
        data.pause().resume();
        assertEquals("羽球达人", ((TextView) p.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void newGenderShowsOnReturn() throws Exception {
        PersonalDataActivity p = personalData();
        // The test user starts as 男.
        assertEquals("男", ((TextView) p.findViewById(R.id.tv_gender)).getText().toString());
        click(p.findViewById(R.id.ll_gender));
        GenderChangeActivity g = next(GenderChangeActivity.class);
        click(g.findViewById(R.id.ll_woman));
        confirm(g);
        await(g::isFinishing);
        data.pause().resume();
        assertEquals("女", ((TextView) p.findViewById(R.id.tv_gender)).getText().toString());
    }

    @Test
    public void pickedAvatarIsCompressedAndUploaded() throws Exception {
        PersonalDataActivity p = personalData();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(p.findViewById(R.id.ll_touxiang));
        pick(p);
        // After the toast, the stored image url points at the uploaded file.
        awaitToast("上传成功");
        // the compressed JPEG, not the picked PNG
        assertEquals(server.url() + "img/up/1.jpg", App.getUserData().image);
    }

    @Test
    public void ballGroupNeedsANameAndTakesANewLogo() throws Exception {
        PersonalDataActivity p = personalData();
        click(p.findViewById(R.id.ll_tourname));
        ChangeTourNameActivity c = next(ChangeTourNameActivity.class);
        EditText name = c.findViewById(R.id.et_tourname);
        // The field starts with the current group name; a lone space counts as no name.
        assertEquals("周末羽球团", name.getText().toString());
        name.setText(" ");
        confirm(c);
        awaitToast("请输入球群名称");
        click(c.findViewById(R.id.iv_image));
        pick(c);
        // with a new logo, the spinner shown while it is compressed goes when the name is missing
        name.setText("");
        confirm(c);
        // Two toasts so far: one for the blank name and one for the empty name.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        name.setText("夜场羽球群");
        confirm(c);
        await(c::isFinishing);
        // With a name, the name and the new logo are both saved.
        assertEquals("夜场羽球群", App.getUserData().tour_name);
        assertEquals(server.url() + "img/up/1.jpg", App.getUserData().tour_logo);
    }

    /**
     * Waits until a known card has loaded before returning the list.
     */
    private BankCardListActivity bankCards() throws Exception {
        click(personalData().findViewById(R.id.ll_bank));
        BankCardListActivity list = next(BankCardListActivity.class);
        await(() -> texts(list).contains("6217001234567890456"));
        return list;
    }

    /**
     * Rows are read by child index in the list.
     */
    private static View row(BankCardListActivity list, int i) {
        return ((RecyclerView) list.findViewById(R.id.recycler)).getChildAt(i);
    }

    @Test
    public void bankCardAddedThenEdited() throws Exception {
        BankCardListActivity list = bankCards();
        click(list.findViewById(R.id.bt_commit));
        BankCardEditActivity add = next(BankCardEditActivity.class);
        // An empty form is refused, with the cardholder name checked first.
        click(add.findViewById(R.id.bt_commit));
        awaitToast("请输入持卡人姓名");
        ((EditText) add.findViewById(R.id.et_cardholder)).setText("张伟");
        ((EditText) add.findViewById(R.id.et_cardnumber)).setText("6225881234567890");
        click(add.findViewById(R.id.ll_bank));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Value 4 of the sheet's first NumberPicker selects the bank that later shows as 招商银行.
        find(sheet, NumberPicker.class, null).setValue(4);
        click(find(sheet, TextView.class, "确定"));
        // Marks the new card as the default.
        click(add.findViewById(R.id.sv_is_default));
        click(add.findViewById(R.id.bt_commit));
        await(add::isFinishing);
        // The list is reloaded by hand after the edit screen finishes.
        list.refreshData();
        await(() -> texts(list).contains("6225881234567890\n招商银行"));
        // The new card in row 2 is the default and row 0 no longer is, so only one card is
        // default.
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.cb_is_default)).isChecked());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.cb_is_default)).isChecked());

        click(row(list, 2).findViewById(R.id.tv_edit));
        BankCardEditActivity edit = next(BankCardEditActivity.class);
        assertEquals("招商银行", ((TextView) edit.findViewById(R.id.tv_bank)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_cardholder)).setText("张小伟");
        click(edit.findViewById(R.id.bt_commit));
        await(edit::isFinishing);
        list.refreshData();
        await(() -> texts(list).contains("张小伟\n6225881234567890"));
        // Still three rows: the edit changed the card in place rather than adding one.
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler)).getChildCount());
    }

    @Test
    public void bankCardDeletedAfterConfirming() throws Exception {
        BankCardListActivity list = bankCards();
        // Deleting asks first; only the dialog's positive button removes the card.
        click(row(list, 1).findViewById(R.id.tv_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        await(() -> !texts(list).contains("6217001234567890456"));
        // The other card stays, so only the row that was tapped is removed.
        assertTrue(texts(list).contains("6222021234567890123"));
        assertFalse(texts(list).contains("6217001234567890456"));
    }
}
