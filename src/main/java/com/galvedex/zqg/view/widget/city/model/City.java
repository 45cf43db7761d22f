/*
 * Holds a city's display name and its pinyin; toString gives the name, and getLetter gives the
 * upper-cased first pinyin letter used for grouping.
 */
package com.galvedex.zqg.view.widget.city.model;

/**
 * 城市：名称（不带“市”）和拼音
 */
public class City {

    public String name;

    public String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    /** 拼音首字母，大写 */
    public String getLetter() {
        // pinyin must be non-empty, otherwise substring throws; "beijing" gives "B".
        return pinyin.substring(0, 1).toUpperCase();
    }

    @Override
    public String toString() {
        return name;
    }
}
