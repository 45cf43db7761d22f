/*
 * One comment with author data and a reply list, laid out like TourDetail.MessageBean without
 * score. Its nested Reply classes duplicate those in TourDetail but are distinct types, and
 * level_tour is a float here yet a String inside ReplyUserInfoBean.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class TourMoreComment {

    public long crdate;

    public String image;

    public String gender;

    public String content;

    public float level_tour;

    public String level_member;

    public String user_id;

    public String nickname;

    public String id;

    public List<Reply> reply;

    public static class Reply {
        public String reply_id;

        public String content;

        public String user_id;

        public ReplyUserInfoBean reply_user_info;

        public static class ReplyUserInfoBean {

            public String image;

            public String mobile;

            public String nickname;

            public String gender;

            public String level_tour;

            public String is_approved;

            public String level_member;
        }
    }

}
