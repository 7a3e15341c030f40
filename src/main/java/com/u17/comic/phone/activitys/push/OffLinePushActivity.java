/*
 * Handles a tapped offline push notification. onCreate only shows a layout. When onMessage
 * receives the notification intent, it parses the "body" extra as JSON and copies every key of its
 * "extra" object into a string map. A non-empty map goes to UrlRouter.openMappedPage, and the
 * activity then finishes.
 */
package com.u17.comic.phone.activitys.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.u17.commonui.UrlRouter;

import com.u17.comic.phone.R;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线推送activity，用来处理离线推送消息
 */
public class OffLinePushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_offline_push);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");

        // Stays null when the body is empty or is not valid JSON, so nothing reaches UrlRouter
        // in those cases.
        HashMap<String, String> param = null;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject responseJson = new JSONObject(body);
                // The map is created as soon as the body parses, so a body without an "extra"
                // object leaves it empty rather than null.
                param = new HashMap<String, String>();
                JSONObject jsonObject = responseJson.optJSONObject("extra");
                if (jsonObject != null) {
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        param.put(key, jsonObject.getString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty map, which comes from a missing or empty "extra", is also skipped, so only
        // bodies with at least one extra key open a page.
        if (param != null && !param.isEmpty())
            UrlRouter.openMappedPage(this, param, false, true);
        // Runs on every path, including parse failure, so this activity never stays open after a
        // message.
        finish();
    }
}
