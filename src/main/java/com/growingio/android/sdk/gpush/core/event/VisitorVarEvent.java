/*
 * Carries a JSON map of visitor attributes on top of the common fields from BaseEvent and writes
 * it under its own key when serialized.
 */
package com.growingio.android.sdk.gpush.core.event;

import com.growingio.android.sdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户属性
 */
public class VisitorVarEvent extends BaseEvent {
    private final JSONObject mVisitorVariable;

    public static final class EventBuilder extends BaseEventBuilder<VisitorVarEvent> {
        /**
         * Starts as an empty object, and setVisitorVariable ignores null. The field is therefore
         * never null, and toJsonObject always writes the key, as {} when nothing was set.
         */
        private JSONObject mVisitorVariable = new JSONObject();

        public EventBuilder() {
            super();
        }


        public EventBuilder setVisitorVariable(JSONObject var) {
            if (null != var) {
                mVisitorVariable = var;
            }
            return this;
        }

        @Override
        protected String getEventType() {
            return EVENT_TYPE;
        }

        @Override
        public VisitorVarEvent build() {
            return new VisitorVarEvent(this);
        }
    }

    private VisitorVarEvent(EventBuilder builder) {
        super(builder);

        mVisitorVariable = builder.mVisitorVariable;
    }

    private static final String TAG = "VisitorVarEvent";
    /**
     * Returned by the builder's getEventType, so it is fixed before any builder field is assigned.
     */
    private static final String EVENT_TYPE = "vstr";
    private static final String KEY_VISITOR_VARIABLE = "var";


    public JSONObject getVisitorVariable() {
        return mVisitorVariable;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = super.toJsonObject();
        try {
            json.put(KEY_VISITOR_VARIABLE, mVisitorVariable);
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        return json;
    }
}
