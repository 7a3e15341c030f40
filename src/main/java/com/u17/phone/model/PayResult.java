/*
 * Parses a payment result string made of semicolon-separated key={value} parts into status, memo
 * and result fields, and keeps the raw string for getProductId.
 */
package com.u17.phone.model;

import android.text.TextUtils;

/**
 * 支付返回数据
 * 
 * 
 */
public class PayResult {

	private String mResultStatus;
	private String memo;
	private String mResultInfo;
	private String mResult;

	public PayResult(String result) {
		// An empty or null input leaves every field null.
		if (!TextUtils.isEmpty(result)) {
			this.mResult = result;
			String[] resultParams = result.split(";");
			for (String resultParam : resultParams) {
				if (resultParam.startsWith("resultStatus")) {
					mResultStatus = gatValue(resultParam, "resultStatus");
				}
				if (resultParam.startsWith("result")) {
					mResultInfo = gatValue(resultParam, "result");
				}
				if (resultParam.startsWith("memo")) {
					memo = gatValue(resultParam, "memo");
				}

			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + mResultStatus + "};memo={" + memo + "};result={" + mResultInfo + "}";
	}

	/**
	 * Returns the text between "key={" and the last "}". For example, "memo={ok}" gives start 6
	 * and end 8, which is "ok".
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return mResultStatus;
	}

	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return mResultInfo;
	}
	
	public String getProductId(){
		int start = mResult.indexOf("out_trade_no=");
		String key = "out_trade_no=";
		int end = mResult.indexOf("&subject") - 1;
		// The +1 and -1 drop one character on each side of the value. For example,
		// out_trade_no="123"&subject yields 123.
		return mResult.substring(start + key.length() + 1, end);
	}
}
