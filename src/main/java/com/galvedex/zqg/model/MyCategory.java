/*
 * An int id with a title, both set by the constructor.
 */
package com.galvedex.zqg.model;

public class MyCategory {
    public int id;

    public String title;

    public MyCategory(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
