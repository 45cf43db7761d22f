/*
 * Lays out a short vertical list in a LinearLayout without view recycling: at most maxCount rows
 * are inflated from the itemLayout attribute and bound by a LinearAdapter. itemViews mirrors the
 * children in order, so entry i is child i and adapter position i. setAdapter rebuilds every row,
 * notifyDataSetChanged rebinds rows in place or appends them, and removeItemView drops one row and
 * rebinds the rows after it. Clicks and long clicks report the row's position to the listener.
 */
package com.galvedex.zqg.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvedex.zqg.R;

import java.util.ArrayList;
import java.util.List;

public class LinearList extends LinearLayout {
    private List<View> itemViews;
    /**
     * Upper bound on the rows shown, taken from the maxCount attribute, with a default of 2.
     */
    private int maxCount;
    /**
     * Layout resource inflated for each row, from the itemLayout attribute; 0 when the attribute
     * is not set.
     */
    private int itemViewID;

    private LinearAdapter adapter;

    private OnItemClickListener listener;

    public LinearList(Context context) {
        super(context);
        init(null,0);
    }

    public LinearList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs,0);
    }

    public LinearList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.LinearList, defStyle, 0);
        maxCount=a.getInt(R.styleable.LinearList_maxCount,2);
        itemViewID=a.getResourceId(R.styleable.LinearList_itemLayout,0);

        // The TypedArray must be recycled once it has been read so the framework can reuse it.
        a.recycle();

        setOrientation(VERTICAL);

        itemViews=new ArrayList<>();
    }

    public interface OnItemClickListener{

        void onClick(int position);

        boolean onLongClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the view through the adapter, then sets click and long-click listeners that report the
     * position captured now. These replace any earlier listeners on the view, which is why rows
     * must be rebound whenever their positions shift.
     */
    private void setItemView(final int position, View view){
        if (adapter!=null) {
            adapter.setView(view,position);
        }

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(position);
                }
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener!=null){
                    // The long click counts as handled only when the listener returns true; with
                    // no listener it returns false.
                    return listener.onLongClick(position);
                }
                return false;
            }
        });
    }

    /**
     * As an inner class, each adapter belongs to one LinearList and is created from it, as in
     * list.new LinearAdapter() {...}; its refresh and remove calls act on that list.
     */
    public abstract class LinearAdapter{

        public abstract int getCount();

        public abstract void setView(View view, int position);

        public abstract Object getItem(int position);

        public void notifyDataSetChanged() {
            refreshAll();
        }

        public void removeItemView(int position){
            LinearList.this.removeItemView(position);
        }
    }

    /**
     * Replaces the adapter and rebuilds every row. For example, with maxCount 2 and an adapter
     * count of 5, only rows 0 and 1 are added. A null adapter leaves the list empty.
     */
    public void setAdapter(LinearAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        itemViews.clear();

        if(adapter!=null){
            int count=adapter.getCount();
            if (count>maxCount){
                count=maxCount;
            }

            for (int i = 0;i<count;i++){
                addItemView(i);
            }
        }
    }

    //刷新所有Item的内容
    private void refreshAll() {
        // At most maxCount rows are shown, as in setAdapter.
        int newCount=adapter.getCount();
        if (newCount>maxCount){
            newCount=maxCount;
        }

        // Same row count: every existing view is kept and bound again.
        if (newCount==itemViews.size()){
            for (int i = 0;i < itemViews.size(); i++){
                View view=itemViews.get(i);

                setItemView(i,view);
            }
        }else if (newCount>itemViews.size()){
            // More rows are needed: the existing rows are rebound and the rest are appended, so
            // going from 1 row to 2 rebinds row 0 and adds row 1.
            for (int i = 0; i < newCount; i++) {
                if(i<itemViews.size()){
                    View view=itemViews.get(i);

                    setItemView(i,view);
                }else{
                    addItemView(i);
                }
            }
        }else {
            // Fewer rows: all views are dropped and rebuilt through setAdapter.
            setAdapter(adapter);
        }
    }

    /**
     * Adds a row only when position is at or past the end, and the new view is always appended
     * last; a position already shown is only rebound.
     */
    public void addItemView(final int position) {
        if(position>=itemViews.size()){
            // The view is inflated without a parent, so its layout params are set by hand: full
            // width, wrapped height and a 20 px bottom margin.
            View itemView=inflate(getContext(),itemViewID,null);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,0,20);
            itemView.setLayoutParams(params);
            itemView.setTag(position);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        int position= (int) v.getTag();
                        listener.onClick(position);
                    }
                }
            });

            itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener!=null){
                        int position= (int) v.getTag();
                        listener.onLongClick(position);
                        return true;
                    }
                    return false;
                }
            });

            setItemView(position,itemView);

            addView(itemView);
            itemViews.add(itemView);

            requestLayout();
        }else {
            View view=itemViews.get(position);

            setItemView(position,view);
        }
    }

    /**
     * Positions outside the range are ignored. Views after the removed one are bound again with
     * their new positions.
     */
    private void removeItemView(int position){
        if(position>=0&&position<itemViews.size()){
            removeViewAt(position);
            itemViews.remove(position);
            for (int i = position; i < itemViews.size(); i++) {
                setItemView(i, itemViews.get(i));
            }
        }
    }
}
