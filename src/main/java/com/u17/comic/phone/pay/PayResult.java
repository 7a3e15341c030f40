/*
 * Parses a semicolon-separated payment result string whose parts look like key={value}. The
 * constructor does all parsing and keeps the raw text for getOutTradeNo; every field stays null
 * when the input is null or empty.
 */
package com.u17.comic.phone.pay;

import android.text.TextUtils;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String rawResult;

    public PayResult(String rawResult) {

        if (!TextUtils.isEmpty(rawResult)) {
            this.rawResult = rawResult;
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {
                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = getValue(resultParam, "resultStatus");
                }
                if (resultParam.startsWith("result")) {
                    result = getValue(resultParam, "result");
                }
                if (resultParam.startsWith("memo")) {
                    memo = getValue(resultParam, "memo");
                }
            }
        }
    }

    @Override
    public String toString() {
        // Rebuilds the same key={value} layout, so a printed result reads like the input.
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }

    /**
     * Takes the text after the first "key={" up to the last "}" in the segment; for "memo={ok}"
     * the start is 0+6=6 and the end is 8, giving "ok".
     */
    private String getValue(String content, String key)
    {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix)+prefix.length(),
                content.lastIndexOf("}"));
    }

    public String getResultStatus() { return resultStatus; }
    public String getMemo() {
        return memo;
    }
    public String getResult() {
        return result;
    }

    public String getOutTradeNo()
    {

        // Skips one character after "out_trade_no=" and one before "&subject": in
        // out_trade_no="AB"&subject the start is 13+1=14 and the end 17-1=16, giving AB. rawResult
        // is only set by a non-empty constructor argument.
        int startIndex = rawResult.indexOf("out_trade_no=") + "out_trade_no=".length()+ 1;
        int endIndex = rawResult.indexOf("&subject") - 1;
        return rawResult.substring(startIndex, endIndex);
    }

}
