package com.quaretro.analytics.event;

/**
 * Posted on the EventBus when the server answers 401: the session has ended.
 */
public class UnauthorizedEvent {

    private static final UnauthorizedEvent ourInstance = new UnauthorizedEvent();

    public static UnauthorizedEvent instance() {
        return ourInstance;
    }

    private UnauthorizedEvent() {
    }
}
