/*
 * Shows a bottom sheet listing favorite groups, where the user ticks groups and, in edit mode,
 * edits them through EditText rows. The adapter's item callback tracks ticked positions and edited
 * groups in two lists, which callers read through the getters after the click listener fires.
 * Confirm and cancel share one handler that reports the button id, or SELECT_ALL_ID when edits are
 * pending, and then dismisses.
 */
package com.u17.comic.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.adapters.GroupAdapter;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.database.IFavoriteGroup;

import java.util.ArrayList;
import java.util.List;

public class SetComicGroupDialog extends Dialog implements View.OnClickListener {
    private Context context;

    /**
     * Equals 268435457; onClick sends it in place of a button id so the listener can tell pending
     * group edits apart from a plain confirm or cancel.
     */
    public static final int SELECT_ALL_ID = (1 << 28) + 1;

    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView confirmButton, cancelButton;
    private ImageView editButton;

    //选择了的item Position
    private List<Integer> selectedPositions = new ArrayList<>();
    //编辑过的group
    private ArrayList<IFavoriteGroup> selectedGroups = new ArrayList<>();

    private GroupAdapter adapter;

    private DialogInterface.OnClickListener clickListener;

    public SetComicGroupDialog(Context context) {
        super(context, R.style.style_bottom_dialog);
        this.context = context;
        // The adapter is created in the constructor, so setGroups works before the dialog is
        // shown.
        adapter = new GroupAdapter(getContext(), 1048576);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_set_comic_pop);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        bindViews();
    }

    private void bindViews() {
        titleView = (TextView)findViewById(R.id.id_group_title);
        recyclerView = (RecyclerView)findViewById(R.id.id_group_recycler_view);
        confirmButton = (TextView)findViewById(R.id.id_dialog_confirm);
        cancelButton = (TextView)findViewById(R.id.id_dialog_cancel);
        editButton = (ImageView)findViewById(R.id.id_group_edit);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));

        recyclerView.setAdapter(adapter);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(view instanceof CompoundButton) {
                    // The cast assumes that every CompoundButton reported here is a CheckBox.
                    if(((CheckBox)view).isChecked()) {
                        selectedPositions.add(position);
                    } else {
                        // Boxing to Integer selects List.remove(Object), which removes the value;
                        // remove(int) would treat it as an index, so unticking position 5 in [3,
                        // 5] would fail instead of leaving [3].
                        selectedPositions.remove(new Integer(position));
                    }
                }
                if(view instanceof EditText) {
                    // Each edited group is recorded once, compared with equals, however many edit
                    // events it sends.
                    if(!selectedGroups.contains(adapter.getItems().get(position))) {
                        selectedGroups.add(adapter.getItems().get(position));
                    }
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode on the adapter; onClick reads this state to decide what to
                // report.
                adapter.setEditing(!adapter.isEditing());
            }
        });
    }

    public void setGroups(ArrayList<IFavoriteGroup> groups) {
        adapter.setItems(groups);
    }

    @Override
    public void onClick(View v) {
        int sign = v.getId();
        // Either button, cancel included, reports SELECT_ALL_ID when edit mode is on and at least
        // one group was edited, and edit mode is turned off first. Otherwise the raw id, e.g.
        // id_dialog_cancel, is passed.
        if(adapter.isEditing() && !selectedGroups.isEmpty()) {
            adapter.setEditing(false);
            sign = SELECT_ALL_ID;
        }

        if(clickListener != null) {
            clickListener.onClick(this, sign);
        }
        dismiss();
    }

    /**
     * Returns the live list, not a copy, so later item clicks change what the caller holds.
     */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public List<IFavoriteGroup> getSelectedGroups() {
        return selectedGroups;
    }

    public void setOnDialogClickListener(DialogInterface.OnClickListener listener) {
        this.clickListener = listener;
    }
}
