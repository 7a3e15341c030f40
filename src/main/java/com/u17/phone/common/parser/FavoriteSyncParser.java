/*
 * Reads a favorites sync or query response into a FavoriteSychronizeResult. It keeps the whole
 * JsonResult and extracts the "latest" items and the "failed" ids from the data object. Unlike
 * JsonData.data, it does not throw on a code of 0 or less, so the caller must read the code from
 * the main result. Data that is missing or not a JSON object produces a result with only the main
 * part set.
 */
package com.u17.phone.common.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.u17.core.error.U17ServerFail;
import com.u17.core.parser.BaseJsonParser;
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.model.FavoriteSychronizeResult;
import com.u17.phone.model.JsonResult;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 收藏同步、查询的结果：data 中 "latest" 为服务器上最新的收藏，"failed" 为同步失败的漫画id
 */
public class FavoriteSyncParser extends BaseJsonParser<FavoriteSychronizeResult> {

    @Override
    public FavoriteSychronizeResult parser(String data) throws U17ServerFail, JSONException {
        try {
            JsonResult main = JsonData.GSON.fromJson(data, JsonResult.class);
            if (main == null) {
                // Gson returns null for empty input, which is reported here as a JSONException
                // rather than returning a result with no main part.
                throw new JSONException("empty response");
            }
            FavoriteSychronizeResult result = new FavoriteSychronizeResult();
            result.setMainResult(main);
            JsonElement body = main.getData();
            if (body != null && body.isJsonObject()) {
                JsonObject obj = body.getAsJsonObject();
                if (obj.has("latest")) {
                    ArrayList<FavoriteListItem> latest = JsonData.GSON.fromJson(obj.get("latest"),
                            new TypeToken<ArrayList<FavoriteListItem>>() {
                            }.getType());
                    // Copying into a HashSet merges items that are equal under FavoriteListItem's
                    // equals/hashCode and drops the server's order. A "latest" key holding JSON
                    // null leaves latest null, and null is stored.
                    result.setLatestData(latest == null ? null : new HashSet<FavoriteListItem>(latest));
                }
                if (obj.has("failed")) {
                    ArrayList<Integer> failed = JsonData.GSON.fromJson(obj.get("failed"),
                            new TypeToken<ArrayList<Integer>>() {
                            }.getType());
                    // Stored as the parsed list, which may be null when the key holds JSON null.
                    result.setSynchronizeFailedResults(failed);
                }
            }
            return result;
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
