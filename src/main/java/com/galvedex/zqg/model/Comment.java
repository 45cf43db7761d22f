/*
 * One comment with its score, image list, timestamps and a nested author record. crdate is a long
 * while ucrdate is a String, so the two cannot be swapped without conversion; the nested UserInfo
 * carries the author's profile fields.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class Comment {

    public String id;

    public String user_id;

    public float score;

    public List<String> images;

    public long crdate;

    public String ucrdate;

    public String content;

    public String training_id;

    public UserInfo user_info;

    public static class UserInfo {

        public String image;

        public String mobile;

        public String nickname;

        public String gender;

        public float level_tour;

        public String is_approved;

        public String level_member;
    }
}
