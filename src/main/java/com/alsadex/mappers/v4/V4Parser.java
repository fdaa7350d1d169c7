package com.alsadex.mappers.v4;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;

/**
 * Base of the module parsers: parse() reads one module object from the parser, which stands on
 * its START_OBJECT, and stores it through the session.
 */
public abstract class V4Parser {

    protected final long mEventId;
    protected final DaoSession mDaoSession;
    protected final long mHandlerID;
    protected final boolean mUpdate;
    protected String mCurrentName;
    // Module JSON carries more keys than the entities hold.
    protected final ObjectMapper mObjectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public V4Parser(long eventId, DaoSession daoSession, long handlerID, boolean isUpdate) {
        mEventId = eventId;
        mDaoSession = daoSession;
        mHandlerID = handlerID;
        mUpdate = isUpdate;
    }

    public abstract Object parse(JsonParser parser) throws MapperException;
}
