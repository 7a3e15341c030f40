// Stand-in for GrowingTouch's rule filter entity (com.growingio.android.sdk.gtouch.data.entity.RuleFilters).
package com.growingio.android.sdk.gtouch.data.entity;

import java.util.ArrayList;
import java.util.List;

public class RuleFilters {

    /** A boolean expression over the symbols of exprs, e.g. "A && (B || !C)". */
    private String expr;
    private List<RuleExpr> exprs = new ArrayList<>();

    public String getExpr() {
        return expr;
    }

    public List<RuleExpr> getExprs() {
        return exprs;
    }
}
