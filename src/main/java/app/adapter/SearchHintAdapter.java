/*
 * Shows search hints as single text rows and, outside the two plain modes, tints each character of
 * a hint by whether it occurs anywhere in the current keyword. setKeyword caches the keyword's
 * characters and length for matchesKeyword, which tests one character at a time and ignores case
 * for letters. As a result, the highlight marks matching characters, not a matching substring.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.ClassifySearchHintItem;

import app.viewholder.ClassifySearchHintHolder;

/**
 * 类描述：搜索提示的适配器
 */

public class SearchHintAdapter extends HeaderFooterAdapter {

    private int mode;

    private Context adapterContext;

    /**
     * With either mode the hint text is shown untinted; any other mode value turns on
     * highlighting.
     */
    public static int MODE_PLAIN=2;
    public static int MODE_EXACT=3;

    /**
     * 搜索关键词
     */
    private String keyword="";
    /**
     * Stay null and 0 until setKeyword runs; with a length of 0, matchesKeyword never indexes the
     * array.
     */
    private char[] keywordChars;
    private int keywordLength;

    public SearchHintAdapter(Context context, int mode) {
        super(context);
        this.adapterContext=context;
        this.mode=mode;
    }
    /**
     * Until this runs, keyword is empty, so bindHolder skips highlighting.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        keywordChars = keyword.toCharArray();
        keywordLength = keywordChars.length;
    }

    public ClassifySearchHintHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(adapterContext).inflate(R.layout.classify_search_hint_item,parent, false);
        ClassifySearchHintHolder holder = new ClassifySearchHintHolder(view);
        return holder;
    }

    /**
     * Returns without touching the view for a missing or nameless hint.
     */
    public void bindHolder(ClassifySearchHintHolder holder, int position) {
        ClassifySearchHintItem item = (ClassifySearchHintItem) getItem(position);
        if (item == null || TextUtils.isEmpty(item.getName())) {
            return;
        }
        if(mode==MODE_PLAIN||mode==MODE_EXACT){
            holder.text.setText(item.getName());
            return;
        }
        // Each character gets its own span: the primary color for a match, the subtitle color
        // otherwise. Example: keyword "ab" and name "Abc" color A and b primary and c in the
        // subtitle color.
        if(!TextUtils.isEmpty(keyword)){
            String itemName = item.getName();
            SpannableStringBuilder spanableInfo = new SpannableStringBuilder(itemName);
            int length=itemName.length();
            for (int j = 0 ; j < length; j++) {
                char chr=itemName.charAt(j);
                if(matchesKeyword(chr)){
                    spanableInfo.setSpan(new ForegroundColorSpan(adapterContext.getResources().getColor(com.u17.read.core.R.color.colorPrimary)), j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    spanableInfo.setSpan(new ForegroundColorSpan(adapterContext.getResources().getColor(com.u17.commonui.R.color.colorSubTitle)), j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            holder.text.setText(spanableInfo);
        }
    }



    /**
     * A letter matches in either case when the keyword character is also a letter; any other pair
     * must be equal. Example: keyword "a1" matches 'A', 'a' and '1' but not 'b'.
     */
    private boolean matchesKeyword(char chr) {
        for (int i = 0; i < keywordLength; i++) {
            if (Character.isLetter(keywordChars[i]) && Character.isLetter(chr)) {
                char originalCase = keywordChars[i];
                char swappedCase = swapCase(originalCase);

                // 比较原始字符和大小写交换后的字符
                if (chr == originalCase || chr == swappedCase) {
                    return true;
                }
            } else {
                if (chr == keywordChars[i]) {
                    return true;
                }
            }
        }
        return false;
    }
    // 根据大小写，在大小写之间进行转换
    private char swapCase(char chr) {
        // Lower case goes to title case, which for ordinary letters is the upper-case form;
        // anything else goes to lower case.
        if (Character.isLowerCase(chr)) {
            return Character.toTitleCase(chr);
        } else {
            return Character.toLowerCase(chr);
        }
    }

    /**
     * Every data row uses the single type VIEW_TYPE_ITEM.
     */
    @Override
    public int getDataViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ClassifySearchHintHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createHolder(parent, viewType);
        return holder;
    }
    public static final int VIEW_TYPE_ITEM = 1;
}
