/*
 * Replaces the inherited empty-state layout with its own tree: a full-size inner layout holding an
 * image, a bottom gradient strip and a text view. Two public methods rearrange those same three
 * views, either into a centred "no items" look or into a not-logged-in look with a login button,
 * and then call the inherited showEmpty. A view's tag records which look it was last set up for,
 * so a repeated call skips rebuilding that view. The show methods null-check each view, so before
 * createEmptyLayout has run they only call showEmpty.
 */
package com.u17.comic.phone.other;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.utils.ContextUtil;

public class BookShelfLoadingLayout extends NewU17LoadingLayout {

    /**
     * 20 dp converted to pixels in createEmptyLayout. showEmpty2 applies it as the image padding
     * on all four sides.
     */
    private int padding;
    private RelativeLayout emptyInnerLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private View gradientView;

    /**
     * These getters let callers adjust the views directly. They return null until
     * createEmptyLayout has run.
     */
    public TextView getBookShelfEmptyText() {
        return emptyText;
    }

    public ImageView getBookShelfEmptyImage() {
        return emptyImage;
    }

    public RelativeLayout getEmptyInnerLayout() {
        return emptyInnerLayout;
    }

    public BookShelfLoadingLayout(Context context) {
        this(context, null);
    }

    public BookShelfLoadingLayout(Context context, AttributeSet attrs) {
        // The defStyle value -1 is passed on unchanged to the superclass.
        this(context, attrs, -1);
    }

    public BookShelfLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the views in a fixed order. The image is added first, then the gradient, then the
     * text, so in the RelativeLayout the text draws over the gradient and the gradient draws over
     * the image.
     */
    @Override
    public void createEmptyLayout() {
        padding = ContextUtil.dipToPx(getContext(), 20);
        emptyLayout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyLayout.setLayoutParams(viewLayoutParams);

        emptyInnerLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams innerLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyInnerLayout.setLayoutParams(innerLayoutLayoutParams);
        emptyInnerLayout.setBackgroundColor(getResources().getColor(R.color.color_fcfff7));

        // The image and text get no layout params here. The first show method called positions
        // them.
        emptyImage = new ImageView(getContext());
        // The id is needed because showEmpty2 places the text BELOW the image by this id.
        emptyImage.setId(R.id.book_shelf_loading_empty_image);
        emptyText = new TextView(getContext());

        gradientView = new View(getContext());

        // The height is a fixed share of the screen height, 230/640 of it. For example, a 1280 px
        // screen gives 1280 / 640 * 230 = 460 px. The float division keeps the fraction before the
        // final cast.
        RelativeLayout.LayoutParams gradientViewLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((float) ContextUtil.getScreenHeight(getContext()) / 640 * 230));
        gradientViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        gradientView.setLayoutParams(gradientViewLayoutParam);
        gradientView.setBackgroundResource(R.drawable.bg_alpha_gradient);

        emptyInnerLayout.addView(emptyImage);
        emptyInnerLayout.addView(gradientView);
        emptyInnerLayout.addView(emptyText);
        emptyLayout.addView(emptyInnerLayout);
    }

    /**
     * Sets the plain no-items look: centred image with padding, text below it in the loading text
     * colour, gradient hidden. Then it shows the empty layout.
     */
    public void showEmpty2() {

        // On the first call the tag is null, so the check passes. After that, a view is rebuilt
        // only when showNotLogin has changed its tag.
        if (emptyText != null && !"tag_has_login".equals(emptyText.getTag())) {
            emptyText.setTextColor(getContext().getResources().getColor(R.color.loading_layout_text_color));

            RelativeLayout.LayoutParams hasLlgoinEmptyTxtLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            hasLlgoinEmptyTxtLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            hasLlgoinEmptyTxtLp.addRule(RelativeLayout.BELOW, emptyImage.getId());
            emptyText.setLayoutParams(hasLlgoinEmptyTxtLp);
            emptyText.setTag("tag_has_login");
            // Clears any button background that showNotLogin set earlier.
            emptyText.setBackgroundResource(0);
            emptyText.setText("没有信息，快去收藏漫画吧！");
        }

        if (emptyImage != null && !"tag_has_login".equals(emptyImage.getTag())) {
            emptyImage.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams hasLlgoinEmptyImgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            hasLlgoinEmptyImgLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            emptyImage.setLayoutParams(hasLlgoinEmptyImgLp);
            emptyImage.setTag("tag_has_login");
            emptyImage.setImageResource(R.mipmap.u17_layout_show_error_empty);
        }

        // The tag does not guard this step, so every call hides the gradient again.
        if (gradientView != null) {
            gradientView.setVisibility(View.GONE);
        }

        showEmpty();
    }

    /**
     * Sets the not-logged-in look: gradient visible, image anchored near the bottom, text shown as
     * a full-width login bar. Each view is rebuilt only if its tag is not already tag_not_login.
     */
    public void showNotLogin() {
        if (gradientView != null) {
            gradientView.setVisibility(View.VISIBLE);
        }

        if (emptyImage != null && !"tag_not_login".equals(emptyImage.getTag())) {
            RelativeLayout.LayoutParams notLogInEmptyImgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The image sits 90 dp above the parent's bottom, centred horizontally, with a 5 dp
            // top margin.
            notLogInEmptyImgLp.bottomMargin = ContextUtil.dipToPx(getContext(), 90);
            notLogInEmptyImgLp.topMargin = ContextUtil.dipToPx(getContext(), 5);
            notLogInEmptyImgLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            notLogInEmptyImgLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            emptyImage.setLayoutParams(notLogInEmptyImgLp);
            emptyImage.setImageResource(R.mipmap.pic_favourite_not_login);
            emptyImage.setTag("tag_not_login");
        }

        if (emptyText != null && !"tag_not_login".equals(emptyText.getTag())) {
            // The bar is 50 dp tall, inset 20 dp on each side and lifted 60 dp from the bottom.
            // The text is white, centred and 19 sp in size.
            RelativeLayout.LayoutParams notLogInEmptyTxtLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ContextUtil.dipToPx(getContext(), 50));
            notLogInEmptyTxtLp.leftMargin = ContextUtil.dipToPx(getContext(), 20);
            notLogInEmptyTxtLp.rightMargin = ContextUtil.dipToPx(getContext(), 20);
            notLogInEmptyTxtLp.bottomMargin = ContextUtil.dipToPx(getContext(), 60);
            notLogInEmptyTxtLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            emptyText.setLayoutParams(notLogInEmptyTxtLp);

            emptyText.setBackgroundResource(R.drawable.button_monthly_ticket_vote);
            emptyText.setTextColor(Color.WHITE);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setTextSize(19);
            emptyText.setText("登录");
            emptyText.setTag("tag_not_login");
        }

        showEmpty();
    }
}
