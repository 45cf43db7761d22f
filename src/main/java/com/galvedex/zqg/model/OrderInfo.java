/*
 * Serializable slot record with the same ten fields as TimeTable.Info, all set through one
 * constructor.
 */
package com.galvedex.zqg.model;

import java.io.Serializable;

public class OrderInfo implements Serializable{
    /**
     * Parameter order differs from field order, and several String parameters sit side by side
     * (sitename, site_id, tag_id), so swapped arguments compile without error; check every call
     * site when changing it.
     */
    public OrderInfo(int iscontinuous, String memberretailprice, String sitename,
                     String site_id, String tag_id, String time, int type, String unique_id,String time_number,String end_time) {
        this.time = time;
        this.iscontinuous = iscontinuous;
        this.tag_id = tag_id;
        this.site_id = site_id;
        this.sitename = sitename;
        this.memberretailprice = memberretailprice;
        this.unique_id = unique_id;
        this.type = type;
        this.time_number =time_number;
        this.end_time=end_time;
    }


    public String time;

    public int iscontinuous;

    public String site_id;

    public String tag_id;

    public String memberretailprice;

    public String sitename;

    public String unique_id;

    public int type;

    public String time_number;

    public String end_time;
}
