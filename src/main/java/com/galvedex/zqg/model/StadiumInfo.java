/*
 * Serializable slot for a sub-stadium with a title and string start and end times.
 */
package com.galvedex.zqg.model;

import java.io.Serializable;

public class StadiumInfo implements Serializable{
    public String sub_stadium_id;

    public String title;
    //开始时间
    public String starttime;
    //结束时间
    public String endtime;
}
