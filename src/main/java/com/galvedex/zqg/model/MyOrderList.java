/*
 * Serializable order record for the adapter library's multi-type lists: getItemType returns
 * order_type, so that field picks each order's view type. The nested Detail class must stay
 * Serializable too.
 */
package com.galvedex.zqg.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class MyOrderList implements Serializable,MultiItemEntity {

    public String stadium_name;

    public String ballname;

    public String order_number;

    public long crdate;

    public String total_amount;

    public String date;

    public int status;

    public String class_hour;

    public String id;

    public String train_name;

    public String train_id;

    public String user_id;

    public String types;

    public String stadium_id;

    public int is_comment;

    public String payment_type;

    public String train_class_name;

    public String group_name;

    public String group_id;

    public String username;

    public String stadium_address;

    /**
     * Stays null unless assigned; each Detail pairs an occupied time with a sub-stadium name.
     */
    public List<Detail> detail;

    public String password;

    public String time_frame;

    public int order_type;

    /**
     * No range check: any int in order_type becomes the view type, so the adapter's layouts have
     * to cover every value it can hold.
     */
    @Override
    public int getItemType() {
        return order_type;
    }

    public static class Detail implements Serializable {

        public String occupy_time;

        public String sub_stadium_name;
    }
}
