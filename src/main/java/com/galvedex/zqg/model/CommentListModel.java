/*
 * Holds one comment row of seven string fields with getters and setters. No field is checked, so
 * each may be null.
 */
package com.galvedex.zqg.model;

public class CommentListModel {

    private String image;
    /**
     * The score is text, so numeric use needs parsing, which throws on null or empty values.
     */
    private String score;
    /**
     * ucrdate is stored as unparsed text; any date formatting must parse it first.
     */
    private String ucrdate;
    /**
     * Both name and nickname are kept; the class does not pick one for display.
     */
    private String name;
    private String nickname;
    private String content;
    private String title;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
