/*
 * Lays out a comment's images in a three-column grid whose cell size and gaps come from the screen
 * width. The adapter reads the shared imageUrls list. In list mode (0) it caps the grid at three
 * cells and overlays a count on the third cell when there are more images. Tapping any cell opens
 * the gallery with the whole list at that cell's position. bindItem sets the grid to GONE for each
 * bound entity.
 */
package app.comment;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.activitys.ImageGalleryActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.bookread.detailmodel.BookCommentListEntity;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.configs.AppConfig;
import com.u17.loader.imageloader.ImageRequest;

import java.util.ArrayList;

public class CommentImagesHolder implements IndexedCallback<BookCommentListEntity> {
    public RecyclerView imageList;

    private ImageAdapter imageAdapter;
    private int itemSize, horizontalSpacing, verticalSpacing;
    /**
     * Shared by the adapter, the item holders and the gallery launch. Its size drives the item
     * count.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Row view type passed in at construction. The value 0 selects the capped list layout.
     */
    private int mode;

    public CommentImagesHolder(View view, int listMode) {
        mode = listMode;
        // Three equal cells across the screen minus 36dp. At 1080px width and density 3 that is
        // (1080 - 108) / 3 = 324px.
        itemSize = (DensityUtils.getScreenWidth(view.getContext()) - DensityUtils.dp2px(view.getContext(), 36)) / 3;
        horizontalSpacing = DensityUtils.dp2px(view.getContext(), 3);
        verticalSpacing = DensityUtils.dp2px(view.getContext(), 5);
        imageList = (RecyclerView) view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 3);
        imageList.setLayoutManager(layoutManager);
        imageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Gaps go only on the left and top of a cell, so the outer edges stay flush.
                // Position 0 has no gap. Positions 1 and 2 get only a left gap. The first cell of
                // each later row (position % 3 == 0) gets only a top gap. Any other cell, for
                // example position 4, gets both a 3dp left gap and a 5dp top gap.
                if (position == 0) {
                    outRect.set(0, 0, 0, 0); // 第一行
                } else if (position == 1 || position == 2) {
                    // 第一行
                    outRect.set(horizontalSpacing, 0, 0, 0);
                } else if (position % 3 == 0) {
                    //一行中的第一个
                    outRect.set(0, verticalSpacing, 0, 0);
                } else {
                    outRect.set(horizontalSpacing, verticalSpacing, 0, 0);
                }
            }
        });
        imageAdapter = new ImageAdapter(view.getContext());
        imageList.setAdapter(imageAdapter);
    }

    @Override
    public void bindItem(BookCommentListEntity data, int position) {
        imageList.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(imageList, View.GONE);
    }

    class ImageAdapter extends RecyclerView.Adapter {
        private Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
            return createItemHolder(viewGroup, position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindItemImage((ImageItemHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            if (mode == 0) {
                // 最多显示三张
                return imageUrls.size() <= 3 ? imageUrls.size() : 3;
            }
            return imageUrls.size();
        }

        @NonNull
        public ImageItemHolder createItemHolder(@NonNull ViewGroup viewGroup, int position) {
            View imageView = View.inflate(context, com.u17.comic.phone.R.layout.item_comment_image, null);
            return new ImageItemHolder(imageView);
        }

        public void bindItemImage(@NonNull ImageItemHolder viewHolder, int position) {
            // Each request asks for the image at itemSize with resizing enabled.
            ImageRequest imageRequest = new ImageRequest(imageUrls.get(position), itemSize, AppConfig.COMMENT_IMAGE_TYPE);
            imageRequest.setResizeEnabled(true);
            AbstractDraweeController controller = viewHolder.imageView.getControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            viewHolder.imageView.setController(controller);

            // Outside mode 0, the overlay's visibility is left as the layout sets it.
            if (mode == 0) {
                //图片大于三张，设置后续图片数量文本
                if (imageUrls.size() > 3 && position == 2) {
                    viewHolder.moreCountView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.moreCountView, View.VISIBLE);
                    viewHolder.moreCountView.setText("+" + (imageUrls.size() - 2));
                } else {
                    viewHolder.moreCountView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.moreCountView, View.GONE);
                }
            }
        }
    }

    class ImageItemHolder extends RecyclerView.ViewHolder {
        public U17DraweeView imageView;
        public TextView moreCountView;
        public RelativeLayout container;

        public ImageItemHolder(@NonNull final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(com.u17.comic.phone.R.id.imageView);
            container = itemView.findViewById(com.u17.comic.phone.R.id.rl_parent);
            moreCountView = itemView.findViewById(com.u17.commonui.R.id.textView);

            // The image and the overlay are both set to an itemSize square, so the overlay covers
            // the cell exactly.
            imageView.getLayoutParams().width = itemSize;
            imageView.getLayoutParams().height = itemSize;
            moreCountView.getLayoutParams().width = itemSize;
            moreCountView.getLayoutParams().height = itemSize;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Opens the gallery with the full URL list, not only the visible cells,
                    // starting at this holder's adapter position.
                    ImageGalleryActivity.start(itemView.getContext(), imageUrls, getAdapterPosition());
                }
            });
        }
    }
}
