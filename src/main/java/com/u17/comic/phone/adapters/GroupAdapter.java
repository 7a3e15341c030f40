/*
 * Lists favourite groups in one of two modes chosen at construction. setEditing switches every row
 * between a name label and a name editor. While editing, each keystroke writes the typed text into
 * that row's DbFavoriteGroup and reports the editor view and position to itemListener. In manage
 * mode, outside editing, each row shows a checkbox whose changes report the group id stored in its
 * tag. Each item's getDaoInfo must return a DbFavoriteGroup, because the bind casts it.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.u17.comic.phone.R;
import com.u17.comic.phone.viewholders.GroupViewHolder;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.database.IFavoriteGroup;
import com.u17.database.greendao.DbFavoriteGroup;

public class GroupAdapter extends BaseRecyclerViewAdapter<IFavoriteGroup, GroupViewHolder> {

    /** 分组管理*/
    public static final int MODE_MANAGE = 0x100000;
    /** 分组选择*/
    public static final int MODE_SELECT = 0x100001;

    private Context context;

    /**
     * Only MODE_MANAGE is checked; any other mode, MODE_SELECT included, leaves the check layout
     * as inflated.
     */
    private int mode;
    private boolean editing;
    
    public GroupAdapter(Context context, int mode) {
        super(context);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        // There is no header or footer, so the count is exactly the data list size.
        return getDataList().size();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        // Notifying rebinds the visible rows so each one swaps between label and editor.
        notifyDataChanged();
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public GroupViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_comic_group, parent, false);
        return new GroupViewHolder(rootView);
    }

    @Override
    public void onBindItemViewHolder(final GroupViewHolder holder, final int position) {
        IFavoriteGroup iGroup = getItem(position);
        if (iGroup == null) return;
        // This cast throws ClassCastException if an item's dao info is not a DbFavoriteGroup.
        final DbFavoriteGroup favoriteGroup = (DbFavoriteGroup) iGroup.getDaoInfo();

        if(editing) {
            holder.getNameEdit().setVisibility(View.VISIBLE);
            holder.getNameView().setVisibility(View.GONE);
            // The current name is shown as a hint, and a null name shows an empty hint.
            holder.getNameEdit().setHint(favoriteGroup.getGroupName() == null ? "": favoriteGroup.getGroupName());

            // The previous watcher must be removed first. Otherwise a recycled holder would keep
            // renaming the group it showed before.
            if (holder.nameWatcher != null) {
                holder.getNameEdit().removeTextChangedListener(holder.nameWatcher);
            }
            holder.nameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only the in-memory group object is renamed here, once per text change.
                    favoriteGroup.setGroupName(s.toString());
                    if (GroupAdapter.this.itemListener != null) {
                        GroupAdapter.this.itemListener.onItemEvent(holder.getNameEdit(), position);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.getNameEdit().addTextChangedListener(holder.nameWatcher);

        } else {
            holder.getNameView().setVisibility(View.VISIBLE);
            holder.getNameEdit().setVisibility(View.GONE);
            holder.getNameView().setText(favoriteGroup.getGroupName() == null ? "": favoriteGroup.getGroupName());
        }

        if (mode == MODE_MANAGE) {
            if (editing) {
                // The check layout is hidden while editing and shown otherwise.
                holder.getCheckLayout().setVisibility(View.GONE);
            } else {
                holder.getCheckLayout().setVisibility(View.VISIBLE);
            }

            // The checkbox tag carries the group id, or -1 when the id is null, and the listener
            // reads it back at change time.
            holder.getCheckBox().setTag(Integer.valueOf(favoriteGroup.getGroupId() == null ? -1: favoriteGroup.getGroupId().intValue()));
            // The listener is replaced on each bind, so it always refers to this holder's current
            // tag.
            holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (GroupAdapter.this.itemListener != null) {
                        GroupAdapter.this.itemListener.onItemEvent(buttonView, (Integer) holder.getCheckBox().getTag());
                    }
                }
            });
        }
    }
}
