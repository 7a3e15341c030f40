/*
 * Lays out a cover image above two text lines with its own measure and layout code rather than
 * FrameLayout stacking. The cover takes the full width, and its height comes from coverRatio. Each
 * text line gets a fixed height from the font metrics of its text size, and the name sits a
 * computed gap below the cover. Callers fill the views through the getters.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.utils.DateUtils;

public class BoutiqueSingleItemView extends FrameLayout{

    private U17DraweeView cover;
    private TextView tvName, tvProgress;

    Context context;

    // 漫画名和最新章节之间的留白
    private int verticalPadding = 0;
    // 图片与文字间隙
    private int gap;
    // 文字的高度
    private int nameHeight;
    private int progressHeight;
    // 图片宽高比
    private float coverRatio;

    /**
     * coverRatio is width divided by height and must be non-zero; for example 0.75 with a 300px
     * width gives a 400px cover.
     */
    public BoutiqueSingleItemView(Context context, float coverRatio){
        super(context);
        this.coverRatio = coverRatio;
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Metrics are computed before the views exist because they depend only on text sizes, and
        // onMeasure and onLayout read them.
        computeMetrics(context);
        cover = new U17DraweeView(context);
        cover.getHierarchy().setPlaceholderImage(R.mipmap.main_recycler_image_default);
        addView(cover);

        tvName = new TextView(context);
        tvName.setTextColor(getResources().getColor(R.color.text_color_555555));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setSingleLine(true);
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        addView(tvName);

        tvProgress = new TextView(context);
        tvProgress.setTextColor(getResources().getColor(R.color.text_color_cccccc));
        tvProgress.setGravity(Gravity.CENTER_VERTICAL);
        tvProgress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(tvProgress);
    }

    private void computeMetrics(Context context) {
        Paint nameTextImpl = new Paint();
        nameTextImpl.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = nameTextImpl.getFontMetrics();
        // Spans the whole glyph box at 15sp, the same size given to tvName, so the name line is
        // not clipped; the two sizes must change together.
        nameHeight = (int) (fm.bottom - fm.top);

        Paint progressTextImpl = new Paint();
        progressTextImpl.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
        fm = progressTextImpl.getFontMetrics();
        progressHeight = (int) (fm.bottom - fm.top);

        // Splits what remains of a 55dp text area into thirds; for example 165px minus a 60px name
        // and a 48px progress line leaves 57, giving a gap of 19. Only the gap above the name is
        // used in layout.
        gap = (int) ((DateUtils.dip2px(getContext().getApplicationContext(), 55) - nameHeight - progressHeight - verticalPadding) / 3.0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's size is reported as it stands, so the parent must allow room for the cover,
        // the gap and both lines.
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int widthMeasureSpecForCover = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // The int cast truncates, so a 301px width at a 0.75 ratio gives 401px.
        int totalHeightSpace = (int) (width / this.coverRatio);
        int heightmeasureSpecForCover = MeasureSpec.makeMeasureSpec(totalHeightSpace, MeasureSpec.EXACTLY);

        cover.measure(widthMeasureSpecForCover, heightmeasureSpecForCover);
        tvName.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nameHeight, MeasureSpec.EXACTLY));
        tvProgress.measure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(progressHeight, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        cover.layout(0,0,cover.getMeasuredWidth(), cover.getMeasuredHeight());
        tvName.layout(0, cover.getMeasuredHeight() + gap, tvName.getMeasuredWidth(), cover.getMeasuredHeight() + gap + tvName.getMeasuredHeight());
        // The bottom adds progressHeight rather than the measured height, which is the same value
        // because the line is measured EXACTLY to it.
        tvProgress.layout( 0, cover.getMeasuredHeight() + gap + tvName.getMeasuredHeight() + verticalPadding,
                tvProgress.getMeasuredWidth(), cover.getMeasuredHeight() + gap + tvName.getMeasuredHeight() + verticalPadding + progressHeight);
    }

    public U17DraweeView getIvCover() {
        return cover;
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvProgress() {
        return tvProgress;
    }
}
