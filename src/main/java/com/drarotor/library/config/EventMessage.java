package com.drarotor.library.config;

/**
 * Event posted on EventBus: an event code and an optional text payload (often JSON).
 */
public class EventMessage {
    private int code;
    private String message;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return message;
    }
}
