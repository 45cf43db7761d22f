/*
 * Holds one record of id, crdate and gold, all strings. gold is text, so sums need parsing, and
 * parsing throws on null or empty values.
 */
package com.galvedex.zqg.model;

public class LessonGiveModel {

    private String id;
    private String crdate;
    private String gold;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCrdate() {
        return crdate;
    }

    public void setCrdate(String crdate) {
        this.crdate = crdate;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }
}
