package com.galvedex.zqg.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.model.MyOrderList;

import java.util.List;

/**
 * Order rows by order_type: 1 stadium, 2 ball group, 3 training. The screens bind the rows in
 * their own convert.
 */
public abstract class MyOrderAdapter extends BaseMultiItemQuickAdapter<MyOrderList, BaseViewHolder> {

    public MyOrderAdapter(List<MyOrderList> data) {
        super(data);
        addItemType(1, R.layout.item_order_stadium);
        addItemType(2, R.layout.item_order_tour);
        addItemType(3, R.layout.item_order_train);
    }
}
