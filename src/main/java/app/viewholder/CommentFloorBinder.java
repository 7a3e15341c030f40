/*
 * Shows the top and best badges and the floor number for one comment row. The constructor sets
 * which of the three views show from the row's view type: 0 shows both badges, 1 shows only the
 * best badge, and 2 shows only the floor text. bindItem then sets badge visibility for each
 * comment from its flags, and writes the floor label whenever item info is present.
 */
package app.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.R;
import com.u17.loader.entitys.CommentItemInfoEntity;
import com.u17.loader.entitys.ICommentItemEntity;

public class CommentFloorBinder implements IndexedCallback<ICommentItemEntity> {

    public ImageView topIcon;

    public ImageView bestIcon;

    public TextView floorText;

    public CommentFloorBinder(View itemView, int viewType) {
        topIcon = itemView.findViewById(R.id.iv_top);
        bestIcon = itemView.findViewById(R.id.iv_best);
        floorText = itemView.findViewById(R.id.tv_floor);

        // Any other view type leaves the visibility from the inflated layout as it is.
        if (viewType == 0) {
            topIcon.setVisibility(View.VISIBLE);
            bestIcon.setVisibility(View.VISIBLE);
            floorText.setVisibility(View.GONE);
        } else if (viewType == 1) {
            topIcon.setVisibility(View.GONE);
            bestIcon.setVisibility(View.VISIBLE);
            floorText.setVisibility(View.GONE);
        } else if (viewType == 2) {
            topIcon.setVisibility(View.GONE);
            bestIcon.setVisibility(View.GONE);
            floorText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void bindItem(ICommentItemEntity itemEntity, int adapterIndex) {
        CommentItemInfoEntity itemInfoEntity = itemEntity.getItemInfoEntity();
        if (itemInfoEntity != null) {
                // The top badge is toggled only for type 0, because types 1 and 2 hid it for good
                // in the constructor.
                if (itemEntity.getViewType() == 0) {
                    topIcon.setVisibility(itemInfoEntity.getIs_up() == 1 ? View.VISIBLE : View.GONE);
                }

                if (itemEntity.getViewType() == 0 || itemEntity.getViewType() == 1) {
                    bestIcon.setVisibility(itemInfoEntity.getIs_choice() == 1 ? View.VISIBLE : View.GONE);
                }
            // The label is written even for types 0 and 1, where the view stays gone; floor 12
            // becomes "12楼".
            floorText.setText(itemInfoEntity.getFloor() + "楼");
        }
    }
}
