/*
 * RecyclerView holder for one favorite-group row. It looks up the name text, name editor, check
 * layout and checkbox once at construction, and the adapter reaches them through getters. Recycled
 * rows keep their listeners, so the public nameWatcher field lets the adapter know which
 * TextWatcher is already on nameEdit.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 收藏分组的一行：分组名、编辑时的输入框，以及管理模式下的勾选框.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {
    private TextView nameView;
    private EditText nameEdit;
    private View checkLayout;
    private CheckBox checkBox;
    /** The name watcher the adapter attached to nameEdit, so a rebind can replace it. */
    public TextWatcher nameWatcher;

    public GroupViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for any id that is absent from the inflated layout, and the
        // getters pass that null through.
        nameView = (TextView) itemView.findViewById(R.id.id_group_item_name);
        nameEdit = (EditText) itemView.findViewById(R.id.id_group_item_name_edit);
        checkLayout = itemView.findViewById(R.id.id_group_item_check_layout);
        checkBox = (CheckBox) itemView.findViewById(R.id.id_group_item_check);
    }

    public TextView getNameView() {
        return nameView;
    }

    public EditText getNameEdit() {
        return nameEdit;
    }

    public View getCheckLayout() {
        return checkLayout;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
