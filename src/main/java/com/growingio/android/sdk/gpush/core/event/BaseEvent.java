/*
 * Builds the common, immutable part of an analytics event and turns it into a compact JSON object.
 * A subclass's builder first records the timestamp, device, session, domain and user from the
 * SDK's shared state and then collects elements. Its build() passes the builder to the subclass
 * constructor, which hands it on to this one. Subclasses then add their own keys to the object
 * that toJsonObject returns.
 */
package com.growingio.android.sdk.gpush.core.event;

import android.text.TextUtils;

import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.collection.SessionManager;
import com.growingio.android.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件基类
 */
public abstract class BaseEvent {
    private final long mTimestamp;
    private final String mEventType;
    private final String mDeviceId;
    private final String mSessionId;
    private final String mDomain;
    private final String mUserId;
    private final List<BaseElement> mElements;

    /**
     * The elements are copied into an unmodifiable list, so later changes to the builder's list do
     * not reach the event. Callers that try to change the list from getElements get
     * UnsupportedOperationException.
     */
    BaseEvent(BaseEventBuilder builder) {
        mTimestamp = builder.mTimestamp;
        mEventType = builder.mEventType;
        mDeviceId = builder.mDeviceId;
        mSessionId = builder.mSessionId;
        mDomain = builder.mDomain;
        mUserId = builder.mUserId;
        mElements = Collections.unmodifiableList(new ArrayList<BaseElement>(builder.mElements));
    }

    public abstract static class BaseEventBuilder<T extends BaseEvent> {
        private List<BaseElement> mElements = new ArrayList<>();
        /**
         * Set when the builder is created, not when build() runs, so a builder kept for a while
         * stamps that earlier time.
         */
        private long mTimestamp = System.currentTimeMillis();
        private String mEventType;
        private String mDeviceId;
        private String mSessionId;
        private String mDomain;
        private String mUserId;

        BaseEventBuilder() {
            // Runs inside this constructor before the subclass builder's fields are initialized,
            // so an override of getEventType must return a constant and must not read builder
            // state.
            mEventType = getEventType();
            mDeviceId = CoreInitialize.deviceUUIDFactory().getDeviceId();
            mSessionId = SessionManager.getSessionId();
            mDomain = CoreInitialize.coreAppState().getSPN();
            mUserId = CoreInitialize.config().getAppUserId();
        }

        /**
         * A null argument is ignored and the current list is kept. Otherwise the caller's list
         * object itself is kept, so later addElement calls add to that list.
         */
        public void setElements(List<BaseElement> mElements) {
            if (null != mElements) {
                this.mElements = mElements;
            }
        }

        public void addElement(BaseElement element) {
            if (null == element) {
                return;
            }
            this.mElements.add(element);
        }

        public abstract T build();

        protected abstract String getEventType();
    }

    private static final String TAG = "BaseEvent";

    private static final String KEY_TIMESTAMP = "tm";
    private static final String KEY_EVENT_TYPE = "t";
    private static final String KEY_DEVICE_ID = "u";
    private static final String KEY_SESSION_ID = "s";
    private static final String KEY_DOMAIN = "d";
    private static final String KEY_USER_ID = "cs1";

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getUserId() {
        return mUserId;
    }

    public List<BaseElement> getElements() {
        return mElements;
    }

    /**
     * With org.json, putting a null value removes the key, so a missing device, session or domain
     * simply leaves its key out. The user key is written only when it is non-empty. A
     * JSONException is logged and the partly filled object is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TIMESTAMP, mTimestamp);
            json.put(KEY_EVENT_TYPE, mEventType);
            json.put(KEY_DEVICE_ID, mDeviceId);
            json.put(KEY_SESSION_ID, mSessionId);
            json.put(KEY_DOMAIN, mDomain);
            if (!TextUtils.isEmpty(mUserId)) {
                json.put(KEY_USER_ID, mUserId);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e);
        }
        return json;
    }

}
