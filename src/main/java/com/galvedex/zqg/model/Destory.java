/*
 * Flat record with id, title, two content strings, a long crdate and an int is_view.
 */
package com.galvedex.zqg.model;

public class Destory {

    public String id;

    public String content;

    public long crdate;

    public String title;

    public String contents;

    public int is_view;
}
