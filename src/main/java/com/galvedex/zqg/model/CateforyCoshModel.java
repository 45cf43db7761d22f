package com.galvedex.zqg.model;

/**
 * check is the list's own selection state; the server does not send it.
 */
public class CateforyCoshModel {

    private String id;
    private String nickname;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
