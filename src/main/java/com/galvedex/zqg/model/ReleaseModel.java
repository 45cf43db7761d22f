/*
 * Holds one lesson form's values as strings: title, subtitle, body and highlight text, hour and
 * head-count limits, service, remark, work hours and image. It also holds three selected option
 * ids and separate lists of main and assistant coaches. Every field is null until set, and nothing
 * is validated.
 */
package com.galvedex.zqg.model;

import java.util.List;

/**
 * category, types and level are the selected ids, matched against the options of ReleaseDataModel.
 */
public class ReleaseModel {

    private String title;
    private String sub_title;
    private String content;
    private String important_content;
    /**
     * class_hour, min_peo and max_peo are numbers as text, so compare them only after parsing,
     * since "9" sorts after "10" as a string. The class does not check that min_peo is at most
     * max_peo.
     */
    private String class_hour;
    private String min_peo;
    private String max_peo;
    private String server;
    private String remark;
    /**
     * work_hour is free text, separate from class_hour, and nothing here relates the two.
     */
    private String work_hour;
    private String image;
    /**
     * Stored as strings, so a selection matches an option only by exact text: " 3" with a space
     * does not equal "3".
     */
    private String category;
    private String types;
    private String level;
    /**
     * Both coach lists are stored and returned by reference and may be null, and an empty list and
     * null are distinct states. Adding to a returned list changes this model.
     */
    private List<MainCoachBean> main_coach;
    private List<AssistCoachBean> assist_coach;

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

    public String getClass_hour() {
        return class_hour;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getMin_peo() {
        return min_peo;
    }

    public void setMin_peo(String min_peo) {
        this.min_peo = min_peo;
    }

    public String getMax_peo() {
        return max_peo;
    }

    public void setMax_peo(String max_peo) {
        this.max_peo = max_peo;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWork_hour() {
        return work_hour;
    }

    public void setWork_hour(String work_hour) {
        this.work_hour = work_hour;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<MainCoachBean> getMain_coach() {
        return main_coach;
    }

    public void setMain_coach(List<MainCoachBean> main_coach) {
        this.main_coach = main_coach;
    }

    public List<AssistCoachBean> getAssist_coach() {
        return assist_coach;
    }

    public void setAssist_coach(List<AssistCoachBean> assist_coach) {
        this.assist_coach = assist_coach;
    }

    /**
     * MainCoachBean and AssistCoachBean share id and nickname fields but are separate types, so
     * moving a coach from one list to the other means building a new object.
     */
    public static class MainCoachBean {

        private String id;
        private String nickname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    public static class AssistCoachBean {

        private String id;
        private String nickname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
