/*
 * Bundles a detailed stadium record with its comment list. The nested Stadium holds an image list,
 * coordinates, contact data, a collection flag and lists of devices and services, each a title and
 * content pair. latitude and longitude are strings, so map use needs parsing.
 */
package com.galvedex.zqg.model;

import java.util.List;

/**
 * Inside this file the name Stadium means the nested class, not com.galvedex.zqg.model.Stadium.
 */
public class StadiumDetail {

    public Stadium stadium;

    public List<Comments> comments;

    public static class Stadium {

        public List<String> all_images;

        public String image;

        public String latitude;

        public String longitude;

        public String area;

        public String city;

        public float score;

        public String contact_person;

        public String address;

        public String contact_number;

        public String id;

        public String title;

        /**
         * An int rather than a boolean, so checks compare against numbers.
         */
        public int is_collection;

        public String allow_unsubscribe_time;

        public List<Devices> devices;

        public List<Services> services;

        /**
         * Services and Devices have identical fields yet are separate types and cannot be mixed in
         * one list.
         */
        public static class Services {

            public String title;

            public String content;
        }

        public static class Devices {

            public String title;

            public String content;
        }
    }

    /**
     * Same fields as StaduimComment but a separate type, so instances do not convert between the
     * two.
     */
    public static class Comments {

        public List<String> images;

        public long crdate;

        public float score;

        public String gender;

        public String nickname;

        public String user_id;

        public float level_tour;

        public String content;

        public String level_member;

        public String image;
    }
}
