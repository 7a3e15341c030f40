/*
 * Builds a vertical header entirely in code: a rounded gray search box, then a title line below
 * it. The box is one RelativeLayout that stacks an EditText, a clear icon pinned to the right, and
 * a centred group of an icon and a label. The edit field and the clear icon start hidden, so only
 * the hint group shows at first. Each child gets a fixed view id, and a getter exposes it, so
 * outside code can find it and switch the box between its hint state and its editing state.
 */
package com.u17.comic.phone.custom_ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.utils.ContextUtil;

public class FavouriteSearchView extends LinearLayout {
    private TextView tvTitle;
    private EditText etSearch;
    private ImageView ivIcon;
    private RelativeLayout rlParent;
    private LinearLayout llHint;

    /**
     * The code-construction path, and the only constructor that builds the children.
     */
    public FavouriteSearchView(Context context) {
        super(context);
        initView();
    }

    /**
     * The inflation constructor adds no children, so initView must be called before any getter
     * returns a non-null view.
     */
    public FavouriteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FavouriteSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FavouriteSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds and attaches every child in order, then keeps references in the fields. A second call
     * would add a second full set of children and point the fields at the newest set.
     */
    public void initView() {
        setBackgroundColor(getResources().getColor(R.color.color_fcfff7));
        setOrientation(LinearLayout.VERTICAL);
        // Replaces any layout params from the parent with full-width, wrap-content ones.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rlParent = new RelativeLayout(getContext());
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins go through ContextUtil.dip2px so the box keeps the same physical inset on any
        // screen density: 12dp on each side, 6dp on top and none at the bottom.
        layoutParams1.setMargins(
                ContextUtil.dip2px(getContext(), 12f),
                ContextUtil.dip2px(getContext(), 6f),
                ContextUtil.dip2px(getContext(), 12f),
                0
        );
        rlParent.setLayoutParams(layoutParams1);
        int margin = ContextUtil.dip2px(getContext(), 3f);
        rlParent.setPadding(margin, margin, margin, margin);
        rlParent.setBackgroundResource(R.drawable.shape_bg_search_gray);
        rlParent.setId(R.id.rl_item_bookshelf_recycler_search);
        addView(rlParent);

        // The title is added to this LinearLayout, not to rlParent, so the vertical order puts it
        // below the search box. Its height is fixed at 33dp and its text is centred vertically.
        tvTitle = new TextView(getContext());
        LayoutParams layoutParams3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ContextUtil.dip2px(getContext(), 33F));
        tvTitle.setLayoutParams(layoutParams3);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setText("可藏书600本");
        // The size is given in raw pixels because getDimension already returns pixels; passing it
        // as sp would scale it a second time.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.common_text_12sp));
        tvTitle.setTextColor(getContext().getResources().getColor(R.color.text_color_888888));
        tvTitle.setId(R.id.tv_item_bookshelf_recycler_title);
        addView(tvTitle);

        etSearch = new EditText(getContext());
        // The edit field fills the box's width. Its 35dp right margin keeps typed text clear of
        // the clear icon, which is pinned to the right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams.setMargins(
                ContextUtil.dip2px(getContext(), 6f),
                ContextUtil.dip2px(getContext(), 3f),
                ContextUtil.dip2px(getContext(), 35f),
                ContextUtil.dip2px(getContext(), 3f)
        );
        etSearch.setLayoutParams(layoutParams);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setSingleLine(true);
        etSearch.setGravity(Gravity.CENTER_VERTICAL);
        etSearch.setPadding(0, 0, 0, 0);
        etSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.common_text_15sp));
        // With the background removed, the box's gray shape shows through and the default
        // underline is gone.
        etSearch.setBackgroundDrawable(null);
        // Hidden at first; the hint group is what shows in the box until the field is revealed.
        etSearch.setVisibility(View.GONE);
        etSearch.setId(R.id.et_item_bookshelf_recycler_search);
        rlParent.addView(etSearch);

        ivIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The icon is pinned to the right edge and centred vertically, with an 8dp gap from the
        // edge.
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams2.setMargins(0, 0, ContextUtil.dip2px(getContext(), 8f), 0);
        ivIcon.setLayoutParams(layoutParams2);
        ivIcon.setImageResource(R.drawable.selector_classify_delete);
        ivIcon.setVisibility(View.GONE);
        ivIcon.setId(R.id.iv_item_bookshelf_recycler_search_icon);
        rlParent.addView(ivIcon);

        // The hint group is centred in the box. It is added after the edit field, so it draws on
        // top of the field whenever both are visible.
        llHint = new LinearLayout(getContext());
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams4.setMargins(
                0,
                ContextUtil.dip2px(getContext(), 3f),
                0,
                ContextUtil.dip2px(getContext(), 3f)
        );
        llHint.setLayoutParams(layoutParams4);
        llHint.setOrientation(HORIZONTAL);
        llHint.setId(R.id.ll_item_bookshelf_recycler_search_hint);
        rlParent.addView(llHint);

        // This icon uses LinearLayout params because its parent, llHint, is a LinearLayout. Its
        // 4dp right margin spaces it from the label.
        ImageView imageView = new ImageView(getContext());
        LayoutParams layoutParams5 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams5.setMargins(
                0, 0,
                ContextUtil.dip2px(getContext(), 4f), 0
        );
        layoutParams5.gravity=Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams5);
        imageView.setImageResource(R.mipmap.icon_favourite_search);
        llHint.addView(imageView);

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        textView.setText("搜索");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.common_text_15sp));
        llHint.addView(textView);
    }

    /**
     * The getters return null until initView has run.
     */
    public TextView getTvTitle() {
        return tvTitle;
    }

    public EditText getEtSearch() {
        return etSearch;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public RelativeLayout getRlParent() {
        return rlParent;
    }

    public LinearLayout getLlHint() {
        return llHint;
    }
}
