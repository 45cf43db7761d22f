/*
 * Holds a static list of live activities and finishes them by class, by exclusion or all at once.
 * Each finishing loop walks a copy of the list, so remove calls made while activities close cannot
 * disturb the iteration.
 */
package com.galvedex.zqg.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 记录存活的页面（BaseActivity 在 onCreate 时加入、onDestroy 时移除），按类关闭它们。
 */
public class AppManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭这些类的所有存活页面 */
    public static void finish(Class<?>... classes) {
        List<Class<?>> list = Arrays.asList(classes);
        for (Activity activity : new ArrayList<>(activities)) {
            // Matches the exact runtime class, so an instance of a subclass of a listed class is
            // not finished.
            if (list.contains(activity.getClass())) {
                activity.finish();
            }
        }
    }

    /** 关闭除 keep 类以外的所有存活页面 */
    public static void finishAllExcept(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Compared by identity, so instances of subclasses of keep are finished too.
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
