/*
 * Holds the newer response envelope: a status, a message and an untyped data element. Callers
 * check the status and then map data to whatever type they expect.
 */
package com.u17.phone.model;

import com.google.gson.JsonElement;

/**
 * 新接口返回的通用结果：status 为200表示成功
 */
public class BaseDataObj {

    private int status;
    private String message;
    /**
     * Kept as a raw JsonElement so that one envelope type can carry any payload shape.
     */
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
