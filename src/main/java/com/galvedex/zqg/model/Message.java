package com.galvedex.zqg.model;

/**
 * Has the same fields as Destory. is_view is an int.
 */
public class Message {

    public String id;

    public String content;

    public long crdate;

    public String title;

    public String contents;

    public int is_view;

}
