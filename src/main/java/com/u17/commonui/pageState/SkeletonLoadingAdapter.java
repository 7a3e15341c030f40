/*
 * Placeholder list adapter. It reports itemCount rows of a single view type, all inflated from
 * loadingResId, and binds no data. Setters only store values and notify nothing, so they must be
 * called before the RecyclerView creates holders. When loadingShimmer is set, each row is wrapped
 * in a U17ShimmerLayout whose animation is tied to the row's attach state.
 */
package com.u17.commonui.pageState;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.commonui.R;
import com.u17.commonui.U17ShimmerLayout;

/**
 * 加载中的骨架列表：itemCount 行相同的骨架布局(loadingResId)，
 * loadingShimmer 为 true 时每行外面包一层闪光动画。
 */
public class SkeletonLoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for every position. With one view type, any recycled holder can serve any row.
     */
    private int itemType;
    private int itemCount;
    private int loadingResId;
    private boolean loadingShimmer;
    private int shimmerColor;
    private int shimmerAngle;
    private int shimmerDuration;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }

    public void setLoadingShimmer(boolean loadingShimmer) {
        this.loadingShimmer = loadingShimmer;
    }

    public void setShimmerColor(int shimmerColor) {
        this.shimmerColor = shimmerColor;
    }

    public void setShimmerAngle(int shimmerAngle) {
        this.shimmerAngle = shimmerAngle;
    }

    public void setShimmerDuration(int shimmerDuration) {
        this.shimmerDuration = shimmerDuration;
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public int getItemCount() {
        // A loadingResId that is not a positive id reports an empty list, so inflating an invalid
        // layout is never attempted.
        return loadingResId > 0 ? itemCount : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        if (loadingShimmer) {
            // The root of layout_shimmer is cast to U17ShimmerLayout, and its params are replaced
            // with RecyclerView.LayoutParams (full width, wrap height) so the list can lay it out.
            final U17ShimmerLayout shimmerLayout = (U17ShimmerLayout) inflater.inflate(R.layout.layout_shimmer, parent, false);
            shimmerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            shimmerLayout.setShimmerColor(shimmerColor);
            shimmerLayout.setShimmerAngle(shimmerAngle);
            shimmerLayout.setShimmerAnimationDuration(shimmerDuration);
            // Inflated against shimmerLayout so it gets that parent's layout params, then added
            // explicitly because attachToRoot is false.
            shimmerLayout.addView(inflater.inflate(loadingResId, shimmerLayout, false));
            // 动画随行的显示和回收开始、停止
            shimmerLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                // The listener is registered once, when the holder is created. It then starts and
                // stops the animation on every attach and detach as the row is recycled.
                @Override
                public void onViewAttachedToWindow(View v) {
                    shimmerLayout.startShimmerAnimation();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    shimmerLayout.stopShimmerAnimation();
                }
            });
            itemView = shimmerLayout;
        } else {
            itemView = inflater.inflate(loadingResId, parent, false);
        }
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    /**
     * Left empty because skeleton rows are static and have nothing to bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }
}
