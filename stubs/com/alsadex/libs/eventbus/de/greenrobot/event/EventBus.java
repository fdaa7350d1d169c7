/*
 * Stand-in for the app's bundled copy of greenrobot's EventBus, which is not part of this
 * repository: it hands on to the served de.greenrobot:eventbus 2.4.0.
 */
package com.alsadex.libs.eventbus.de.greenrobot.event;

public class EventBus extends de.greenrobot.event.EventBus {

    private static final EventBus sDefault = new EventBus();

    public static EventBus getDefault() {
        return sDefault;
    }
}
