/*
 * Flat comment record: score and level_tour are floats, crdate a long, and images a list that
 * stays null unless set.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class StaduimComment {

    public List<String> images;

    public long crdate;

    public float score;

    public String gender;

    public String nickname;

    public String user_id;

    public float level_tour;

    public String content;

    public String level_member;

    public String image;
}
