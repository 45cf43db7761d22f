/*
 * Opens the photo picker library's preview screen so the user can page through a list of image
 * URLs.
 */
package com.galvedex.zqg.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;

public class UIHelper {

    /**
     * Pages through the pictures, starting at position.
     */
    public static void showPicInPhotoView(Context context, List<String> urls, int position) {
        // Passes urls.size() as the count, an empty selection, an ArrayList copy of urls as the
        // pages, and position as the first page shown.
        context.startActivity(BGAPhotoPickerPreviewActivity.newIntent(context, urls.size(),
                new ArrayList<String>(), new ArrayList<>(urls), position, false));
    }
}
