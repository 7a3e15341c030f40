/*
 * Renders one chapter row for BinderListAdapter in one of two modes fixed by type at construction.
 * In the selection list (type 0), a checkbox mirrors the adapter's per-chapter state, and disabled
 * chapters show checked, greyed and not toggleable. In the reading list, the row may show a
 * download button, a last-read mark and a title colour for selected or read chapters. The hosting
 * page feeds that reading state in through the setters, and reset() clears it. onAttach keeps the
 * adapter so getLastReadPosition and getSelectAllMode can query its rows.
 */
package com.u17.phone.ui.adapter.binder;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.u17.phone.model.Chapter;
import com.u17.phone.model.LastRead;
import com.u17.phone.ui.adapter.BinderListAdapter;
import com.u17.phone.ui.fragment.ChapterOperateListener;
import com.u17.phone.ui.widget.ChapterListItemView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 章节列表的条目：章节名，阅读列表中标出读过的、上次读到的、选中的章节与下载按钮，
 * 选择列表中显示复选框（已下载的章节不可选）。
 */
public class ChapterBinder implements BinderListAdapter.ItemBinder<Chapter> {

    private static final int COLOR_READ = Color.GRAY;
    private static final int COLOR_NORMAL = Color.BLACK;
    /**
     * Orange title colour for the chapter whose id equals selectedChapterId in the reading list.
     */
    private static final int COLOR_SELECTED = Color.rgb(0xff, 0x60, 0x00);

    private final Context context;
    /** 阅读列表中是否显示下载按钮 */
    private boolean downloadButtonVisible;
    /** 0 选择列表（下载选择），1 阅读列表 */
    private final int type;
    private BinderListAdapter<Chapter> adapter;
    private ChapterOperateListener operateListener;
    private boolean limitFree;
    /**
     * -1 means no chapter is selected; getView compares each chapter id against it.
     */
    private int selectedChapterId = -1;
    private long requestTime;
    /**
     * Holds chapter ids as strings; getView looks them up with String.valueOf of the id to grey
     * out read titles.
     */
    private Set<String> chapterHistory = new HashSet<String>();
    private LastRead lastRead;
    /**
     * Holds list positions, not chapter ids; getView checks the row position against it to show
     * the last-read mark.
     */
    private ArrayList<Integer> readPositions = new ArrayList<Integer>();
    /** 章节的图片信息是否已下载 */
    private final SparseBooleanArray beanLoaded = new SparseBooleanArray();

    public ChapterBinder(Context context, boolean downloadButtonVisible, int type) {
        this.context = context;
        this.downloadButtonVisible = downloadButtonVisible;
        this.type = type;
    }

    @Override
    public void onAttach(BinderListAdapter<Chapter> adapter) {
        this.adapter = adapter;
    }

    public void setChapterOperateListener(ChapterOperateListener listener) {
        this.operateListener = listener;
    }

    public void setLimitFree(boolean limitFree) {
        this.limitFree = limitFree;
    }

    public void setDownloadButtonVisible(boolean visible) {
        this.downloadButtonVisible = visible;
    }

