/*
 * Renders a comic or novel cover card sized from the screen width, showing a discounted price next
 * to the struck-through original price. The constructor fixes the size once, colors the price text
 * and resizes the cover and the item view. bind fills the cover, title, update icon and price, and
 * sets a click that opens the comic or novel detail page.
 */
package app.rewards.holder;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.divided.CommonDividedHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.bookreader.details.BookDetailActivity;
import com.u17.commonui.ComicTagUtils;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comic;
import com.u17.utils.DensityUtils;

/**
 * 封面+文字，带折扣价格
 */
public class ComicPriceHolder extends CommonDividedHolder {
    private final static float COVER_RATIO = 0.61333334F;
    private final int width;
    private final int height;

    private int iconSize;

    public final U17DraweeView cover;
    public final TextView title;
    public final TextView priceText;
    public final U17DraweeView updateIcon;

    public final ImageView tagIcon;

    public ComicPriceHolder(@NonNull View itemView) {
        super(itemView);
        // Multiplying before dividing keeps precision. A 720 px wide screen gives 720 * 225 / 360
        // = 450 wide and (int)(450 * COVER_RATIO) = 276 tall.
        width = DensityUtils.getScreenWidth(itemView.getContext()) * 225 / 360;
        height = (int) (width * COVER_RATIO);
        iconSize = DensityUtils.dpToPx(context, 28.0F);

        cover = (U17DraweeView) itemView.findViewById(R.id.common_divided_coverandtext_cover);
        title = (TextView) itemView.findViewById(R.id.common_divided_coverandtext_title);
        priceText = (TextView) itemView.findViewById(R.id.common_divided_coverandtext_subtitle);
        updateIcon = (U17DraweeView) itemView.findViewById(com.u17.commonui.R.id.iv_update);
        tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag_horizontal);

        // The price color is set once here and applies to the whole text; the color span added in
        // bind overrides it only for the original price.
        priceText.setTextColor(Color.parseColor("#FED240"));
        // set size according to screen width
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cover.getLayoutParams();
        lp.width = width;
        lp.height = height;
        ((RecyclerView.LayoutParams) itemView.getLayoutParams()).width = width;
    }

    @Override
    public void bind(CommonDividedItem item) {
        // Any item that is not a CommonDividedItem_Comic throws ClassCastException here.
        CommonDividedItem_Comic comic = (CommonDividedItem_Comic) item;
        loadCover(comic.getCover(), cover, height);
        title.setText(comic.getTitle());
        ComicTagUtils.loadCover(updateIcon, comic.getUpdateTypeIcon(), iconSize);
        // Both prices are turned into text by string concatenation, so any numeric value, zero
        // included, prints as it is, followed by the unit character.
        String discountStr = comic.getDiscountPrice() + "币";
        String oriStr = comic.getOriPrice() + "币";
        String priceStr = discountStr + " " + oriStr;
        // shrink, grey out and strike through the tail holding the original price
        SpannableString spannableString = new SpannableString(priceStr);
        // AbsoluteSizeSpan's int constructor takes pixels, hence the pixel size of the 9sp
        // dimension.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(itemView.getContext().getResources().getDimensionPixelSize(com.u17.commonui.R.dimen.textview_9sp));
        // The three spans cover everything after the discount price. For a discount of 30 and an
        // original of 100, the text is "30币 100币", so they cover " 100币", space included. The
        // start index is the length of the discount part, so it is never negative.
        spannableString.setSpan(span, discountStr.length(), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each style needs its own span instance. Setting a span that is already attached only
        // moves its range, so one shared object would leave just one style applied.
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#bbbbbb"));
        spannableString.setSpan(span2, discountStr.length(), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StrikethroughSpan span3 = new StrikethroughSpan();
        spannableString.setSpan(span3, discountStr.length(), priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);
        final int comicId = comic.getComicId();
        final int novelId = comic.getNovelId();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only one positive id opens a page; an item with both ids or neither set ignores
                // the click. The item view's context must be an Activity.
                if (comicId > 0 && novelId <= 0) {
                    NewComicDetailActivity.startDetail((Activity) itemView.getContext(), comicId);
                } else if (novelId > 0 && comicId <= 0) {
                    BookDetailActivity.start((Activity) itemView.getContext(), novelId);
                }
            }
        });
    }
}
