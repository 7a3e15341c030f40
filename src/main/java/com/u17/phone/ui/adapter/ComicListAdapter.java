/*
 * Shows comics in the platform's two-line list item. The name goes on the first line; the author
 * and latest updated chapter go on the second. Items live in an internal list that setListDatas
 * replaces and appendItems extends. The category name given to the constructor can be read back
 * through getSortName.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.comic.imageloader.ImageFetcher;
import com.u17.phone.model.ComicListDatas;
import com.u17.phone.model.ComicListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫画列表：漫画名，作者与最近更新的章节
 */
public class ComicListAdapter extends BaseAdapter {

    private final Context context;
    private final ImageFetcher imageFetcher;
    /** 列表的类型（分类、搜索、订阅、作者） */
    private final int pageType;
    /** 分类的名称 */
    private final String sortName;
    private final List<ComicListItem> items = new ArrayList<ComicListItem>();

    public ComicListAdapter(Context context, ImageFetcher imageFetcher, int pageType, String sortName) {
        this.context = context;
        this.imageFetcher = imageFetcher;
        this.pageType = pageType;
        this.sortName = sortName;
    }

    public void setListDatas(ComicListDatas datas) {
        items.clear();
        // A null data object or a null item list empties the list rather than keeping the old
        // items.
        if (datas != null && datas.getListItems() != null) {
            items.addAll(datas.getListItems());
        }
        notifyDataSetChanged();
    }

    /** 加上第 page 页的条目 */
    public void appendItems(List<ComicListItem> more, int page) {
        // A null list leaves the items as they are and skips the refresh; new items are always
        // added at the end.
        if (more != null) {
            items.addAll(more);
            notifyDataSetChanged();
        }
    }

    public ComicListItem getComicItem(int position) {
        return items.get(position);
    }

    public String getSortName() {
        return sortName;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ComicListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The comic id serves as the row id, so ids stay with their comics as rows move.
        return getItem(position).getComicId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused through convertView without a holder, so both TextViews are looked
            // up on every bind.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ComicListItem item = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
        StringBuilder second = new StringBuilder();
        if (!TextUtils.isEmpty(item.getAuthor())) {
            second.append(item.getAuthor());
        }
        if (!TextUtils.isEmpty(item.getLastUpdateChapterName())) {
            // The two-space separator is added only after an author. Author "A" with chapter "10"
            // gives "A  更新至：10", while no author gives just "更新至：10".
            second.append(second.length() > 0 ? "  " : "").append("更新至：").append(item.getLastUpdateChapterName());
        }
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(second);
        return convertView;
    }
}
