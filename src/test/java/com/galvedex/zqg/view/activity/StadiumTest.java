/*
 * Exercises the stadium side of the app under Robolectric. It covers the home page with its city,
 * banners and recommends; search; the filtered stadium list; the detail with dates, services,
 * comments and favourites; the comment pages; the map links; and the reserve screen's closed days.
 * Helpers read and tap list rows by their shown text. shown sees only laid-out children, which is
 * why the class asks for a tall screen. Navigation is checked by taking the next started activity
 * and building it. Picker dialogs and filter popups are driven through fixed child positions of
 * the latest dialog or popup.
 */
package com.galvedex.zqg.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.view.activity.mine.MyCollectActivity;
import com.galvedex.zqg.view.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen, so that the lists show all their rows. */
@Config(qualifiers = "h2000dp")
public class StadiumTest extends AppTestCase {

    /** The texts of the views with this id in the rows the list shows. */
    private static List<String> shown(View root, int listId, int id) {
        RecyclerView list = root.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Only the rows the RecyclerView has laid out are its children, so rows scrolled off
        // screen are missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows whose view with this id is missing or not a TextView are skipped rather than
            // added as empty.
            if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static List<String> titles(Activity a) {
        // Reads the title of each row in the screen's main list, searching from the window's decor
        // view.
        return shown(a.getWindow().getDecorView(), R.id.recycler, R.id.title);
    }

    /** Taps the row of the list that shows this text. */
    private static void click(View root, int listId, int id, String text) throws Exception {
        // With a null text, this only waits for the list to show any row, and the loop below
        // clicks nothing, since equals(null) is false. filter uses that to read the choices
        // without choosing.
        await(() -> text == null ? !shown(root, listId, id).isEmpty() : shown(root, listId, id).contains(text));
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                // Every row showing the text is clicked, not only the first.
                v.performClick();
            }
        }
        // Drains the main looper once, after all clicks, so their posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void scroll(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Advances the looper clock a full second rather than only idling, so work the scroll
        // schedules within that time also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static StadiumDetailActivity detail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StadiumDetailActivity.class).putExtra("id", id);
        StadiumDetailActivity a = Robolectric.buildActivity(StadiumDetailActivity.class, intent).setup().get();
        TextView title = a.findViewById(R.id.title);
        // An empty title means the stadium has not loaded yet, so callers get the activity only
        // once it has.
        await(() -> title.length() > 0);
        return a;
    }

    /** Home's page in the started main screen. */
    private static View home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns the first HomeFragment's view. The error is thrown when the main screen has
        // none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return f.getView();
        }
        throw new AssertionError("no home page");
    }

    /** In the open picker, turns the first wheel to this row and confirms. */
    private static void pick(int row) {
        // Fixed positions in the picker layout. Child 1 holds the wheels, with the first at index
        // 0, and child 0's third child is the confirm button.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).setValue(row);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Home's badminton page: tomorrow's first time, then the search. */
    private static StadiumActivity stadiums(View home) throws Exception {
        View page = ((ViewGroup) home.findViewById(R.id.home_pages)).getChildAt(0);
        // Remembers the latest dialog so that an older dialog is not taken for the time picker.
        Dialog before = ShadowDialog.getLatestDialog();
        // Keeps tapping the time field until a dialog other than the remembered one appears, since
        // one tap may not open it.
        await(() -> page.findViewById(R.id.tv_time).performClick() && ShadowDialog.getLatestDialog() != before);
        pick(1);
        // Search starts StadiumActivity, which next builds and returns.
        page.findViewById(R.id.tv_search).performClick();
        return next(StadiumActivity.class);
    }

    /** Opens a filter tab and taps the choice, or gives the choices when there is none. */
    private static List<String> filter(StadiumActivity a, int tab, String choice) throws Exception {
        ((RecyclerView) a.findViewById(R.id.choose_recycler)).getChildAt(tab).performClick();
        // The tab opens its choices in a popup window. Idling lets it show before the latest popup
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With choice null, this only waits for the choices. Otherwise it taps the match, and the
        // list returned reflects the popup after the tap.
        click(pop, R.id.recycler, R.id.text, choice);
        return shown(pop, R.id.recycler, R.id.text);
    }

    @Test
    public void pickedCityShowsOnHomeAndLaterListsUseIt() throws Exception {
        View home = home();
        TextView location = home.findViewById(R.id.tvLocation);
        // The home location shows the default city before any pick.
        assertEquals("昆明市", location.getText().toString());
        location.performClick();
        MainActivity main = (MainActivity) location.getContext();
        // Peeked, not taken, so the request stays queued for next to build the picker. The intent
        // is kept to address the picker's result back to the main screen.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        CityPickerActivity picker = next(CityPickerActivity.class);
        ((EditText) picker.findViewById(R.id.et_search)).setText("大理");
        ListView result = picker.findViewById(R.id.listview_search_result);
        // Typing the name narrows the search results to one city, tapped at position 0.
        assertEquals(1, result.getCount());
        result.performItemClick(null, 0, 0);
        // The picker was built on its own, so its result intent is delivered to the main screen by
        // hand, matched by the saved request.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("大理市", location.getText().toString());
        StadiumActivity list = stadiums(home);
        // The list has four filter tabs. Tab 0, the area filter, then holds only the catch-all
        // choice for the newly picked city.
        await(() -> ((RecyclerView) list.findViewById(R.id.choose_recycler)).getChildCount() == 4);
        assertEquals(Arrays.asList("所有区域"), filter(list, 0, null));
    }

    @Test
    public void homeShowsBannersAndRecommendsThatOpen() throws Exception {
        View home = home();
        // Waits for the recommend list to load before tapping into either part of the page.
        await(() -> shown(home, R.id.recycler, R.id.tv_title).contains("星火运动中心"));
        cn.bingoogolapple.bgabanner.BGABanner banner = home.findViewById(R.id.home_banner);
        // Banner 0 opens the web page screen with that banner's title as its extra.
        banner.getItemImageView(0).performClick();
        assertEquals("夏季订场优惠", next(WebViewActivity.class).getIntent().getStringExtra("title"));
        click(home, R.id.recycler, R.id.tv_title, "星火运动中心");
        // The recommend row opens the detail with the stadium's id as a String extra.
        assertEquals("5", next(StadiumDetailActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void searchListsMatchesAndOpensTheDetail() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The screen lists stadiums before any search, so more than two rows are awaited first.
        // Otherwise the size check after searching could pass on the initial load.
        await(() -> titles(a).size() > 2);
        ((EditText) a.findViewById(R.id.et_keywords)).setText("羽毛球");
        // tv_right runs the search with the typed keyword.
        a.findViewById(R.id.tv_right).performClick();
        await(() -> titles(a).size() == 2);
        assertTrue(titles(a).containsAll(Arrays.asList("云羽羽毛球馆", "翠湖羽毛球中心")));
        click(a.getWindow().getDecorView(), R.id.recycler, R.id.title, "翠湖羽毛球中心");
        TextView title = next(StadiumDetailActivity.class).findViewById(R.id.title);
        await(() -> title.getText().length() > 0);
        assertEquals("翠湖羽毛球中心", title.getText().toString());
    }

    @Test
    public void filtersChangeTheStadiumList() throws Exception {
        StadiumActivity a = stadiums(home());
        // Four stadiums show with no filter applied.
        await(() -> titles(a).size() == 4);
        assertTrue(titles(a).containsAll(Arrays.asList("云羽羽毛球馆", "翠湖羽毛球中心", "星火运动中心", "滇池全民健身馆")));
        // 翠湖 is closed three days on
        RecyclerView tabs = a.findViewById(R.id.choose_recycler);
        await(() -> tabs.getChildCount() > 2);
        // Tab 2 opens a wheel picker rather than a popup, so it goes through pick. Row 3 is the
        // day on which the closed stadium drops out.
        tabs.getChildAt(2).performClick();
        pick(3);
        await(() -> titles(a).size() == 3);
        assertFalse(titles(a).contains("翠湖羽毛球中心"));
        // Filters add up. The area leaves one stadium; switching the category and sorting by
        // lowest price then lists two.
        filter(a, 0, "盘龙区");
        await(() -> titles(a).size() == 1);
        assertEquals(Arrays.asList("星火运动中心"), titles(a));
        filter(a, 1, "篮球");
        filter(a, 3, "价格最低");
        await(() -> titles(a).size() == 2);
        assertEquals(Arrays.asList("星火运动中心", "盘龙篮球公园"), titles(a));
        // The other sort reverses the same two, so the order is checked, not just the members.
        filter(a, 3, "价格最高");
        await(() -> titles(a).get(0).equals("盘龙篮球公园"));
        assertEquals(Arrays.asList("盘龙篮球公园", "星火运动中心"), titles(a));
    }

    @Test
    public void detailShowsTheStadiumDatesAndLatestComments() throws Exception {
        StadiumDetailActivity a = detail("1");
        View root = a.getWindow().getDecorView();
        RecyclerView dates = a.findViewById(R.id.date_recycler);
        // The date strip holds seven days, checked on the adapter since not all may be laid out.
        // The first is labelled 今天.
        await(() -> dates.getAdapter().getItemCount() == 7);
        assertEquals("今天", shown(root, R.id.date_recycler, R.id.title).get(0));
        assertEquals("昆明市五华区五华区人民中路88号", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        // The score is a float, compared with a 0.01 tolerance.
        assertEquals(4.5f, ((me.zhanghai.android.materialratingbar.MaterialRatingBar) a.findViewById(R.id.score)).getRating(), 0.01);
        assertEquals(Arrays.asList("停车：", "淋浴："), shown(root, R.id.services_recyclerview, R.id.title));
        // The latest comments arrive separately, so their count is awaited on its own.
        await(() -> shown(root, R.id.recycler, R.id.nickname).size() == 3);
        assertEquals(Arrays.asList("赵雪", "王芳", "李明"), shown(root, R.id.recycler, R.id.nickname));
        a.findViewById(R.id.image).performClick();
        // Tapping the stadium image starts the photo library's preview. Only the class name is
        // checked, since that component belongs to the library.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().contains("PhotoPickerPreview"));
    }

    @Test
    public void starFavouritesAndUnfavourites() throws Exception {
        login("13800000001");
        StadiumDetailActivity a = detail("2");
        ImageView star = a.findViewById(R.id.favorites);
        // The drawable's source resource tells the two star states apart.
        assertEquals(R.drawable.ic_collect_black, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        awaitToast("收藏成功");
        // The icon is awaited rather than asserted, so it may change after the toast appears.
        await(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_collect_yellow);
        // The collection gains this stadium in front and loses it again after the second tap.
        assertEquals(Arrays.asList("翠湖羽毛球中心", "盘龙篮球公园", "云羽羽毛球馆"), collected());
        star.performClick();
        awaitToast("已取消收藏");
        await(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_collect_black);
        assertEquals(Arrays.asList("盘龙篮球公园", "云羽羽毛球馆"), collected());
    }

    private static List<String> collected() throws Exception {
        // Builds a fresh collection screen on each call, so each call reads the current collection
        // rather than an earlier screen's rows.
        MyCollectActivity c = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        await(() -> !titles(c).isEmpty());
        return titles(c);
    }

    @Test
    public void favouriteAsksToLogInWhenLoggedOut() throws Exception {
        // No login happens before this, so the tap answers at once with a toast, read without
        // waiting, and starts the login screen.
        detail("2").findViewById(R.id.favorites).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
    }

    @Test
    public void allCommentsLoadPageByPage() throws Exception {
        StadiumDetailActivity a = detail("1");
        // the comments come with their own request
        await(() -> {
            // The more button sits below the comments in the detail's list. The list is scrolled
            // to position 4 on every check until that button has been created.
            scroll(a.findViewById(R.id.recycler), 4);
            return a.findViewById(R.id.bt_more) != null;
        });
        a.findViewById(R.id.bt_more).performClick();
        StadiumCommentListActivity c = next(StadiumCommentListActivity.class);
        RecyclerView list = c.findViewById(R.id.recycler);
        // The first page brings at least ten comments.
        await(() -> list.getAdapter().getItemCount() >= 10);
        assertEquals("赵雪", shown(list, R.id.recycler, R.id.nickname).get(0));
        // Scrolling to the tenth item loads the next page, for twelve in all.
        scroll(list, 9);
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void addressesOpenTheMap() throws Exception {
        detail("1").findViewById(R.id.ll_address).performClick();
        // The map screen loads a URL into its WebView. The address and coordinates are read back
        // from its query parameters.
        Uri geocoded = Uri.parse(shadowOf((WebView) next(MapActivity.class).findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("昆明市五华区五华区人民中路88号", geocoded.getQueryParameter("name"));
        assertEquals("102.821,24.889", geocoded.getQueryParameter("position"));
        StadiumActivity list = stadiums(home());
        // From the stadium list, tv_right opens the map on the user's own position label.
        list.findViewById(R.id.tv_right).performClick();
        assertEquals("我的位置", mapLabel(next(MapActivity.class)));
        // A training course detail, opened with course and stadium ids. Its address opens
        // AmapServiceActivity with a shorter form of the address.
        Intent course = new Intent(RuntimeEnvironment.getApplication(), TrainNewDetailActivity.class).putExtra("id", "1").putExtra("studim_id", "1");
        TrainNewDetailActivity detail = Robolectric.buildActivity(TrainNewDetailActivity.class, course).setup().get();
        TextView address = detail.findViewById(R.id.tv_address);
        await(() -> address.length() > 0);
        address.performClick();
        assertEquals("五华区人民中路88号", mapLabel(next(AmapServiceActivity.class)));
    }

    private static String mapLabel(MapActivity map) {
        return Uri.parse(shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl()).getQueryParameter("name");
    }

    /** 翠湖 is closed on days 3 and 4 from today; day 5 books again, from its date and from its tab. */
    @Test
    public void theDayAfterClosingBooks() throws Exception {
        RecyclerView dates = detail("2").findViewById(R.id.date_recycler);
        await(() -> dates.getAdapter().getItemCount() == 7);
        // Position 5 may be off screen, so the strip scrolls first and the holder is looked up by
        // adapter position.
        scroll(dates, 5);
        dates.findViewHolderForAdapterPosition(5).itemView.performClick();
        TabLayout tabs = next(StadiumReserveActivity.class).findViewById(R.id.tabs);
        // once the closing days are known, day 4 goes back
        await(() -> {
            // Until all seven tabs exist, the closing days cannot be checked.
            if (tabs.getTabCount() < 7) return false;
            // Selecting tab 0 first gives a known tab to fall back to. If tab 4 is refused, the
            // selection returns to 0; otherwise it stays on 4 and the check repeats.
            tabs.getTabAt(0).select();
            tabs.getTabAt(4).select();
            return tabs.getSelectedTabPosition() == 0;
        });
        // The refusal comes with a toast ending in the closed-day text.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("闭馆暂不能订场"));
        // Tab 5, the day after closing, can be selected and stays selected.
        tabs.getTabAt(5).select();
        assertEquals(5, tabs.getSelectedTabPosition());
    }

    /** A server that fails every request: the list asks once for its times and areas, not again and again. */
    @Test
    public void failedFilterRequestsAreNotRepeated() throws Exception {
        assertEquals(2, failedRequests("", () -> Robolectric.buildActivity(StadiumActivity.class).setup()));
    }
}
