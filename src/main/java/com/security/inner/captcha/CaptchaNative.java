/*
 * Loads a native library when the class is first initialized and declares static native entry
 * points that take an int selector plus varargs and differ only in return type. If loading fails,
 * class initialization throws and no method here can be called.
 */
package com.security.inner.captcha;

public class CaptchaNative {

    static {
        System.loadLibrary("DXCaptcha-1.6.0");
    }

    public static native void v(int id, Object... params);

    public static native char c(int id, Object... params);

    public static native byte b(int id, Object... params);

    public static native short s(int id, Object... params);

    public static native int i(int id, Object... params);

    public static native long j(int id, Object... params);

    public static native float f(int id, Object... params);

    public static native double d(int id, Object... params);

    public static native boolean z(int id, Object... params);

    /**
     * Unlike the other methods, takes no int selector.
     */
    public static native boolean add(Object... params);

    public static native Object l(int id, Object... params);
}
