/*
 * Shows a comment's image URLs in a three-column grid of square cells inside a RecyclerView.
 * bindItem swaps in the item's list and refreshes the inner ImageAdapter, or hides the grid when
 * the list is empty. The adapter and cell views read the holder's imageUrls and cellWidth
 * directly. With displayMode 0 the grid shows at most three cells, and the third carries a "+N"
 * overlay for the rest; other modes show every image. Tapping a cell opens ImageGalleryActivity
 * with the whole list at that cell's position.
 */
package app.viewholder;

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
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.loader.imageloader.SizedImageRequest;

import java.util.ArrayList;

public class CommentImagesHolder implements IndexedCallback<ICommentItemEntity> {

    public RecyclerView imageList;
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Side of each square cell: screen width minus 36dp, split three ways. For example, (1080 -
     * 108) / 3 = 324px at density 3.
     */
    private int cellWidth;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int displayMode;
    private ImageAdapter adapter;

    public CommentImagesHolder(final View rootView, int displayMode) {
        this.displayMode = displayMode;
        this.cellWidth = (DensityUtils.getScreenWidth(rootView.getContext()) - DensityUtils.dpToPx(rootView.getContext(), 36.0F)) / 3;
        this.horizontalSpacing = DensityUtils.dpToPx(rootView.getContext(), 3.0F);
        this.verticalSpacing = DensityUtils.dpToPx(rootView.getContext(), 5.0F);

        this.imageList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(rootView.getContext(), 3);
        this.imageList.setLayoutManager(gridLayoutManager);
        this.imageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Gaps go only on the left and top of a cell, so the first column and first row
                // touch the edges. Position 0 gets none, 1 and 2 get left only, multiples of 3 get
                // top only, and the rest get both; position 4 gets 3dp left and 5dp top.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, 0, 0, 0);
                } else if (position == 1 || position == 2) {
                    outRect.set(CommentImagesHolder.this.horizontalSpacing, 0, 0, 0);
                } else if (position % 3 == 0) {
                    outRect.set(0, CommentImagesHolder.this.verticalSpacing, 0, 0);
                } else {
                    outRect.set(CommentImagesHolder.this.horizontalSpacing, CommentImagesHolder.this.verticalSpacing, 0, 0);
                }
            }
        });
        this.adapter = new ImageAdapter(rootView.getContext());
        this.imageList.setAdapter(adapter);
    }

    @Override
    public void bindItem(ICommentItemEntity data, int position) {
        // The holder keeps the list returned by getImageList; the adapter and gallery clicks read
        // it until the next bind.
        ArrayList<String> imageUrls = data.getImageList();
        if (!CommonUtil.isEmptyList(imageUrls)) {
            this.imageList.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.imageList, View.VISIBLE);
            this.imageUrls = imageUrls;
            adapter.notifyDataSetChanged();
        } else {
            // An empty or null list hides the grid but leaves the previous URLs in place.
            this.imageList.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.imageList, View.GONE);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        public U17DraweeView image;
        public TextView countView;
        public RelativeLayout parentLayout;

        public ImageViewHolder(@NonNull final View itemView) {

            super(itemView);
            this.image = (U17DraweeView) itemView.findViewById(com.u17.comic.phone.R.id.imageView);
            this.parentLayout = (RelativeLayout) itemView.findViewById(com.u17.comic.phone.R.id.rl_parent);
            this.countView = (TextView) itemView.findViewById(com.u17.commonui.R.id.textView);
            // The count overlay is sized like the image, so it covers the whole cell.
            this.image.getLayoutParams().width = cellWidth;
            this.image.getLayoutParams().height = cellWidth;
            this.countView.getLayoutParams().width = cellWidth;
            this.countView.getLayoutParams().height = cellWidth;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // getAdapterPosition indexes into the full list, so in displayMode 0 the
                    // gallery still receives every image, not just the three shown.
                    ImageGalleryActivity.start(itemView.getContext(), imageUrls, getAdapterPosition());
                }
            });
        }
    }

    class ImageAdapter extends RecyclerView.Adapter {

        private Context context;

        public ImageAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent; sizes come from cellWidth, set in ImageViewHolder.
            return new ImageViewHolder(View.inflate(this.context, com.u17.comic.phone.R.layout.item_comment_image, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // The request is sized to cellWidth. Progressive loading shows partial images early,
            // animations play automatically and tap-to-retry is off.
            SizedImageRequest logoRequest = new SizedImageRequest(imageUrls.get(position), cellWidth, AppConfig.IMAGE_REQUEST_OPTION);
            logoRequest.setProgressive(true);
            AbstractDraweeController controller = imageViewHolder.image.getControllerBuilder().
                    setImageRequest(logoRequest).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
            imageViewHolder.image.setController(controller);
            // The overlay shows on the third cell only when there are more than three images, and
            // its number counts that cell with the hidden ones: 5 images show "+3". Outside
            // displayMode 0 the overlay's visibility is not touched here.
            if (CommentImagesHolder.this.displayMode == 0) {
                if (imageUrls.size() > 3 && position == 2) {
                    imageViewHolder.countView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(imageViewHolder.countView, View.VISIBLE);
                    imageViewHolder.countView.setText("+" + (imageUrls.size() - 2));
                } else {
                    imageViewHolder.countView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(imageViewHolder.countView, View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {

            // Caps the grid at three cells in displayMode 0: 2 images give 2 cells, and 7 give 3.
            if (CommentImagesHolder.this.displayMode == 0) {
                return imageUrls.size() <= 3 ? imageUrls.size() : 3;
            } else {
                return imageUrls.size();
            }
        }
    }
}
