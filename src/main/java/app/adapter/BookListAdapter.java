/*
 * Lists book lists in a RecyclerView and, in edit mode, lets the user mark some of them for
 * deletion. Each row shows the list's name, comic count, creation date, description and covers.
 * Selection is kept twice: as data positions in selectedPositions, and as a comma-terminated id
 * string in selectedGroupIds. toggleSelection, selectAll and clearSelection keep the two in step.
 * Callers read getSelectedGroupIds to act on the selection and call toggleEditMode to show or hide
 * the delete markers.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.configs.CommonUtil;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.BookListEntity;

import app.viewholder.BookListItemHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class BookListAdapter extends HeaderFooterAdapter {

    /**
     * Whether rows show the delete marker; set in the constructor and flipped by toggleEditMode.
     */
    private boolean editMode;
    private SimpleDateFormat dateFormat;

    /**
     * Data positions of selected rows; bindItem checks them to pick the selected or unselected
     * marker image.
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Selected ids, each followed by a comma, e.g. "12,3," after selecting ids 12 then 3; empty
     * when nothing is selected.
     */
    private String selectedGroupIds = "";
    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindItem((BookListItemHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public BookListAdapter(Context context, boolean editMode) {
        super(context);
        this.editMode = editMode;
        dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
    }


    public BookListItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_book_list, parent, false);
        return new BookListItemHolder(view);
    }

    public void bindItem(BookListItemHolder holder, int position) {
        BookListEntity entity = (BookListEntity) getItem(position);
        if (entity == null) {
            return;
        }
        holder.titleView.setText(entity.getName());
        String size = String.valueOf(entity.getComic_num()) + "本";
        holder.countView.setText(size);
        long createTime = entity.getCreate_time();
        // create_time is treated as seconds, so it is multiplied by 1000 for Date's milliseconds
        // and then shown as month-day.
        String time = dateFormat.format(new Date(createTime * 1000));
        holder.createTimeView.setText(time);
        String describe = entity.getDescription();
        // A null or empty description falls back to a fixed placeholder text.
        if (!TextUtils.isEmpty(describe)) {
            holder.describeView.setText(describe);
        }else {
            holder.describeView.setText("这个书单还没有介绍哦~");
        }

        if (editMode) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            if (selectedPositions.contains(position)) {
                holder.deleteBg.setImageResource(R.mipmap.icon_favourite_delete_selected);
            } else {
                holder.deleteBg.setImageResource(R.mipmap.icon_favourite_delete_unselect);
            }
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
        }

        ArrayList<String> urlList;
        // A user-chosen cover replaces the list's own cover set with a single-entry list.
        if (!TextUtils.isEmpty(entity.getUserCover())) {
            urlList = new ArrayList<>();
            urlList.add(entity.getUserCover());
        } else {
            urlList = entity.getCover();
        }

        holder.coverView.setCovers(urlList);
    }

    public void toggleSelection(int position) {
        // An empty list or a position past the end is ignored, leaving both selection records
        // unchanged.
        if (CommonUtil.isEmptyList(items) || position > items.size() - 1) {
            return;
        }
        long groupId = ((BookListEntity) items.get(position)).getGroup_id();

        // Deselecting id 3 from "12,3," first prefixes a comma, giving ",12,3,". It then replaces
        // ",3," with ",", giving ",12,", and drops the first character, leaving "12,".
        if (selectedPositions.contains(position)) {
            // The Integer cast selects remove(Object), so the stored value is removed rather than
            // the element at that index.
            selectedPositions.remove((Integer) position);
            // 只移除完整匹配的id, 避免误删以相同数字结尾的其他id
            selectedGroupIds = ("," + selectedGroupIds).replace("," + groupId + ",", ",").substring(1);
        } else {
            selectedPositions.add(position);
            // Appending keeps the comma-terminated form that the removal above relies on.
            selectedGroupIds += groupId + ",";
        }
        // Only this row is redrawn to flip its marker.
        onItemChanged(position);
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public void selectAll(boolean isSelect) {
        // Clearing first means that selecting all twice does not duplicate positions or ids.
        clearSelection();
        if (isSelect) {
            for (int i = 0; i < items.size(); i++) {
                selectedPositions.add(i);
                long groupId = ((BookListEntity) items.get(i)).getGroup_id();
                selectedGroupIds += groupId + ",";
            }
        }
        onDataChanged();
    }

    public String getSelectedGroupIds() {
        return selectedGroupIds;
    }

    public void clearSelection() {
        selectedGroupIds = "";
        selectedPositions.clear();
    }

    /**
     * 切换项目的编辑模式
     */
    public void toggleEditMode() {
        // Every row is redrawn so each shows or hides its delete marker; the current selection is
        // kept.
        editMode = !editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getDataViewType(int position) {
        return 1;
    }
}
