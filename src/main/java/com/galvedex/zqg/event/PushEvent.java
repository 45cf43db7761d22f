package com.galvedex.zqg.event;

//推送的一些消息

public class PushEvent {

}
