/*
 * Used only to surface server errors from the device report; the response body itself is not
 * interpreted.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;

import org.json.JSONException;

/**
 * 设备信息上报的结果：只检查服务器是否报错
 */
public class DeviceInfoParser extends BaseJsonParser<String> {

    @Override
    public String parser(String data) throws U17ServerFail, JSONException {
        // The returned element is discarded; the call exists for its exceptions. On success the
        // raw response string is returned unchanged.
        JsonData.data(data);
        return data;
    }
}
