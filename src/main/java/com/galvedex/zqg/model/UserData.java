/*
 * Serializable user profile with token, contact, level, score and bank fields. Numeric-looking
 * values are mixed: gender, is_approved, is_message_push and new_message are ints and level_tour a
 * float, while score fields and point are strings.
 */
package com.galvedex.zqg.model;

import java.io.Serializable;
import java.util.List;

public class UserData implements Serializable{
    public String token;

    public String invite_code;

    public int is_approved;

    /**
     * A list of strings; default_bankcard is held separately as one string.
     */
    public List<String> bank;

    public String levelname;

    public float level_tour;

    public String tel;

    public String tour_name;

    public String mobile;

    public String crdate;

    public String score_tour;

    public String default_bankcard;

    public int gender;

    public String cancel_time;

    public String image;

    public String score_member;

    public String student_score;

    public String level_member;

    public String username;

    public String tour_logo;

    public int is_message_push;

    public String point;

    public String id;//用户id uid

    public String role;

    public String nickname;

    public int new_message;
}
