/*
 * Maps a server response straight onto User through JsonData.parse, with no extra checks or
 * defaults, so a null result passes through.
 */
package com.u17.phone.common.parser;

import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.phone.model.User;

import org.json.JSONException;

/**
 * 用户信息
 */
public class UserJsonParser extends BaseJsonParser<User> {

    @Override
    public User parser(String data) throws U17ServerFail, JSONException {
        return JsonData.parse(data, User.class);
    }
}
