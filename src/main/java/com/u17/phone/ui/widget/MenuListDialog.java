/*
 * Builds, through its Builder, an AlertDialog whose body is a ListView of text rows, each with an
 * optional left icon. create sets up an ArrayAdapter that adds icons by position. It also sets an
 * item click handler that passes the dialog and the row index to the DialogInterface listener.
 */
package com.u17.phone.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * 菜单列表对话框：每个条目带图标，点击条目时把序号传给监听
 */
public class MenuListDialog extends AlertDialog {

    protected MenuListDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private String[] items;
        private int[] icons;
        private DialogInterface.OnClickListener listener;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(String[] items, int[] icons, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.icons = icons;
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * setItems must be called before this, because the adapter is built from items. The title
         * is set only if it is non-empty.
         */
        public MenuListDialog create() {
            final MenuListDialog dialog = new MenuListDialog(context);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            android.widget.ListView list = new android.widget.ListView(context);
            list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    // Icons are matched to items by index, and a missing or shorter icons array
                    // gives 0, which draws no icon. For example, three items with two icons leave
                    // the third row bare.
                    int icon = icons != null && position < icons.length ? icons[position] : 0;
                    view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                    return view;
                }
            });
            list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // With a listener, the dialog stays open unless the listener closes it.
                    // Without one, a tap just dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.setView(list);
            return dialog;
        }
    }
}
