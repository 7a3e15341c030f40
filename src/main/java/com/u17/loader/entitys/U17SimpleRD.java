/*
 * Response holder that only reports success or failure, through isSuccess.
 */
package com.u17.loader.entitys;

/**
 * 只返回成功失败的实体，不需要其他字段的时候使用
 */
public class U17SimpleRD {

    boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }
}
