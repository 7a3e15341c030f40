/*
 * Adapts classification results for a three-column grid, showing either book cells or one
 * full-height page-state view (loading, empty or error). The current pageState decides the view
 * type of every data position: the content state maps to TYPE_ITEM, and any other state is used as
 * the view type itself, so onCreateItem and onBindItem must branch on the same values. The
 * DialogCallback methods switch pageState, toggle the inherited extrasEnabled flag and call
 * onDataChanged to redraw. Sizes are computed once in the constructor from screen metrics and
 * reused on every bind.
 */
package com.u17.comic.phone.bookreader.classify;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog3.DialogCallback;
import app.viewholder.ClassifyEditHolder;

import com.u17.commonui.pageState.PageStateLayout;
import com.u17.loader.imageloader.SizedImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.materialProgress.ProgressWheel;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.ClassifyEditGridItem;
import com.u17.utils.DensityUtils;

import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;

public class ClassifyBookAdapter extends HeaderFooterAdapter<ClassifyEditGridItem, RecyclerView.ViewHolder> implements DialogCallback {

    /**
     * Must differ from every page-state value, because getDataViewType returns either this
     * constant or pageState as the view type.
     */
    public static final int TYPE_ITEM = 1;

    private LayoutInflater inflater;
    private int columnWidth;
    private int itemSpacing;
    /**
     * Cover height divided by column width; with a 328px column the cover is (int)(328 × 1.32) =
     * 432px.
     */
    private float coverAspectRatio = 1.32F;
    private int coverHeight;
    /**
     * Height given to each page-state view so it fills the screen below the status bar and title.
     */
    private int stateHeight;

    private boolean retryEnabled;
    // 页面状态：0 正常，-5 加载中，-4 空，-1/-2 错误
    private int pageState;

    private View.OnClickListener itemClickListener5;

