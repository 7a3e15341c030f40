/*
 * Keeps lists of callbacks keyed by an integer event type and passes Data objects to them. Code
 * registers a Callback under a Type constant, and a later notify with that type calls each
 * registered callback in registration order.
 */
package com.talmetec.sdk.view.strategy.os;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidDeviceMonitor {

    /**
     * Maps each type to its callbacks in registration order.
     */
    static ConcurrentHashMap<Integer, List<Callback>> callbackMapping = new ConcurrentHashMap<>();

    public interface Type {
        /**
         * Activity 生命周期
         */
        int LIFECYCLE_ACTIVITY = 0;
        /**
         * ActivityManager 相关接口调用
         */
        int EXECUTE_ACTIVITY_MANAGER = 1;
        /**
         * PackageManager 相关接口调用
         */
        int EXECUTE_PACKAGE_MANAGER = 2;
        /**
         * ActivityThread 回调
         */
        int EXECUTE_ACTIVITY_THREAD = 3;
        /**
         * Instrumentation 回调
         */
        int EXECUTE_INSTRUMENTATION = 4;

    }

    /**
     * Null callbacks are rejected with false. Duplicates are not checked: registering the same
     * callback twice puts it in the list twice, so notify calls it twice.
     */
    public final static boolean register(int type, Callback callback) {
        if (null == callback) {
            return false;
        }
        List<Callback> callbackList = callbackMapping.get(type);
        if (null == callbackList) {
            callbackList = new ArrayList<>();
            callbackMapping.put(type, callbackList);
        }
        callbackList.add(callback);
        return true;
    }

    /**
     * Drops every callback for the type and always returns true, even when none was registered.
     */
    public final static boolean unregister(int type) {
        List<Callback> callbackList = callbackMapping.remove(type);
        if (null != callbackList) {
            callbackList.clear();
        }
        return true;
    }

    /**
     * Removes only the first matching entry. A callback registered twice therefore still gets one
     * call per notify after one unregister. Returns false only for a null callback.
     */
    public final static boolean unregister(int type, Callback callback) {
        if (null == callback) {
            return false;
        }
        List<Callback> callbackList = callbackMapping.get(type);
        if (null != callbackList) {
            callbackList.remove(callback);
        }
        return true;
    }

    /**
     * Loops over a copy of the list, so a callback that registers or unregisters during dispatch
     * does not disturb the loop; such changes apply from the next notify. A type with no list does
     * nothing.
     */
    public final static void notify(int type, Data data) {
        if (callbackMapping.containsKey(type)) {
            List<Callback> callbackList = callbackMapping.get(type);
            if (null != callbackList) {
                callbackList = new ArrayList<>(callbackList);
                for (int i = 0, size = callbackList.size(); i < size; i++) {
                    Callback callback = callbackList.get(i);
                    if (null != callback) {
                        callback.callback(data);
                    }
                }
            }
        }
    }


    public static abstract class Callback {
        public final static Callback EMPTY = new EmptyCallback();

        /**
         * The default does nothing; subclasses override it to react to a notify.
         */
        public void callback(Data data) {
        }

    }

    /**
     * v1 holds the key. The shorter constructors leave the later slots null, so callbacks must
     * check each slot before using it.
     */
    public static class Data {
        public String v1;
        public Object v2;
        public Object v3;
        public Object v4;
        public Object v5;

        public Data(String key) {
            this.v1 = key;
        }

        public Data(String key, Object value) {
            this.v1 = key;
            this.v2 = value;
        }

        public Data(String key, Object value, Object extra) {
            this.v1 = key;
            this.v2 = value;
            this.v3 = extra;
        }

        public Data(String key, Object value, Object extra, Object extra2) {
            this.v1 = key;
            this.v2 = value;
            this.v3 = extra;
            this.v4 = extra2;
        }

        public Data(String key, Object value, Object extra, Object extra2, Object extra3) {
            this.v1 = key;
            this.v2 = value;
            this.v3 = extra;
            this.v4 = extra2;
            this.v5 = extra3;
        }
    }
}
