/*
 * A named row of Info slots. Info has exactly the fields of OrderInfo but no constructor, so
 * turning one into an OrderInfo means passing each field to that constructor in its order.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class TimeTable {

    public String name;

    public List<Info> info;

    public static class Info {

        public String time;

        public int iscontinuous;

        public String site_id;

        public String sitename;

        public String memberretailprice;

        public String tag_id;

        public String unique_id;

        public int type;

        public String time_number;

        public String end_time;
    }
}
