/*
 * Generic EventBus payload: receivers tell events apart by getCode() or getEventName(), and
 * getData() returns whatever the poster attached, or null when a constructor without data was
 * used.
 */
package com.torrenix.doctor.module.app.bean;

/**
 * EventBus payload: a numeric code or an event name, with optional data.
 */
public class Event<T> {
    /**
     * Left at 0 by the no-argument and the name-based constructors.
     */
    private int code;
    private String eventName;
    private T data;

    public Event() {
    }

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public Event(String eventName, T data) {
        this.eventName = eventName;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
