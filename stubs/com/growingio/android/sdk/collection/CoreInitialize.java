// Stand-in for GrowingIO's internal state holders (com.growingio.android.sdk.collection.CoreInitialize):
// config(), coreAppState() and deviceUUIDFactory(), read back from the GrowingIO stand-in.
package com.growingio.android.sdk.collection;

import org.json.JSONObject;

import java.util.UUID;

public class CoreInitialize {

    private static final String DEVICE_ID = UUID.randomUUID().toString();

    private CoreInitialize() {
    }

    public static Config config() {
        return new Config();
    }

    public static CoreAppState coreAppState() {
        return new CoreAppState();
    }

    public static DeviceUUIDFactory deviceUUIDFactory() {
        return new DeviceUUIDFactory();
    }

    public static class Config {
        public String getAppUserId() {
            return GrowingIO.getInstance().userId;
        }
    }

    public static class CoreAppState {
        /** The domain the events are counted under: the application's channel, when one was set. */
        public String getSPN() {
            return GrowingIO.getInstance().getConfiguration().channel;
        }

        public JSONObject getVisitorVariable() {
            return GrowingIO.getInstance().visitorVariable;
        }

        public JSONObject getPeopleVariable() {
            return GrowingIO.getInstance().peopleVariable;
        }
    }

    public static class DeviceUUIDFactory {
        /** An id for this run of the app: nothing is persisted. */
        public String getDeviceId() {
            return DEVICE_ID;
        }
    }
}
