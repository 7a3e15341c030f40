// Stand-in for Alibaba face-liveness SDK's component marker (com.alibaba.security.biometrics.build.ComponentAnnotation):
// components with a higher priority run first.
package com.alibaba.security.biometrics.build;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentAnnotation {
    int priority() default 0;
}
