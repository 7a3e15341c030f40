/*
 * A mutable holder for a visitor's outcome. code starts at 0, which is not above 0, so a fresh
 * result counts as not usable until a code is set. toString leaves out the tag.
 */
package com.u17.core.visit;

/**
 * 访问器的执行结果：结果码（大于0表示结果可用）、提示信息、结果数据和任务标记。
 */
public class VisitResult<T> {

    private int code;

    private String message;

    private T result;

    private Object tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "VisitResult{code=" + code + ", message=" + message + ", result=" + result + "}";
    }
}
