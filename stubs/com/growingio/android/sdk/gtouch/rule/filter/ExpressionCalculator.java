// Stand-in for GrowingTouch's filter expression evaluator (com.growingio.android.sdk.gtouch.rule.filter.ExpressionCalculator).
// Evaluates a boolean expression over named results: symbols, parentheses, "!"/"not", "&&"/"and", "||"/"or"
// ("not" binds tightest, then "and", then "or"). An unknown symbol or a malformed expression throws
// IllegalArgumentException.
package com.growingio.android.sdk.gtouch.rule.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionCalculator {

    private static final Pattern TOKEN = Pattern.compile("\\s*(&&|\\|\\||!|\\(|\\)|[A-Za-z0-9_.]+)");

    private final List<String> tokens = new ArrayList<>();
    private final Map<String, Boolean> values;
    private int pos;

    public ExpressionCalculator(String expression, Map<String, Boolean> values) {
        this.values = values;
        Matcher matcher = TOKEN.matcher(expression);
        int end = 0;
        while (matcher.lookingAt()) {
            tokens.add(matcher.group(1));
            end = matcher.end();
            matcher.region(end, expression.length());
        }
        if (!expression.substring(end).trim().isEmpty()) {
            throw new IllegalArgumentException("Bad expression: " + expression);
        }
    }

    public boolean eval() {
        pos = 0;
        boolean result = parseOr();
        if (pos != tokens.size()) {
            throw new IllegalArgumentException("Unexpected " + tokens.get(pos));
        }
        return result;
    }

    private boolean parseOr() {
        boolean result = parseAnd();
        while (accept("||") || accept("or")) {
            boolean right = parseAnd();
            result = result || right;
        }
        return result;
    }

    private boolean parseAnd() {
        boolean result = parseNot();
        while (accept("&&") || accept("and")) {
            boolean right = parseNot();
            result = result && right;
        }
        return result;
    }

    private boolean parseNot() {
        if (accept("!") || accept("not")) {
            return !parseNot();
        }
        if (accept("(")) {
            boolean result = parseOr();
            if (!accept(")")) {
                throw new IllegalArgumentException("Missing )");
            }
            return result;
        }
        if (pos >= tokens.size()) {
            throw new IllegalArgumentException("Unexpected end");
        }
        Boolean value = values.get(tokens.get(pos++));
        if (value == null) {
            throw new IllegalArgumentException("Unknown symbol " + tokens.get(pos - 1));
        }
        return value;
    }

    private boolean accept(String token) {
        if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(token)) {
            pos++;
            return true;
        }
        return false;
    }
}
