package com.galvedex.zqg.view.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts totalMillis down in steps of intervalMillis, on the main thread: onStart with the total,
 * onTick with the time left after each step, onFinish when none is left. Nothing is called after
 * cancel.
 */
public class CountDownTimer {

    private final long intervalMillis;
    private final long totalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private long left;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            left -= intervalMillis;
            if (left <= 0) {
                listener.onFinish();
            } else {
                listener.onTick(left);
                handler.postDelayed(this, Math.min(intervalMillis, left));
            }
        }
    };

    public CountDownTimer(long intervalMillis, long totalMillis) {
        this.intervalMillis = intervalMillis;
        this.totalMillis = totalMillis;
    }

    public void start(CountDownListener listener) {
        this.listener = listener;
        left = totalMillis;
        listener.onStart(totalMillis);
        handler.postDelayed(step, Math.min(intervalMillis, totalMillis));
    }

    public void cancel() {
        handler.removeCallbacks(step);
    }

    public interface CountDownListener {
        void onStart(long countTimeMillis);

        void onTick(long leftTimeMillis);

        void onFinish();
    }
}
