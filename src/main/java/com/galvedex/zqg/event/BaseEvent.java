/*
 * Carries an integer event code plus up to two untyped payloads. Payloads that were not passed
 * stay null, so receivers switch on the code and cast getData or getData1 to the type that code
 * implies.
 */
package com.galvedex.zqg.event;

/**
 * EventBus 事件：事件码和最多两个数据。
 */
public class BaseEvent {

    private int eventCode;

    private Object data;

    private Object data1;

    public BaseEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public BaseEvent(int eventCode, Object data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public BaseEvent(int eventCode, Object data, Object data1) {
        this.eventCode = eventCode;
        this.data = data;
        this.data1 = data1;
    }

    public int getEventCode() {
        return eventCode;
    }

    public Object getData() {
        return data;
    }

    public Object getData1() {
        return data1;
    }
}
