/*
 * Groups four option lists: stadiums and levels as id with title, and students and main coaches as
 * id with nickname. Each list is stored by reference as given and may be null or empty, so callers
 * should check before indexing. Changes made to a returned list show up in the model.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class MyLessonSelectModel {

    private List<TotalStadiumBean> total_stadium;
    private List<TotalLevelsBean> total_levels;
    private List<TotalStudenBean> total_studen;
    private List<TotalMainCoachBean> total_main_coach;

    public List<TotalStadiumBean> getTotal_stadium() {
        return total_stadium;
    }

    public void setTotal_stadium(List<TotalStadiumBean> total_stadium) {
        this.total_stadium = total_stadium;
    }

    public List<TotalLevelsBean> getTotal_levels() {
        return total_levels;
    }

    public void setTotal_levels(List<TotalLevelsBean> total_levels) {
        this.total_levels = total_levels;
    }

    public List<TotalStudenBean> getTotal_studen() {
        return total_studen;
    }

    public void setTotal_studen(List<TotalStudenBean> total_studen) {
        this.total_studen = total_studen;
    }

    public List<TotalMainCoachBean> getTotal_main_coach() {
        return total_main_coach;
    }

    public void setTotal_main_coach(List<TotalMainCoachBean> total_main_coach) {
        this.total_main_coach = total_main_coach;
    }

    /**
     * Same fields as CourseSelectModel.TotalStadiumBean but a distinct class, so a list of one
     * cannot be assigned to a list of the other.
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

    /**
     * TotalStudenBean and TotalMainCoachBean have identical fields yet are separate types. Code
     * that handles both needs a copy into one type or a separate path for each.
     */
    public static class TotalStudenBean {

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

    public static class TotalMainCoachBean {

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

    /**
     * Levels are labelled by title, like stadiums, while students and coaches are labelled by
     * nickname.
     */
    public static class TotalLevelsBean {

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
}
