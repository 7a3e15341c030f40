// Stand-in for GrowingIO's analytics entry point (com.growingio.android.sdk.collection.GrowingIO).
// Nothing is sent; the user id and the visitor/people variables are kept in memory so that the
// SDK parts that read them back (CoreInitialize.coreAppState()) see what was set.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    private Configuration configuration = new Configuration();
    String userId;
    final JSONObject peopleVariable = new JSONObject();
    final JSONObject visitorVariable = new JSONObject();

    GrowingIO() {
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        if (configuration != null) {
            INSTANCE.configuration = configuration;
        }
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Events, evars and page variables are dropped here, while GrowingIO's SDK records them; only
     * the user id and the people variables are kept.
     */
    public GrowingIO track(String eventId) {
        return this;
    }

    public GrowingIO track(String eventId, JSONObject variables) {
        return this;
    }

    public GrowingIO setEvar(String key, String value) {
        return this;
    }

    public GrowingIO setPageVariable(Activity activity, JSONObject variables) {
        return this;
    }

    public GrowingIO setPageVariable(Fragment fragment, JSONObject variables) {
        return this;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GrowingIO setPeopleVariable(JSONObject variables) {
        if (variables != null) {
            Iterator<String> keys = variables.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                putPeople(key, variables.opt(key));
            }
        }
        return this;
    }

    public GrowingIO setPeopleVariable(String key, String value) {
        return putPeople(key, value);
    }

    public GrowingIO setPeopleVariable(String key, Number value) {
        return putPeople(key, value);
    }

    public GrowingIO setPeopleVariable(String key, boolean value) {
        return putPeople(key, value);
    }

    private synchronized GrowingIO putPeople(String key, Object value) {
        try {
            peopleVariable.put(key, value);
        } catch (JSONException e) {
            // a null key is dropped
        }
        return this;
    }
}
