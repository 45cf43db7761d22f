/*
 * Same fields as StadiumInfo without title, and not Serializable.
 */
package com.galvedex.zqg.model;

public class StadiumInfoAdd {
    public String sub_stadium_id;
    //开始时间
    public String starttime;
    //结束时间
    public String endtime;
}
