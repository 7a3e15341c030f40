/*
 * Holds three negative int error codes, each the negated number in its name.
 */
package com.u17.configs;

public class ErrorCodes {

    public static final int ERROR_CODE_1008 = -1008;
    public static final int ERROR_CODE_1101 = -1101;
    public static final int ERROR_CODE_1305 = -1305;
}
