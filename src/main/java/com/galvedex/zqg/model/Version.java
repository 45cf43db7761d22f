/*
 * Version record in which only is_update is an int; version, versionnum, ids and timestamps are
 * all strings.
 */
package com.galvedex.zqg.model;

public class Version {

    public String crdate;

    public String id;

    public String tstamp;

    public String platform;

    public String version;

    public String deleted;

    public String versionnum;

    public String link;

    public String content;

    public String title;

    public int is_update;
}
