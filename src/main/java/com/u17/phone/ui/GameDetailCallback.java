/*
 * Handles the game detail result. It unwraps the JSON, converts it with Gson into a GameItemDetail
 * on the activity, sets canDownload and shows the details. A bad code, a missing object or a parse
 * error all show the same failure toast.
 */
package com.u17.phone.ui;

import com.google.gson.Gson;
import com.u17.phone.U17Comic;
import com.u17.phone.model.GameItemDetail;

import org.json.JSONObject;

/**
 * 游戏详情的结果：data 中的游戏（或 data.returnData.app）交给页面显示，之后才能下载
 */
class GameDetailCallback implements U17Comic.ResultCallback {

    private final GameDetailActivity activity;

    GameDetailCallback(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, String data) {
        if (activity.isFinishing()) {
            return;
        }
        if (code <= 0) {
            activity.showToast("获取游戏详情失败");
            return;
        }
        try {
            JSONObject game = new JSONObject(data).optJSONObject("data");
            // Each level is optional. With only "data" present, the game is read from data itself;
            // "returnData" and then "app" are stepped into only when present. For example,
            // {"data":{"returnData":{"app":{…}}}} yields the inner app object.
            if (game != null && game.has("returnData")) {
                game = game.optJSONObject("returnData");
            }
            if (game != null && game.has("app")) {
                game = game.optJSONObject("app");
            }
            if (game == null) {
                activity.showToast("获取游戏详情失败");
                return;
            }
            activity.gameItem = new Gson().fromJson(game.toString(), GameItemDetail.class);
            activity.canDownload = true;
            activity.showGameDetail();
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("获取游戏详情失败");
        }
    }
}
