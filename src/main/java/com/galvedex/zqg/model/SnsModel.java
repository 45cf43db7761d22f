/*
 * Avatar, name, id and platform strings describing one account.
 */
package com.galvedex.zqg.model;

public class SnsModel {

    public String userAvatar;

    public String userName;

    public String userId;

    public String platform;
}
