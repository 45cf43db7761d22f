/*
 * Supplies a ScrollablePanel with a booking grid built from three lists set beforehand: the times
 * give the rows, the court names the columns, and a nested order list the cells. Header cells and
 * order cells use separate view types and layouts. Order cells are coloured by their type and pass
 * taps to the TableListener together with their row, column and holder.
 */
package com.galvedex.zqg.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.interf.TableListener;
import com.galvedex.zqg.model.OrderInfo;
import com.galvedex.zqg.model.StadiumName;
import com.galvedex.zqg.model.StadiumTime;
import com.galvedex.zqg.view.widget.ScrollablePanel.PanelAdapter;

import java.util.List;

/**
 * The reservation grid: row 0 holds the court names, column 0 the time of each row (from its own
 * entry to the next one, hence the extra last time), and cell (row, column) the order
 * ordersList[row - 1][column - 1]. A free cell (type 2) is checked and a picked one (type 4)
 * cancelled through the TableListener; other cells cannot be booked.
 */
public class ScrollablePanelAdapter extends PanelAdapter {

    private static final int TITLE_TYPE = 0;
    private static final int ORDER_TYPE = 1;

    private List<StadiumName> stadiumNameList;
    private List<StadiumTime> stadiumTimeList;
    private List<List<OrderInfo>> ordersList;
    private TableListener tableListener;

    @Override
    public int getRowCount() {
        // Counts one row per time entry, including header row 0, because the last time only closes
        // the final interval.
        return stadiumTimeList.size();
    }

    @Override
    public int getColumnCount() {
        return stadiumNameList.size();
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Any cell in the first row or first column is a header, so (0, 3) and (5, 0) both get
        // TITLE_TYPE.
        return row == 0 || column == 0 ? TITLE_TYPE : ORDER_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TITLE_TYPE) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_reserve_title, parent, false));
        }
        return new OrderViewHolder(inflater.inflate(R.layout.item_reserve_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        if (holder instanceof TitleViewHolder) {
            TextView title = ((TitleViewHolder) holder).title;
            // The top-left corner sits above the time column and to the left of the court names,
            // so it stays blank.
            if (row == 0 && column == 0) {
                title.setText("");
            } else if (row == 0) {
                title.setText(stadiumNameList.get(column - 1).name);
            } else {
                // With times 08:00, 09:00 and 10:00, row 1 reads 08:00-09:00 and row 2 reads
                // 09:00-10:00; since the row count equals the list size, get(row) stays in range.
                title.setText(stadiumTimeList.get(row - 1).time + "-" + stadiumTimeList.get(row).time);
            }
        } else {
            setOrderView(row, column, (OrderViewHolder) holder);
        }
    }

    private void setOrderView(final int row, final int column, final OrderViewHolder viewHolder) {
        // Subtracting one skips the header row and column, so cell (1, 1) shows the first order of
        // the first inner list.
        final OrderInfo orderInfo = ordersList.get(row - 1).get(column - 1);
        View view = viewHolder.itemView;
        int background;
        int text = R.color.gray_33;
        if (orderInfo.type == 2) {
            background = R.color.white;
            viewHolder.price.setText("￥" + orderInfo.memberretailprice);
        } else if (orderInfo.type == 4) {
            background = R.color.train_top;
            text = R.color.white;
            viewHolder.price.setText("已选");
        } else {
            background = R.color.tag_normal;
            viewHolder.price.setText("");
        }
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), background));
        viewHolder.price.setTextColor(ContextCompat.getColor(view.getContext(), text));
        // The holder is reused across cells, so each bind replaces the previous handler with one
        // that captures this bind's orderInfo, row and column.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo.type == 2) {
                    // tableListener must be set before a free or picked cell is tapped.
                    tableListener.check(orderInfo, row, column, viewHolder);
                } else if (orderInfo.type == 4) {
                    tableListener.cancel(orderInfo, row, column, viewHolder);
                }
            }
        });
    }

    public void setStadiumNameList(List<StadiumName> stadiumNameList) {
        this.stadiumNameList = stadiumNameList;
    }

    public void setStadiumTimeList(List<StadiumTime> stadiumTimeList) {
        this.stadiumTimeList = stadiumTimeList;
    }

    public void setOrdersList(List<List<OrderInfo>> ordersList) {
        this.ordersList = ordersList;
    }

    public void setTableListener(TableListener tableListener) {
        this.tableListener = tableListener;
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        TitleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView price;

        OrderViewHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.price);
        }
    }
}
