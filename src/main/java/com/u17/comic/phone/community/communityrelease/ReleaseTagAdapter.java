/*
 * Binds search results for tags on the release page with a single view type. Each row shows the
 * tag name plus either its post count or a "new tag" label when is_new is 1.
 */
package com.u17.comic.phone.community.communityrelease;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.community.Tag;

import viewholder.TagViewHolder;

/**
 * 发布页搜索标签的结果列表：每行显示标签名和动态数。
 * 没有匹配的标签时，列表里只有一个 is_new 为 1 的标签，显示为待新建。
 * 行点击由宿主 Fragment 的 onItemClick 处理。
 */
public class ReleaseTagAdapter extends HeaderFooterAdapter<Tag, TagViewHolder> {

    public ReleaseTagAdapter(Context context) {
        super(context);
    }

    @Override
    public int getDataViewType(int dataPosition) {
        // Every data row uses the same layout, so a single type 0 is enough.
        return 0;
    }

    @Override
    public TagViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_community_search_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindItem(TagViewHolder holder, int position) {
        Tag tag = getItem(position);
        // A null item binds nothing.
        if (tag == null) {
            return;
        }
        holder.tagName.setText(tag.getTag_name());
        // 新标签还没有动态数，提示点击后创建
        if (tag.getIs_new() == 1) {
            holder.tagNum.setText("新建标签");
        } else {
            // The count is turned into text explicitly, because passing an int to setText would be
            // treated as a string resource id.
            holder.tagNum.setText(String.valueOf(tag.getTag_total()));
        }
    }
}
