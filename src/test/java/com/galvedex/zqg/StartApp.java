/*
 * Drives the app under Robolectric from its launch intent until the main screen settles, printing
 * the screen each time it changes. Each pass advances the main looper by the real time elapsed. It
 * opens activities the app started, tears down finishing ones, and compares a text dump of the top
 * activity with the last one. It answers the advertisement dialog and taps through the guide. The
 * test passes once MainActivity stays unchanged for 3 s, and fails after 60 s or when every
 * activity has finished.
 */
package com.galvedex.zqg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvedex.zqg.view.activity.AdvertisementActivity;
import com.galvedex.zqg.view.activity.GuideActivity;
import com.galvedex.zqg.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Runs the app in its host (Robolectric) against the stand-in server, from the launcher activity to
 * the main screen, printing what the screen shows each time it changes. Run: see README "Start".
 */
public class StartApp extends AppTestCase {

    /**
     * Stands in for the back stack: the head is the foreground activity, and each controller is
     * kept to drive its lifecycle later.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("服务器: " + server.url());
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String shown = "";
        long last = System.currentTimeMillis(), changed = last, end = last + 60_000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            // Advancing the looper by real elapsed time lets delayed posts, such as countdowns,
            // fire at their real pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            List<Intent> started = new ArrayList<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(i);
            // The intent drained first is opened last, so it ends up on top of the stack.
            Collections.reverse(started);
            for (Intent i : started) {
                // Intents without a component are skipped, because open needs a class name.
                if (i.getComponent() != null) open(i);
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) stack.pop().pause().stop().destroy();
            // An empty stack means every activity finished; the loop stops and the test fails
            // below.
            if (stack.isEmpty()) break;
            Activity top = stack.peek().get();
            String screen = screen(top);
            if (!screen.equals(shown)) {
                System.out.println("\n==== " + screen);
                shown = screen;
                changed = now;
            } else if (top instanceof MainActivity && now - changed > 3000) {
                System.out.println("\n主页面已显示");
                return;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // On the advertisement screen, any showing alert dialog is answered with its positive
            // button.
            if (top instanceof AdvertisementActivity && dialog instanceof AlertDialog && dialog.isShowing()) {
                tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
            } else if (top instanceof GuideActivity && now - changed > 1000) {
                tap(top.findViewById(R.id.tv_start));
            }
        }
        // Reached after 60 s, or after every activity has finished.
        assertTrue("主页面没有出现", false);
    }

    private void open(Intent intent) throws Exception {
        // A finishing top is not paused here, since the main loop pops it and destroys it.
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) stack.peek().pause().stop();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * The view must be a TextView, because its text is printed as the tapped label.
     */
    private static void tap(View view) {
        System.out.println("\n[点按] " + ((TextView) view).getText());
        view.performClick();
    }

    /** The activity, its visible texts, a showing dialog's texts and the latest toast. */
    private static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[对话框]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        // The latest toast stays part of the dump as long as Robolectric reports it.
        if (ShadowToast.getLatestToast() != null) out.append("[提示] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Views that are hidden or have no visible area on screen are skipped together with their
        // whole subtree.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
