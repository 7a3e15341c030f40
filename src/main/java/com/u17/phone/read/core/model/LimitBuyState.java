package com.u17.phone.read.core.model;

/**
 * State of a limited purchase, either running or stopped.
 */
public enum LimitBuyState {
    RUNNING/*进行中*/, STOP/*结束*/
}
