/*
 * Shows a comment's badge line: a pinned icon, a best icon or a floor number, chosen by view type.
 * The constructor decides which of the three views appear for the given type, and bindItem then
 * hides or shows the two icons by the item's flags and writes the floor text.
 */
package app.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.bookread.detailmodel.BookDetailCommentListItem;

public class CommentFloorBinder2 implements IndexedCallback<BookDetailCommentListItem> {

    public ImageView topIcon;
    public ImageView bestIcon;
    public TextView floorView;

    public CommentFloorBinder2(View itemView, int viewType) {

        topIcon = itemView.findViewById(R.id.iv_top);
        bestIcon = itemView.findViewById(R.id.iv_best);
        floorView = itemView.findViewById(R.id.tv_floor);

        // Type 0 starts with both icons visible, type 1 with the best icon only, type 2 with the
        // floor text only; any other type keeps the layout's own visibility.
        switch (viewType) {
            case 0://置顶
                topIcon.setVisibility(View.VISIBLE);
                bestIcon.setVisibility(View.VISIBLE);
                floorView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(floorView, View.GONE);
                break;
            case 1://	精华
                topIcon.setVisibility(View.GONE);
                bestIcon.setVisibility(View.VISIBLE);
                floorView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(floorView, View.GONE);
                break;
            case 2://楼层
                topIcon.setVisibility(View.GONE);
                bestIcon.setVisibility(View.GONE);
                floorView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(floorView, View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindItem(BookDetailCommentListItem item, int position) {
        if (item != null) {
            if (item.viewType == 0) {//仅 viewType 为 0 时处理置顶
                topIcon.setVisibility(item.is_up == 1 ? View.VISIBLE : View.GONE);
            }
            // Example: an item of type 1 with is_choice 0 hides the best icon the constructor
            // showed; the floor view's visibility is never changed here, only its text.
            if (item.viewType == 0 || item.viewType == 1) {
                bestIcon.setVisibility(item.is_choice == 1 ? View.VISIBLE : View.GONE);
            }
            floorView.setText(item.floor + "楼");
        }

    }
}
