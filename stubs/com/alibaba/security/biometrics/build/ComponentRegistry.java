// Stand-in for Alibaba face-liveness SDK's component registry (com.alibaba.security.biometrics.build.ComponentRegistry):
// one instance of each component class, made on first use.
package com.alibaba.security.biometrics.build;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegistry {

    private static final Map<Class<?>, Object> COMPONENTS = new HashMap<>();

    private ComponentRegistry() {
    }

    public static synchronized <T> T getComponent(Class<T> componentClass) {
        Object component = COMPONENTS.get(componentClass);
        if (component == null) {
            try {
                component = componentClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Cannot create " + componentClass.getName(), e);
            }
            COMPONENTS.put(componentClass, component);
        }
        return componentClass.cast(component);
    }
}