    public void setSelectedChapterId(int chapterId) {
        this.selectedChapterId = chapterId;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setChapterHistory(Set<String> history) {
        // A null argument becomes an empty set, so getView never needs a null check.
        this.chapterHistory = history == null ? new HashSet<String>() : history;
    }

    public void setLastRead(LastRead lastRead) {
        this.lastRead = lastRead;
    }

    public void setReadPositions(ArrayList<Integer> positions) {
        // A null argument becomes an empty list, for the same reason as setChapterHistory.
        this.readPositions = positions == null ? new ArrayList<Integer>() : positions;
    }

    /** 上次读到的章节在列表中的位置，没有时为-1 */
    public int getLastReadPosition() {
        if (lastRead == null || adapter == null) {
            return -1;
        }
        // Linear scan of the adapter's rows that stops at the first id match; a last-read chapter
        // id of 42 sitting at row 5 returns 5.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getChapterId() == lastRead.getChapterId()) {
                return i;
            }
        }
        return -1;
    }

    public boolean isChapterBeanLoaded(int chapterId) {
        // Chapters that were never recorded read as false.
        return beanLoaded.get(chapterId, false);
    }

    public void setChapterBeanLoaded(int chapterId, boolean loaded) {
        beanLoaded.put(chapterId, loaded);
    }

    /** 清除选中的章节与阅读记录 */
    public void reset() {
        selectedChapterId = -1;
        lastRead = null;
        // Clears the list in place, so a list handed in through setReadPositions is emptied for
        // its owner as well.
        readPositions.clear();
        // Assigns a new set instead of clearing the old one, so a set handed in through
        // setChapterHistory is left as it was.
        chapterHistory = new HashSet<String>();
        beanLoaded.clear();
    }

    /** 选择列表的全选按钮：0 还有未选的（点击全选），1 已全选（点击取消） */
    public int getSelectAllMode() {
        return adapter != null && adapter.isAllSelected() ? 1 : 0;
    }

    @Override
    public View getView(final BinderListAdapter<Chapter> adapter, int position, final Chapter chapter,
                        View convertView, ViewGroup parent) {
        // convertView is reused only when it is a ChapterListItemView; any other recycled view is
        // replaced with a new one.
        ChapterListItemView view = convertView instanceof ChapterListItemView
                ? (ChapterListItemView) convertView : new ChapterListItemView(context);
        view.titleView.setText(chapter.getName());
        int state = adapter.getState(chapter);
        if (type == 0) {
            view.checkBoxContainer.setVisibility(View.VISIBLE);
            view.progressBar.setVisibility(View.GONE);
            view.checkBox.setVisibility(View.VISIBLE);
            // Removes the previous listener before setChecked, so restoring state on a recycled
            // row cannot fire a listener left from another chapter.
            view.checkBox.setOnCheckedChangeListener(null);
            // A disabled chapter also appears checked; setEnabled below greys it so it reads as
            // fixed.
            view.checkBox.setChecked(state == BinderListAdapter.STATE_SELECTED
                    || state == BinderListAdapter.STATE_DISABLED);
            view.checkBox.setEnabled(state != BinderListAdapter.STATE_DISABLED);
            // The checkbox only displays state; its checked value comes solely from the adapter
            // state on each bind.
            view.checkBox.setClickable(false);
            view.hideLastRead();
            view.setTitleColor(state == BinderListAdapter.STATE_DISABLED ? COLOR_READ : COLOR_NORMAL);
        } else {
            view.checkBox.setVisibility(View.GONE);
            view.checkBoxContainer.setVisibility(downloadButtonVisible ? View.VISIBLE : View.GONE);
            view.progressBar.setVisibility(downloadButtonVisible ? View.VISIBLE : View.GONE);
            // Set on every bind, even when the button is hidden, so a recycled row always
            // downloads the chapter it currently shows.
            view.progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operateListener != null) {
                        operateListener.onChapterDownload(chapter);
                    }
                }
            });
            boolean isLastRead = lastRead != null && lastRead.getChapterId() == chapter.getChapterId();
            // A row gets the mark if it is the last-read chapter by id, or if its position is in
            // readPositions.
            if (isLastRead || readPositions.contains(position)) {
                view.showLastRead();
            } else {
                view.hideLastRead();
            }
            int color = COLOR_NORMAL;
            // Selection takes priority over history, so a chapter that is both selected and
            // already read shows orange.
            if (chapter.getChapterId() == selectedChapterId) {
                color = COLOR_SELECTED;
            } else if (chapterHistory.contains(String.valueOf(chapter.getChapterId()))) {
                color = COLOR_READ;
            }
            view.setTitleColor(color);
        }
        // limitFree applies the same way to every row in both modes.
        view.freeView.setVisibility(limitFree ? View.VISIBLE : View.GONE);
        return view;
    }
}
