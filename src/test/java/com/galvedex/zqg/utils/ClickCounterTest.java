/*
 * Checks ClickCounter with a limit of 2 clicks and a 2000 ms window. Each click inside the window
 * reports its running count. The click that reaches the limit reports finish instead of a count,
 * so "count 2" never appears. A click after the window has passed starts again from 1. The
 * Robolectric clock is moved forward, so no test waits in real time.
 */
package com.galvedex.zqg.utils;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ClickCounterTest {

    private final List<String> calls = new ArrayList<>();
    private ClickCounter counter;

    @Before
    public void setUp() {
        // Two clicks within 2000 ms of each other finish.
        counter = new ClickCounter(2, 2000L);
        counter.setListener(new ClickCounter.OnCountListener() {
            @Override
            public void onCount(int count) {
                calls.add("count " + count);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
    }

    @Test
    public void secondClickWithinWindowFinishes() {
        counter.countClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        counter.countClick();
        assertEquals("[count 1, finish]", calls.toString());
    }

    @Test
    public void clickAfterWindowStartsAgain() {
        counter.countClick();
        // 2500 ms passes the 2000 ms window, so the next click counts 1 again and the click right
        // after it finishes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        counter.countClick();
        counter.countClick();
        assertEquals("[count 1, count 1, finish]", calls.toString());
    }
}
