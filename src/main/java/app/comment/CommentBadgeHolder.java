/*
 * Shows the pinned icon, the featured icon and the floor label of a comment row. The constructor
 * decides which badges a row type can show. bindItem then toggles the two icons for each entity
 * and always writes the floor text.
 */
package app.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;

public class CommentBadgeHolder implements IndexedCallback<BookCommentListEntity> {
    public ImageView topIcon;
    public ImageView bestIcon;
    public TextView floorView;

    public CommentBadgeHolder(View view, int viewType) {
        // 置顶
        topIcon = view.findViewById(R.id.iv_top);
        // 精选
        bestIcon = view.findViewById(R.id.iv_best);
        // 楼层
        floorView = view.findViewById(R.id.tv_floor);

        // Type 0 may show both icons, type 1 only the featured icon, and type 2 only the floor
        // label. Any other type leaves the visibility from the layout unchanged.
        if (viewType == 0) {
            topIcon.setVisibility(View.VISIBLE);
            bestIcon.setVisibility(View.VISIBLE);
            floorView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(floorView, View.GONE);
        } else if (viewType == 1) {
            topIcon.setVisibility(View.GONE);
            bestIcon.setVisibility(View.VISIBLE);
            floorView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(floorView, View.GONE);
        } else if (viewType == 2) {
            topIcon.setVisibility(View.GONE);
            bestIcon.setVisibility(View.GONE);
            floorView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(floorView, View.VISIBLE);
        }
    }

    @Override
    public void bindItem(BookCommentListEntity data, int position) {
        // 徽章
        if (data != null) {
            // This branches on the entity's viewType, not on the constructor's value. The pinned
            // icon is toggled only for type 0, the same type for which the constructor made it
            // visible.
            if (data.viewType == 0) {
                // 是否置顶
                topIcon.setVisibility(data.is_up == 1 ? View.VISIBLE : View.GONE);
            }

            // Types 0 and 1 decide the featured icon from is_choice == 1. For type 2 the icon
            // stays as the constructor hid it.
            if (data.viewType == 0 || data.viewType == 1) {
                // 是否精选
                bestIcon.setVisibility(data.is_choice == 1 ? View.VISIBLE : View.GONE);
            }

            // 设置楼层
            floorView.setText(String.valueOf(data.floor + "楼"));
        }
    }
}
