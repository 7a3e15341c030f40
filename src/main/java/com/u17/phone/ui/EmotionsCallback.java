/*
 * Handles the result for a comic's custom emoticons. With a positive code and an open activity, it
 * parses the response into a list and, if the list is not empty, starts the activity's
 * EmotionLoadTask with it. Parse failures are only logged.
 */
package com.u17.phone.ui;

import com.u17.phone.U17Comic;
import com.u17.phone.common.parser.ListParser;
import com.u17.phone.model.Emotion;

import java.util.ArrayList;

/**
 * 漫画专属表情取回：有新表情时在后台存入本地
 */
class EmotionsCallback implements U17Comic.ResultCallback {

    private final CommentActivity activity;

    EmotionsCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(int code, String data) {
        if (code <= 0 || activity.isFinishing()) {
            return;
        }
        try {
            ArrayList<Emotion> emotions = new ArrayList<Emotion>(ListParser.parse(data, Emotion.class));
            if (!emotions.isEmpty()) {
                activity.new EmotionLoadTask().execute(emotions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
