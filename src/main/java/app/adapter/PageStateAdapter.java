/*
 * Shows a RecyclerView list that can be replaced by a single full-height placeholder row while
 * loading, empty or in error, and shows the real items otherwise. The current `state` drives both
 * methods that shape the list: outside the content state, getDataCount reports one row and
 * getDataViewType returns the state itself. onCreateItem and onBindItem then route that view type
 * either to the placeholder layouts and bind methods here or to the abstract methods a subclass
 * supplies. The DialogCallback methods are how the state changes. Each one sets the base class's
 * extrasEnabled flag, stores the new state and calls onDataChanged to redraw.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.commonui.materialProgress.ProgressWheel;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;

import app.dialog3.DialogCallback;

/**
 * Page states: -5 loading, -4 empty, -1 no network, -2 error, 0 content.
 */
public abstract class PageStateAdapter<T, VH> extends HeaderFooterAdapter<T, RecyclerView.ViewHolder> implements DialogCallback {

    /**
     * Attached to the error row's container in bindError. While it is null, the error row gets no
     * click handler.
     */
    private View.OnClickListener retryListener;

    /**
     * Pixel height forced onto every placeholder row, in place of the height its layout file
     * declares.
     */
    private int stateHeight = 0;
    protected int spacing;
    /**
     * Field initializers run after super(context) returns, so the base class's context field is
     * already set when this inflater is created.
     */
    private LayoutInflater inflater = LayoutInflater.from(context);
    /**
     * Starts at Java's default of 0, the content state in the table above, so the adapter first
     * shows real data.
     */
    protected int state;
    protected int extra;

