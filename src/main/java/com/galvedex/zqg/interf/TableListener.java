package com.galvedex.zqg.interf;

import com.galvedex.zqg.adapter.ScrollablePanelAdapter;
import com.galvedex.zqg.model.OrderInfo;

/**
 * Both callbacks get the order, its row and column and the cell's view holder, so a listener can
 * update that one cell without a lookup.
 */
public interface TableListener {
    void check(OrderInfo order, int row, int column, ScrollablePanelAdapter.OrderViewHolder cell);
    void cancel(OrderInfo order, int row, int column, ScrollablePanelAdapter.OrderViewHolder cell);
}
