/*
 * Exposes a lazily created singleton over a chain of emoji page sources. Each getter forwards one
 * query to the outermost source, which answers for its own pages or passes the rest down the
 * chain.
 */
package com.u17.commonui.emojiInput;

import java.util.List;
import java.util.regex.Pattern;

public class EmojiManager {
    public static final Pattern EMOJI_PATTERN = Pattern.compile("\\[f[0-9]+\\]");

    private EmotionPageSource source;

    private static EmojiManager instance;

    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /**
     * Each source wraps the one before it and answers for the first pages, so pages run
     * YaoQiNiang, TianXing, YaoGuo, then Text. Each source also pushes its header to the front of
     * the root's list, which gives the headers the same order.
     */
    private EmojiManager(){
        source = new RootEmojiSource();
        source = new TextEmojiSource(source);
        source = new YaoGuoEmojiSource(source);
        source = new TianXingEmojiSource(source);
        source = new YaoQiNiangEmojiSource(source);
    }

    /**
     * Drops the singleton so the next getInstance call rebuilds the chain and reloads every asset.
     */
    public void reset(){
        instance = null;
    }

    public int getPageItemCount(int pageIndex) {
        return source.getPageRows(pageIndex);
    }

    public int getSectionIndex(int pageIndex) {
        return source.getPageColumns(pageIndex);
    }

    public int getSectionPageCount(int pageIndex) {
        return source.getPageEmojiCount(pageIndex);
    }

    public List<EmojiItem> getItems(){ return source.getEmotionList(); }

    /**
     * 表情区块数
     */
    public int getPageCount(){
        return source.getEmotionTotal();
    }

    public int getIndexInSection(int pageIndex){
        return source.getPageSize(pageIndex);
    }

    public int getPageIndexInSection(int pageIndex){
        return source.getPageStart(pageIndex);
    }

    public List<EmojiItem> getPageItems(int pageIndex){
        return source.getPageEmotions(pageIndex);
    }
}
