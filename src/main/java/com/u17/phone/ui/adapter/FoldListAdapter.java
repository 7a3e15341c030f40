/*
 * Lists folder paths as single-choice rows that show only the last path segment. The checked row
 * is tracked by position in selectedPosition. setSelectedPosition redraws, so getView checks the
 * matching row and unchecks the others.
 */
package com.u17.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.io.File;
import java.util.List;

/**
 * 导入漫画时的文件夹列表：显示文件夹名，可选中一个
 */
public class FoldListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> folderPaths;
    /** 选中的序号，-1为未选中 */
    private int selectedPosition = -1;

    public FoldListAdapter(Context context, List<String> folderPaths) {
        this.context = context;
        this.folderPaths = folderPaths;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Passing -1, or any position outside the list, leaves no row checked.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public String getFolderPath(int position) {
        return folderPaths.get(position);
    }

    @Override
    public int getCount() {
        return folderPaths == null ? 0 : folderPaths.size();
    }

    @Override
    public String getItem(int position) {
        return folderPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView textView = (CheckedTextView) convertView;
        // File.getName keeps the part after the last separator, so "/sdcard/books/a" shows as "a".
        textView.setText(new File(getItem(position)).getName());
        // Every bound row has its check state set explicitly, so a recycled row never keeps a
        // stale check mark.
        textView.setChecked(position == selectedPosition);
        return convertView;
    }
}
