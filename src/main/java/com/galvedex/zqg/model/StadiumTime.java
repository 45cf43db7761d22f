/*
 * Wraps one time string, set by the constructor.
 */
package com.galvedex.zqg.model;

public class StadiumTime {
    public String time;

    public StadiumTime(String time) {
        this.time = time;
    }
}
