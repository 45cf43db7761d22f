package com.galvedex.zqg.utils;

import android.os.SystemClock;

/**
 * Counts clicks that follow each other within the time window: the count-th one calls onFinish,
 * the ones before it onCount. A click after the window has passed starts again from one.
 */
public class ClickCounter {

    private final int count;
    private final long windowMillis;
    private int clicks;
    private long firstClickTime;
    private OnCountListener listener;

    public ClickCounter(int count, long windowMillis) {
        this.count = count;
        this.windowMillis = windowMillis;
    }

    public void setListener(OnCountListener listener) {
        this.listener = listener;
    }

    public void countClick() {
        long now = SystemClock.elapsedRealtime();
        if (clicks == 0 || now - firstClickTime > windowMillis) {
            clicks = 0;
            firstClickTime = now;
        }
        clicks++;
        if (clicks >= count) {
            clicks = 0;
            listener.onFinish();
        } else {
            listener.onCount(clicks);
        }
    }

    public interface OnCountListener {
        void onCount(int count);

        void onFinish();
    }
}
