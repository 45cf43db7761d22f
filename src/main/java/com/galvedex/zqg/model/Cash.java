/*
 * A balance string plus a list of history entries. Info implements the adapter library's
 * MultiItemEntity, and getItemType always returns 0, so every entry gets the same view type
 * whatever its own type field holds.
 */
package com.galvedex.zqg.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class Cash {

    public String cash;

    public List<Info> info;

    public static class Info implements MultiItemEntity {

        public String cash;

        public String card_no;

        public String bankname;

        public String cardholder;

        public String money;

        public long crdate;

        public int status;

        public String number;

        public String order_number;

        public String total_amount;

        public String title;

        public String total;

        public int type;

        @Override
        public int getItemType() {
            return 0;
        }
    }
}
