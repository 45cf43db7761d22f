/*
 * Serializable holder for a period split into separate start and end date and time strings.
 */
package com.galvedex.zqg.model;

import java.io.Serializable;

public class Closetime implements Serializable {
    public String start_time;

    public String start_date;

    public String end_time;

    public String end_date;
}
