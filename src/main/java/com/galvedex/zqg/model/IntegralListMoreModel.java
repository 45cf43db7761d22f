/*
 * Bundles three parts of one payload: a list of ranked member rows, a list of adviser coaches and
 * a single power object. Each part is stored exactly as its setter receives it, so any of them may
 * be null. The list getters return the stored reference rather than a copy, so changing a returned
 * list changes the model.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class IntegralListMoreModel {

    private List<ScoreListBean> score_list;
    private List<AdviserCoachBean> adviserCoach;
    private PowerBean power;

    public List<ScoreListBean> getScore_list() {
        return score_list;
    }

    public void setScore_list(List<ScoreListBean> score_list) {
        this.score_list = score_list;
    }

    public List<AdviserCoachBean> getAdviserCoach() {
        return adviserCoach;
    }

    public void setAdviserCoach(List<AdviserCoachBean> adviserCoach) {
        this.adviserCoach = adviserCoach;
    }

    public PowerBean getPower() {
        return power;
    }

    public void setPower(PowerBean power) {
        this.power = power;
    }

    /**
     * One ranked row of ten string fields, each null until set. Rows carry both name and nickname,
     * and the class does not choose between them.
     */
    public static class ScoreListBean {

        private String id;
        private String gender;
        /**
         * The order value is text, so sort only after parsing. As strings, "10" sorts before "2",
         * while parsed as numbers 2 comes first.
         */
        private String sorting;
        private String nickname;
        /**
         * score_member, age and total_class are numbers as text; Integer.parseInt throws on null
         * or empty values, so guard before arithmetic.
         */
        private String score_member;
        private String age;
        private String total_class;
        private String name;
        private String remark;
        private String image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getSorting() {
            return sorting;
        }

        public void setSorting(String sorting) {
            this.sorting = sorting;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getScore_member() {
            return score_member;
        }

        public void setScore_member(String score_member) {
            this.score_member = score_member;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getTotal_class() {
            return total_class;
        }

        public void setTotal_class(String total_class) {
            this.total_class = total_class;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * Identified by id and labelled by name, where the coach beans in the other models use
     * nickname.
     */
    public static class AdviserCoachBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A single object, not a list, so getPower() returns null when nothing was set. It must be
     * checked before calling getEdit_point().
     */
    public static class PowerBean {

        private String edit_point;

        public String getEdit_point() {
            return edit_point;
        }

        public void setEdit_point(String edit_point) {
            this.edit_point = edit_point;
        }
    }
}
