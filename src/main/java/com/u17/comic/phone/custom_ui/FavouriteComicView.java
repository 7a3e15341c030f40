/*
 * Builds in code the view tree of one item, in one of two variants chosen by type. A bookshelf
 * item has a cover, badge, delete icon, name row and record line; a favourite item has a cover,
 * bottom overlay, corner icon and name. Every child gets an R.id so code holding the item can find
 * it by id, and the relative rules between siblings resolve through those ids. Only the (Context,
 * int) constructor builds children. The others leave the layout empty until setupViews is called,
 * and type then keeps its default of 0, which is TYPE_BOOKSHELF.
 */
package com.u17.comic.phone.custom_ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

import com.u17.utils.DensityUtils;

public class FavouriteComicView extends RelativeLayout {

    /**
     * Selects the branch taken in setupViews. Any other value builds only the cover container and
     * its image.
     */
    public static final int TYPE_BOOKSHELF = 0;
    public static final int TYPE_FAVOURITE = 1;

    private int type;

    public FavouriteComicView(Context context, int type) {
        super(context);
        this.type = type;

        // Each call to setupViews adds a new set of children, so calling it again on this instance
        // duplicates them.
        setupViews();
    }

    public FavouriteComicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FavouriteComicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FavouriteComicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setupViews() {
        this.setBackgroundColor(getResources().getColor(R.color.color_fcfff7));

        // The item spans the parent's width, wraps its height and keeps a 6dp top margin.
        FrameLayout.LayoutParams rel_item_bookshelf_recycler_parent_p = new
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rel_item_bookshelf_recycler_parent_p.setMargins(0, DensityUtils.dip2px(getContext(),6),0,0);
        this.setLayoutParams(rel_item_bookshelf_recycler_parent_p);
        // 3dp padding on both sides insets the content from the item's edges.
        this.setPadding(DensityUtils.dip2px(getContext(),3),0,DensityUtils.dip2px(getContext(),3),0);
        this.setId(R.id.rl_item_bookshelf_recycler_parent);


        // The container groups the cover with its overlays. It is also the anchor for the name and
        // record views, whose BELOW and ALIGN_LEFT rules refer to the id set on it below.
        RelativeLayout rl_item_bookshelf_recycler_cover = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rl_item_bookshelf_recycler_cover_p = new
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Centring horizontally leaves equal space on both sides of the cover across the item's
        // width.
        rl_item_bookshelf_recycler_cover_p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rl_item_bookshelf_recycler_cover.setLayoutParams(rl_item_bookshelf_recycler_cover_p);
        rl_item_bookshelf_recycler_cover.setId(R.id.rl_item_bookshelf_recycler_cover);
        this.addView(rl_item_bookshelf_recycler_cover);

        U17DraweeView iv_item_bookshelf_recycler_cover = new U17DraweeView(getContext());
        // The placeholder shows until an image controller is set on the cover. FIT_XY stretches
        // the image to whatever size the cover gets.
        iv_item_bookshelf_recycler_cover.getHierarchy().setPlaceholderImage(R.mipmap.main_recycler_image_default);
        RelativeLayout.LayoutParams iv_item_bookshelf_recycler_cover_p = new
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv_item_bookshelf_recycler_cover_p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        iv_item_bookshelf_recycler_cover.setLayoutParams(iv_item_bookshelf_recycler_cover_p);
        iv_item_bookshelf_recycler_cover.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_item_bookshelf_recycler_cover.setId(R.id.iv_item_bookshelf_recycler_cover);
        rl_item_bookshelf_recycler_cover.addView(iv_item_bookshelf_recycler_cover);

        // Both branches add overlays after the cover image, so the overlays draw over it inside
        // the container.
        if (type == TYPE_BOOKSHELF) {
            ImageView iv_item_bookshelf_recycler_corner = new ImageView(getContext());
            // With no rules, the badge sits at the container's top-left corner, over the cover.
            iv_item_bookshelf_recycler_corner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            iv_item_bookshelf_recycler_corner.setImageResource(R.mipmap.pic_update);
            iv_item_bookshelf_recycler_corner.setId(R.id.iv_item_bookshelf_recycler_corner);
            rl_item_bookshelf_recycler_cover.addView(iv_item_bookshelf_recycler_corner);
            ImageView iv_item_bookshelf_recycler_delete_image = new ImageView(getContext());
            RelativeLayout.LayoutParams iv_item_bookshelf_recycler_delete_image_p = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // It is centred vertically with no horizontal rule, so it sits at the left edge,
            // halfway down the cover.
            iv_item_bookshelf_recycler_delete_image_p.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            iv_item_bookshelf_recycler_delete_image.setLayoutParams
                    (iv_item_bookshelf_recycler_delete_image_p);
            iv_item_bookshelf_recycler_delete_image.setScaleType(ImageView.ScaleType.FIT_XY);
            iv_item_bookshelf_recycler_delete_image.setImageResource(R.mipmap.pic_favourite_delete_nomal);
            iv_item_bookshelf_recycler_delete_image.setId(R.id.iv_item_bookshelf_recycler_delete_image);
            rl_item_bookshelf_recycler_cover.addView
                    (iv_item_bookshelf_recycler_delete_image);

            LinearLayout ll_item_bookshelf_recycler_llName = new LinearLayout(getContext());
            RelativeLayout.LayoutParams ll_item_bookshelf_recycler_llName_p = new
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width combined with ALIGN_LEFT makes the row start at the cover's left edge and
            // run to the item's right edge, 10dp below the cover.
            ll_item_bookshelf_recycler_llName_p.addRule(RelativeLayout.ALIGN_LEFT, R.id
                    .rl_item_bookshelf_recycler_cover);
            ll_item_bookshelf_recycler_llName_p.addRule(RelativeLayout.BELOW, R.id
                    .rl_item_bookshelf_recycler_cover);
            ll_item_bookshelf_recycler_llName_p.setMargins(0, DensityUtils.dip2px(getContext(), 10), 0, 0);
            ll_item_bookshelf_recycler_llName.setLayoutParams(ll_item_bookshelf_recycler_llName_p);
            ll_item_bookshelf_recycler_llName.setOrientation(LinearLayout.HORIZONTAL);
            ll_item_bookshelf_recycler_llName.setId(R.id
                    .ll_item_bookshelf_recycler_llName);
            this.addView(ll_item_bookshelf_recycler_llName);

            ImageView iv_item_bookshelf_recycler_vip = new ImageView(getContext());
            // Its size comes from two dimension resources, cast to int so any fraction of a pixel
            // is dropped. The 4dp right margin separates the icon from the name.
            LinearLayout.LayoutParams iv_item_bookshelf_recycler_vip_p = new
                    LinearLayout.LayoutParams((int) (getContext().getResources()
                    .getDimension(R.dimen.boutique_item_type1_text_drawable_width)),
                    (int) (getContext().getResources().getDimension
                            (R.dimen.boutique_item_type1_text_drawable_height)));
            iv_item_bookshelf_recycler_vip_p.setMargins(0, 0, DensityUtils.dip2px(getContext(), 4), 0);
            iv_item_bookshelf_recycler_vip_p.gravity = (Gravity.CENTER_VERTICAL);
            iv_item_bookshelf_recycler_vip.setLayoutParams(iv_item_bookshelf_recycler_vip_p);
            iv_item_bookshelf_recycler_vip.setImageResource(R.mipmap.icon_user_v);
            iv_item_bookshelf_recycler_vip.setId(R.id.iv_item_bookshelf_recycler_vip);
            ll_item_bookshelf_recycler_llName.addView(iv_item_bookshelf_recycler_vip);
            TextView tv_item_bookshelf_recycler_name = new TextView(getContext());
            tv_item_bookshelf_recycler_name.setLayoutParams(new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_item_bookshelf_recycler_name.setTextColor(getContext().getResources().getColor(R.color
                    .text_color_555555));
            // One line with an end ellipsis keeps a long name from wrapping and pushing down the
            // record line.
            tv_item_bookshelf_recycler_name.setSingleLine(true);
            tv_item_bookshelf_recycler_name.setEllipsize(TextUtils.TruncateAt.END);
            // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the sp size being
            // scaled a second time.
            tv_item_bookshelf_recycler_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                    .getResources().getDimension(R.dimen.common_text_15sp));
            tv_item_bookshelf_recycler_name.setId(R.id.tv_item_bookshelf_recycler_name);
            ll_item_bookshelf_recycler_llName.addView(tv_item_bookshelf_recycler_name);

            TextView tv_item_bookshelf_recycler_record = new TextView(getContext());
            RelativeLayout.LayoutParams tv_item_bookshelf_recycler_record_p = new
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Placed below the name row and aligned with the cover's left edge. The 10dp bottom
            // margin leaves space under the item's last line.
            tv_item_bookshelf_recycler_record_p.addRule(RelativeLayout.BELOW, R.id
                    .ll_item_bookshelf_recycler_llName);
            tv_item_bookshelf_recycler_record_p.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_item_bookshelf_recycler_cover);
            tv_item_bookshelf_recycler_record_p.setMargins(0, DensityUtils.dip2px(getContext(), 5), 0, DensityUtils.dip2px(getContext(), 10));
            tv_item_bookshelf_recycler_record.setLayoutParams(tv_item_bookshelf_recycler_record_p);
            tv_item_bookshelf_recycler_record.setTextColor(getContext().getResources().getColor(R.color
                    .text_color_888888));
            tv_item_bookshelf_recycler_record.setSingleLine(true);
            tv_item_bookshelf_recycler_record.setEllipsize(TextUtils.TruncateAt.END);
            tv_item_bookshelf_recycler_record.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                    .getResources().getDimension(R.dimen.common_text_12sp));
            tv_item_bookshelf_recycler_record.setId(R.id.tv_item_bookshelf_recycler_record);
            this.addView(tv_item_bookshelf_recycler_record);
        } else if (type == TYPE_FAVOURITE) {

            // The favourite overlay is pinned to the bottom of the cover container, and its look
            // comes from its background drawable.
            View v_item_favourite_mask = new View(getContext());
            RelativeLayout.LayoutParams v_item_favourite_mask_p = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v_item_favourite_mask_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            v_item_favourite_mask.setLayoutParams(v_item_favourite_mask_p);

            v_item_favourite_mask.setId(R.id.v_item_favourite_mask);
            v_item_favourite_mask.setBackgroundResource(R.drawable.bg_black_alpha_0to60);
            rl_item_bookshelf_recycler_cover.addView(v_item_favourite_mask);

            // Added after the overlay, so the corner icon at the container's bottom-right draws
            // above both the overlay and the cover.
            ImageView iv_item_favourite_corner = new ImageView(getContext());
            RelativeLayout.LayoutParams iv_item_favourite_corner_p = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv_item_favourite_corner_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            iv_item_favourite_corner_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            iv_item_favourite_corner.setLayoutParams(iv_item_favourite_corner_p);

            iv_item_favourite_corner.setId(R.id.iv_item_favourite_corner);
            iv_item_favourite_corner.setImageResource(R.mipmap.icon_favourite_item_selected);
            rl_item_bookshelf_recycler_cover.addView(iv_item_favourite_corner);


            // The favourite name reuses the bookshelf name's id, so one id finds the name in
            // either variant. It has no VIP icon or record line and sits 10dp below the cover.
            TextView tv_item_bookshelf_recycler_name = new TextView(getContext());
            RelativeLayout.LayoutParams tv_item_bookshelf_recycler_name_p = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_item_bookshelf_recycler_name_p.addRule(RelativeLayout.ALIGN_LEFT, R.id.rl_item_bookshelf_recycler_cover);
            tv_item_bookshelf_recycler_name_p.addRule(RelativeLayout.BELOW, R.id.rl_item_bookshelf_recycler_cover);
            tv_item_bookshelf_recycler_name_p.setMargins(0, DensityUtils.dip2px(getContext(), 10), 0, 0);
            tv_item_bookshelf_recycler_name.setLayoutParams(tv_item_bookshelf_recycler_name_p);
            tv_item_bookshelf_recycler_name.setTextColor(getContext().getResources().getColor(R.color
                    .text_color_555555));
            tv_item_bookshelf_recycler_name.setSingleLine(true);
            tv_item_bookshelf_recycler_name.setEllipsize(TextUtils.TruncateAt.END);

            tv_item_bookshelf_recycler_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                    .getResources().getDimension(R.dimen.common_text_15sp));
            tv_item_bookshelf_recycler_name.setId(R.id.tv_item_bookshelf_recycler_name);
            addView(tv_item_bookshelf_recycler_name);
        }
    }

}
