// Stand-in for the BGA photo picker's BGASortableNinePhotoLayout (library not served by any registry).
package cn.bingoogolapple.photopicker.widget;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An editable photo grid: each photo with a delete mark while editable, a "+" cell while
 * plus-enabled, editable and below the maximum; a long press drags a photo to a new place while
 * sortable.
 */
public class BGASortableNinePhotoLayout extends PhotoGrid {

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);
    }

    private final ArrayList<String> mPhotos = new ArrayList<>();
    private Delegate mDelegate;
    private boolean mPlusEnable = true;
    private boolean mEditable = true;
    private boolean mSortable;
    private int mMaxItemCount = 9;

    /**
     * The library reads this view's own XML attributes (editable, plus and sortable settings,
     * maximum count); this stub reads none, so only the setters change these values.
     */
    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rebuild();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        rebuild();
    }

    public boolean isPlusEnable() {
        return mPlusEnable;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        rebuild();
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setSortable(boolean sortable) {
        mSortable = sortable;
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        rebuild();
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    /** The number of photos (the "+" cell not counted). */
    public int getItemCount() {
        return mPhotos.size();
    }

    public ArrayList<String> getData() {
        return mPhotos;
    }

    public void addMoreData(ArrayList<String> photos) {
        mPhotos.addAll(photos);
        rebuild();
    }

    public void removeItem(int position) {
        mPhotos.remove(position);
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < mPhotos.size(); i++) {
            addView(photoCell(i));
        }
        if (mPlusEnable && mEditable && mPhotos.size() < mMaxItemCount) {
            TextView plus = mark("+", 32, Color.GRAY, Color.rgb(0xee, 0xee, 0xee));
            plus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, mPhotos.size(), mPhotos);
                    }
                }
            });
            addView(plus);
        }
    }

    private View photoCell(final int position) {
        FrameLayout cell = new FrameLayout(getContext());
        cell.addView(newPhoto(mPhotos.get(position)));
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mPhotos.get(position), mPhotos);
                }
            }
        });
        if (mEditable) {
            TextView delete = mark("×", 16, Color.WHITE, Color.argb(0x99, 0, 0, 0));
            int size = (int) (22 * getResources().getDisplayMetrics().density);
            cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mPhotos.get(position), mPhotos);
                    }
                }
            });
        }
        cell.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mSortable) {
                    return false;
                }
                v.startDrag(ClipData.newPlainText("", ""), new DragShadowBuilder(v), position, 0);
                return true;
            }
        });
        cell.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP && event.getLocalState() instanceof Integer) {
                    mPhotos.add(position, mPhotos.remove((int) (Integer) event.getLocalState()));
                    // rebuilt after the drag events are through
                    post(new Runnable() {
                        @Override
                        public void run() {
                            rebuild();
                        }
                    });
                }
                return true;
            }
        });
        return cell;
    }

    private TextView mark(String text, int sizeSp, int textColor, int background) {
        TextView mark = new TextView(getContext());
        mark.setText(text);
        mark.setTextSize(sizeSp);
        mark.setTextColor(textColor);
        mark.setBackgroundColor(background);
        mark.setGravity(Gravity.CENTER);
        return mark;
    }
}
