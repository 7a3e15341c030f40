/*
 * Abstract base for the row holders of a divided list. Each subclass implements bind for its own
 * item type and uses the helpers here. The owner must call setContext, and setViewPool where it is
 * used, before bind, because inflateSide and the subclasses read the stored context. All cover
 * loading goes through loadCoverRounded, which builds a resized AppImageRequest with the shared
 * placeholder and installs a new controller on the given view. animateIn and isVisibleInRange only
 * read the view they are given.
 */
package app.ui.divided;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.AppImageRequest;

public abstract class CommonDividedHolder extends RecyclerView.ViewHolder {

    protected Context context;
    /**
     * Shared by every holder, and used as the placeholder for every cover request built in
     * loadCoverRounded.
     */
    public static String placeholderUrl = AppConfig.DIVIDED_PLACEHOLDER;
    /**
     * Computed once at class load from the app context as 6dp in pixels, for example 18 px at
     * density 3.
     */
    public static int cornerRadius = DensityUtils.dip2px(AppConfig.getContext(), 6.0F);
    protected RecyclerView.RecycledViewPool viewPool;

    public CommonDividedHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Same as loadCoverRounded with no rounding and no retry.
     */
    public void loadCover(String coverUrl, U17DraweeView draweeView, int maxWidth) {
        loadCoverRounded(coverUrl, draweeView, maxWidth, 0, false);
    }

    public void loadCoverWithRetry(String coverUrl, U17DraweeView draweeView, int maxWidth, boolean retry) {
        loadCoverRounded(coverUrl, draweeView, maxWidth, 0, retry);
    }

    /**
     * If coverUrl is null or empty, the call returns before touching the view, so a recycled view
     * keeps whatever image it showed last.
     */
    public void loadCoverRounded(String coverUrl, U17DraweeView draweeView, int maxWidth, int corner, boolean retry) {
        if (TextUtils.isEmpty(coverUrl)) return;
        // corner only switches rounding on, and the radius applied is the shared cornerRadius. A
        // zero corner sets nothing, so rounding set earlier on this hierarchy stays.
        if (corner > 0) {
            RoundingParams roundingParams = new RoundingParams();
            roundingParams.setCornersRadius(cornerRadius);
            draweeView.getHierarchy().setRoundingParams(roundingParams);
        }
        // maxWidth is passed as the request's size bound, and setResize asks for the image to be
        // scaled to it.
        AppImageRequest request = new AppImageRequest(coverUrl, maxWidth, placeholderUrl);
        request.setResize(true);
        request.setRetry(retry);
        // Each call builds a new controller that replaces the previous one on the view.
        // Tap-to-retry is off, and animated images play on their own.
        DraweeController mDraweeController = draweeView.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        draweeView.setController(mDraweeController);
    }

    public abstract void bind(CommonDividedItem item);

    public void setViewPool(RecyclerView.RecycledViewPool viewPool) {
        this.viewPool = viewPool;
    }

    /**
     * attachToRoot is false, so the returned view is not yet in parent; parent only supplies the
     * layout params.
     */
    public static View inflateSide(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.layout_common_divided_side, parent, false);
    }

    public void animateIn(View coverView) {
        if (coverView != null && coverView.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(coverView.getContext(), R.anim.scale_animation);
            coverView.startAnimation(anim);
        }
    }

    /**
     * Returns true only when the view is VISIBLE and its screen-global rect lies strictly inside
     * the range. With parentTop 0 and parentBottom 1920, a rect of 100..600 gives true, but 0..600
     * gives false because top equals parentTop. parentTop and parentBottom must be in the same
     * global screen coordinates.
     */
    public boolean isVisibleInRange(View itemView, int parentTop, int parentBottom) {
        if (itemView == null) return false;
        boolean isVisible;
        Rect rect = new Rect();
        itemView.getGlobalVisibleRect(rect);

        if (itemView.getVisibility() != View.VISIBLE) {
            isVisible = false;
        } else {
            isVisible = (rect.top > parentTop) && (rect.bottom < parentBottom);
        }
        return isVisible;
    }
}
