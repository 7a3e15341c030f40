/*
 * Non-instantiable helper that builds generic Types for Gson.
 */
package com.u17.loader;

import com.google.gson.reflect.TypeToken;
import com.u17.loader.entitys.BaseRespons;

import java.lang.reflect.Type;

/**
 * Gson 解析接口返回时用的类型：BaseRespons&lt;数据类&gt;。
 */
public class ResponseTypes {

    private ResponseTypes() {
    }

    /**
     * The type of BaseRespons&lt;dataClass&gt;.
     */
    public static Type responseType(Class<?> dataClass) {
        // For example, responseType(AD.class) gives the Type of BaseRespons<AD>, which a plain
        // BaseRespons.class would lose to erasure.
        return TypeToken.getParameterized(BaseRespons.class, dataClass).getType();
    }
}