    public PageStateAdapter(Context context, int stateHeight, int extra) {
        super(context);
        this.stateHeight = stateHeight;
        this.extra = extra;
        // 4dp converted to pixels through the app-wide context. It is only stored here, for
        // subclasses.
        this.spacing = DensityUtils.dpToPx(AppConfig.getContext(), 4f);
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public int getDataCount() {
        // In any placeholder state, exactly one row is reported whatever the item count. The items
        // stay in the base adapter and reappear once the state returns to content.
        return state != PageStateLayout.STATE_CONTENT ? 1 : super.getDataCount();
    }

    @Override
    public int getDataViewType(int position) {
        // A placeholder row's view type is the state value itself. The values returned by
        // getContentViewType must therefore differ from -5, -4, -1 and -2, or content rows would
        // be inflated as placeholders.
        switch (state) {
            case PageStateLayout.STATE_CONTENT:
                return getContentViewType(position);
            default:
                return state;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        // Each placeholder layout gets a transparent background and the shared stateHeight.
        // Network errors and generic errors share one error layout, and every other view type is
        // left to the subclass.
        if (viewType == PageStateLayout.STATE_LOADING) {
            view = inflater.inflate(R.layout.layout_page_state_loading, parent, false);
            view.setBackgroundColor(ContextCompat.getColor(context, com.u17.commonui.R.color.transparent));
            view.getLayoutParams().height = stateHeight;
            holder = new StateViewHolder(view, viewType);
        } else if (viewType == PageStateLayout.STATE_EMPTY) {
            view = inflater.inflate(R.layout.layout_page_state_empty, parent, false);
            view.setBackgroundColor(ContextCompat.getColor(context, com.u17.commonui.R.color.transparent));
            view.getLayoutParams().height = stateHeight;
            holder = new StateViewHolder(view, viewType);
        } else if (viewType == PageStateLayout.STATE_NETWORK_ERROR || viewType == PageStateLayout.STATE_ERROR) {
            view = inflater.inflate(R.layout.layout_page_state_error, parent, false);
            view.setBackgroundColor(ContextCompat.getColor(context, com.u17.commonui.R.color.transparent));
            view.getLayoutParams().height = stateHeight;
            holder = new StateViewHolder(view, viewType);
        } else {
            holder = onCreateItemViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * Empty hook for item offsets, which does nothing here.
     */
    public void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the current state with the same mapping onCreateItem used. Each
        // placeholder holder thus reaches the bind method for the layout it was built from.
        int viewType = getDataViewType(position);
        if (viewType == PageStateLayout.STATE_LOADING) {
            bindLoading(holder);
        } else if (viewType == PageStateLayout.STATE_EMPTY) {
            bindEmpty(holder);
        } else if (viewType == PageStateLayout.STATE_NETWORK_ERROR || viewType == PageStateLayout.STATE_ERROR) {
            bindError(holder);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    public void bindLoading(RecyclerView.ViewHolder holder) {
        final StateViewHolder templateHolder = (StateViewHolder) holder;
        // The null check is needed because only holders built for the loading type look up the
        // wheel.
        if (templateHolder.loadingWheel != null) {
            templateHolder.loadingWheel.setProgress(0f);
            // Whenever the wheel reports progress at 0 it is pushed to 1, and at 1 it is pushed
            // back to 0. This keeps the progress bouncing between the two ends until the row is
            // replaced. spin() then starts the animation.
            templateHolder.loadingWheel.setCallback(new ProgressWheel.ProgressCallback() {
                @Override
                public void onProgressUpdate(float progress) {
                    if (progress == 0.0f) {
                        templateHolder.loadingWheel.setProgress(1.0f);
                    } else if (progress == 1.0f) {
                        templateHolder.loadingWheel.setProgress(0.0f);
                    }
                }
            });
            templateHolder.loadingWheel.spin();
        }
    }

    /**
     * Called for every view type that is not a placeholder state.
     */
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Gives the view type for content positions only. See getDataViewType for the values it must
     * avoid.
     */
    public abstract int getContentViewType(int position);

    public void bindEmpty(RecyclerView.ViewHolder holder) {

    }

    public void bindError(RecyclerView.ViewHolder holder) {
        final StateViewHolder templateHolder = (StateViewHolder) holder;
        // errorText is null unless the holder was built for an error type, so rows of other types
        // are left untouched.
        if (templateHolder.errorText != null) {
            String ermsg = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
            // The network-error state gets its own message. The generic error state and any other
            // state keep the default text.
            if (state == PageStateLayout.STATE_ERROR) {
                ermsg = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
            } else if (state == PageStateLayout.STATE_NETWORK_ERROR) {
                ermsg = "报~~~~三次元网络连接中断!";
            }
            templateHolder.errorText.setText(ermsg);
            // The retry click is wired only when both the container view and a listener exist.
            if (templateHolder.errorContainer != null && retryListener != null) {
                templateHolder.errorContainer.setOnClickListener(retryListener);
            }
        }
    }

    @Override
    public void onConfirm() {
        // Switches to the loading placeholder. The early return avoids a redundant redraw when
        // loading is already shown. Leaving content always clears extrasEnabled.
        if (state == PageStateLayout.STATE_LOADING) {
            return;
        }
        extrasEnabled = false;
        state = PageStateLayout.STATE_LOADING;
        onDataChanged();
    }

    @Override
    public void onCancel() {
        // Same pattern as onConfirm, but it switches to the empty placeholder.
        if (state == PageStateLayout.STATE_EMPTY) {
            return;
        }
        extrasEnabled = false;
        state = PageStateLayout.STATE_EMPTY;
        onDataChanged();
    }

    @Override
    public void onPageSelected(int newState) {
        // Accepts any state value from the caller and skips the redraw when nothing changes.
        if (state == newState) {
            return;
        }
        extrasEnabled = false;
        state = newState;
        onDataChanged();
    }

    @Override
    public void onDismiss() {
        // The only path back to content, and the only one that sets extrasEnabled to true again.
        if (state == PageStateLayout.STATE_CONTENT) {
            return;
        }
        extrasEnabled = true;
        state = PageStateLayout.STATE_CONTENT;
        onDataChanged();
    }

    /**
     * Looks up only the views its type needs. Loading holders have null error fields, error
     * holders have a null loadingWheel, and empty holders look up nothing.
     */
    public static class StateViewHolder extends RecyclerView.ViewHolder {

        public ProgressWheel loadingWheel;

        private RelativeLayout errorContainer;
        private ImageView errorImage;
        private TextView errorText;

        public StateViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case PageStateLayout.STATE_LOADING:
                    loadingWheel = (ProgressWheel) itemView.findViewById(R.id.u17_default_loading_progress_wheel);
                    break;
                case PageStateLayout.STATE_NETWORK_ERROR:
                case PageStateLayout.STATE_ERROR:
                    errorContainer = (RelativeLayout) itemView.findViewById(com.u17.commonui.R.id.u17_default_error_container);
                    errorImage = (ImageView) itemView.findViewById(com.u17.commonui.R.id.u17_default_error_img);
                    errorText = (TextView) itemView.findViewById(R.id.u17_default_error_text);
                    break;
                default:
                    break;
            }
        }
    }
}
