/*
 * Adds space pixels to the left of each item except the one at adapter position 0, so gaps appear
 * only between items and never before the first.
 */
package com.galvedex.zqg.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts space pixels between the items of a horizontal list.
 */
public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
