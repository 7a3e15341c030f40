/*
 * Shows an animation entry as a tile with a cover, title, subtitle and a colored gradient mask,
 * and opens its web page on click. The caller sets size and margins first, bind stores the owning
 * item, and bindAnim applies the layout, fills the views and attaches a click handler that reports
 * through the stored item when there is one. The cover is reloaded only when a cover URL is given,
 * and the mask only when a valid color is given. Otherwise a recycled tile keeps its earlier cover
 * and mask.
 */
package app.rewards.holder;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.ui.divided.CommonDividedHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.fragments.CartoonHtmlFragment;
import com.u17.comic.phone.fragments.htmlx5.CartoonHtmlFragmentX5;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.SimpleAnimItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.utils.DensityUtils;

public class AnimHolder extends CommonDividedHolder {
    private int width;
    private int height;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public final U17DraweeView cover;
    public final View maskView;
    private final TextView subTitle;
    private final TextView title;

    /**
     * Two-slot color buffer that every bind reuses to build the mask gradient.
     */
    private int[] gradientColors;
    private CommonDividedItem item;

    public AnimHolder(@NonNull View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.anim_cover);
        maskView = itemView.findViewById(R.id.anim_maskView);
        title = (TextView) itemView.findViewById(R.id.anim_title);
        subTitle = (TextView) itemView.findViewById(R.id.anim_subTitle);
        gradientColors = new int[2];
    }

    public void setSizeAndMargins(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.width = width;
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    @Override
    public void bind(CommonDividedItem item) {
        this.item = item;
    }

    public void bindAnim(SimpleAnimItem entity, int position) {
        // The layout is applied before the null check, so even a null entity leaves the tile at
        // the configured size and margins.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = this.width;
        layoutParams.height = this.height;
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        if (entity == null) {
            return;
        }
        final String url = entity.getUrl();
        final String titleText = entity.getTitle();
        String coverUrl = entity.getCover();
        if (!TextUtils.isEmpty(coverUrl)) {
            loadCover(coverUrl, cover, Math.max(this.width, this.height));
        }

        String colorStr = entity.getColor();
        // Only six-character strings are used. They are read as RGB hex with full alpha OR-ed in,
        // so "ff8800" becomes 0xffff8800. If parsing fails, color stays opaque black.
        if (!TextUtils.isEmpty(colorStr) && colorStr.length() == 6) {
            int color = 0xff000000;
            try {
                color = 0xff000000 | Integer.parseInt(colorStr, 16);
            } catch (Exception ignored) {
            }
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DensityUtils.dpToPx(context, 6.0F));
            // setBackground exists only from JELLY_BEAN on; below that the mask background is left
            // unchanged. With no orientation given, GradientDrawable runs top to bottom, so slot 0
            // is the top.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // fade from transparent into the item color
                gradientColors[1] = color;
                // Zero alpha makes the top end fully transparent, whatever the RGB part holds.
                gradientColors[0] = 0x00ffffff;
                drawable.setColors(gradientColors);
                maskView.setBackground(drawable);
            }
        }
        title.setText(entity.getTitle());
        subTitle.setText(entity.getSubTitle());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The fragment class is chosen from the config flag at click time, while url and
                // title were captured when the tile was bound.
                if (AppConfig.getInstance().isUseX5Core()) {
                    U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragmentX5.class, url, titleText);
                } else {
                    U17HtmlActivity.startWithFragmentUrlToolbar(context, CartoonHtmlFragment.class, url, titleText);
                }
                // The reported position is the value passed to bindAnim for this binding.
                if (item != null) {
                    item.clickEvent(item.getModluleTitle(), position, entity.getTitle(), item.getComeFrom());
                }
            }
        });
    }
}
