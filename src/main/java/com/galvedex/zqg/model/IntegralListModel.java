/*
 * Holds two lists, one of CoachBean and one of StudentBean, behind private fields with getters and
 * setters. The nested classes have identical fields and accessors but are distinct types, so a
 * coach entry cannot go into the student list without copying. Getters return the stored list
 * itself and setters keep the argument as given, so changes made through either side are shared.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class IntegralListModel {

    private List<CoachBean> coach;
    private List<StudentBean> student;

    /**
     * Returns null until setCoach has been called.
     */
    public List<CoachBean> getCoach() {
        return coach;
    }

    public void setCoach(List<CoachBean> coach) {
        this.coach = coach;
    }

    /**
     * Null until setStudent runs; the returned list is the stored one, not a copy.
     */
    public List<StudentBean> getStudent() {
        return student;
    }

    public void setStudent(List<StudentBean> student) {
        this.student = student;
    }

    /**
     * Every field, score_member and crdate included, is a String, so numeric comparison needs
     * parsing first.
     */
    public static class CoachBean {

        private String nickname;
        private String score_member;
        private String image;
        private String crdate;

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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCrdate() {
            return crdate;
        }

        public void setCrdate(String crdate) {
            this.crdate = crdate;
        }
    }

    /**
     * Mirrors CoachBean field for field; a change to one class is not carried over to the other.
     */
    public static class StudentBean {

        private String nickname;
        private String score_member;
        private String image;
        private String crdate;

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

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCrdate() {
            return crdate;
        }

        public void setCrdate(String crdate) {
            this.crdate = crdate;
        }
    }
}
