/*
 * Server reply envelope. isOK treats code 1 as success and code 10000 as an expired token; in that
 * case it logs out and posts TOKEN_TIMEOUT before returning false.
 */
package com.galvedex.zqg.http;

import com.galvedex.zqg.app.App;
import com.galvedex.zqg.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class BaseResponse<T> {

    public int code;

    public String code_key;

    public String msg;

    public T data;


    public boolean isOK(){
        if(code == 1){
            return true;
        }else if(code == 10000){  //token 过期   重新登录
            App.logout();
            EventBus.getDefault().post(new BaseEvent(API.Event.TOKEN_TIMEOUT));
            return false;
        }
        return false;
    }
}
