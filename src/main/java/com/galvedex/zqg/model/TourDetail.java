/*
 * Full detail of one tour: its own fields, the creator's profile, stadium info with time slots,
 * and a message list where each message has replies. Data nests from MessageBean to Reply to
 * ReplyUserInfoBean, and any level is null if unset. The profile classes are not shared:
 * UserInfoBean holds level_tour as a float and is_approved as an int, while ReplyUserInfoBean
 * holds both as strings.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class TourDetail {

    public String id;

    public String stadium_id;

    public String category;

    public String title;

    public String requirement;

    public String contact_info;

    public String introduction;

    public String price;

    public String creator;

    public int limit_number;

    public int current_number;

    public String image;

    public UserInfoBean user_info;

    public StadiumInfoBean stadium_info;

    public List<MessageBean> message;

    public static class UserInfoBean {

        public String image;

        public String mobile;

        public String nickname;

        public String gender;

        public float level_tour;

        public int is_approved;

        public String level_member;
    }

    public static class StadiumInfoBean {

        public String area;

        public String city;

        public String address;

        public List<SubInfoBean> sub_info;

        public String category;

        public String title;

        /**
         * starttime and endtime are longs here, while ConfirmTourOrder.StadiumSub keeps them as
         * strings.
         */
        public static class SubInfoBean {

            public String timestr;

            public long starttime;

            public long endtime;

            public String title;
        }
    }

    /**
     * Same fields as TourMoreComment plus score, yet a separate type; its replies use this class's
     * own Reply type.
     */
    public static class MessageBean {

        public long crdate;

        public String image;

        public String gender;

        public float level_tour;

        public String content;

        public String level_member;

        public String nickname;

        public float score;

        public String id;

        public String user_id;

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
}
