/*
 * Carries the emotion version and URL that ComicStaticReturnData reads under the emotion key, with
 * getters only.
 */
package com.u17.loader.entitys.comic;

import java.io.Serializable;

public class ComicStaticEmotion implements Serializable {
    private int emotionVersion;
    private String emotionUrl;

    public int getEmotionVersion() {
        return emotionVersion;
    }

    public String getEmotionUrl() {
        return emotionUrl;
    }
}
