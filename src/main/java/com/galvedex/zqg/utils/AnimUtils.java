/*
 * Plays a short horizontal shake on a view.
 */
package com.galvedex.zqg.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    //左右抖动
    public static void startShake(Context context, View view) {
        TranslateAnimation shake = new TranslateAnimation(0, DensityUtils.dp2px(context, 10), 0, 0);
        shake.setDuration(500);
        // CycleInterpolator(4) runs four sine waves over the 500 ms, so the view swings up to 10
        // dp right and left of its place four times and ends where it started.
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }
}
