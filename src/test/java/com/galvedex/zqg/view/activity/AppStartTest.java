/*
 * Drives the app's start in Robolectric against the test server: the first-launch consent dialog
 * and its privacy link, the guide, the counting-down launch ad, the update prompt, and the main
 * screen's tabs and back key. laterLaunch is the common way in: it marks the app as opened before,
 * lets the launcher pick its next screen and builds that MainActivity from the captured intent;
 * adLaunch and updateFrom build on it. The shadow application's queue of started activities is
 * shared state, so helpers clear it before a step whose launches they check.
 */
package com.galvedex.zqg.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvedex.zqg.AppTestCase;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** The start: launcher, consent, guide, launch ad, update prompt and the main screen's pages. */
public class AppStartTest extends AppTestCase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Advances the main looper's clock and runs every task posted for up to that many
     * milliseconds; the countdown and back-key tests use it in place of real waiting.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private AdvertisementActivity launcher;

    private AlertDialog consent() {
        // The launcher is kept in a field so declineClosesTheApp can check afterwards that it
        // finishes.
        launcher = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** A later launch without location permission goes straight on; the main screen is singleTask, so one is built. */
    private static MainActivity laterLaunch() throws Exception {
        App.getInstance().writeBoolean("isFirstOpen", false);
        Robolectric.buildActivity(AdvertisementActivity.class).setup();
        // Under Robolectric the launcher's startActivity only records the intent; the test takes
        // that intent and clears the queue, so later getNextStartedActivity calls see only newer
        // launches.
        Intent main = shadowOf(app()).getNextStartedActivity();
        shadowOf(app()).clearNextStartedActivities();
        // Passing the captured intent builds the main screen just as the launcher asked for it.
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** A later launch with the ad cached by the main screen of an earlier one; location allowed as the home page asked. */
    private static ActivityController<AdvertisementActivity> adLaunch() throws Exception {
        MainActivity main = laterLaunch();
        // Waits until the first main screen has stored adPictureUrl, so the next launcher finds an
        // ad to show.
        await(() -> !SPUtils.getString(app(), "adPictureUrl").isEmpty());
        shadowOf(app()).clearNextStartedActivities();
        // Grants exactly the permissions the main screen last requested, and a simulated GPS fix
        // then gives it a location to read.
        shadowOf(app()).grantPermissions(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.88554);
        here.setLongitude(102.82147);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ActivityController<AdvertisementActivity> ad = Robolectric.buildActivity(AdvertisementActivity.class).setup();
        // The skip label turning visible marks the ad as shown, with its countdown already
        // running.
        await(() -> ad.get().tv_skip.getVisibility() == View.VISIBLE);
        return ad;
    }

    @Test
    public void firstLaunchAgreeLeadsThroughTheGuideToTheMainScreen() throws Exception {
        AlertDialog dialog = consent();
        // The positive button carries the agree label; clicking it dismisses the dialog, after
        // which the guide comes next and its start button leads to MainActivity.
        assertEquals("同意，继续使用", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !dialog.isShowing());
        next(GuideActivity.class).findViewById(R.id.tv_start).performClick();
        next(MainActivity.class);
        // no consent and no guide on the next launch
        Robolectric.buildActivity(AdvertisementActivity.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesTheApp() throws Exception {
        AlertDialog dialog = consent();
        // Starts at -1, so only a real System.exit(0) can make the final assertion pass.
        final int[] exit = {-1};
        // Intercepts System.exit: checkExit records the status and throws, so the JVM running the
        // tests keeps going, while checkPermission allows everything else, including the removal
        // of this manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs whatever the decline posted to the main looper, where the exit may happen; the
            // SecurityException from checkExit surfaces as the RuntimeException caught below.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePolicyOverTheDialog() throws Exception {
        AlertDialog dialog = consent();
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // Takes the first ClickableSpan in the message; the text it covers, trimmed, must be the
        // bracketed policy title.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim());
        link.onClick(message);
        WebViewActivity web = next(WebViewActivity.class);
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.titlebar_title)).getText().toString());
        // The policy page loads from the test server's base URL plus the privacy API path.
        assertEquals(server.url() + "index.php?m=Api&c=user&a=privacy", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the policy must leave the consent dialog open behind it.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void launchAdCountsDownThenOpensTheMainScreen() throws Exception {
        AdvertisementActivity ad = adLaunch().get();
        // Countdown trace: 3s at the start, 2s after 1000 ms, and only after 3000 ms in total is
        // MainActivity started and the ad finished.
        assertEquals("跳过 3s", ad.tv_skip.getText().toString());
        idleFor(1000);
        assertEquals("跳过 2s", ad.tv_skip.getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        idleFor(2000);
        next(MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void tappingTheAdOpensItsStadium() throws Exception {
        ActivityController<AdvertisementActivity> ad = adLaunch();
        ad.get().iv_advertisement.performClick();
        assertTrue(ad.get().isFinishing());
        // Destroying the ad after the tap and then idling 4000 ms, longer than the 3 s countdown,
        // shows that no MainActivity launch is left pending behind the stadium page.
        ad.pause().stop().destroy();
        Intent stadium = shadowOf(app()).getNextStartedActivity();
        assertEquals(StadiumDetailActivity.class.getName(), stadium.getComponent().getClassName());
        assertEquals("1", stadium.getStringExtra("id"));
        assertEquals(1, stadium.getIntExtra("pageType", 0));
        idleFor(4000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void skipMovesOnAtOnce() throws Exception {
        AdvertisementActivity ad = adLaunch().get();
        ad.tv_skip.performClick();
        next(MainActivity.class);
        // Idling past the countdown checks that skipping leaves no second MainActivity launch
        // queued.
        idleFor(4000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static UpdateDialogActivity updateFrom(String installedVersion) throws Exception {
        // Overwrites the installed versionName the app reads, and clears App.mVersion so the await
        // below waits for a fresh version check instead of passing on an earlier result.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = installedVersion;
        App.mVersion = null;
        laterLaunch();
        await(() -> App.mVersion != null);
        UpdateDialogActivity dialog = next(UpdateDialogActivity.class);
        assertEquals("1. 修复已知问题\n2. 优化订场体验", ((TextView) dialog.findViewById(R.id.updatedialog_text_changelog)).getText().toString());
        return dialog;
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        // With 1.0.1 installed the prompt can be declined; compare 0.9.0 in
        // forcedUpdateCannotBeDismissed.
        UpdateDialogActivity dialog = updateFrom("1.0.1");
        dialog.findViewById(R.id.updatedialog_yes).performClick();
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Accepting opens the server's version page through an ACTION_VIEW intent.
        assertEquals(server.url() + "page/version", view.getDataString());
        dialog.findViewById(R.id.updatedialog_no).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void backClosesAnOptionalUpdate() throws Exception {
        UpdateDialogActivity dialog = updateFrom("1.0.1");
        // Back is sent as a down event followed by an up event, the pair an Activity needs before
        // it acts on the back key.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        UpdateDialogActivity dialog = updateFrom("0.9.0");
        dialog.findViewById(R.id.updatedialog_no).performClick();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With 0.9.0 installed, neither the decline button nor back may finish the prompt.
        assertFalse(dialog.isFinishing());
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Depth first: each TextView's text followed by a newline, then each child of a ViewGroup
        // in order, so the result holds every text under v whether shown or hidden.
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * The qualifier gives a 2000dp-tall screen, so the pages have the height to lay out the rows
     * whose text is checked.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void mainScreenPagesShowTheServersData() throws Exception {
        MainActivity main = laterLaunch();
        View root = main.getWindow().getDecorView();
        // home: badminton stadiums nearest first; courses: all/badminton/basketball; ball groups of the week
        for (String shown : new String[]{"云羽羽毛球馆", "羽毛球基础大班", "篮球入门大班", "周六羽毛球双打局", "一周"}) {
            // Each label is awaited and then asserted with the label as the failure message, so a
            // miss names what never appeared.
            await(() -> texts(root).contains(shown));
            assertTrue(shown, texts(root).contains(shown));
        }
        // the home page's basketball tab lists basketball stadiums
        assertFalse(texts(root).contains("官渡体育馆"));
        ((TabLayout) root.findViewById(R.id.home_tabs)).getTabAt(1).select();
        await(() -> texts(root).contains("官渡体育馆"));
        assertTrue(texts(root).contains("官渡体育馆"));
    }

    @Test
    public void mineOpensLoginWhenLoggedOutAndShowsTheUserOtherwise() throws Exception {
        MainActivity main = laterLaunch();
        // Tab 4 is Mine; while logged out it opens LoginActivity and the pager stays on page 0.
        main.mTab.getTabAt(4).select();
        next(LoginActivity.class);
        assertEquals(0, main.mPager.getCurrentItem());
        login("13800000001");
        main.mTab.getTabAt(4).select();
        TextView nickname = main.findViewById(R.id.tv_nickname);
        await(() -> "球友小张".equals(nickname.getText().toString()));
        assertEquals("球友小张", nickname.getText().toString());
        // User 13800000001 does not get the release button; publishAClass in CoachTest waits for
        // it to show for 13800000007.
        await(() -> !main.findViewById(R.id.tv_release).isShown());
        assertFalse(main.findViewById(R.id.tv_release).isShown());
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = laterLaunch();
        // Back-key trace: the first press shows the toast; the press 2500 ms later is past the
        // two-second window and counts as a first press again; the press 1000 ms after that falls
        // inside the window and finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出登录", ShadowToast.getTextOfLatestToast());
        idleFor(2500);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idleFor(1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
