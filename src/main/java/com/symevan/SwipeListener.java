package com.symevan;

import java.util.EventListener;

/**
 * Receives a reader's events. They come on the caller's thread (start, stop), the main thread
 * (plug, unplug) or the reader's own thread (data). A listener must not add or remove listeners
 * from a callback, and onStarted must not power the reader off.
 */
public interface SwipeListener extends EventListener {
    void onStarted(SwipeEvent event);

    void onStopped(SwipeEvent event);

    void onConnected(SwipeEvent event);

    void onDisconnected(SwipeEvent event);

    void onReadData(SwipeEvent event);

    /** The reader sent data: a reply to a command, or a card it read. */
    void onParseData(SwipeEvent event);
}
