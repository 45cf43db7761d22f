/*
 * Serializable order summary with stadium fields and a list of time slots.
 */
package com.galvedex.zqg.model;

import java.io.Serializable;
import java.util.List;

public class ConfirmTourOrder implements Serializable {

    public String price;

    public String category;

    public String stadium_title;

    public String id;

    public String allow_unsubscribe_time;

    public String stadium_date;

    public String stadium_id;

    public List<StadiumSub> stadium_sub;

    /**
     * Must stay Serializable: writing a ConfirmTourOrder also serializes this list's elements, and
     * a non-serializable element would throw NotSerializableException.
     */
    public static class StadiumSub implements Serializable {

        public String starttime;

        public String title;

        public String endtime;

        public String timestr;
    }
}
