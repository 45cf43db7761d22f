/*
 * Walks the coach and advisor-coach screens against the test server. Coach steps log in as
 * 13800000007 and student steps as 13800000004; mine opens the main screen's Mine tab for a user,
 * takePhoto plays both halves of the photo picker's result, and form fills the first part of the
 * publish form. Picks, clicks and text reads come from TourJobsTest and CourseTest helpers. Clicks
 * retried inside await cover pickers whose options arrive only after the screen opens.
 */
package com.galvedex.zqg.view.activity;

import static com.galvedex.zqg.view.activity.CourseTest.inDialog;
import static com.galvedex.zqg.view.activity.CourseTest.open;
import static com.galvedex.zqg.view.activity.CourseTest.page;
import static com.galvedex.zqg.view.activity.CourseTest.rows;
import static com.galvedex.zqg.view.activity.CourseTest.tap;
import static com.galvedex.zqg.view.activity.TourJobsTest.click;
import static com.galvedex.zqg.view.activity.TourJobsTest.pick;
import static com.galvedex.zqg.view.activity.TourJobsTest.pickTime;
import static com.galvedex.zqg.view.activity.TourJobsTest.pickerShown;
import static com.galvedex.zqg.view.activity.TourJobsTest.text;
import static com.galvedex.zqg.view.activity.TourJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

/** Coaches: sign in with a photo, teaching records, publish a class, students; a student's advisor coach. */
public class CoachTest extends AppTestCase {

    /** The Mine page of the main screen, for the user logged in. */
    private static MainActivity mine(String mobile) throws Exception {
        login(mobile);
        MainActivity main = open(MainActivity.class);
        main.mTab.getTabAt(4).select();
        // A non-empty nickname shows that the user's profile has loaded onto the Mine page.
        await(() -> !text(main, R.id.tv_nickname).isEmpty());
        return main;
    }

    /** The user grants the camera, takes a photo in the picker the app opened, and the picker hands it back. */
    private static void takePhoto(Activity a) throws Exception {
        BGAPhotoPickerActivity picker = next(BGAPhotoPickerActivity.class);
        // The camera result is a 40 by 30 bitmap under the data extra, the way a capture intent
        // returns its thumbnail.
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // First the picker receives the shot as the result of its chooser, then the picker's own
        // result is handed to the activity as the answer to the intent that opened the picker; the
        // order matters because the second step reads the result the first one produced.
        shadowOf(picker).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, shot);
        shadowOf(a).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static void grant(String... perms) {
        // Called before the add tap, so the permissions are already held when the app checks them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
    }

    @Test
    public void signInToALessonWithAPhoto() throws Exception {
        login("13800000007");
        MainActivity main = open(MainActivity.class);
        main.mTab.getTabAt(1).select();
        // Tab 1 shows a pager inside the main pager; the nested page() call reaches the inner page
        // whose recycler lists the lessons.
        View badminton = page(page(main.getWindow().getDecorView(), R.id.main_pages), R.id.main_pages);
        tap(rows(badminton.findViewById(R.id.recycler), 3).getChildAt(0));
        TrainNewDetailCoshActivity lesson = next(TrainNewDetailCoshActivity.class);
        await(() -> "陈晨".equals(text(lesson, R.id.tv_sign_name)));
        assertEquals("获得积分0分", text(lesson, R.id.tv_integral));
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Child 0 of the photo layout is its add cell.
        tap(((ViewGroup) lesson.findViewById(R.id.snpl_moment_add_photos)).getChildAt(0));
        takePhoto(lesson);
        // the spinner stays while the photo is compressed
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(lesson, R.id.tv_sign);
        awaitToast("签到成功，获得10积分");
        // The integral label moves from 0 to 10 points, matching the toast.
        await(() -> "获得积分10分".equals(text(lesson, R.id.tv_integral)));
        assertEquals("获得积分10分", text(lesson, R.id.tv_integral));
    }

    @Test
    public void signInNeedsAPhoto() throws Exception {
        login("13800000007");
        // Signing in with no photo taken at all.
        click(open(TrainNewDetailCoshActivity.class, "id", "1", "studim_id", "1", "type", "1"), R.id.tv_sign);
        awaitToast("请选择图片");
    }

    @Test
    public void aDeletedPhotoIsNotSent() throws Exception {
        login("13800000007");
        TrainNewDetailCoshActivity lesson = open(TrainNewDetailCoshActivity.class, "id", "1", "studim_id", "1", "type", "1");
        ViewGroup photos = lesson.findViewById(R.id.snpl_moment_add_photos);
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(photos.getChildAt(0));
        takePhoto(lesson);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // the photo's delete mark
        tap(((ViewGroup) photos.getChildAt(0)).getChildAt(1));
        click(lesson, R.id.tv_sign);
        // After the deletion the photo list counts as empty, giving the same toast as taking no
        // photo.
        awaitToast("请选择图片");
    }

