/*
 * Static helpers that format dates at day or minute precision, parse minute text back to Unix
 * seconds, close an activity's soft keyboard and wrap path strings as File objects. Each call
 * builds a new SimpleDateFormat in the default time zone, so formatting and parsing agree on the
 * zone.
 */
package com.galvedex.zqg.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Utils {

    public static String getTime(Date date) {
        // The pattern stops at minutes, the same pattern toSeconds parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    public static String getTimeYYMMDD(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    // Parses "yyyy-MM-dd HH:mm" into Unix seconds; 0 if the text can't be parsed
    public static long toSeconds(String time) {
        long mTime = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            mTime = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Integer division drops the milliseconds: 90,500 ms becomes 90.
        return mTime / 1000;
    }

    //隐藏软键盘
    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so the call
        // does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static ArrayList<File> getHeadFileList(ArrayList<String> paths) {
        ArrayList<File> files = new ArrayList<>();
        // A null list gives an empty list, never null.
        if (paths != null) {
            for (String path : paths) {
                files.add(new File(path));
            }
        }
        return files;
    }
}
