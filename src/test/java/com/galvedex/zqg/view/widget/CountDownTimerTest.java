/*
 * Checks the callback order of CountDownTimer under Robolectric: the listener records each start,
 * tick and finish call as a string, and the tests move the main looper's virtual clock forward and
 * then compare the recorded calls.
 */
package com.galvedex.zqg.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> calls = new ArrayList<>();

    private final CountDownTimer.CountDownListener listener = new CountDownTimer.CountDownListener() {
        @Override
        public void onStart(long countTimeMillis) {
            calls.add("start " + countTimeMillis);
        }

        @Override
        public void onTick(long leftTimeMillis) {
            calls.add("tick " + leftTimeMillis);
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    };

    private static void pass(long millis) {
        // Runs the main-looper tasks that come due within this virtual time, so the timer's posted
        // callbacks fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startsWithTotalThenTicksEachIntervalAndFinishes() {
        new CountDownTimer(1000, 3000).start(listener);
        assertEquals("[start 3000]", calls.toString());
        pass(1000);
        assertEquals("[start 3000, tick 2000]", calls.toString());
        // The clock is now at 3000 ms, so both the last tick, with 1000 left, and finish are
        // expected.
        pass(2000);
        assertEquals("[start 3000, tick 2000, tick 1000, finish]", calls.toString());
    }

    @Test
    public void nothingAfterCancel() {
        CountDownTimer timer = new CountDownTimer(1000, 3000);
        timer.start(listener);
        pass(1000);
        timer.cancel();
        pass(5000);
        assertEquals("[start 3000, tick 2000]", calls.toString());
    }
}
