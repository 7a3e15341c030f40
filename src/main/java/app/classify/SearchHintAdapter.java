/*
 * Shows tag search hints in a list, painting each character of "#tagname#" in the primary color
 * when it occurs anywhere in the current keyword and in dark gray otherwise. setKeyword stores the
 * keyword as a char array and its length, and matchesChar reads both while bindHint walks each
 * character. Letters match either case. The right-hand label shows the tag's post count, or a
 * new-tag label when the tag is flagged new.
 */
package app.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.community.Tag;

/**
 * HintAdapter
 */
public class SearchHintAdapter extends HeaderFooterAdapter {

    /**
     * Only read up to queryLength, so if setKeyword is never called, the zero length means no
     * character is highlighted.
     */
    private char[] queryChars;   //查询的关键字
    private int queryLength;     //关键字长度
    private LayoutInflater inflater;

    public SearchHintAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 设置查询的关键字，绑定时据此高亮匹配的字符
     */
    public void setKeyword(String keyword) {
        queryChars = keyword.toCharArray();
        queryLength = queryChars.length;
    }

    @Override
    public int getDataViewType(int pos) {
        // Every data row uses the same view type, so all rows share one holder layout.
        return 1;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        HintHolder viewHolder = (HintHolder) holder;
        bindHint(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHintHolder(parent, viewType);
    }

    public HintHolder createHintHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.classify_search_hint_item, parent, false);
        HintHolder holder = new HintHolder(rootView);
        return holder;
    }

    public void bindHint(HintHolder holder, int position) {
        Tag item = (Tag) getItem(position);
        if (item == null || TextUtils.isEmpty(item.getTag_name())) {
            return;
        }
        // Each character is compared on its own, not as a substring. With keyword "ab" and tag
        // "bat", the text is "#bat#": b and a are highlighted, and t and both '#' are not, unless
        // the keyword itself contains '#'.
        String keyword = "#" + item.getTag_name() + "#";
        // 创建一个 SpannableStringBuilder对象
        SpannableStringBuilder sp = new SpannableStringBuilder(keyword);
        int length = keyword.length();
        // One span covers each character, so every character gets an explicit color, whether it
        // matches or not.
        for (int i = 0; i < length; i++) {
            char thisChar = keyword.charAt(i);
            if (matchesChar(thisChar)) {
                // 设置highlight字体颜色
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.u17.read.core.R.color.colorPrimary)), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 恢复初始字体颜色
                sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.u17.read.core.R.color.color_353535)), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.hintText.setText(sp);
        holder.hintRightText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) holder.hintRightText, View.VISIBLE);
        // A tag with is_new equal to 0 shows its total followed by the post-count suffix; any
        // other value shows the new-tag label.
        if (item.getIs_new() == 0) {
            holder.hintRightText.setText(String.valueOf(item.getTag_total() + "条动态"));
        } else {
            holder.hintRightText.setText("新标签");
        }
    }

    /**
     * 判断查询的关键字，是否含有指定字符
     */
    private boolean matchesChar(char thisChar) {
        for (int i = 0; i < queryLength; i++) {
            // The case-insensitive path is taken only when both characters are letters. Digits and
            // symbols must be equal exactly.
            if (Character.isLetter(queryChars[i]) && Character.isLetter(thisChar)) {
                char ch = swapCase(queryChars[i]);
                if (thisChar == queryChars[i] || thisChar == ch) {
                    return true;
                }
            } else if (thisChar == queryChars[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回字符的大小写形式
     */
    private char swapCase(char ch) {
        // For a lower-case letter this returns its title-case form, which for Latin letters is the
        // upper-case letter. Anything else is lower-cased, so 'a' and 'A' map to each other.
        if (Character.isLowerCase(ch)) {
            return Character.toTitleCase(ch);
        } else {
            return Character.toLowerCase(ch);
        }
    }

    /**
     * The holder is an inner class, so each instance keeps a reference to its adapter. The two
     * text views are looked up once here and reused on every bind.
     */
    public class HintHolder extends RecyclerView.ViewHolder {
        TextView hintText;
        TextView hintRightText;

        HintHolder(View itemView) {
            super(itemView);
            hintText = (TextView) itemView.findViewById(R.id.classify_search_hint_item_text);
            hintRightText = (TextView) itemView.findViewById(R.id.classify_search_hint_item_text_right);
        }
    }
}
