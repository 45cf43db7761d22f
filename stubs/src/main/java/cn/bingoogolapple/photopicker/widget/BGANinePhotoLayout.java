// Stand-in for the BGA photo picker's BGANinePhotoLayout (library not served by any registry).
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** Shows up to nine photos in a grid; a tap reports the photo to the delegate. Hidden when empty. */
public class BGANinePhotoLayout extends PhotoGrid {

    public interface Delegate {
        void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    private Delegate mDelegate;

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(final ArrayList<String> photos) {
        removeAllViews();
        int count = photos == null ? 0 : Math.min(photos.size(), 9);
        setVisibility(count == 0 ? GONE : VISIBLE);
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView photo = newPhoto(photos.get(i));
            photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickNinePhotoItem(BGANinePhotoLayout.this, v, position, photos.get(position), photos);
                    }
                }
            });
            addView(photo);
        }
    }
}
