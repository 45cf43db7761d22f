/*
 * A single bean for one lesson's detail: nineteen text properties, two int properties and a list
 * of CommentBean entries, each with a plain getter and setter and no logic. CommentBean holds one
 * comment's image, score, ucrdate, name, nickname and content in the same way. Unset strings and
 * the list stay null, while clockState and user_count stay 0, so for those two a missing value
 * cannot be told from a real zero.
 */
package com.galvedex.zqg.model;

import java.util.List;

/**
 * One payload for both lesson screens: the student screen reads studen_score, clockState and
 * is_free, the coach screen score, userName and user_count.
 */
public class TrainNewDetailModel {

    private String image;
    private String title;
    private String sub_title;
    private String content;
    private String important_content;
    private String stadium_title;
    private String category;
    private String date;
    private String class_hour;
    private String address;
    /**
     * Coordinates arrive as text, unlike the doubles in LocationUtils, so any map or distance use
     * needs Double.parseDouble first, which throws on null or non-numeric text.
     */
    private String latitude;
    private String longitude;
    private String remark;
    private String mobile;
    private String types;
    /**
     * Held as text rather than boolean, so its value is tested with string equals.
     */
    private String is_free;
    private int clockState;
    /**
     * Both scores are text; this one keeps its spelling in its accessors, getStuden_score and
     * setStuden_score.
     */
    private String studen_score;
    private String score;
    /**
     * Camel case here, while most properties use underscores; each accessor follows its own
     * field's spelling, getUserName beside getUser_count.
     */
    private String userName;
    /**
     * An int count, usable in arithmetic directly, unlike the numbers held as text in this class.
     */
    private int user_count;
    /**
     * Stays null, not an empty list, until set, so callers check for null before iterating.
     */
    private List<CommentBean> comment;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImportant_content() {
        return important_content;
    }

    public void setImportant_content(String important_content) {
        this.important_content = important_content;
    }

    public String getStadium_title() {
        return stadium_title;
    }

    public void setStadium_title(String stadium_title) {
        this.stadium_title = stadium_title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public int getClockState() {
        return clockState;
    }

    public void setClockState(int clockState) {
        this.clockState = clockState;
    }

    public String getStuden_score() {
        return studen_score;
    }

    public void setStuden_score(String studen_score) {
        this.studen_score = studen_score;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }

    /**
     * Static nested, so it can be created on its own with new TrainNewDetailModel.CommentBean(),
     * without an outer instance.
     */
    public static class CommentBean {

        private String image;
        /**
         * Text like the outer score fields; ucrdate is text too and is never parsed as a date
         * here.
         */
        private String score;
        private String ucrdate;
        private String name;
        /**
         * A separate property from name; neither is filled from the other.
         */
        private String nickname;
        private String content;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getUcrdate() {
            return ucrdate;
        }

        public void setUcrdate(String ucrdate) {
            this.ucrdate = ucrdate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
