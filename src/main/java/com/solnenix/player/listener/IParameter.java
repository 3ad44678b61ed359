package com.solnenix.player.listener;

/**
 * What a step of login or payment hands to its listener: a result code, a message, and a number
 * (the flowers after login).
 */
public class IParameter {

    public int code;
    public String msg;
    /**
     * Not set by the constructor, so it stays 0 until a step sets it.
     */
    public int reCode;

    public IParameter(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
