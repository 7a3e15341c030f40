/*
 * Builds a section from four stacked children: a header, a featured row for the first comic, a
 * thin divider, and a grid of the remaining comics. bind sends item 0 to the featured row and
 * items 1 onward to the grid. The featured row is the inner TopView, whose initSizes also writes
 * the outer fields screenWidth and childTopOffset. onLayout places the divider and grid using
 * childTopOffset, so the TopView must be built in initView before any layout pass. The total
 * height is header + featured row + a 10dp gap + divider + grid.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.adapters.BoutiqueItemClickListener;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.BoutiqueComicItem;
import com.u17.loader.entitys.BoutiqueComicItem_1_1x3;
import com.u17.loader.entitys.BoutiqueComicListItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueItemNxMHView extends FrameLayout {

    private TopView topView;
    private View divider;
    private BoutiqueItemHeader header;

    private BotiqueItemChildNxMView childView;

    private int contentWidth;
    private int dividerWidth;
    private int dividerHeight;
    private int sideMargin;

    /**
     * Grid shape handed to BotiqueItemChildNxMView; the constructor overwrites these defaults
     * before initView runs.
     */
    private int rowCount = 1;
    private int columnCount = 3;

    public BoutiqueItemNxMHView(Context context, int rowCount, int columnCount, float ratio) {
        super(context);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.ratio = ratio;
        initView();
    }

    private void initView() {
        this.setBackgroundColor(getResources().getColor(R.color.color_fcfff7));

        Context context = this.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setMotionEventSplittingEnabled(false);
        }

        header = new BoutiqueItemHeader(context);
        topView = new TopView(context);
        childView = new BotiqueItemChildNxMView(getContext(), rowCount, columnCount, ratio);
        divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.border_color_e3e3e3));

        // Divider geometry comes from the screen width, not the measured width: on a 1080 px
        // screen at density 2, the divider is 1080 - 40 = 1040 px wide and 2 px tall.
        contentWidth = ContextUtil.getScreenWidth(context);
        dividerWidth = contentWidth - ContextUtil.dipToPx(context, 10.0F) * 2;
        dividerHeight = ContextUtil.dipToPx(context, 1.0F);
        sideMargin = ContextUtil.dipToPx(context, 10.0F);

        // The add order sets the child indices and the drawing order: header, featured row,
        // divider, grid.
        this.addView(header);
        this.addView(topView);
        this.addView(divider);
        this.addView(childView);
    }

    public void bind(BoutiqueComicListItem item, BoutiqueItemClickListener listener) {
        if (item == null)
            return;
        header.bind(item, listener);
        List<BoutiqueComicItem> items = item.getBoutiqueComicItemList();
        if (DataTypeUtils.isEmpty(items)) return;
        // Only the first comic goes to the featured row; the grid gets a new list holding the
        // rest, so seven items give one featured comic and six grid cells.
        BoutiqueComicItem first = items.get(0);
        topView.bind(first, listener);

        int size = items.size();
        // With a single item, the grid is not rebound and keeps whatever it showed before.
        if (size > 1) {
            List<BoutiqueComicItem> temp = new ArrayList<>();
            for (int i = 1; i < size; i++) {
                temp.add(items.get(i));
            }
            childView.bindItems(temp, listener);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int widthMeasureSpec_WRAPCONTENT = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightMeasureSpec_WRAPCONTENT = MeasureSpec.makeMeasureSpec(header.viewHeight, MeasureSpec.EXACTLY);
        header.measure(widthMeasureSpec_WRAPCONTENT, heightMeasureSpec_WRAPCONTENT);   //For Header

        // The featured row ignores this height spec and sets its own height to childTopOffset.
        topView.measure(widthMeasureSpec_WRAPCONTENT, heightMeasureSpec);

        divider.measure(MeasureSpec.makeMeasureSpec(dividerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dividerHeight, MeasureSpec.EXACTLY));

        int topViewHeight = topView.getMeasuredHeight();

        // The grid receives this view's original specs and works out its own height from its rows,
        // columns and ratio.
        childView.measure(widthMeasureSpec, heightMeasureSpec);
        childHeight = childView.getMeasuredHeight();

        // Sum of featured row, grid, header, the 10dp gap and the divider; the gap and the divider
        // sit between the featured row and the grid.
        setMeasuredDimension(width, topViewHeight + (childHeight + header.viewHeight) + sideMargin + dividerHeight);
    }

    /**
     * Assigned by TopView.initSizes, not by this class.
     */
    private int screenWidth;

    private int childHeight = 0;

    private float ratio;

    /**
     * Cover height plus 10dp, written by TopView.initSizes. It is both the featured row's measured
     * height and the grid's offset below the header in onLayout.
     */
    private int childTopOffset;

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        header.layout(this.getPaddingLeft(), this.getPaddingTop(), i2 - i, header.viewHeight);

        topView.layout(this.getPaddingLeft(), this.getPaddingTop() + header.viewHeight, i2 - i, this.getPaddingTop() + header.viewHeight + topView.getMeasuredHeight());

        // The divider sits directly under the featured row, inset by sideMargin at both ends.
        divider.layout(sideMargin, this.getPaddingTop() + header.viewHeight + topView.getMeasuredHeight(), contentWidth - sideMargin, this.getPaddingTop() + header.getMeasuredHeight() + topView.getMeasuredHeight() + dividerHeight);

        // The grid's top is header + childTopOffset + sideMargin + dividerHeight, so the 10dp gap
        // falls below the divider. At density 2 with header height H, that is H + 248 + 20 + 2.
        childView.layout(this.getPaddingLeft(), this.getPaddingTop() + header.viewHeight + childTopOffset + sideMargin + dividerHeight, i2 - i, this.getPaddingTop() + header.viewHeight + childTopOffset + childHeight + sideMargin + dividerHeight);
    }


    /**
     * Featured row: a cover on the left, title, author and description to its right, and a hot
     * icon in the top-right corner. initSizes fixes every size from the screen width and the text
     * sizes, so measure and layout use only the incoming width.
     */
    class TopView extends FrameLayout {

        private U17DraweeView cover;

        private TextView titleView;

        private TextView authorView;

        private TextView descView;

        private ImageView hotIcon;

        public TopView(Context context) {
            super(context);

            initSizes(getContext());

            initViews(getContext());
        }

        private void initSizes(Context context) {

            // The cover is 90x114dp, which is 180x228 px at density 2.
            coverWidth = ContextUtil.dipToPx(context.getApplicationContext(), 90.0F);
            coverHeight = ContextUtil.dipToPx(context.getApplicationContext(), 114.0F);

            horizontalPadding = ContextUtil.dipToPx(context, 10.0F);

            coverTitleDivider = ContextUtil.dipToPx(context, 8.0F);

            paddingTop = ContextUtil.dipToPx(context, 7.0F);

            titleAuthorDivider = ContextUtil.dipToPx(context, 13.0F);

            authorDescDivider = ContextUtil.dipToPx(context, 13.0F);

            // These fields belong to the outer view, and its onLayout depends on childTopOffset
            // being set here.
            screenWidth = ContextUtil.getScreenWidth(context);
            hotIconWidth = ContextUtil.dipToPx(context, 50.0F);
            hotIconHeight = ContextUtil.dipToPx(context, 56.0F);

            childTopOffset = coverHeight + ContextUtil.dipToPx(context, 10.0F);

            // The title and author width leaves room for three paddings, the cover, the cover gap
            // and the hot icon: on a 1080 px screen at density 2, 1080 - 60 - 180 - 16 - 100 = 724
            // px.
            titleWidth = screenWidth - horizontalPadding * 3 - coverWidth - coverTitleDivider - hotIconWidth;

            Paint titlePaint = new Paint();
            titlePaint.setTextSize(getContext().getResources().getDimension(R.dimen.common_text_16sp));
            // Height of a single line taken from the font metrics, truncated to an int.
            titleHeight = (int) (titlePaint.descent() - titlePaint.ascent());

            Paint authorPaint = new Paint();
            authorPaint.setTextSize(getContext().getResources().getDimension(R.dimen.common_text_12sp));
            authorHeight = (int) (authorPaint.descent() - authorPaint.ascent());

            // Unlike the title width, this width is not reduced by the hot icon: 1080 - 180 - 60 -
            // 16 = 824 px in the same example.
            descWidth = screenWidth - coverWidth - horizontalPadding * 3 - coverTitleDivider;
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.common_text_12sp));
            // height reserved for the description block
            StaticLayout myStaticLayout = new StaticLayout("\n\n\n", textPaint, descWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            // Taken from text that holds only newlines, so the block height does not depend on the
            // real description, which descView separately caps at three lines.
            descHeight = myStaticLayout.getHeight();
        }


        /**
         * Children are added in a fixed order; onMeasure and onLayout reach them through fields,
         * not indices.
         */
        private void initViews(Context context) {
            cover = new U17DraweeView(context);
            cover.getHierarchy().setPlaceholderImage(R.mipmap.main_recycler_image_default);
            this.addView(cover);

            titleView = new TextView(context);
            titleView.setTextColor(Color.parseColor("#555555"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.common_text_16sp));
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            this.addView(titleView);


            authorView = new TextView(context);
            authorView.setTextColor(getResources().getColor(R.color.text_color_888888));
            authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.common_text_12sp));
            authorView.setSingleLine(true);
            authorView.setEllipsize(TextUtils.TruncateAt.END);
            this.addView(authorView);

            descView = new TextView(context);
            descView.setTextColor(getResources().getColor(R.color.text_color_888888));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.common_text_12sp));
            descView.setMaxLines(3);
            descView.setEllipsize(TextUtils.TruncateAt.END);
            this.addView(descView);

            hotIcon = new ImageView(context);
            hotIcon.setImageResource(R.mipmap.icon_hot_new);
            this.addView(hotIcon);
        }

        private int coverWidth;
        private int coverHeight;

        private int titleWidth;
        private int titleHeight;

        private int authorHeight;

        private int descWidth;
        private int descHeight;

        private int hotIconWidth;             //热度Icon - 宽
        private int hotIconHeight;            //热度Icon - 高


        private int horizontalPadding;

        private int paddingTop;                //标题 - 顶部

        private int coverTitleDivider;
        private int titleAuthorDivider;
        private int authorDescDivider;

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Every child gets an exact size from the values fixed in initSizes.
            cover.measure(MeasureSpec.makeMeasureSpec(coverWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY));
            titleView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
            authorView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(authorHeight, MeasureSpec.EXACTLY));
            descView.measure(MeasureSpec.makeMeasureSpec(descWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(descHeight, MeasureSpec.EXACTLY));
            hotIcon.measure(MeasureSpec.makeMeasureSpec(hotIconWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hotIconHeight, MeasureSpec.EXACTLY));
            // The height is fixed at childTopOffset: 228 + 20 = 248 px at density 2.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), childTopOffset);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Coordinates are relative to this row; the text column starts at horizontalPadding +
            // coverWidth + coverTitleDivider, which is 216 px at density 2.
            cover.layout(horizontalPadding, 0, horizontalPadding + coverWidth, coverHeight);
            titleView.layout(horizontalPadding + coverWidth + coverTitleDivider, paddingTop, horizontalPadding + coverWidth + coverTitleDivider + titleWidth, paddingTop + titleHeight);
            // Each text row starts below the one above it plus its 13dp gap, beginning paddingTop
            // from the top.
            authorView.layout(horizontalPadding + coverWidth + coverTitleDivider, paddingTop + titleHeight + titleAuthorDivider, horizontalPadding + coverWidth + coverTitleDivider + titleWidth, paddingTop + titleHeight + titleAuthorDivider + authorHeight);

            descView.layout(horizontalPadding + coverWidth + coverTitleDivider, paddingTop + titleHeight + titleAuthorDivider + authorHeight + authorDescDivider, horizontalPadding + coverWidth + coverTitleDivider + descWidth, paddingTop + titleHeight + titleAuthorDivider + authorHeight + authorDescDivider + descHeight);
            // The hot icon is pinned to the right using screenWidth, not this view's right edge r.
            hotIcon.layout(screenWidth - horizontalPadding - hotIconWidth, 0, screenWidth - horizontalPadding, hotIconHeight);
        }

        public void bind(final BoutiqueComicItem item, final BoutiqueItemClickListener listener) {

            // Only the 1x3 subtype fills the text fields; other types keep the previous text but
            // still get a new cover.
            if (item instanceof BoutiqueComicItem_1_1x3) {

                BoutiqueComicItem_1_1x3 resource11x3 = (BoutiqueComicItem_1_1x3) item;

                titleView.setText(resource11x3.getName());
                String description = resource11x3.getDescription();
                if (TextUtils.isEmpty(description))
                    description = "这家伙很懒，什么都没留下";
                descView.setText(description);
                authorView.setText(resource11x3.getAuthor_name());
            }
            String coverUrl = "/u17phone/cache/static";

            // coverHeight and the fixed path string go to the image request and are passed again
            // to the click listener.
            ImageRequest request = new ImageRequest(item.getCover(), coverHeight, coverUrl);

            // Tap-to-retry is off, and animated images play automatically.
            AbstractDraweeController controller = cover.getControllerBuilder().setImageRequest(request).setTapToRetryEnabled(false).setAutoPlayAnimations(true).build();
            cover.setController(controller);

            // Each bind replaces the earlier click listener, capturing the current item.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onComicItemClick(item, "/u17phone/cache/static", coverHeight);
                }
            });
        }
    }
}
