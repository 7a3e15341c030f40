// Stand-in for JsBridge's message between page and app (com.github.lzyzsd.jsbridge.Message), kept as JSON.
package com.github.lzyzsd.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Message {

    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(CALLBACK_ID, callbackId);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
            json.put(RESPONSE_DATA, responseData);
            json.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            // the keys are fixed and non-null
        }
        return json.toString();
    }

    public static Message toObject(String jsonStr) {
        Message message = new Message();
        try {
            fill(message, new JSONObject(jsonStr));
        } catch (JSONException e) {
            // an unreadable message stays empty
        }
        return message;
    }

    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                Message message = new Message();
                fill(message, array.getJSONObject(i));
                list.add(message);
            }
        } catch (JSONException e) {
            // what was read so far is returned
        }
        return list;
    }

    private static void fill(Message message, JSONObject json) {
        message.handlerName = json.optString(HANDLER_NAME, null);
        message.callbackId = json.optString(CALLBACK_ID, null);
        message.responseData = json.optString(RESPONSE_DATA, null);
        message.responseId = json.optString(RESPONSE_ID, null);
        message.data = json.optString(DATA, null);
    }
}
