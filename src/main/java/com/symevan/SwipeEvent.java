package com.symevan;

import java.util.EventObject;

/**
 * What a reader reports to its SwipeListeners: a kind and a value, the message text or the
 * reader's data as lower-case spaced hex ("aa bb").
 */
public class SwipeEvent extends EventObject {
    public static final int TYPE_STARTED = 1;
    public static final int TYPE_CONNECTED = 2;
    public static final int TYPE_DISCONNECTED = 3;
    public static final int TYPE_READDATA = 4;
    public static final int TYPE_PARSEDATA = 5;

    private final int type;
    private final String value;

    public SwipeEvent(Object source, int type, String value) {
        super(source);
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
