/*
 * Read-only pair of a token and a state code, both stored as strings.
 */
package com.u17.loader.entitys;

public class VerifyEntity {
    private String token;
    private String stateCode;

    public String getToken() {
        return token;
    }

    public String getStateCode() {
        return stateCode;
    }
}
