// Stand-in for the JuHe ad SDK's tracing marker (com.talmetec.sdk.debug.annotation.DebugTrace).
package com.talmetec.sdk.debug.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface DebugTrace {
    boolean enabled() default false;
}
