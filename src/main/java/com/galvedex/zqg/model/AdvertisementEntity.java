/*
 * Holds one advertisement item as five string fields with getters and setters. Nothing is
 * validated, so any field may be null until set.
 */
package com.galvedex.zqg.model;

/**
 * type is "1" to "4".
 */
public class AdvertisementEntity {

    private String image;
    /**
     * Kept as a string, so checks must compare text, e.g. "1".equals(type), not the number 1.
     */
    private String type;
    private String link;
    private String title;
    private String link_id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink_id() {
        return link_id;
    }

    public void setLink_id(String link_id) {
        this.link_id = link_id;
    }
}
