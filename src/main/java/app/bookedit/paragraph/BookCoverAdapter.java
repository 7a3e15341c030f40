/*
 * Shows cover images in a RecyclerView list and marks at most one row as checked.
 * setSelectedPosition stores the chosen index and calls onDataChanged, so every row rebinds and
 * picks the checked or unchecked icon. Each bind also adjusts the row's bottom padding and loads
 * its cover through a ResizedImageRequest.
 */
package app.bookedit.paragraph;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.bookread.workermodel.BookCoverItemEntity;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.ResizedImageRequest;

public class BookCoverAdapter extends BaseRecyclerAdapter<BookCoverItemEntity, BookCoverAdapter.BookCoverViewHolder> {

    /**
     * -1 matches no adapter position, so no row shows the checked icon until setSelectedPosition
     * is called.
     */
    private int selectedPosition = -1;
    public BookCoverAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View container = LayoutInflater.from(context).inflate(R.layout.item_book_select_cover, parent, false);
        BookCoverViewHolder holder = new BookCoverViewHolder(container);
        return holder;
    }

    @Override
    public void onBindItem(BookCoverViewHolder holder, int position) {
        BookCoverItemEntity entity = getItem(position);
        if (entity == null) {
            return;
        }

        // Holders are recycled, so the padding is recomputed on every bind; otherwise a holder
        // that once showed the last row would keep its 75dp gap.
        applyBottomPadding(position, holder.layout);

        if(selectedPosition == position){
            holder.check.setImageResource(com.u17.read.core.R.mipmap.icon_image_checked_true);
        }else{
            holder.check.setImageResource(com.u17.read.core.R.mipmap.icon_image_check);
        }

        // The image is requested at 100dp converted to pixels, with AppConfig.loadDefaultFavourite
        // passed along. Tap-to-retry is off and animated images play on their own.
        holder.cover.setController(holder.cover.getControllerBuilder().setImageRequest(new ResizedImageRequest(entity.cover_path, DensityUtils.dp2px(context,100),AppConfig.loadDefaultFavourite))
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build());

    }

    class BookCoverViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout layout;
        private ImageView check;

        private U17DraweeView cover;

        private BookCoverViewHolder(@NonNull View itemView) {
            super(itemView);
            layout =itemView.findViewById(R.id.rl_view);
            check =itemView.findViewById(com.u17.read.core.R.id.iv_item_check);

            cover = itemView.findViewById(R.id.u17_cover);
        }
    }

    /**
     * The whole list rebinds, which clears the check mark on the previously selected row.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;

        onDataChanged();
    }

    /**
     * Only the last index gets 75dp. Other rows are set back to zero only when they currently have
     * bottom padding.
     */
    private final void applyBottomPadding(int position,View view){
       //设置最后一项的bottom高度
        if (position == items.size() - 1) {
            view.setPadding(0, 0, 0, DensityUtils.dp2px(context, 75));
        }else if(view.getPaddingBottom()>0){
            view.setPadding(0, 0, 0, 0);
        }
    }

}
