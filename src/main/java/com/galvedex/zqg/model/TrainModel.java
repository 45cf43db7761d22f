/*
 * Sixteen text properties with plain getters and setters and no logic; every field is null until
 * set, and numeric-looking values such as distance, class_hour and course_sum are kept as strings.
 * Nine property names, from image and title to date and types, also appear in TrainNewDetailModel,
 * but the two classes share no code.
 */
package com.galvedex.zqg.model;

public class TrainModel {

    private String id;
    /**
     * Held as text, so matching it against another id is a string comparison in which "01" and "1"
     * differ.
     */
    private String stadium_id;
    private String types;
    private String category;
    private String image;
    private String title;
    private String sub_title;
    private String content;
    private String important_content;
    private String main_coach;
    private String class_hour;
    private String date;
    private String stu_title;
    private String area;
    /**
     * Text as set; parse it before sorting or comparing by value, since string order puts "10"
     * before "9".
     */
    private String distance;
    /**
     * Also text: summing or comparing counts needs a parse first, and Integer.parseInt throws on
     * null or non-numeric text.
     */
    private String course_sum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStadium_id() {
        return stadium_id;
    }

    public void setStadium_id(String stadium_id) {
        this.stadium_id = stadium_id;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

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

    public String getMain_coach() {
        return main_coach;
    }

    public void setMain_coach(String main_coach) {
        this.main_coach = main_coach;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStu_title() {
        return stu_title;
    }

    public void setStu_title(String stu_title) {
        this.stu_title = stu_title;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCourse_sum() {
        return course_sum;
    }

    public void setCourse_sum(String course_sum) {
        this.course_sum = course_sum;
    }
}