    @Test
    public void teachingRecords() throws Exception {
        click(mine("13800000007"), R.id.ll_class);
        MyLessonCoshActivity records = next(MyLessonCoshActivity.class);
        RecyclerView list = rows(records, R.id.recycler, 2);
        // The coach's record shows 128 hours; the filter's second option leaves one record, whose
        // address is checked.
        assertEquals("128", text(records, R.id.tv_lesson_balance));
        assertEquals("陈晨", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        await(() -> {
            click(records, R.id.rb_address);
            return pickerShown();
        });
        pick(1);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("羽毛球进阶大班", ((TextView) rows(list, 1).getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
    }

    /** Opens the publish form and picks a ball type and a template. */
    private static ReleaseClassActivity form(ReleaseClassActivity release, int template) throws Exception {
        // Clicks tv_type until its picker shows, since its options may not have arrived yet;
        // tv_model comes only after a type is picked (see publishingNeedsABallType), and the title
        // filled from the chosen template marks the form as ready.
        await(() -> {
            click(release, R.id.tv_type);
            return pickerShown();
        });
        pick(0);
        click(release, R.id.tv_model);
        pick(template);
        await(() -> !text(release, R.id.et_title).isEmpty());
        return release;
    }

    @Test
    public void publishAClass() throws Exception {
        MainActivity main = mine("13800000007");
        await(() -> main.findViewById(R.id.tv_release).isShown());
        click(main, R.id.tv_release);
        ReleaseClassActivity release = form(next(ReleaseClassActivity.class), 0);
        // The logged-in coach is preset as main coach; adding row 1 in the selector joins the two
        // names with a comma.
        assertEquals("周教练", text(release, R.id.tv_cosh_main));
        click(release, R.id.tv_cosh_main);
        CoshSelectActivity coaches = next(CoshSelectActivity.class);
        RecyclerView list = rows(coaches, R.id.rv_select, 2);
        tap(list.getChildAt(0));
        tap(list.getChildAt(1));
        click(coaches, R.id.tv_create);
        assertEquals("周教练,郑教练", text(release, R.id.tv_cosh_main));
        click(release, R.id.tv_types);
        pick(0);
        click(release, R.id.tv_level);
        pick(2);
        click(release, R.id.tv_stadiums);
        pick(1);
        click(release, R.id.tv_changdi);
        pick(1);
        // pickTime gets 1 here; publishingNeedsAStartToCome passes -1 with the same hours and gets
        // the start-in-the-past toast instead.
        pickTime(release, R.id.tv_start_time, 1, 9);
        pickTime(release, R.id.tv_end_time, 1, 11);
        ((TextView) release.findViewById(R.id.et_title)).setText("羽毛球晨练班");
        // the template's picture is downloaded and compressed
        await(() -> !((List<?>) ReflectionHelpers.getField(release, "mListFile")).isEmpty());
        click(release, R.id.tv_create);
        awaitToast("发起开班成功");
        assertTrue(release.isFinishing());
        // Back on the main screen, the new class is the fourth row of the nested lesson page and
        // shows its title and both coaches.
        main.mTab.getTabAt(1).select();
        View badminton = page(page(main.getWindow().getDecorView(), R.id.main_pages), R.id.main_pages);
        List<String> shown = texts(rows(badminton.findViewById(R.id.recycler), 4).getChildAt(3));
        assertTrue(shown.contains("羽毛球晨练班"));
        assertTrue(shown.contains("周教练,郑教练"));
    }

    @Test
    public void publishingNeedsABallType() throws Exception {
        login("13800000007");
        // Choosing a template before any ball type is refused.
        click(open(ReleaseClassActivity.class), R.id.tv_model);
        awaitToast("请选择类型");
    }

    @Test
    public void publishingNeedsAPicture() throws Exception {
        login("13800000007");
        ReleaseClassActivity release = open(ReleaseClassActivity.class);
        await(() -> {
            click(release, R.id.tv_type);
            return pickerShown();
        });
        pick(0);
        pickTime(release, R.id.tv_start_time, 1, 9);
        pickTime(release, R.id.tv_end_time, 1, 11);
        click(release, R.id.tv_model);
        pick(1);
        // sent before the template's picture has come
        click(release, R.id.tv_create);
        awaitToast("请选择图片");
    }

    @Test
    public void publishingNeedsAStartToCome() throws Exception {
        login("13800000007");
        ReleaseClassActivity release = form(open(ReleaseClassActivity.class), 1);
        pickTime(release, R.id.tv_start_time, -1, 9);
        pickTime(release, R.id.tv_end_time, -1, 10);
        click(release, R.id.tv_create);
        awaitToast("开始时间必须大于当前时间");
    }

    @Test
    public void myStudents() throws Exception {
        click(mine("13800000007"), R.id.ll_student);
        StudentActivity students = next(StudentActivity.class);
        // texts collects the row's strings; the first student row shows the name and the earlier
        // training time.
        List<String> shown = texts(rows(students, R.id.rv_student, 2));
        assertTrue(shown.contains("刘洋"));
        assertTrue(shown.contains("以前培训时间：周六全天"));
    }

    /** Binds the item to the row's view, as the list does when it reuses a row. */
    private static ImageView rebind(RecyclerView list, int row, int item, int image) {
        // Binding another adapter item into an existing holder mimics a recycled row, so state
        // left over from the earlier item would show.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(row)), item);
        return list.getChildAt(row).findViewById(image);
    }

    @Test
    public void reusedRowsShowTheirOwnMarks() throws Exception {
        CoshSelectActivity coaches = open(CoshSelectActivity.class, "title", "主教练", "id", "1");
        RecyclerView list = rows(coaches, R.id.rv_select, 2);
        // Row 0 is tapped to select it, then rebound with item 1, which was never tapped; its
        // check must show duigou_wei, not the mark left by the tap.
        tap(list.getChildAt(0));
        ImageView check = rebind(list, 0, 1, R.id.iv_select);
        assertEquals(R.drawable.duigou_wei, shadowOf(check.getDrawable()).getCreatedFromResId());
        login("13800000001");
        Map<String, Object> trial = new HashMap<>();
        trial.put("token", App.token);
        trial.put("name", "张小明");
        // The trial application goes straight through the service as user 13800000001, adding a
        // student for coach 13800000007.
        App.getInstance().getService().applyLesson(trial).execute();
        login("13800000007");
        // the new student is not reviewed yet
        RecyclerView students = rows(open(StudentActivity.class), R.id.rv_student, 3);
        // Rebinding row 0 with item 2, the new unreviewed student, must leave the label image
        // empty.
        assertNull(rebind(students, 0, 2, R.id.iv_label).getDrawable());
    }

    @Test
    public void advisorCoachAndCall() throws Exception {
        click(mine("13800000004"), R.id.ll_cosh);
        MyCoshActivity coach = next(MyCoshActivity.class);
        await(() -> "周教练".equals(text(coach, R.id.tv_name)));
        assertEquals("省羽毛球锦标赛男单冠军", text(coach, R.id.tv_achievement));
        grant(Manifest.permission.CALL_PHONE);
        click(coach, R.id.layout_phone);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent targets 13800000007, the number the coach tests log in with.
        assertEquals("tel:13800000007", dial.getDataString());
    }

    @Test
    public void chooseAnotherAdvisorCoach() throws Exception {
        login("13800000004");
        MyCoshActivity coach = open(MyCoshActivity.class);
        click(coach, R.id.layout_more);
        CoshMoreActivity more = next(CoshMoreActivity.class);
        click(more, R.id.tv_more);
        CoshMoreListActivity list = next(CoshMoreListActivity.class);
        // Row 1 of the full list is chosen and confirmed; the MyCoshActivity opened first
        // refreshes to the new coach while CoshMoreActivity finishes.
        tap(rows(list, R.id.recycler, 2).getChildAt(1));
        tap(inDialog("确定"));
        awaitToast("选择成功");
        await(() -> "吴教练".equals(text(coach, R.id.tv_name)));
        assertEquals("吴教练", text(coach, R.id.tv_name));
        assertTrue(more.isFinishing());
    }

    @Test
    public void rateTheAdvisorCoachAndSeeMyEvaluations() throws Exception {
        login("13800000004");
        MyCoshActivity coach = open(MyCoshActivity.class);
        await(() -> !text(coach, R.id.tv_name).isEmpty());
        click(coach, R.id.layout_evaluate);
        MyEvaluateActivity rate = next(MyEvaluateActivity.class);
        for (int bar : new int[]{R.id.rb_star, R.id.rb_star_two, R.id.rb_star_three, R.id.rb_star_four}) {
            // Taps the fourth child of each of the four rating bars.
            tap(((ViewGroup) rate.findViewById(bar)).getChildAt(3));
        }
        ViewGroup tags = rate.findViewById(R.id.tag_flow_layout);
        // Five tags must arrive before the third one is tapped.
        await(() -> tags.getChildCount() == 5);
        tap(tags.getChildAt(2));
        ((TextView) rate.findViewById(R.id.et_content)).setText("步法讲得很清楚");
        click(rate, R.id.tv_ok);
        awaitToast("评价成功");
        assertTrue(rate.isFinishing());
        click(coach, R.id.layout_evaluate);
        // The title bar's right icon on the rating screen opens this user's evaluation list, whose
        // first row must carry the new text.
        click(next(MyEvaluateActivity.class), R.id.titlebar_right_icon_img);
        View first = rows(next(MyEvaluateListActivity.class), R.id.recycler, 2).getChildAt(0);
        assertTrue(texts(first).contains("步法讲得很清楚"));
    }
}
