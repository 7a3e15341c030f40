/*
 * Orders component classes by their ComponentAnnotation priority, highest first, and places
 * unannotated classes after annotated ones. Sorting BiometricsParamsComponent (10),
 * CameraPermissionComponent (9) and EnvironmentComponent (8) with it yields that same order.
 */
package com.alibaba.security.biometrics.build;

import java.util.Comparator;

/**
 * 组件优先级比较器
 */
public final class ComponentPriorityComparator implements Comparator<Class<? extends BiometricsComponent>> {

    @Override
    public int compare(Class<? extends BiometricsComponent> o1, Class<? extends BiometricsComponent> o2) {
        return comparePriority(o1, o2);
    }

    /**
     * 比较两个类
     * 如果o1的优先级大于o2，返回负值
     * 如果o1的优先级等于o2，返回0
     * 如果o1的优先级小于o2，返回正值
     */
    public int comparePriority(Class<? extends BiometricsComponent> o1, Class<? extends BiometricsComponent> o2) {
        // A null class compares equal to everything, so it gets no defined position.
        if ( null == o1 || null == o2 ) return 0;
        ComponentAnnotation id1 =  o1.getAnnotation(ComponentAnnotation.class);
        ComponentAnnotation id2 =  o2.getAnnotation(ComponentAnnotation.class);
        if ( null == id1 && null == id2 ) return 0;
        if ( id1 != null && id2 == null ) return -1;
        if ( id1 == null && id2 != null ) return 1;
        if ( id1.priority() == id2.priority() ) return 0;
        if ( id1.priority() > id2.priority() ) return -1;
        return 1;
    }
}
