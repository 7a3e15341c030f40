/*
 * Maps a server response onto WeiXinLoginInfo through JsonData.parse, with no post-processing, so
 * whatever the parse yields, including null, is returned.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.phone.model.WeiXinLoginInfo;

import org.json.JSONException;

/**
 * 微信登录信息
 */
public class WeiXinLoginParser extends BaseJsonParser<WeiXinLoginInfo> {

    @Override
    public WeiXinLoginInfo parser(String data) throws U17ServerFail, JSONException {
        return JsonData.parse(data, WeiXinLoginInfo.class);
    }
}
