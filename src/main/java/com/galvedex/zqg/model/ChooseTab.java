/*
 * Wraps one title string, set by the constructor and still mutable afterwards.
 */
package com.galvedex.zqg.model;

public class ChooseTab {

    public String title;

    public ChooseTab(String title) {
        this.title = title;
    }
}
