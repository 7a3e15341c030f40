/*
 * Shows either classify items in a grid or one full-height state cell (loading, error, network
 * error or empty), depending on the state field. Outside the content state, getDataCount reports 1
 * and getDataViewType returns the state code itself, so creation and binding pick the state layout
 * instead of grid items. The DialogCallback methods change state: confirm leads to loading, cancel
 * to empty, dismiss to content, and onPageSelected to any code given. Each one also sets
 * extrasEnabled and calls onDataChanged, and returns early when the target state is already
 * current.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.commonui.materialProgress.ProgressWheel;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.ClassifyEditGridItem;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import app.dialog3.DialogCallback;
import com.u17.loader.imageloader.CoverImageRequest;
import app.viewholder.ClassifyEditHolder;

public class ClassifyEditAdapter extends HeaderFooterAdapter<ClassifyEditGridItem, RecyclerView.ViewHolder> implements DialogCallback {

    public static final int TYPE_CONTENT = 1;

    /**
     * Looks up only the views its state layout has; the rest stay null, which is why the bind
     * methods check for null before using them.
     */
    public static class StateViewHolder extends RecyclerView.ViewHolder {

        public ProgressWheel loadingWheel;
        private RelativeLayout errorContainer;
        private ImageView errorImage;
        private TextView errorText;

        public StateViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case PageStateLayout.STATE_EMPTY:
                    break;
                case PageStateLayout.STATE_NETWORK_ERROR:
                case PageStateLayout.STATE_ERROR:
                    errorContainer = (RelativeLayout) itemView.findViewById(com.u17.commonui.R.id.u17_default_error_container);
                    errorImage = (ImageView) itemView.findViewById(com.u17.commonui.R.id.u17_default_error_img);
                    errorText = (TextView) itemView.findViewById(R.id.u17_default_error_text);
                    break;
                case PageStateLayout.STATE_LOADING:
                    loadingWheel = (ProgressWheel) itemView.findViewById(R.id.u17_default_loading_progress_wheel);
                    break;
            }
        }
    }

    private final LayoutInflater inflater;
    private boolean loadMoreEnabled;
    // 0 shows the grid; -5 loading, -4 empty, -1 and -2 error pages
    private int state;
    private int stateViewHeight;
    private View.OnClickListener retryListener;
    private float aspectRatio = 1.32F;
    private int itemWidth;
    private int itemHeight;
    private int spacing;
    private boolean isLegacyDevice;

    public ClassifyEditAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        isLegacyDevice = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        aspectRatio = 1.32F;
        int width = DensityUtils.getScreenWidth(AppConfig.getContext());
        int margin = DensityUtils.dip2px(AppConfig.getContext(), 8);
        // Three columns with four 8dp margins. Example: with a 1080px screen and 8dp as 24px,
        // itemWidth = (1080 - 96) / 3 = 328 and itemHeight = (int)(328 * 1.32) = 432.
        itemWidth = (int) ((width - margin * 4) / 3f);
        itemHeight = (int) (itemWidth * aspectRatio);
        // Base unit for the grid margins, which are 4 or 8 times this value.
        spacing = DensityUtils.dip2px(AppConfig.getContext(), 1f);

        int screenHeight = DensityUtils.getScreenHeight(AppConfig.getContext());
        int statusBarHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        int tabHeight = DensityUtils.dip2px(AppConfig.getContext(), 56f);
        // State cells fill the screen minus the status bar and a 56dp bar; setStateViewHeight can
        // replace this value.
        stateViewHeight = screenHeight - statusBarHeight - tabHeight;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public boolean hasHeader() {
        // The header needs both load-more to be enabled and a header holder to exist.
        return loadMoreEnabled && headerHolder != null;
    }

    @Override
    public int getDataCount() {
        // Exactly one state cell is shown outside the content state, however many items are
        // loaded.
        if (state != PageStateLayout.STATE_CONTENT) {
            return 1;
        }
        return super.getDataCount();
    }

    @Override
    public int getDataViewType(int position) {
        return state == PageStateLayout.STATE_CONTENT ? TYPE_CONTENT : state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case PageStateLayout.STATE_LOADING:
                View loadingView = inflater.inflate(R.layout.layout_page_state_loading, parent, false);
                // The height is set at creation and again at bind, so a value passed later to
                // setStateViewHeight reaches reused holders.
                loadingView.getLayoutParams().height = stateViewHeight;
                holder = new StateViewHolder(loadingView, viewType);
                break;
            case PageStateLayout.STATE_NETWORK_ERROR:
            case PageStateLayout.STATE_ERROR:
                View errorView = inflater.inflate(R.layout.layout_page_state_error, parent, false);
                errorView.getLayoutParams().height = stateViewHeight;
                holder = new StateViewHolder(errorView, viewType);
                break;
            case PageStateLayout.STATE_EMPTY:
                View emptyView = inflater.inflate(R.layout.layout_page_state_empty, parent, false);
                emptyView.getLayoutParams().height = stateViewHeight;
                holder = new StateViewHolder(emptyView, viewType);
                break;
            case TYPE_CONTENT:
                holder = createClassifyViewHolder(parent);
        }
        return holder;
    }

    private RecyclerView.ViewHolder createClassifyViewHolder(ViewGroup parent) {
        View view = inflater.inflate(com.u17.comic.phone.R.layout.layout_classify_edit_item, parent, false);
        return new ClassifyEditHolder(view);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        int viewType = getDataViewType(position);
        switch (viewType) {
            case PageStateLayout.STATE_LOADING:
                bindLoadingState(holder);
                break;
            case PageStateLayout.STATE_NETWORK_ERROR:
            case PageStateLayout.STATE_ERROR:
                bindErrorState(holder);
                break;
            case PageStateLayout.STATE_EMPTY:
                bindEmptyState(holder);
                break;
            // TYPE_CONTENT and any other code not listed above bind as grid items.
            default:
                bindGridItem(holder, position);
        }
    }

    private void bindGridItem(RecyclerView.ViewHolder holder, final int position) {
        ClassifyEditHolder classifyHolder = (ClassifyEditHolder) holder;
        ClassifyEditGridItem item = getItem(position);
        if (item == null) {
            return;
        }
        classifyHolder.cover.getLayoutParams().height = itemHeight;
        GridLayoutManager.LayoutParams lp = ((GridLayoutManager.LayoutParams) classifyHolder.itemView.getLayoutParams());
        // Takes position modulo 3 as the column: the left column gets a double left margin and the
        // right column a double right margin. Example: with spacing 3px, position 3 gets margins
        // (24, 12, 12, 12), position 5 gets (12, 12, 24, 12) and position 4 gets 12 on every side.
        if (position % 3 == 0) {
            lp.setMargins(spacing * 8, spacing * 4, spacing * 4, spacing * 4);
        } else if (position % 3 == 2) {
            lp.setMargins(spacing * 4, spacing * 4, spacing * 8, spacing * 4);
        } else {
            lp.setMargins(spacing * 4, spacing * 4, spacing * 4, spacing * 4);
        }

        classifyHolder.name.setText(item.getName());
        // With an empty cover the holder's current controller is left as it is.
        if (!TextUtils.isEmpty(item.getCover())) {
            final String url = item.getCover();
            // The request is sized by itemHeight, the larger side of the cell.
            CoverImageRequest request = new CoverImageRequest(url, itemHeight, AppConfig.IMAGE_REQUEST_TAG);
            AbstractDraweeController controller = classifyHolder.cover.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            classifyHolder.cover.setController(controller);
        }
    }

    @Override
    public void onConfirm() {
        if (state == PageStateLayout.STATE_LOADING) {
            return;
        }
        // extrasEnabled is turned off in every state change except onDismiss, which turns it back
        // on along with the content state.
        extrasEnabled = false;
        state = PageStateLayout.STATE_LOADING;
        onDataChanged();
    }

    @Override
    public void onPageSelected(int state) {
        if (this.state == state) {
            return;
        }
        extrasEnabled = false;
        this.state = state;
        onDataChanged();
    }

    @Override
    public void onCancel() {
        if (state == PageStateLayout.STATE_EMPTY) {
            return;
        }
        extrasEnabled = false;
        state = PageStateLayout.STATE_EMPTY;
        onDataChanged();
    }

    @Override
    public void onDismiss() {
        if (state == PageStateLayout.STATE_CONTENT) {
            return;
        }
        extrasEnabled = true;
        state = PageStateLayout.STATE_CONTENT;
        onDataChanged();
    }

    public void bindLoadingState(RecyclerView.ViewHolder holder) {
        final StateViewHolder stateHolder = (StateViewHolder) holder;

        stateHolder.itemView.getLayoutParams().height = stateViewHeight;

        if (null != stateHolder.loadingWheel) {
            stateHolder.loadingWheel.setProgress(0f);
            // Flips the target between 0 and 1 each time the wheel reaches an end, so the loading
            // animation keeps running.
            stateHolder.loadingWheel.setCallback(new ProgressWheel.ProgressCallback() {
                @Override
                public void onProgressUpdate(float progress) {
                    if (progress == 0f) {
                        stateHolder.loadingWheel.setProgress(1f);
                    } else if (progress == 1f) {
                        stateHolder.loadingWheel.setProgress(0f);
                    }
                }
            });
        }
    }

    public void bindErrorState(RecyclerView.ViewHolder holder) {
        StateViewHolder stateHolder = (StateViewHolder) holder;
        stateHolder.itemView.getLayoutParams().height = stateViewHeight;
        if (null != stateHolder.errorText) {
            // The text comes from the adapter's current state, not from the holder's view type,
            // and codes other than the two error states keep the first text.
            String text = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
            if (state == PageStateLayout.STATE_ERROR) {
                text = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
            } else if (state == PageStateLayout.STATE_NETWORK_ERROR) {
                text = "报~~~~三次元网络连接中断!";
            }
            stateHolder.errorText.setText(text);
            // The retry listener is attached only at bind time, so a listener set later reaches
            // the error cell on its next bind.
            if (null != stateHolder.errorContainer && null != retryListener) {
                stateHolder.errorContainer.setOnClickListener(retryListener);
            }
        }
    }

    public void bindEmptyState(RecyclerView.ViewHolder holder) {
        StateViewHolder stateHolder = (StateViewHolder) holder;
        stateHolder.itemView.getLayoutParams().height = stateViewHeight;
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    /**
     * Affects state cells created or bound after this call.
     */
    public void setStateViewHeight(int stateViewHeight) {
        this.stateViewHeight = stateViewHeight;
    }

    public int getState() {
        return state;
    }
}
