/*
 * Builds a section of text emoticons, one for each line of the emotionText asset, shown four per
 * row and headed by a fixed text-emoji icon.
 */
package com.u17.commonui.emojiInput;

import com.u17.commonui.R;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class TextEmojiSource extends PagedEmojiSource {
    public TextEmojiSource(EmotionPageSource source) {
        super(source);
    }

    @Override
    public void loadItems() {
        String emojiText = AssetUtils.readAssetString(AppConfig.getContext(), "emotionText");
        // Each line becomes an item with only its text set, with no URL or resource id.
        String[] emojiStrings = emojiText.split("\\n");

        emotions = new ArrayList<>();

        if (!CommonUtil.isEmptyStringArray(emojiStrings)) {
            for (String string : emojiStrings) {
                EmojiItem emojiItem = new EmojiItem();
                emojiItem.setText(string);
                emotions.add(emojiItem);
            }
        }

        List<EmojiItem> parentEmotions = source.getEmotionList();
        if(parentEmotions != null){
            EmojiItem emojiItem = new EmojiItem();
            emojiItem.setResourceId(R.mipmap.icon_emoji_text);
            // This header is inserted at index 0 of the root's list. The root is the wrapped
            // source here, so this header ends up last once the later sources insert theirs.
            parentEmotions.add(0, emojiItem);
        }

        pageCount = (int) Math.ceil(emotions.size() / (double) cellCount);
    }

    @Override
    int getColumnCount() {
        return 4;
    }
}
