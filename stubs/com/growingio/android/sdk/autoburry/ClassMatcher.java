// Part of the stand-in for GrowingIO's VdsAgent: the class test behind VdsAgent.isRightClass.
package com.growingio.android.sdk.autoburry;

final class ClassMatcher {

    private ClassMatcher() {
    }

    /** True when the class named {@code owner} can be assigned to the class named {@code target} (internal names). */
    static boolean isSubclass(String owner, String target) {
        if (owner == null || target == null) {
            return false;
        }
        if (owner.equals(target)) {
            return true;
        }
        ClassLoader loader = ClassMatcher.class.getClassLoader();
        try {
            Class<?> ownerClass = Class.forName(owner.replace('/', '.'), false, loader);
            Class<?> targetClass = Class.forName(target.replace('/', '.'), false, loader);
            return targetClass.isAssignableFrom(ownerClass);
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
