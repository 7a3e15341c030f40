/*
 * Lays out and paints a locked picture page in two passes that share state through a
 * LockedPageHelper. layoutPage stacks the sections from the top down: title and price hint, author
 * avatar, name and comment, cover, action button, then buy info. It stores each section's
 * rectangle, relative to the page's top-left, and its StaticLayout on the helper. drawPage later
 * reads those same fields, offsets them by the helper's bounds and paints them, so layoutPage must
 * run first. Both act only for state codes 8000022, 8000023 and 8000026. Paints, drawables and
 * pixel dimensions are built once in the constructor and reused for every page.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.read.core.R;
import com.u17.utils.ContextUtil;

import java.text.DecimalFormat;

public class LockedImagePageRender implements IPageRenderConstant {


    private Context context;
    private PageRender pageRender;
    /**
     * Cover height is its width times this ratio; a 330 px wide cover gets round(421.67) = 422 px.
     */
    private float aspectRatio = 1.2777778f;

    /**
     * Both bag drawables are stretched to the page width with their own aspect kept, so their
     * heights depend on the page width.
     */
    private Drawable bagTopDrawable;
    private Drawable bagBottomDrawable;
    private Drawable bagTopBgDrawable;
    private Drawable defaultCoverDrawable;
    private NinePatchDrawable dividerDrawable;

    private Paint titlePaint;
    private Paint bgPaint;
    private Paint blackPaint;
    private TextPaint hintTextPaint;
    private Paint buttonPaint;
    private Paint subtitlePaint;
    private TextPaint infoPaint;
    private TextPaint commentPaint;

    /**
     * Pixel values computed once from dp in initDimens; layout multiplies most of them by the page
     * scale when it uses them.
     */
    private int avatarSize;
    private int sidePadding;
    private int avatarGap;
    private int marginTop;
    private int smallGap;
    private int titleTopGap;
    private int commentGap;
    private int sealBottomGap;
    private int largeSpacing;
    private int bagSpacing;
    private int buttonTextTop;
    private int cornerRadius;

    private String sealTitle = "本章封印图";
    /**
     * Joined around the price in layoutHint to form the centered hint under the title.
     */
    public static final String sealHintPrefix = "它是作者大大亲自发布除章节内容外的美图，需要";
    public static final String sealHintSuffix = "妖气币才能解锁哟～";

    private int highlightColor;
    private int dimColor;
    /**
     * Built in initResources and attached to titlePaint on each drawSealTop call.
     */
    private Shader titleShader;

    public LockedImagePageRender(Context context, PageRender pageRender) {
        this.context = context;
        this.pageRender = pageRender;
        initResources();
    }

    private void initResources() {
        initDimens(context);
        Resources resources = context.getResources();

        bagTopDrawable = resources.getDrawable(R.mipmap.image_seal_pic_bag_top);
        bagBottomDrawable = resources.getDrawable(R.mipmap.image_seal_pic_bag_bottom);
        bagTopBgDrawable = resources.getDrawable(R.mipmap.image_seal_pic_bag_top_bg);
        defaultCoverDrawable = resources.getDrawable(R.mipmap.u17_default_comic_cover_bg);
        // The div_seal resource must be a nine-patch, or this cast throws ClassCastException.
        dividerDrawable = (NinePatchDrawable) resources.getDrawable(R.drawable.div_seal);

        highlightColor = Color.parseColor("#ff6000");
        dimColor = Color.parseColor("#cccccc");

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_17sp));
        titlePaint.setAntiAlias(true);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(resources.getColor(R.color.color_8be057));
        bgPaint.setStyle(Paint.Style.FILL);

        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.FILL);

        hintTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hintTextPaint.setColor(Color.parseColor("#f15bba"));
        hintTextPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_13sp));
        hintTextPaint.setAntiAlias(true);

        buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaint.setColor(Color.WHITE);
        buttonPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_17sp));
        buttonPaint.setAntiAlias(true);

        subtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subtitlePaint.setColor(Color.WHITE);
        subtitlePaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_13sp));
        subtitlePaint.setAntiAlias(true);

        infoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setColor(Color.parseColor("#888888"));
        infoPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_13sp));
        infoPaint.setAntiAlias(true);

        commentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        commentPaint.setColor(Color.WHITE);
        commentPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.common_text_14sp));

        // ascent is negative and descent positive, both relative to the baseline, so the vertical
        // gradient runs from the glyph tops to their bottoms. This holds because drawSealTop
        // translates the canvas to the baseline and draws the title at y = 0.
        float top = titlePaint.ascent();
        float bottom = titlePaint.descent();
        titleShader = new LinearGradient(0.0f, top, 0.0f, bottom,
                Color.parseColor("#F439ab"),
                Color.parseColor("#E8c4e9"), Shader.TileMode.CLAMP);
    }

    private void initDimens(Context context) {
        avatarSize = ContextUtil.dipToPx(context, (float) 40);
        sidePadding = ContextUtil.dipToPx(context, (float) 15);
        avatarGap = ContextUtil.dipToPx(context, (float) 10);
        marginTop = ContextUtil.dipToPx(context, (float) 10);
        smallGap = ContextUtil.dipToPx(context, (float) 5);
        titleTopGap = ContextUtil.dipToPx(context, (float) 25);
        commentGap = ContextUtil.dipToPx(context, 15.0f);
        sealBottomGap = ContextUtil.dipToPx(context, (float) 20);
        largeSpacing = ContextUtil.dipToPx(context, (float) 30);
        bagSpacing = ContextUtil.dipToPx(context, (float) 30);
        buttonTextTop = ContextUtil.dipToPx(context, (float) 12);
        cornerRadius = ContextUtil.dipToPx(this.context, (float) 5);
    }

    /**
     * Each section's layout returns its bottom edge, which positions the next section, with scaled
     * gaps in between. The final bottom becomes the page height. toLast picks which edge of
     * contentBounds moves to reach that height.
     */
    public void layoutPage(LockedPageHelper pageHelper, Rect contentBounds, float scale, boolean toLast) {
        if (pageHelper.getStateCode() == 8000022 || pageHelper.getStateCode() == 8000023 || pageHelper.getStateCode() ==
                8000026 || pageHelper.getStateCode() == 8000026) {
            int layoutBottom = layoutHint(pageHelper, contentBounds, 0, 0, scale);
            int authorCommentTop = (int) (layoutBottom + this.titleTopGap * scale);
            int commentBottom = (int) (layoutAuthorComment(pageHelper, 0, authorCommentTop, scale) + this.sealBottomGap * scale);

            // Cover spans the content width minus a scaled marginTop on each side; a 360 px page
            // with marginTop 30 px at scale 1 gives a 300 px cover.
            int coverWidth = contentBounds.width() - Math.round((float) (this.marginTop * 2) * scale);
            int coverHeight = Math.round(((float) coverWidth) * this.aspectRatio);

            pageHelper.coverRect.set(Math.round((float) marginTop * scale), commentBottom, coverWidth + Math.round((float) marginTop *
                    scale), commentBottom + coverHeight);
            int bottom_bottom = layoutBuyInfo(pageHelper, contentBounds, 0, (int) (commentBottom + coverHeight + this.bagSpacing * scale),
                    scale);
            // contentBounds is resized in place so its height equals the laid-out content. With
            // content ending at 1200 and a height of 1000, toLast moves the bottom down by 200,
            // and otherwise the top moves up by 200.
            if (bottom_bottom != contentBounds.height()) {
                if (toLast) {
                    int temp = contentBounds.bottom;
                    contentBounds.bottom = temp + (bottom_bottom - contentBounds.height());
                } else {
                    contentBounds.top = contentBounds.top - (bottom_bottom - contentBounds.height());
                }
            }
        }
    }

    /**
     * The order of painting is also the z-order. drawSealTop first fills the whole page black, and
     * the divider is painted after drawCover so it lies over the cover image.
     */
    public void drawPage(Canvas canvas, LockedPageHelper pageHelper, Rect bounds, float scale) {
        if (pageHelper.getStateCode() == 8000022 || pageHelper.getStateCode() == 8000023 || pageHelper.getStateCode() ==
                8000026 || pageHelper.getStateCode() == 8000026) {
            drawSealTop(canvas, pageHelper, scale);
            drawAuthorComment(canvas, pageHelper, scale);

            drawCover(pageHelper, canvas);

            // The nine-patch is stretched to exactly the cover rectangle in screen coordinates.
            dividerDrawable.setBounds(pageHelper.coverRect.left + pageHelper.bounds.left, pageHelper.coverRect.top + pageHelper.bounds.top, pageHelper
                    .coverRect.right + pageHelper.bounds.left, pageHelper.coverRect.bottom + pageHelper.bounds.top);
            dividerDrawable.draw(canvas);
            drawBottomAction(canvas, pageHelper, scale);

        }
    }

    /**
     * Returns the bottom of priceRect. It returns 0 when the helper, bounds, data or top bag
     * drawable is null, which would make the following sections start near the page top.
     */
    private int layoutHint(LockedPageHelper pagerHelper, Rect bounds, int x, int y, float scaledHeight) {
        int retValue = 0;
        if (pagerHelper != null && bounds != null) {
            SealPictureEntity data = pagerHelper.getData();
            if (data != null && bagTopDrawable != null) {
                // Height of the top bag at full page width: a 720×200 drawable on a 360 px page
                // gives 100 px.
                int textHeight = Math.round((float) bagTopDrawable.getIntrinsicHeight() * (float) bounds.width() / (float) bagTopDrawable
                        .getIntrinsicWidth());
                // Subtracting the negative ascent pushes the baseline below the bag and margin by
                // the scaled text height above the baseline.
                float titleTop = (float) marginTop * scaledHeight + (float) (textHeight) - titlePaint.ascent() * scaledHeight;
                int titleWidth = Math.round(titlePaint.measureText(sealTitle) * scaledHeight);
                int titleOffsetX = (bounds.width() - titleWidth) / 2;
                // titleRect.top holds the text baseline, not the glyph top; drawSealTop uses it
                // directly as the drawText origin.
                int titleHeight = Math.round(titleTop);    //标题高度 = 顶部高度 + titleTop Margin + 文字title
                pagerHelper.titleRect.set(titleOffsetX, titleHeight, titleWidth + titleOffsetX, Math.round(titleTop + titlePaint.descent() * scaledHeight));
                int hintTop = (int) (((float) pagerHelper.titleRect.bottom) + ((float) smallGap * scaledHeight));
                // The layout width uses the unscaled page width and padding. The text is drawn
                // under canvas.scale, so the rectangle below multiplies the width and height by
                // scale instead.
                int textPageWidth = (pageRender.getPageWidth()) - Math.round((float) sidePadding * 2);
                int textOffsetX = Math.round((float) sidePadding * scaledHeight);
                StringBuilder title = new StringBuilder();
                title.append(sealHintPrefix);
                title.append(String.valueOf(data.getPrice()));
                title.append(sealHintSuffix);
                pagerHelper.priceLayout = new StaticLayout(title.toString(), hintTextPaint, textPageWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                int textHeight2 = Math.round((float) pagerHelper.priceLayout.getHeight() * scaledHeight);
                pagerHelper.priceRect.set(textOffsetX, hintTop, textOffsetX + Math.round(scaledHeight * (float) textPageWidth), hintTop + textHeight2);
                retValue = pagerHelper.priceRect.bottom;
            }
        }
        return retValue;
    }

    /**
     * The avatar is a scaled square at the left padding. The name sits to its right with
     * nameRect.top holding its baseline, and the comment starts below the name. Returns
     * commentRect.bottom, or 0 when the helper or data is null.
     */
    private int layoutAuthorComment(LockedPageHelper pageHelper, int leftMargin, int topMargin, float scaleHeight) {
        int retValue = 0;
        if (null != pageHelper) {
            SealPictureEntity data = pageHelper.getData();
            if (null != data) {
                int offsetX = Math.round((float) sidePadding * scaleHeight);
                Rect avatarBounds = new Rect(offsetX, topMargin, Math.round((float) avatarSize * scaleHeight) + offsetX, Math.round((float) avatarSize *
                        scaleHeight) + topMargin);
                pageHelper.avatarRect.set(avatarBounds);
                int nameOffsetX = (int) (offsetX + (avatarSize + avatarGap) * scaleHeight);
                int nameOffsetY = (int) ((float) topMargin + (float) (int) (-subtitlePaint.ascent()) * scaleHeight);
                int nameWidth = (int) (subtitlePaint.measureText(pageHelper.getAuthorName()) * scaleHeight);
                pageHelper.nameRect.set(nameOffsetX, nameOffsetY, nameOffsetX + nameWidth,
                        (int) ((float) nameOffsetY + subtitlePaint.descent() * scaleHeight));
                String authorComment = data.getAuthor_comments();
                // Unscaled width left for the comment beside the avatar; the StaticLayouts are
                // built at this width and scaled at draw time.
                int maxWidth = pageRender.getPageWidth() - sidePadding - sidePadding - avatarGap - avatarSize;
                // Text at least two line-widths long gets a two-character toggle label in
                // dimColor. For example, with maxWidth 260 this applies to text measuring 520 px
                // or more. Shorter text is laid out whole.
                if (hintTextPaint.measureText(authorComment) >= maxWidth * 2) {
                    if (pageHelper.expanded) {
                        // Expanded: the full comment followed by a full-width space and the
                        // collapse label. The span colours only the last two characters, which are
                        // the label.
                        String commentWithCollapse = authorComment + "　收起";
                        Spannable spannable = new SpannableString(commentWithCollapse);
                        spannable.setSpan(new ForegroundColorSpan(dimColor), commentWithCollapse.length() - 2, commentWithCollapse.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        pageHelper.commentLayout = new StaticLayout(spannable, commentPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                    } else {
                        // Collapsed: keeps the first min(30, length − 1) characters, so a
                        // 100-character comment keeps 30, then appends an ellipsis and the expand
                        // label.
                        String commentWithExpand = authorComment.substring(0, Math.min(30, authorComment.length() - 1)) + "..." + "　全文";
                        Spannable spannable = new SpannableString(commentWithExpand);
                        spannable.setSpan(new ForegroundColorSpan(dimColor), commentWithExpand.length() - 2, commentWithExpand.length(), Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        pageHelper.commentLayout = new StaticLayout(spannable, commentPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                    }
                } else {
                    pageHelper.commentLayout = new StaticLayout(authorComment, commentPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
                }
                // The gap from the name baseline to the comment top is the descent plus
                // commentGap, rounded before scaling.
                int commentHeight = Math.round(subtitlePaint.descent() + (float) commentGap);
                int commentOffsetY = (int) ((float) nameOffsetY + (float) commentHeight * scaleHeight);
                pageHelper.commentRect.set(nameOffsetX, commentOffsetY, nameOffsetX + Math.round((float) pageHelper.commentLayout.getWidth() * scaleHeight),
                        commentOffsetY + Math.round((float) pageHelper.commentLayout.getHeight() * scaleHeight));

                retValue = pageHelper.commentRect.bottom;
            }
        }
        return retValue;
    }

    /**
     * The action button spans the page width minus a scaled avatarGap on each side. Its height is
     * the text height plus twice buttonTextTop, scaled. The buy info follows it after bagSpacing.
     * Returns 0 when the helper or data is null.
     */
    private int layoutBuyInfo(LockedPageHelper pagerHelper, Rect bounds, int x, int y, float scaledHeight) {
        int returnValue = 0;
        if (null != pagerHelper) {
            SealPictureEntity data = pagerHelper.getData();
            if (null != data) {
                int buttonLeftX = Math.round((float) avatarGap * scaledHeight);
                int buttonRightX = bounds.width() - Math.round((float) avatarGap * scaledHeight);
                int buttonBottom = (int) (y + (((buttonPaint.descent() - buttonPaint.ascent()) + (float) buttonTextTop * 2) * scaledHeight));
                pagerHelper.actionRect.set(buttonLeftX, y, buttonRightX, buttonBottom);
                int buyInfoOffset = buttonBottom + Math.round((float) bagSpacing * scaledHeight);
                int authorCount = data.getTotal_buy_count();
                int favorCount = data.getTotal_praise();
                // The layout is "已有 ", the buy count, a fixed middle text, then the praise count
                // at the very end.
                String tempBuyInfo = "已有 " + authorCount + " 人解封　　　　点赞人数 " + favorCount;
                int authorNumberLength = ContextUtil.countDigits(authorCount);
                int favorNumberLength = ContextUtil.countDigits(favorCount);
                Spannable spannable = new SpannableString(tempBuyInfo);
                // Index 2 is the space after the two-character prefix, so the span covers that
                // space and the digits: for 128 it covers [2, 6). This relies on countDigits
                // matching the printed length of the number.
                spannable.setSpan(new ForegroundColorSpan(highlightColor), 2, 2 + authorNumberLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The praise count is the last part of the string, so its span runs over the last
                // favorNumberLength characters.
                spannable.setSpan(new ForegroundColorSpan(highlightColor), tempBuyInfo.length() - favorNumberLength, tempBuyInfo.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                // Laid out at the full unscaled page width with center alignment, so the text is
                // centered inside the layout's own width.
                pagerHelper.buyInfoLayout = new StaticLayout(spannable, infoPaint, pageRender.getPageWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

                int scaledWidth = Math.round((float) pagerHelper.buyInfoLayout.getWidth() * scaledHeight);
                int buyInfoOffsetX = (bounds.width() - scaledWidth) / 2;
                pagerHelper.buyInfoRect.set(buyInfoOffsetX, buyInfoOffset, (int) (((float) buyInfoOffsetX + (float) pagerHelper.buyInfoLayout.getWidth() *
                        scaledHeight)), buyInfoOffset + Math.round((float) pagerHelper.buyInfoLayout.getHeight() * scaledHeight));
                // Height of the bottom bag at page width, added to the returned bottom so the page
                // leaves room for it. drawBottomAction then stretches the bag from
                // buyInfoRect.bottom to bounds.bottom.
                float height = ((float) bagBottomDrawable.getIntrinsicHeight() * (float) bounds.width())
                        / (float) bagBottomDrawable.getIntrinsicWidth();
                returnValue = pagerHelper.buyInfoRect.bottom + (Math.round(height));
            }
        }
        return returnValue;
    }

    /**
     * Stacks the top bag and its background at their natural aspect from the page top, then draws
     * the title and price hint over them at their laid-out positions.
     */
    private void drawSealTop(Canvas canvas, LockedPageHelper helper, float scale) {
        if (null != helper) {
            canvas.drawRect(helper.bounds.left, helper.bounds.top, helper.bounds.right, helper.bounds.bottom, blackPaint);
            float bagTopHeight = (float) bagTopDrawable.getIntrinsicHeight() * helper.bounds.width() / bagTopDrawable.getIntrinsicWidth();
            bagTopDrawable.setBounds(helper.bounds.left, helper.bounds.top, helper.bounds.right, Math.round((float) helper.bounds.top + bagTopHeight));
            bagTopDrawable.draw(canvas);
            float bagTopBgHeight = (float) bagTopBgDrawable.getIntrinsicHeight() * helper.bounds.width() / bagTopBgDrawable.getIntrinsicWidth();
            bagTopBgDrawable.setBounds(helper.bounds.left, Math.round((float) helper.bounds.top + bagTopHeight), helper.bounds.right, Math
                    .round(bagTopHeight + (float) helper.bounds.top + bagTopBgHeight));
            bagTopBgDrawable.draw(canvas);
            titlePaint.setShader(titleShader);
            canvas.save();
            // Moves the origin to the title baseline and scales, so text measured at the paint's
            // unscaled size appears at page scale.
            canvas.translate(helper.titleRect.left + helper.bounds.left, helper.titleRect.top + helper.bounds.top);
            canvas.scale(scale, scale);
            canvas.drawText(sealTitle, 0, 0, titlePaint);
            canvas.restore();
            canvas.save();
            canvas.translate(helper.priceRect.left + helper.bounds.left, helper.priceRect.top + helper.bounds.top);
            canvas.scale(scale, scale);
            helper.priceLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Relies on nameRect, commentRect and commentLayout set by layoutAuthorComment; commentLayout
     * is dereferenced without a check.
     */
    private void drawAuthorComment(Canvas canvas, LockedPageHelper helper, float scale) {
        if (null != helper) {
            canvas.save();
            canvas.translate(helper.nameRect.left + helper.bounds.left, helper.nameRect.top + helper.bounds.top);
            canvas.scale(scale, scale);
            canvas.drawText(helper.getAuthorName() , 0, 0, subtitlePaint);
            canvas.restore();
            canvas.save();
            canvas.translate(helper.commentRect.left + helper.bounds.left, helper.commentRect.top + helper.bounds.top);
            canvas.scale(scale, scale);
            helper.commentLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Paints the rounded button, its state-dependent label, the buy info and the bottom bag.
     * Nothing is drawn when the helper or its data is null.
     */
    private void drawBottomAction(Canvas canvas, LockedPageHelper helper, float scale) {
        if (null != helper) {
            SealPictureEntity data = helper.getData();
            if (null != data) {
                RectF roundRect = new RectF(helper.actionRect.left + helper.bounds.left, helper.actionRect.top + helper.bounds.top, helper.actionRect
                        .right + helper.bounds.left, helper.actionRect.bottom + helper.bounds.top);
                canvas.drawRoundRect(roundRect, (float) cornerRadius, (float) cornerRadius, bgPaint);
                // Converts the byte count in data.getSize() to megabytes; 3145728 formats as
                // "3.00".
                float originSize = (float) ContextUtil.parseIntSafe(data.getSize()) / 1024.0f / 1024.0f;
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String buttonText = "";
                // The label depends on the state code: size in MB for 8000023, price for 8000022,
                // a retry label for 8000026. Any other code leaves the label empty.
                if (helper.getStateCode() == 8000023) {
                    buttonText = "查看原图　" + decimalFormat.format(originSize) + "M";
                } else if (helper.getStateCode() == 8000022) {
                    buttonText = data.getPrice() + " 妖气币解印";
                } else if (helper.getStateCode() == 8000026) {
                    buttonText = "重试";
                }
                float textWidth = buttonPaint.measureText(buttonText);
                // Centers the scaled text width within the page: half the page width minus half
                // the scaled text width, plus the page's left edge.
                int textLeft = (int) ((float) (helper.bounds.width() / 2) - (textWidth * scale) / 2.0f + helper.bounds.left);
                // The baseline sits buttonTextTop below the button top plus the ascent, scaled,
                // matching the padding counted into the button height in layoutBuyInfo.
                int fontTop = (int) ((buttonTextTop - buttonPaint.ascent()) * scale + helper.actionRect.top + helper.bounds.top);
                canvas.save();
                canvas.translate(textLeft, fontTop);
                canvas.scale(scale, scale);
                canvas.drawText(buttonText, 0, 0, buttonPaint);
                canvas.restore();
                canvas.save();
                canvas.translate(helper.buyInfoRect.left + helper.bounds.left, helper.buyInfoRect.top + helper.bounds.top);
                canvas.scale(scale, scale);
                helper.buyInfoLayout.draw(canvas);
                canvas.restore();

                bagBottomDrawable.setBounds(helper.bounds.left, helper.buyInfoRect.bottom + helper.bounds.top, helper.bounds.right, helper.bounds.bottom);
                bagBottomDrawable.draw(canvas);

            }
        }
    }


    /**
     * Draws the avatar as a rounded bitmap and the cover through its image helper. Each falls back
     * to defaultCoverDrawable when nothing is loaded.
     */
    public void drawCover(LockedPageHelper pageHelper, Canvas canvas) {
        if (pageHelper.avatarHelper != null) {
            ImageDrawableHolder drawableHolder = pageHelper.avatarHelper.getDrawableHolder();
            if (drawableHolder != null) {
                BitmapDrawable drawable = drawableHolder.getDrawable();
                if (drawable == null) {
                    // The default cover must be a BitmapDrawable for this cast. It is stored into
                    // the holder, so later draws find a drawable there.
                    drawable = (BitmapDrawable) defaultCoverDrawable;
                    drawableHolder.setDrawable(drawable, pageHelper.avatarRect);
                }
                // A new RoundedBitmapDrawable is created from the bitmap on every draw.
                RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), drawable.getBitmap());
                roundDrawable.setBounds(pageHelper.avatarRect.left + pageHelper.bounds.left, pageHelper.avatarRect.top + pageHelper.bounds.top, pageHelper
                        .avatarRect.right + pageHelper.bounds.left, pageHelper.avatarRect.bottom + pageHelper.bounds.top);
                roundDrawable.setAntiAlias(true);
                // The corner radius equals the avatar's height.
                roundDrawable.setCornerRadius(pageHelper.avatarRect.bottom - pageHelper.avatarRect.top);
                roundDrawable.draw(canvas);
            }
        }
        if (pageHelper.coverHelper != null) {
            // Only when the cover helper reports that it drew nothing and its holder has no
            // drawable is the default cover painted into coverRect.
            if (!pageHelper.coverHelper.draw(canvas)) {
                ImageDrawableHolder drawableHolder = pageHelper.coverHelper.getDrawableHolder();
                if (drawableHolder != null && drawableHolder.getDrawable() == null) {
                    defaultCoverDrawable.setBounds(pageHelper.coverRect.left + pageHelper.bounds.left, pageHelper.coverRect.top + pageHelper.bounds.top, pageHelper
                            .coverRect.right + pageHelper.bounds.left, pageHelper.coverRect.bottom + pageHelper.bounds.top);
                    defaultCoverDrawable.draw(canvas);
                }
            }
        }
    }


}
