/*
 * Binds a comment's text block: an optional title, the emoticon-parsed body, an optional gift icon
 * with a count, and a grey description, all appended into one TextView. The constructor fixes
 * behaviour by type once: type 0 folds long text behind an expand toggle, while any other type
 * forwards body taps to a ValueCallback2 and lets links be tapped. Type 2 is also indented.
 * bindItem clears the text and rebuilds it in order; for a gift it shows a placeholder icon at
 * once, then starts an asynchronous load whose callback rebuilds the body, real icon, count and
 * description. Tags set in bindItem carry the item to the click listeners.
 */
package app.viewholder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ValueCallback2;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.IndexedCallback;
import com.u17.comic.phone.other.LinkClickMovementMethod;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.R;
import com.u17.loader.entitys.CommentContentEntity;
import com.u17.loader.entitys.ICommentItemEntity;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.loader.imageloader.ImageResultCallback;
import com.u17.utils.DensityUtils;
import com.u17.utils.VerticalCenterImageSpan;
import com.u17.loader.imageloader.SizedImageRequest;

public class CommentContentHolder implements IndexedCallback<ICommentItemEntity> {

    /**
     * Type value that gives the body a 65dp left margin and a 6dp top margin, instead of the usual
     * 8dp top margin.
     */
    public static final int TYPE_INDENTED = 2;

    public TextView contentView;
    public TextView expandView;
    /**
     * Line cap for folded type-0 text; it is also the threshold above which the expand toggle
     * appears.
     */
    private int maxLines = 4;
    private int type;
    /**
     * Width used to measure wrapped lines: screen width minus 30dp. For example, 1080px at density
     * 3 gives 1080 - 90 = 990px.
     */
    private int textWidth;
    private TextView titleView;
    private int descriptionColor;
    /**
     * Shown in the gift slot until the real icon loads; its bounds are fixed to an iconSize square
     * in the constructor.
     */
    private Drawable placeholderDrawable;
    private ImageLoadTracker imageLoader;
    private int iconSize;
    /**
     * Pixels per 1dp, multiplied to get the margins below.
     */
    private int dp;



