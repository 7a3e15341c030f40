// Stand-in for GrowingTouch's filter expression entity (com.growingio.android.sdk.gtouch.data.entity.RuleExpr).
package com.growingio.android.sdk.gtouch.data.entity;

public class RuleExpr {

    /** "eventFilter", "visitorFilter" or "loginUserFilter". */
    private String type;
    private String key;
    private String op;
    private String value;
    /** The name this expression has in RuleFilters.getExpr(). */
    private String symbol;

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getOp() {
        return op;
    }

    public String getValue() {
        return value;
    }

    public String getSymbol() {
        return symbol;
    }
}
