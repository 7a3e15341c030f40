/*
 * Binds a user's book works into a RecyclerView, where each row shows the name, chapter count with
 * a suffix, creation date and cover image. Before each bind fills in the row, the bottom padding
 * is adjusted so only the final row carries extra space.
 */
package app.bookedit.paragraph;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.bookread.workermodel.MyBooKWorksItemEntity;
import com.u17.utils.DensityUtils;

public class WorksAdapter extends BaseRecyclerAdapter<MyBooKWorksItemEntity,WorksAdapter.WorksViewHolder>{


    public WorksAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_book_works_item, parent, false);
        return new WorksViewHolder(view);
    }

    @Override
    public void onBindItem(WorksViewHolder holder, int position) {

        // Null entries return early, and that row's views keep their previous content.
        MyBooKWorksItemEntity item = getItem(position);
        if (item == null) {
            return;
        }

        // Padding is handled on every bind, so a view recycled from the last position loses its
        // extra space when reused elsewhere.
        updateBottomPadding(position,holder.itemLayout);

        holder.nameView.setText(item.name);
        holder.chapterView.setText(String.valueOf(item.chapter_num + "章"));
        // create_time is treated as seconds. The 1000L makes the multiplication long, so
        // 1,600,000,000 becomes 1,600,000,000,000 ms without int overflow.
        holder.timeView.setText(String.valueOf(CommonUtil.formatDate(item.create_time * 1000L)));

        // The cover is requested at 100dp using the shared AppConfig.imageOptions; tap-to-retry is
        // off and animated images play automatically.
        holder.coverView.setController(holder.coverView.getControllerBuilder()
                .setImageRequest(new ImageRequest(item.cover, DensityUtils.dpToPx(context, 100), AppConfig.imageOptions))
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * Only position items.size() - 1 gets 75dp of bottom padding; with 10 items, that is position
     * 9. Any other row with positive bottom padding is reset to zero, and both branches also zero
     * the left, top and right padding.
     */
    private void updateBottomPadding(int pos, View view) {

        if (pos == items.size() - 1) {
            view.setPadding(0,0,0,DensityUtils.dpToPx(context,75));
        }
        else {
            if (view.getPaddingBottom() > 0) {
                view.setPadding(0, 0, 0, 0);
            }
        }
    }

    class WorksViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private U17DraweeView coverView;
        private TextView nameView,chapterView,timeView;

        private WorksViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_view);
            coverView = itemView.findViewById(R.id.u17_cover);
            nameView = itemView.findViewById(R.id.tv_item_name);
            chapterView = itemView.findViewById(R.id.tv_item_num);
            timeView = itemView.findViewById(R.id.tv_item_time);
        }
    }
}
