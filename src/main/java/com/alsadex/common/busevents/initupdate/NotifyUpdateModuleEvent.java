package com.alsadex.common.busevents.initupdate;

/**
 * Posted on the bus when a module of an event was updated.
 */
public class NotifyUpdateModuleEvent {

    private final long mEventId;
    private final String mModuleName;
    private final boolean mFlag;

    public NotifyUpdateModuleEvent(long eventId, String moduleName, boolean flag) {
        mEventId = eventId;
        mModuleName = moduleName;
        mFlag = flag;
    }

    public long getEventId() {
        return mEventId;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public boolean getFlag() {
        return mFlag;
    }
}
