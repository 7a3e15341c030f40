/*
 * Inner response layer with its own state code and message, plus returnData of the caller's chosen
 * type.
 */
package com.u17.models;

public class BaseResponsData<T> {
    public int stateCode;
    public String message;
    public T returnData;
}
