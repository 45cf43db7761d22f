/*
 * Holds one tour offer: descriptive text, price and limits as strings, a stadium id, an int
 * category and a nested stadium info object with its own title and category.
 */
package com.galvedex.zqg.model;

/**
 * category is an id here, while stadium_info.category is display text.
 */
public class LastTourEntity {

    private String introduction;
    private String requirement;
    /**
     * price and limit_number are text, so compare them only after parsing. As strings, "9" sorts
     * after "10".
     */
    private String price;
    private String limit_number;
    private String contact_info;
    private String stadium_id;
    /**
     * An int, so it defaults to 0 when never set, unlike the string fields, which default to null.
     * An unset category cannot be told apart from an explicit 0.
     */
    private int category;
    /**
     * Null until set, so guard before calling getStadium_info().getTitle().
     */
    private StadiumInfoBean stadium_info;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLimit_number() {
        return limit_number;
    }

    public void setLimit_number(String limit_number) {
        this.limit_number = limit_number;
    }

    public String getContact_info() {
        return contact_info;
    }

    public void setContact_info(String contact_info) {
        this.contact_info = contact_info;
    }

    public String getStadium_id() {
        return stadium_id;
    }

    public void setStadium_id(String stadium_id) {
        this.stadium_id = stadium_id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public StadiumInfoBean getStadium_info() {
        return stadium_info;
    }

    public void setStadium_info(StadiumInfoBean stadium_info) {
        this.stadium_info = stadium_info;
    }

    /**
     * Its category is a String, so it cannot be assigned from or compared with the outer int
     * category directly.
     */
    public static class StadiumInfoBean {

        private String title;
        private String category;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
