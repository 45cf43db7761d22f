/*
 * Flat data holder for one tour listing with creator, stadium and location fields, plus a nested
 * list of time slots. Most fields are Strings, even numeric-looking ones such as price and hidden,
 * so callers must parse them; only current_number, limit_number and level_tour are numeric.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class BallTour {

    public String tstamp;

    public String id;

    public String stadium_id;

    public String creator;

    public String category;

    public String hidden;

    public String title;

    public String introduction;

    public String requirement;

    public String contact_info;

    public String crdate;

    public String price;

    public String image;

    public String sorting;

    public String is_approved;

    public String deleted;

    /**
     * Stays null unless set; each Subs entry holds a slot label and title with start and end as
     * longs.
     */
    public List<Subs> subs;

    public int current_number;

    public int limit_number;

    public String stadium_name;

    public String area;

    public String address;

    public float level_tour;

    public String level_member;

    public String user_image;

    public String user_nickname;

    public String distance;

    public String city;

    public String user_crdate;

    public String cruser_id;

    public static class Subs {

        public String timestr;

        public long starttime;

        public long endtime;

        public String title;
    }
}
