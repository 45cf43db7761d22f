/*
 * Groups three lists: banners, recommended entries and room options. Each nested class is a plain
 * field holder; Room uses an int id, while Banners and Recommends keep ids as strings.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class Home {

    public List<Banners> banners;

    public List<Recommends> recommends;

    public List<Room> room_option;

    public static class Banners {

        public String title;

        public String image;

        public String type;

        public String link;

        public String stadium_id;
    }

    public static class Recommends {

        public String list_price;

        public String area;

        public String address;

        public String id;

        public String city;

        public String title;

        public String distance;
    }

    public static class Room {

        public int id;

        public String name;
    }


}
