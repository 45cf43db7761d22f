/*
 * Shows each lesson package as a row with its hours and price, painting the row at selectItem in
 * inverted colours, and reports taps through OnItemClickListener. The adapter only reads the list
 * it is given and never changes the selection itself. A caller that wants the tapped row
 * highlighted calls setSelectItem and then refreshes the adapter.
 */
package com.galvedex.zqg.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.model.LessonBuyModel;

import java.util.List;

/**
 * The lesson packages of ClassBuyActivity, each as its hours and price; the selected one is
 * highlighted.
 */
public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * Receives the row's current adapter position and the package that was bound to that row.
         */
        void onItemClick(int position, Object o);
    }

    private List<LessonBuyModel.SetmealBean> mList;
    private Context context;
    /**
     * Starts at 0, so the first package is highlighted until a caller picks another.
     */
    private int selectItem;
    private OnItemClickListener onItemClickListener;

    public RechargeAdapter(List<LessonBuyModel.SetmealBean> list, Context context) {
        this.mList = list;
        this.context = context;
    }

    /**
     * Does not notify the adapter, so the new highlight appears only after the rows are bound
     * again.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_class_buy, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LessonBuyModel.SetmealBean item = mList.get(position);
        holder.class_hour.setText(item.getClass_hour() + "课时");
        holder.gold.setText(item.getGold() + "元");
        // The selected row swaps the two colours: a train_top background with white text, while
        // every other row gets a white background with color_train_top text.
        int background = position == selectItem ? R.color.train_top : R.color.white;
        int text = position == selectItem ? R.color.white : R.color.color_train_top;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, background));
        holder.class_hour.setTextColor(ContextCompat.getColor(context, text));
        holder.gold.setTextColor(ContextCompat.getColor(context, text));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time, so the reported position stays
                    // right after items move, while item is the one captured when the row was
                    // bound.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView class_hour;
        TextView gold;

        ViewHolder(View itemView) {
            super(itemView);
            class_hour = itemView.findViewById(R.id.class_hour);
            gold = itemView.findViewById(R.id.gold);
        }
    }
}
