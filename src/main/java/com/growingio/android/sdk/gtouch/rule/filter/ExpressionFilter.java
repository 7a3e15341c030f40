/*
 * Decides whether a tracked event passes a rule's filters. Each RuleExpr is tested against the
 * event's variables, the visitor variables or the login-user variables, and its boolean result is
 * stored under the expression's symbol. ExpressionCalculator then combines those results using the
 * rule's expression string. Any exception during evaluation makes the rule not match.
 */
package com.growingio.android.sdk.gtouch.rule.filter;

import android.text.TextUtils;

import com.growingio.android.sdk.collection.CoreInitialize;
import com.growingio.android.sdk.gtouch.data.entity.RuleExpr;
import com.growingio.android.sdk.gtouch.data.entity.RuleFilters;
import com.growingio.android.sdk.gtouch.event.TrackEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionFilter {

    private static final String TAG = "ExpressionFilter";

    public static boolean eval(TrackEvent event, RuleFilters filters) {

        boolean res = false;
        try {
            // An empty expression string means the rule has no filter, so it matches every event
            // and no sub-expression is evaluated.
            if (TextUtils.isEmpty(filters.getExpr())) {
                return true;
            }

            // If two expressions share a symbol, the later result overwrites the earlier one.
            HashMap<String, Boolean> filtersEvalResult = new HashMap<>();
            for (RuleExpr expr : filters.getExprs()) {
                boolean result = ruleExprFilter(event, expr);
                filtersEvalResult.put(expr.getSymbol(), result);
            }

            ExpressionCalculator calculator = new ExpressionCalculator(filters.getExpr(), filtersEvalResult);
            res = calculator.eval();
        } catch (Exception e) {
            // Any evaluation failure counts as not matching
        }
        // res stays false when anything above throws, for example a NumberFormatException from a
        // numeric comparison or a null filters object.
        return res;

    }

    /**
     * Returns false when the variable source is null, when the key is absent, or when the type is
     * none of the three known ones, because value then stays null.
     */
    private static boolean ruleExprFilter(TrackEvent event, RuleExpr ruleExpr) throws JSONException {


        String type = ruleExpr.getType();
        Object value = null;
        if ("eventFilter".equals(type)) {
            if (event.getVariables() == null) {
                return false;
            }
            // opt returns null for a missing key, so only this expression fails, not the whole
            // rule.
            value = event.getVariables().opt(ruleExpr.getKey());
        } else if ("visitorFilter".equals(type)) {
            JSONObject visitorVariable = CoreInitialize.coreAppState().getVisitorVariable();
            if (visitorVariable == null) {
                return false;
            }
            // JSONObject.opt returns null when the key is missing, so only this expression
            // counts as no match, not the whole rule.
            value = visitorVariable.opt(ruleExpr.getKey());
        } else if ("loginUserFilter".equals(type)) {
            JSONObject peopleVariable = CoreInitialize.coreAppState().getPeopleVariable();
            if (peopleVariable == null) {
                return false;
            }
            value = peopleVariable.opt(ruleExpr.getKey());
        }
        if (value != null) {
            return compare(value, ruleExpr.getOp(), ruleExpr.getValue());
        }

        return false;
    }

    private static boolean compare(Object left, String op, String right) {

        // Every branch below assigns res, so this initial true is never returned.
        boolean res = true;

        if (">".equals(op)) {
            // Numeric operators parse both sides as doubles. For example, left 5 and right "3.5"
            // gives 5.0 > 3.5, which is true. Non-numeric text throws, and eval catches that and
            // treats the rule as not matched.
            Double lv = Double.parseDouble(left.toString());
            Double rv = Double.parseDouble(right);
            res = lv > rv;
        } else if (">=".equals(op)) {
            Double lv = Double.parseDouble(left.toString());
            Double rv = Double.parseDouble(right);
            res = lv >= rv;
        } else if ("==".equals(op)) {
            // Equality compares text, so an Integer 1 ("1") does not equal "1.0".
            res = left.toString().equals(right);
        } else if ("!=".equals(op)) {
            res = !left.toString().equals(right);
        } else if ("<".equals(op)) {
            Double lv = Double.parseDouble(left.toString());
            Double rv = Double.parseDouble(right);
            res = lv < rv;
        } else if ("<=".equals(op)) {
            Double lv = Double.parseDouble(left.toString());
            Double rv = Double.parseDouble(right);
            res = lv <= rv;
        } else if ("in".equals(op)) {
            boolean eval = false;
            String s = left.toString();
            // The list is split on commas with no trimming, so "a, b" yields "a" and " b", and a
            // value of "b" is not found.
            String[] split = right.split(",");
            int i = 0;
            int len = split.length;
            String compare;
            while (i < len) {
                compare = split[i];
                if (s.equals(compare)) {
                    eval = true;
                    break;
                }
                i++;
            }
            res = eval;
        } else if ("not in".equals(op)) {
            // Starts true and turns false on the first match, the inverse of "in".
            boolean eval = true;
            String s = left.toString();
            String[] split = right.split(",");
            for (String compare : split) {
                if (s.equals(compare)) {
                    eval = false;
                    break;
                }
            }
            res = eval;
        } else {
            // An unknown operator counts as no match.
            res = false;
        }
        return res;
    }
}
