/*
 * Pairs a JsonResult with an int tucaoId as a plain holder; until the setters run they stay null
 * and 0.
 */
package com.u17.phone.model;

public class SendTucaoResult {

	private JsonResult jsonResult;
	private int tucaoId;
	
	public JsonResult getJsonResult() {
		return jsonResult;
	}
	
	public void setJsonResult(JsonResult jsonResult) {
		this.jsonResult = jsonResult;
	}
	
	public int getTucaoId() {
		return tucaoId;
	}
	
	public void setTucaoId(int tucaoId) {
		this.tucaoId = tucaoId;
	}
	
	
}
