/*
 * Builds in code a list row: a cover on the left, a name line with VIP and update badges, a
 * chapter line, an update-time line, and a continue-read button on the right with a hidden
 * checkbox in the same place. The children are tied together by RelativeLayout rules that point at
 * resource ids, so each referenced child has its id set in initLayout. RelativeLayout resolves
 * these rules by dependency, not by the order in which children are added. Only the one-argument
 * constructor calls initLayout, so the other constructors leave the row empty unless initLayout is
 * called on them.
 */
package com.u17.comic.phone.custom_ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

import com.u17.utils.DensityUtils;

public class ReadRecordView extends RelativeLayout {
    public ReadRecordView(Context context) {
        super(context);
        initLayout();
    }

    public ReadRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ReadRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ReadRecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Converts dp to px for the margins and paddings below. It gives the same result as the direct
     * DensityUtils.dip2px calls some lines use.
     */
    int toPx(int size) {
        return DensityUtils.dip2px(getContext(), size);
    }

    public void initLayout() {
        setBackgroundColor(getResources().getColor(R.color.color_fcfff7));
        // The row's own params match the parent's width and wrap the children's height.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Left padding is 11dp and right padding is 0, because the right-side children add their
        // own 15dp margin. Top and bottom padding come from dimension resources.
        setPadding(DensityUtils.dip2px(getContext(), 11), (int) getContext().getResources()
                .getDimension(R.dimen.item_general_and_ranking_margin_top), 0, (int) getContext().getResources()
                .getDimension(R.dimen.item_general_and_ranking_margin_bottom));
        setId(R.id.id_book_shelf_comic_item);

        U17DraweeView comicCoverImage = new U17DraweeView(getContext());
        // The placeholder is shown in the drawee until a real image is set on it.
        comicCoverImage.getHierarchy().setPlaceholderImage(R.mipmap.main_recycler_image_default);
        // The cover has a fixed size from dimension resources. FIT_XY then stretches any image to
        // fill that box, whatever its aspect ratio.
        RelativeLayout.LayoutParams comicCoverImageLp = new RelativeLayout.LayoutParams((int) getResources()
                .getDimension(R.dimen.rank_comic_cover_default_width), (int) getResources()
                .getDimension(R.dimen.rank_comic_cover_default_height));
        comicCoverImage.setLayoutParams(comicCoverImageLp);
        comicCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        comicCoverImage.setId(R.id.id_comic_cover);
        addView(comicCoverImage);


        TextView tvComicName = new TextView(getContext());
        LayoutParams tvComicNameLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        // Placed right of the cover through its id, with a 15dp left margin and a 5dp top margin.
        tvComicNameLp.addRule(RelativeLayout.RIGHT_OF, R.id.id_comic_cover);
        tvComicNameLp.setMargins(DensityUtils.dip2px(getContext(), 15), DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px
                (getContext(), 5), 0);
        tvComicName.setLayoutParams(tvComicNameLp);
        tvComicName.setTextColor(getResources().getColor(R.color.text_color_4c4c4c));
        tvComicName.setSingleLine(true);
        // getDimension already returns pixels, so the size is passed in PX. With the default sp
        // unit it would be scaled a second time.
        tvComicName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_16sp));
        tvComicName.setId(R.id.id_comic_name);
        addView(tvComicName);

        TextView tvIsVip = new TextView(getContext());
        LayoutParams tvIsVipLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The badges chain to the right: VIP after the name, then the update tag after VIP, each
        // 5dp further right and 6dp down.
        tvIsVipLp.addRule(RelativeLayout.RIGHT_OF, R.id.id_comic_name);
        tvIsVipLp.setMargins(toPx(5), toPx(6), 0, 0);
        tvIsVip.setLayoutParams(tvIsVipLp);
        tvIsVip.setTextColor(getResources().getColor(R.color.white));
        tvIsVip.setSingleLine(true);
        tvIsVip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_9sp));
        tvIsVip.setBackgroundResource(R.drawable.shape_is_vip_bg);
        tvIsVip.setGravity(Gravity.CENTER);
        tvIsVip.setPadding(toPx(8), toPx(1), toPx(8), toPx(1));
        tvIsVip.setText("VIP");
        tvIsVip.setId(R.id.tvIsVip);
        addView(tvIsVip);

        TextView tagUpdate = new TextView(getContext());
        LayoutParams tagUpdateLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        tagUpdateLp.setMargins(toPx(5), toPx(6), 0, 0);
        tagUpdateLp.addRule(RelativeLayout.RIGHT_OF, R.id.tvIsVip);
        tagUpdate.setLayoutParams(tagUpdateLp);
        tagUpdate.setBackgroundResource(R.drawable.shape_has_update);
        tagUpdate.setGravity(Gravity.CENTER);
        tagUpdate.setPadding(toPx(4), toPx(1), toPx(4), toPx(1));
        tagUpdate.setText("有更新");
        tagUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_9sp));
        tagUpdate.setVisibility(VISIBLE);
        tagUpdate.setId(R.id.id_comic_update_tag);
        addView(tagUpdate);


        TextView tvComicUpdateChapter = new TextView(getContext());
        LayoutParams tvComicUpdateChapterLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        // Left-aligned with the name and placed below it. LEFT_OF the continue-read button, plus
        // an 11dp right margin, caps its width so long text stops short of the button. That button
        // is added later, which works because rules are resolved by id.
        tvComicUpdateChapterLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.id_comic_name);
        tvComicUpdateChapterLp.addRule(RelativeLayout.BELOW, R.id.id_comic_name);
        tvComicUpdateChapterLp.addRule(RelativeLayout.LEFT_OF, R.id.id_comic_history_continue_read);
        tvComicUpdateChapterLp.topMargin = toPx(10);
        tvComicUpdateChapterLp.rightMargin = toPx(11);
        tvComicUpdateChapter.setLayoutParams(tvComicUpdateChapterLp);
        tvComicUpdateChapter.setTextColor(getResources().getColor(R.color.text_color_b3b3b3));
        tvComicUpdateChapter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen
                .common_text_13sp));
        tvComicUpdateChapter.setId(R.id.id_comic_update_chapter);
        addView(tvComicUpdateChapter);

        TextView UpdateTime = new TextView(getContext());
        LayoutParams UpdateTimeLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // Bottom-aligned with the cover and left-aligned with the chapter line, so the time sits
        // level with the cover's lower edge.
        UpdateTimeLp.addRule(ALIGN_BOTTOM, R.id.id_comic_cover);
        UpdateTimeLp.addRule(ALIGN_LEFT, R.id.id_comic_update_chapter);
        UpdateTime.setLayoutParams(UpdateTimeLp);
        UpdateTime.setTextColor(getResources().getColor(R.color.text_color_b3b3b3));
        UpdateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_12sp));
        UpdateTime.setId(R.id.id_comic_update_time);
        addView(UpdateTime);

        TextView continueRead = new TextView(getContext());
        LayoutParams continueReadLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // Pinned to the right edge and centred vertically, 15dp in from the right.
        continueReadLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        continueReadLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        continueReadLp.setMargins(0, 0, toPx(15), 0);
        // The icon is set as the top compound drawable at its intrinsic size, so it sits above the
        // text.
        continueRead.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap
                .icon_favourite_record_continue), null, null);
        continueRead.setId(R.id.id_comic_history_continue_read);
        continueRead.setTextColor(getContext().getResources().getColor(R.color.color_continue_read));
        continueRead.setText("继续阅读");
        continueRead.setGravity(Gravity.CENTER);
        continueRead.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_text_13sp));
        continueRead.setLayoutParams(continueReadLp);
        addView(continueRead);

        CheckBox cb = new CheckBox(getContext());
        LayoutParams cbLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        // Uses the same rules and margin as continue-read, so the checkbox takes exactly the same
        // spot. It starts GONE.
        cbLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        cbLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cbLp.setMargins(0, 0, toPx(15), 0);
        cb.setId(R.id.id_comic_history_delete_cb);
        cb.setButtonDrawable(R.drawable.selector_download_item);
        cb.setLayoutParams(cbLp);
        cb.setVisibility(GONE);
        // Not clickable, so a touch on it is not consumed by the checkbox and reaches the row
        // instead of toggling the box.
        cb.setClickable(false);
        addView(cb);
    }
}
