/*
 * Groups a training record with its courses and comments. Training stores score as a String while
 * Comments store it as a float, and Training keeps starttime and endtime as longs. Course matches
 * TrainingCourse minus image and content_link, with every value a string.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class TrainDetail {

    public Training training;

    public List<Course> course;

    public List<Comments> comments;

    public static class Comments {

        public List<String> images;

        public long crdate;

        public float score;

        public String content;

        public String id;

        public UserInfo user_info;

        public String training_id;

        public String user_id;

        /**
         * Unlike Comment.UserInfo it has no mobile field, and the two are separate types.
         */
        public static class UserInfo {
            public String image;

            public String nickname;

            public String is_approved;

            public String gender;

            public float level_tour;

            public String level_member;
        }
    }

    public static class Course {

        public String title;

        public String have_num;

        public String brief;

        public String status;

        public String price;

        public String limit_number;

        public String id;
    }

    public static class Training {

        public List<String> all_images;

        public String image;

        public String stadium_title;

        public String score;

        public String area;

        public String city;

        public long starttime;

        public String contact_person;

        public String category;

        public String id;

        public String title;

        public String contact_number;

        public long endtime;
    }
}
