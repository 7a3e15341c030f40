/*
 * Describes a custom event with an optional page, page view time, name, numeric value and variable
 * map, and adds these to the common fields from BaseEvent when serialized. Values are set through
 * the chained EventBuilder and fixed at build(). The variable JSONObject is kept by reference, so
 * edits to it after build() show up in later serialization.
 */
package com.growingio.android.sdk.gpush.core.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件对象
 */
public class CustomEvent extends BaseEvent {
    private final String mPage;
    private final long mPageViewTime;
    private final String mEventName;
    private final Number mEventNumber;
    private final JSONObject mEventVariable;

    public static final class EventBuilder extends BaseEventBuilder<CustomEvent> {
        private String mPage;
        /**
         * Defaults to 0 and is always written, so an event built without a page view time
         * serializes ptm as 0.
         */
        private long mPageViewTime = 0L;
        private String mEventName;
        private Number mEventNumber;
        private JSONObject mEventVariable;

        public EventBuilder() {
            super();
        }

        public EventBuilder setPage(String page) {
            mPage = page;
            return this;
        }

        public EventBuilder setPageViewTime(long pageViewTime) {
            mPageViewTime = pageViewTime;
            return this;
        }

        public EventBuilder setEventName(String eventName) {
            mEventName = eventName;
            return this;
        }

        public EventBuilder setEventNumber(Number eventNumber) {
            mEventNumber = eventNumber;
            return this;
        }

        public EventBuilder setEventVariable(JSONObject variable) {
            mEventVariable = variable;
            return this;
        }

        /**
         * Reads only a static constant, which is why it works when the base builder's constructor
         * calls it before this builder's fields exist.
         */
        @Override
        protected String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public CustomEvent build() {
            return new CustomEvent(this);
        }
    }

    private CustomEvent(EventBuilder builder) {
        super(builder);

        mPage = builder.mPage;
        mPageViewTime = builder.mPageViewTime;
        mEventName = builder.mEventName;
        mEventNumber = builder.mEventNumber;
        mEventVariable = builder.mEventVariable;

    }

    private static final String EVENT_TYPE = "cstm";
    private static final String KEY_PAGE = "p";
    private static final String KEY_PAGE_VIEW_TIME = "ptm";
    private static final String KEY_EVENT_NAME = "n";
    private static final String KEY_EVENT_NUMBER = "num";
    private static final String KEY_EVENT_VARIABLE = "var";


    public String getEventName() {
        return mEventName;
    }

    public Number getEventNumber() {
        return mEventNumber;
    }

    public JSONObject getEventVariable() {
        return mEventVariable;
    }

    /**
     * The page is written only when non-empty, the number only when non-null, and the variable
     * only when it has at least one entry. A null name leaves its key out under org.json. A NaN or
     * infinite Number makes put throw; the variable is then skipped, the stack trace is printed,
     * and the object is returned as filled so far.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            if (!TextUtils.isEmpty(mPage)) {
                jsonObject.put(KEY_PAGE, mPage);
            }
            jsonObject.put(KEY_PAGE_VIEW_TIME, mPageViewTime);
            jsonObject.put(KEY_EVENT_NAME, mEventName);
            if (null != mEventNumber) {
                jsonObject.put(KEY_EVENT_NUMBER, mEventNumber);
            }
            if (null != mEventVariable && mEventVariable.length() > 0) {
                jsonObject.put(KEY_EVENT_VARIABLE, mEventVariable);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
