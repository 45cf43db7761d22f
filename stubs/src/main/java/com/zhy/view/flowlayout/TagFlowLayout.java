// Stand-in for FlowLayout's TagFlowLayout (library not served by any registry).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.Set;
import java.util.TreeSet;

/** A flow of tags from a {@link TagAdapter}; a tap toggles a tag's selected state. */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    private OnSelectListener mOnSelectListener;
    private final Set<Integer> mSelectedView = new TreeSet<>();

    /**
     * The library reads a max_select attribute to cap how many tags can be selected at once; this
     * stub ignores it, so any number of tags can be selected.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.setLayout(this);
        changeAdapter();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        mSelectedView.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = !mSelectedView.remove(position);
                    if (selected) {
                        mSelectedView.add(position);
                    }
                    setChecked(v, selected);
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelected(new TreeSet<>(mSelectedView));
                    }
                }
            });
            addView(tag);
        }
    }

    private static void setChecked(View tag, boolean checked) {
        tag.setSelected(checked);
        if (tag instanceof Checkable) {
            ((Checkable) tag).setChecked(checked);
        }
    }
}
