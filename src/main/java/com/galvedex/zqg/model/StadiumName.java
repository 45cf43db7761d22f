/*
 * Wraps one name string, set by the constructor.
 */
package com.galvedex.zqg.model;

public class StadiumName {
    public String name;

    public StadiumName(String name) {
        this.name = name;
    }
}