    public ClassifyBookAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        // Three columns share the screen width minus four 8dp gutters (two outer, two between
        // columns). On a 1080px screen where 8dp is 24px: (1080 − 96) / 3 = 328px.
        columnWidth = (int) ((DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 8.0F) * 4) / 3.0f);
        coverHeight = (int) (columnWidth * coverAspectRatio);
        stateHeight = DensityUtils.getScreenHeight(context) - DensityUtils.getStatusBarHeight(context) - DensityUtils.dpToPx(context, 56.0F);//56为title的高度
        // One spacing unit; bindItem multiplies it into 4-unit and 8-unit margins.
        itemSpacing = DensityUtils.dpToPx(context, 1.0F);
    }

    @Override
    public int getDataViewType(int position) {
        return pageState == PageStateLayout.STATE_CONTENT ? TYPE_ITEM : pageState;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        // Each state layout is forced to stateHeight right after inflation; the bind methods set
        // it again for recycled holders.
        if (viewType == PageStateLayout.STATE_NETWORK_ERROR || viewType == PageStateLayout.STATE_ERROR) {
            itemView = inflater.inflate(R.layout.layout_page_state_error, parent, false);
            itemView.getLayoutParams().height = stateHeight;
            holder = new StateViewHolder(itemView, viewType);
        } else if (viewType == PageStateLayout.STATE_EMPTY) {
            itemView = inflater.inflate(R.layout.layout_page_state_empty, parent, false);
            itemView.getLayoutParams().height = stateHeight;
            holder = new StateViewHolder(itemView, viewType);
        } else if (viewType == PageStateLayout.STATE_LOADING) {
            itemView = inflater.inflate(R.layout.layout_page_state_loading, parent, false);
            itemView.getLayoutParams().height = stateHeight;
            holder = new StateViewHolder(itemView, viewType);
        } else if (viewType == TYPE_ITEM) {
            itemView = inflater.inflate(R.layout.layout_classify_edit_item, parent, false);
            holder = new ClassifyEditHolder(itemView);
        }
        // Any other view type leaves holder null, so getDataViewType must only produce the values
        // handled above.
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        // Recomputed from pageState with the same mapping onCreateItem used, so each bind method
        // can cast the holder to the class created for that type.
        final int viewType = getDataViewType(position);
        if (viewType == PageStateLayout.STATE_LOADING) {
            bindLoadingState(holder);
        } else if (viewType == PageStateLayout.STATE_EMPTY) {
            bindEmptyState(holder);
        } else if (viewType == PageStateLayout.STATE_NETWORK_ERROR || viewType == PageStateLayout.STATE_ERROR) {
            bindErrorState(holder);
        } else {
            bindItem(holder, position);
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        ClassifyEditHolder editHolder = (ClassifyEditHolder) holder;

        ClassifyEditGridItem item = getItem(position);
        // A null item leaves the holder's views as they were.
        if (item == null) {
            return;
        }
        editHolder.cover.getLayoutParams().height = coverHeight;
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) editHolder.itemView.getLayoutParams();
        // position % 3 picks the column. The left and right columns get 8 units on their outer
        // edge and 4 inside, and the middle column gets 4 on both sides. Each gap between cells is
        // therefore 4 + 4 = 8 units, the same as the outer edges, and rows are 8 units apart.
        if (position % 3 == 0) {
            params.setMargins(8 * itemSpacing, 4 * itemSpacing, 4 * itemSpacing, 4 * itemSpacing);
        } else if (position % 3 == 2) {
            params.setMargins(4 * itemSpacing, 4 * itemSpacing, 8 * itemSpacing, 4 * itemSpacing);
        } else {
            params.setMargins(4 * itemSpacing, 4 * itemSpacing, 4 * itemSpacing, 4 * itemSpacing);
        }
        editHolder.name.setText(item.getName());
        // The image request is built only when a cover URL exists; it is sized by coverHeight, and
        // taps do not retry a failed load.
        if (!TextUtils.isEmpty(item.getCover())) {
            String coverUrl = item.getCover();
            SizedImageRequest request = new SizedImageRequest(coverUrl, coverHeight, AppConfig.IMAGE_REQUEST_TAG);
            AbstractDraweeController controller =
                    ((ImageLoaderDraweeControllerBuilder) (editHolder.cover.getControllerBuilder().setImageRequest(request)))
                            .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            editHolder.cover.setController(controller);
        }
    }

    private void bindErrorState(RecyclerView.ViewHolder holder) {
        final StateViewHolder stateViewHolder = (StateViewHolder) holder;
        stateViewHolder.itemView.getLayoutParams().height = stateHeight;
        if (null != stateViewHolder.errorText) {
            // Default text, kept when pageState is neither error value; the network-error state
            // swaps in its own message.
            String stateText = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
            if (pageState == PageStateLayout.STATE_ERROR) {
                stateText = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
            } else if (pageState == PageStateLayout.STATE_NETWORK_ERROR) {
                stateText = "报~~~~三次元网络连接中断!";
            }
            stateViewHolder.errorText.setText(stateText);
            // The retry click listener is attached only when one has been set.
            if (null != stateViewHolder.errorContainer && null != itemClickListener5) {
                stateViewHolder.errorContainer.setOnClickListener(itemClickListener5);
            }
        }
    }

    private void bindEmptyState(RecyclerView.ViewHolder holder) {
        final StateViewHolder stateViewHolder = (StateViewHolder) holder;
        stateViewHolder.itemView.getLayoutParams().height = stateHeight;
    }

    private void bindLoadingState(RecyclerView.ViewHolder holder) {
        final StateViewHolder stateViewHolder = (StateViewHolder) holder;
        stateViewHolder.itemView.getLayoutParams().height = stateHeight;
        if (null != stateViewHolder.loadingWheel) {
            stateViewHolder.loadingWheel.setProgress(0);
            // The callback flips the target between 0 and 1 each time the wheel reaches an end, so
            // the wheel keeps cycling while the loading view is shown.
            stateViewHolder.loadingWheel.setCallback(new ProgressWheel.ProgressCallback() {
                @Override
                public void onProgressUpdate(float progress) {
                    if (progress == 0) {
                        stateViewHolder.loadingWheel.setProgress(1.0f);
                    } else if (progress == 1) {
                        stateViewHolder.loadingWheel.setProgress(0);
                    }
                }
            });
        }
    }

    /**
     * Holds only the views of the state layout it was created for. For the empty state no view is
     * looked up, so those fields stay null, which is why the bind methods null-check them.
     */
    public static class StateViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout errorContainer;
        private ImageView errorImage;
        private TextView errorText;
        public ProgressWheel loadingWheel;

        public StateViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case PageStateLayout.STATE_LOADING:
                    this.loadingWheel = (ProgressWheel) itemView.findViewById(R.id.u17_default_loading_progress_wheel);
                    break;
                case PageStateLayout.STATE_ERROR:
                case PageStateLayout.STATE_NETWORK_ERROR:
                    this.errorContainer = (RelativeLayout) itemView.findViewById(R.id.u17_default_error_container);
                    this.errorImage = (ImageView) itemView.findViewById(R.id.u17_default_error_img);
                    this.errorText = (TextView) itemView.findViewById(R.id.u17_default_error_text);
                    break;
            }
        }

    }

    /**
     * Moves to the loading state. Returning early when already loading avoids a redundant
     * onDataChanged, and extras are turned off in every non-content state.
     */
    @Override
    public void onConfirm() {
        if (pageState == PageStateLayout.STATE_LOADING) {
            return;
        }
        extrasEnabled = false;
        pageState = PageStateLayout.STATE_LOADING;
        onDataChanged();
    }

    /**
     * Switches to any given state; extras are enabled only when statePage is 0.
     */
    @Override
    public void onPageSelected(int statePage) {
        if (pageState == statePage) {
            return;
        }
        extrasEnabled = statePage == 0;
        pageState = statePage;
        onDataChanged();
    }

    /**
     * Moves to the empty state, skipping the redraw when already there.
     */
    @Override
    public void onCancel() {
        if (pageState == PageStateLayout.STATE_EMPTY) {
            return;
        }
        extrasEnabled = false;
        pageState = PageStateLayout.STATE_EMPTY;
        onDataChanged();
    }

    /**
     * Returns to the content state, re-enabling extras and turning data positions back into
     * TYPE_ITEM cells.
     */
    @Override
    public void onDismiss() {
        if (pageState == PageStateLayout.STATE_CONTENT) {
            return;
        }
        extrasEnabled = true;
        pageState = PageStateLayout.STATE_CONTENT;
        onDataChanged();
    }
}
