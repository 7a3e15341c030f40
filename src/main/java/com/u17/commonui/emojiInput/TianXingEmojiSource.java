/*
 * Builds the section of image emojis f57–f76 and f362–f377, 36 in all. Each is labelled from a
 * code table read from the emotionTianXing asset, and the section's first emoji becomes its
 * header.
 */
package com.u17.commonui.emojiInput;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.AssetUtils;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TianXingEmojiSource extends PagedEmojiSource {
    public TianXingEmojiSource(EmotionPageSource source) {
        super(source);
    }

    @Override
    public void loadItems() {
        String emojiText = AssetUtils.readAssetString(AppConfig.getContext(), "emotionTianXing");
        String[] emojiStrings = emojiText.split("\\n");
        if (!CommonUtil.isEmptyStringArray(emojiStrings)) {
            for (String string : emojiStrings) {
                // Only lines that split on "=" into exactly two parts are kept, with the left side
                // as the emoji number and the right side as its text.
                String[] t = string.split("=");
                if(!CommonUtil.isEmptyStringArray(t) && t.length == 2){
                    int key = DensityUtils.toInt(t[0]);
                    emotionCodes.put(key, t[1]);
                }
            }
        }

        emotions = new ArrayList<>();

        for (int index = 57; index <= 76; index++) {
            EmojiItem emotion = EmojiItem.createFromResourceId("[f" + index + "]", index);
            // A number missing from the table leaves the text null.
            emotion.setText(emotionCodes.get(index));
            emotions.add(emotion);
        }

        for (int index = 362; index <= 377; index++) {
            EmojiItem emotion = EmojiItem.createFromResourceId("[f" + index + "]", index);
            emotion.setText(emotionCodes.get(index));
            emotions.add(emotion);
        }

        List<EmojiItem> parentEmotions = source.getEmotionList();
        if(parentEmotions != null){
            // This header goes to the front of the shared header list, ahead of the headers added
            // by inner sources.
            parentEmotions.add(0, emotions.get(0));
        }

        pageCount = (int) Math.ceil(emotions.size() / (double) cellCount);
    }
}