    public CommentContentHolder(final View rootView, final int type, ImageLoadTracker imageLoader, final ValueCallback2 callback) {
        this.imageLoader = imageLoader;
        this.placeholderDrawable = rootView.getContext().getResources().getDrawable(R.mipmap.icon_u17_drawee_default);
        this.descriptionColor = rootView.getResources().getColor(com.u17.commonui.R.color.color_BBBBBB);
        dp = DensityUtils.dpToPx(rootView.getContext(), 1.0F);
        this.iconSize = DensityUtils.dpToPx(rootView.getContext(), 28.0F);
        this.textWidth = DensityUtils.getScreenWidth(rootView.getContext()) - DensityUtils.dpToPx(rootView.getContext(), 30.0F);
        // An ImageSpan sizes itself from its drawable's bounds, so this makes the placeholder take
        // a 28dp square in the text.
        this.placeholderDrawable.setBounds(0, 0, iconSize, iconSize);

        this.type = type;
        this.contentView = (TextView) rootView.findViewById(com.u17.comic.phone.R.id.tv_comment);
        this.expandView = (TextView) rootView.findViewById(com.u17.comic.phone.R.id.tv_all);
        this.titleView = (TextView) rootView.findViewById(com.u17.utils.R.id.tv_title);

        // Only non-zero types report body taps; the callback receives the view id and the whole
        // item that bindItem stored as the body's tag.
        if (type != 0) {
            this.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (callback != null) {
                        callback.onValueChanged(v.getId(), contentView.getTag());
                    }
                }
            });
        }

        // Reads the CommentContentEntity that bindItem stored as this view's tag. After setIsFold,
        // isFold decides both the label (全文 when folded, 收起 otherwise) and whether lines are
        // capped at maxLines or unlimited.
        this.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v){
                VdsAgent.onClick(this, v);
                CommentContentEntity entity = (CommentContentEntity) v.getTag();
                entity.setIsFold();
                CommentContentHolder.this.expandView.setText(entity.isFold() ? "全文" : "收起");
                CommentContentHolder.this.contentView.setMaxLines(entity.isFold() ? CommentContentHolder.this.maxLines : Integer.MAX_VALUE);
            }
        });

        // Type 0 starts folded, with an ellipsis at the end of the last visible line.
        if (type == 0) {
            this.contentView.setMaxLines(this.maxLines);
            this.contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // The toggle exists only for type 0, where bindItem decides its visibility.
        if (type != 0) {
            this.expandView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.expandView, View.GONE);
        }

        // The casts assume the body sits in a LinearLayout.
        if (type == TYPE_INDENTED) {
            ((LinearLayout.LayoutParams) this.contentView.getLayoutParams()).leftMargin = dp*65;
            ((LinearLayout.LayoutParams) this.contentView.getLayoutParams()).topMargin = dp*6;
        } else {
            ((LinearLayout.LayoutParams) this.contentView.getLayoutParams()).topMargin = dp*8;
        }
    }

    @Override
    public void bindItem(ICommentItemEntity data, int position) {
        // An item without a content entity leaves all views as they were.
        final CommentContentEntity contentEntity = data.getCommentContentEntity();
        if (contentEntity != null) {
            // The expand toggle gets the content entity and the body gets the whole item; the
            // click listeners read these back.
            this.expandView.setTag(contentEntity);
            contentView.setTag(data);
            final String content = contentEntity.getContent_filter();
            String title = contentEntity.getTitle();
            // Clears text left over from a recycled item, so the appends below start fresh.
            this.contentView.setText("");
            // The title has its own view above the body; an empty or null title hides it.
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                ((LinearLayout.LayoutParams) this.titleView.getLayoutParams()).topMargin = dp*8;
            }else{
                titleView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(titleView, View.GONE);
            }
            if (!TextUtils.isEmpty(content)) {
                // Emoticon codes in the body become image spans through EmoticonBitmapCache.
                SpannableString contentSpan = EmoticonBitmapCache.parseEmoticons(content);
                this.contentView.append(contentSpan);
            }


            // The gift block is appended only when a gift image URL is set.
            if (!TextUtils.isEmpty(contentEntity.getGift_img())) {
                int v_num = contentEntity.getGift_num();
                int tic_num = contentEntity.getTicketNum();
                // The nine-character word only carries the span: the span covers indices 0 to 9,
                // so the placeholder image replaces all of it.
                Spannable gift_small = new SpannableString("gift_icon");
                VerticalCenterImageSpan placeHolderSpan = new VerticalCenterImageSpan(placeholderDrawable);
                gift_small.setSpan(placeHolderSpan, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.contentView.append(gift_small);
                // The count shown is the larger of the gift count and the ticket count. For
                // example, 3 gifts and 0 tickets give "x 3".
                String txt = "x " + Math.max(v_num, tic_num);
                SpannableString nums = new SpannableString(txt);
                nums.setSpan(new ForegroundColorSpan(Color.parseColor("#FF655D")), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.append(nums);

                // Requested at iconSize, so the decoded image matches the on-screen slot.
                SizedImageRequest imageRequest = new SizedImageRequest(contentEntity.getGift_img(), iconSize, AppConfig.IMAGE_REQUEST_OPTION);
                // Loads asynchronously. The callback rebuilds the text: content first, then the
                // loaded image, the count and the description.
                imageLoader.loadImage(imageRequest, new ImageResultCallback() {
                    @Override
                    public void onImageLoaded(String url, CloseableReference<CloseableImage> reference) {
                        // A null reference means nothing loaded, and the placeholder version of
                        // the text stays.
                        if (reference != null) {
                            CloseableImage closeableImage = reference.get();
                            Bitmap giftBitmap = null;
                            // Static images give their bitmap directly; animated ones use their
                            // first decoded frame, so the gift icon shows as a still image.
                            if (closeableImage instanceof CloseableStaticBitmap) {
                                giftBitmap = ((CloseableStaticBitmap) closeableImage).getUnderlyingBitmap();
                            } else if (closeableImage instanceof CloseableAnimatedImage) {
                                final AnimatedImageResult imageResult = ((CloseableAnimatedImage) closeableImage).getImageResult();
                                if (imageResult != null) {
                                    final CloseableReference<Bitmap> bitmapRef = imageResult.getDecodedFrame(0);
                                    if (!CommonUtil.isNull(bitmapRef)) {
                                        giftBitmap = bitmapRef.get();
                                    }
                                }
                            }


                            // Without a bitmap the placeholder version of the text stays.
                            if (giftBitmap != null) {
                                int gift_width = giftBitmap.getWidth();
                                int gift_height = giftBitmap.getHeight();
                                int gift_new_width = iconSize;
                                int gift_new_height = iconSize;
                                // Square icons are padded by getImagePadding on each side and
                                // widened to match. Other icons keep their aspect ratio at
                                // iconSize height: iconSize 84 and a 200x100 bitmap give 84 * 200
                                // / 100 = 168px. Multiplying before dividing keeps integer
                                // precision.
                                if (gift_width == gift_height) {
                                    //方形礼物图左右补上内边距
                                    giftBitmap = EmoticonBitmapCache.addHorizontalPadding(giftBitmap, DensityUtils.getImagePadding());
                                    gift_new_height = iconSize;
                                    gift_new_width = iconSize + DensityUtils.getImagePadding() * 2;
                                } else {
                                    gift_new_height = iconSize;
                                    gift_new_width = gift_new_height * gift_width / gift_height;
                                }
                                int v_num = contentEntity.getGift_num();
                                int tic_num = contentEntity.getTicketNum();
                                // Rebuilt with setText rather than appended, so it replaces the
                                // placeholder text from bindItem; the title view is separate and
                                // is not touched.
                                SpannableString rep = EmoticonBitmapCache.parseEmoticons(content);
                                contentView.setText(rep);
                                BitmapDrawable drawable = new BitmapDrawable(giftBitmap);
                                drawable.setBounds(0, 0, gift_new_width, gift_new_height);
                                Spannable gift_small = new SpannableString("gift_icon");
                                VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(drawable);
                                gift_small.setSpan(imageSpan, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                contentView.append(gift_small);
                                String txt = "x " + Math.max(v_num, tic_num);
                                SpannableString nums = new SpannableString(txt);
                                nums.setSpan(new ForegroundColorSpan(Color.parseColor("#FF655D")), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                contentView.append(nums);
                                // The description is added again here because the setText above
                                // dropped the copy appended in bindItem.
                                String desc = contentEntity.getDescription();
                                if (!TextUtils.isEmpty(desc)) {
                                    Spannable descSpan = new SpannableString(desc);
                                    descSpan.setSpan(new ForegroundColorSpan(descriptionColor), 0, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    contentView.append(descSpan);
                                }
                            }
                        }
                    }
                });
            }

            // Appended after any gift block, so the order is body, icon, count, description.
            String description = contentEntity.getDescription();
            if (!TextUtils.isEmpty(description)) {

                Spannable descriptionSpan = new SpannableString(description);
                descriptionSpan.setSpan(new ForegroundColorSpan(this.descriptionColor), 0, description.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.contentView.append(descriptionSpan);
            }

            // Type 0 always rebinds in the folded state. Measuring the full text at textWidth with
            // the view's own paint tells whether it exceeds maxLines: 5 lines against 4 shows the
            // toggle, while 4 or fewer hides it.
            if (type == 0) {
                this.contentView.setMaxLines(this.maxLines);
                this.expandView.setText("全文");
                StaticLayout staticLayout = new StaticLayout(this.contentView.getText(),
                        this.contentView.getPaint(), this.textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                int expandVisibility = staticLayout.getLineCount() > this.maxLines ? View.VISIBLE : View.GONE;
                this.expandView.setVisibility(expandVisibility);
                VdsAgent.onSetViewVisibility(this.expandView, expandVisibility);
            } else {
                // Other types let link spans in the text receive taps through
                // LinkClickMovementMethod.
                this.contentView.setMovementMethod(LinkClickMovementMethod.getInstance());
            }
        }
    }

    /**
     * The listeners set in the constructor mark these views clickable, so call this afterwards to
     * stop taps.
     */
    public void disableClicks() {
        this.contentView.setClickable(false);
        this.expandView.setClickable(false);
    }
}
