// Stand-in for Alibaba face-liveness SDK's theme store (com.alibaba.security.biometrics.build.ConfigManager): no theme
// packages are installed, so none is found.
package com.alibaba.security.biometrics.build;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class ConfigManager {

    public static Context appContext;

    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The stored configurations of {@code theme}. */
    public List<Object> findConfigs(String theme) {
        return Collections.emptyList();
    }

    public void clear(Context context, int type) {
    }
}
