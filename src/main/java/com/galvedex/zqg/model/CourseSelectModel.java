/*
 * Groups two option lists: stadiums as id and title, and coaches as id and nickname. The lists are
 * stored as given, so either may be null or empty, and callers should check before indexing.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class CourseSelectModel {

    /**
     * The list reference is stored and returned as is, so edits made through the getter's result
     * change this model.
     */
    private List<TotalStadiumBean> total_stadium;
    private List<TotalCoachBean> total_coach;

    public List<TotalStadiumBean> getTotal_stadium() {
        return total_stadium;
    }

    public void setTotal_stadium(List<TotalStadiumBean> total_stadium) {
        this.total_stadium = total_stadium;
    }

    public List<TotalCoachBean> getTotal_coach() {
        return total_coach;
    }

    public void setTotal_coach(List<TotalCoachBean> total_coach) {
        this.total_coach = total_coach;
    }

    /**
     * A distinct type from MyLessonSelectModel.TotalStadiumBean despite having the same fields, so
     * instances cannot be assigned across the two.
     */
    public static class TotalStadiumBean {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class TotalCoachBean {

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
