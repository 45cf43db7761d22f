/*
 * A dated entry with a list of stamps, each pairing one start time with several end times.
 */
package com.galvedex.zqg.model;

import java.util.ArrayList;
import java.util.List;

public class TimeList {

    public String content;

    public String format;

    public String title;

    public List<StampBean> stamp;

    public static class StampBean {

        public String starttime;

        /**
         * Declared as ArrayList, not List, so only ArrayList instances can be assigned.
         */
        public ArrayList<String> endtime;
    }
}
