/*
 * An AlertDialog with a single-choice list in which clicking a row only records its index, and the
 * positive button reports the recorded index as which. The Builder collects texts, buttons and the
 * default index; create builds the list, whose adapter reads the dialog's disabled-item set on
 * each isEnabled call, so setItemEnabled can disable rows after creation.
 */
package com.u17.phone.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 单选对话框：点击条目只改变选中项，点击确定按钮时把选中项的序号作为 which 传给监听
 */
public class ChoiceDialog extends AlertDialog {

    private int checkedItem;
    private int[] itemStates;
    private android.widget.ListView listView;
    /**
     * Indexes of disabled rows, read live by the adapter built in create.
     */
    private final java.util.Set<Integer> disabledItems = new java.util.HashSet<Integer>();

    protected ChoiceDialog(Context context) {
        super(context);
    }

    /** 禁用或启用第 index 个条目 */
    public void setItemEnabled(boolean enabled, int index) {
        if (enabled) {
            disabledItems.remove(index);
        } else {
            disabledItems.add(index);
        }
        // The adapter is told to refresh so the list asks isEnabled again; before create, or with
        // no items, listView is null and the change only waits in the set.
        if (listView != null && listView.getAdapter() instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    public static class Builder {

        private final Context context;
        private CharSequence[] items;
        private int checkedItem;
        private int[] states;
        private String title;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param titles    各条目的文字
         * @param infos     各条目的说明，可为null
         * @param subtitles 各条目的第二行说明（如路径），可为null
         * @param checked   默认选中的序号
         */
        public Builder setItems(String[] titles, String[] infos, String[] subtitles, int checked) {
            // titles must not be null; infos and subtitles may be shorter, and missing or empty
            // entries add no line. A title A with an empty info and a subtitle B gives the row
            // text A, a line break, then B.
            items = new CharSequence[titles.length];
            for (int i = 0; i < titles.length; i++) {
                StringBuilder text = new StringBuilder(titles[i]);
                String info = infos != null && i < infos.length ? infos[i] : null;
                String sub = subtitles != null && i < subtitles.length ? subtitles[i] : null;
                if (!TextUtils.isEmpty(info)) {
                    text.append("\n").append(info);
                }
                if (!TextUtils.isEmpty(sub)) {
                    text.append("\n").append(sub);
                }
                items[i] = text.toString();
            }
            checkedItem = checked;
            return this;
        }

        /** 各条目的状态（如存储卡是否存在），只记下，由 ChoiceDialog.setItemEnabled 禁用条目 */
        public Builder setItemStates(int[] states) {
            this.states = states;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public ChoiceDialog create() {
            final ChoiceDialog dialog = new ChoiceDialog(context);
            dialog.checkedItem = checkedItem;
            dialog.itemStates = states;
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (positiveListener != null) {
                            // The positive listener gets the recorded index instead of the button
                            // id; if no row was ever clicked this is the default from setItems,
                            // even an out-of-range one such as -1, which leaves no row ticked.
                            positiveListener.onClick(d, dialog.checkedItem);
                        } else {
                            d.dismiss();
                        }
                    }
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (negativeListener != null) {
                            // The negative listener gets the usual button id.
                            negativeListener.onClick(d, which);
                        } else {
                            d.dismiss();
                        }
                    }
                });
            }
            if (items != null) {
                android.widget.ListView list = new android.widget.ListView(context);
                list.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
                list.setAdapter(new android.widget.ArrayAdapter<CharSequence>(context,
                        android.R.layout.simple_list_item_single_choice, items) {
                    @Override
                    public boolean isEnabled(int position) {
                        // A disabled row cannot be clicked, so a click never records its index;
                        // the default index may still point at one.
                        return !dialog.disabledItems.contains(position);
                    }
                });
                dialog.listView = list;
                if (checkedItem >= 0 && checkedItem < items.length) {
                    list.setItemChecked(checkedItem, true);
                }
                list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                        // Only the index is stored; the single-choice mode moves the tick itself.
                        dialog.checkedItem = position;
                    }
                });
                // Without items no list is set and listView stays null.
                dialog.setView(list);
            }
            return dialog;
        }
    }
}
