/*
 * Draws one horizontal row card: a fixed-width cover on the left with an optional badge in its
 * bottom-right corner, and a vertically centered stack of title, tags and author to its right. The
 * constructor converts the dp constants to pixels and creates the five children. bind fills those
 * children and picks a background tint, and onMeasure and onLayout position them by hand. The card
 * height comes from the height spec the parent offers, and the cover height follows it.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.BoutiqueComicItem_5x1;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import java.util.List;

public class BoutiqueItem5x1ChildView extends FrameLayout {

    // 子项需要使用的间距或宽高，以dp为单位
    private static int coverWidthDp = 170;
    private static int textMarginDp = 25;
    private static int paddingDp = 5;
    private static int labelSizeDp = 53;
    private static int labelMarginDp = 71;
    private static int badgeWidthDp = 18;
    private static int badgeHeightDp = 18;

    /**
     * Pixel versions of the dp constants, computed once in initViews; verticalPadding serves both
     * as the gap between text lines and in the image request width.
     */
    private int coverWidth = 0;
    private int textMargin = 0;
    private int verticalPadding = 0;
    private int textWidth = 0;
    private int badgeWidth = 0;
    private int badgeHeight = 0;
    private int screenWidth = 0;
    private U17DraweeView cover;
    private ImageView badge;
    private TextView titleView;
    private TextView tagsView;
    private TextView authorView;

    public BoutiqueItem5x1ChildView(Context context) {
        this(context, null);
    }

    public BoutiqueItem5x1ChildView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoutiqueItem5x1ChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        Resources resources = context.getResources();
        //算出资源所需要的尺寸
        coverWidth = ContextUtil.dipToPx(resources, coverWidthDp);
        textMargin = ContextUtil.dipToPx(resources, textMarginDp);
        verticalPadding = ContextUtil.dipToPx(resources, paddingDp);
        badgeWidth = ContextUtil.dipToPx(resources, badgeWidthDp);
        badgeHeight = ContextUtil.dipToPx(resources, badgeHeightDp);
        screenWidth = ContextUtil.getScreenWidth(getContext());

        cover = new U17DraweeView(context);

        cover.getHierarchy().setPlaceholderImage(R.mipmap.main_recycler_image_default);
        addView(cover);

        badge = new ImageView(context);
        badge.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(badge);

        titleView = new TextView(context, null, 0);
        titleView.setGravity(Gravity.LEFT);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.boutique_item_tv_name_middle_sp));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setTextColor(resources.getColor(R.color.text_color_555555));
        addView(titleView);

        tagsView = new TextView(context, null, 0);
        tagsView.setGravity(Gravity.LEFT);
        tagsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.boutique_item_tv_update_sp));
        tagsView.setEllipsize(TextUtils.TruncateAt.END);
        tagsView.setSingleLine();
        tagsView.setTextColor(resources.getColor(R.color.text_color_888888));
        addView(tagsView);

        authorView = new TextView(context, null, 0);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.boutique_item_tv_update_sp));
        authorView.setGravity(Gravity.LEFT);
        authorView.setEllipsize(TextUtils.TruncateAt.END);
        authorView.setSingleLine();
        authorView.setTextColor(resources.getColor(R.color.text_color_888888));
        addView(authorView);
    }

    /**
     * A null item leaves the card untouched, including its background and badge. colorType 0, 1
     * and 2 pick three tints, and any other value picks a light gray. A badgeResId of -1 hides the
     * badge with INVISIBLE, so it is still measured and laid out.
     */
    public void bind(BoutiqueComicItem_5x1 item, int order, int badgeResId, int colorType) {
        if (item != null) {

            //设置不同的背景颜色
            if (colorType == 0) {
                this.setBackgroundColor(Color.parseColor("#DBFFDD"));
            } else if (colorType == 1) {
                this.setBackgroundColor(Color.parseColor("#FFE5DB"));
            } else if (colorType == 2) {
                this.setBackgroundColor(Color.parseColor("#FFF8DB"));
            } else {
                this.setBackgroundColor(Color.parseColor("#F7F7F7"));
            }
            if (badgeResId != -1) {
                badge.setImageResource(badgeResId);
                badge.setVisibility(VISIBLE);
            } else {
                badge.setVisibility(INVISIBLE);
            }

            // The cover is requested at half the screen width less two paddings, for example (1080
            // - 30) / 2 = 525 px, rather than at coverWidth.
            int imageWidth = (screenWidth - verticalPadding * 2) / 2;

            ImageRequest imageRequest = new ImageRequest(item.getCover(), imageWidth, "/u17phone/cache/static");


            AbstractDraweeController controller = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true).build();

            cover.setController(controller);
            titleView.setText(item.getName());
            List<String> tagList = item.getTags();
            if (!DataTypeUtils.isEmpty(tagList)) {
                StringBuilder sb = new StringBuilder();
                // Each tag is followed by one space, so the text ends in a space. A list that
                // DataTypeUtils.isEmpty accepts writes a single space instead, replacing any
                // earlier tags.
                for (String tagElem : tagList) {
                    sb.append(tagElem + " ");
                }
                tagsView.setText(sb.toString());
            } else {
                tagsView.setText(" ");
            }

            authorView.setText(item.getAuthor_name());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // The cover takes the fixed cover width and the full height the parent offers.
        int extraW = MeasureSpec.makeMeasureSpec(coverWidth, MeasureSpec.EXACTLY);
        int extraH = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        cover.measure(extraW, extraH);

        extraW = MeasureSpec.makeMeasureSpec(badgeWidth, MeasureSpec.EXACTLY);
        extraH = MeasureSpec.makeMeasureSpec(badgeHeight, MeasureSpec.EXACTLY);
        badge.measure(extraW, extraH);

        // The text views get the width left after the cover and the text margin, and an
        // UNSPECIFIED height so each takes its natural single-line height, which onLayout needs
        // for centering. For example, w = 1080, cover 510 and margin 75 leave 495 px.
        textWidth = w - coverWidth - textMargin;
        extraW = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY);
        extraH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        titleView.measure(extraW, extraH);
        tagsView.measure(extraW, extraH);
        authorView.measure(extraW, extraH);

        // The view reports exactly the offered width and height, regardless of its content.
        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = coverWidth;
        int height = getMeasuredHeight();
        cover.layout(0, 0, width, cover.getMeasuredHeight());
        // The badge sits in the cover's bottom-right corner: its right edge is at coverWidth and
        // its bottom at the cover's measured bottom.
        badge.layout(width - badgeWidth, cover.getMeasuredHeight() - badgeHeight, width, cover.getMeasuredHeight());
        int titleRight = width + textMargin;
        // The three lines and the two paddings between them are centered as one block. For
        // example, height 300, line heights 50 + 40 + 40 and padding 15 give (300 - 160) / 2 = 70
        // as the title top.
        int titleTop = (height - (titleView.getMeasuredHeight() + tagsView.getMeasuredHeight() + authorView.getMeasuredHeight() + (verticalPadding * 2))) / 2;
        int titleBottom = titleTop + titleView.getMeasuredHeight();
        // Here titleRight holds the left edge of the text column and titleLeft its right edge
        // (left plus measured width); the tags and author views reuse both edges.
        int titleLeft = titleRight + titleView.getMeasuredWidth();
        titleView.layout(titleRight, titleTop, titleLeft, titleBottom);
        int tagTop = titleBottom + verticalPadding;
        int tagBottom = tagTop + tagsView.getMeasuredHeight();
        tagsView.layout(titleRight, tagTop, titleLeft, tagBottom);
        int authorTop = tagBottom + verticalPadding;
        int authorBottom = authorTop + authorView.getMeasuredHeight();
        authorView.layout(titleRight, authorTop, titleLeft, authorBottom);
    }

}
