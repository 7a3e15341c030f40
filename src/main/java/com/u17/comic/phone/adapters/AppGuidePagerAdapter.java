/*
 * Builds the pages of a guide pager from a list of image resource ids. Every page before the last
 * is a single full-size, center-cropped ImageView. The last page wraps its image in a white
 * RelativeLayout and adds a start button centered at the bottom. That button's click goes to the
 * context when the context implements OnSimpleClickListener. Each page view is itself the key
 * object the pager tracks, and destroyItem clears its image before removing it from the container.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.other.OnSimpleClickListener;
import com.u17.configs.DataTypeUtils;
import com.u17.utils.ContextUtil;

import java.util.ArrayList;

/**
 * app引导页面的pagerView适配器
 */
public class AppGuidePagerAdapter extends PagerAdapter{

    /**
     * Used to create every view and to read resources. The start button forwards its click to this
     * context only when it implements OnSimpleClickListener.
     */
    private Context mContext;
    /**
     * The caller's list is held by reference, and getCount reads its size directly, so a null list
     * throws there.
     */
    private ArrayList<Integer> imageResIds;

    public AppGuidePagerAdapter(Context context, ArrayList<Integer> imageResIds) {
        this.mContext = context;
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return imageResIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough to
        // match a view to its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Setting resource 0 leaves the view with no drawable. The last page is a RelativeLayout,
        // so its image is looked up through the id assigned when it was built.
        if (object != null && object instanceof ImageView) {
            ((ImageView) object).setImageResource(0);
        } else if (object != null && object instanceof RelativeLayout) {
            ((ImageView) ((RelativeLayout) object).findViewById(R.id.id_start_iv)).setImageResource(0);
        }
        // Removal happens for every key type, including one that matched neither branch above.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Stays null when the list is empty or the position is past the last index.
        Object result = null;
        if (!DataTypeUtils.isEmpty(imageResIds)) {
            // With 4 ids, positions 0 to 2 take this branch and become plain images, while
            // position 3 becomes the start page below.
            if (position < imageResIds.size() -1) {
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // This rule only has an effect when the parent is a RelativeLayout.
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(layoutParam);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(imageResIds.get(position));
                // The view is added to the container before it is returned, as the pager contract
                // expects of instantiateItem.
                container.addView(imageView);
                result = imageView;
            } else if (position == imageResIds.size() - 1) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                RelativeLayout rootView = new RelativeLayout(mContext);
                rootView.setLayoutParams(layoutParams);
                rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView imageView = new ImageView(mContext);
                // This id lets destroyItem find the image inside the root layout.
                imageView.setId(R.id.id_start_iv);
                imageView.setLayoutParams(layoutParam);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(imageResIds.get(position));
                rootView.addView(imageView);

                Button startBtn = new Button(mContext);
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The bottom margin is 40dp converted to pixels, and the height comes from a
                // dimension resource already in pixels.
                btnParams.bottomMargin = ContextUtil.dipToPx(mContext, 40.0F);
                btnParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.button_default_height_40dp);
                startBtn.setLayoutParams(btnParams);
                startBtn.setText("立即开始");
                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size
                // from being scaled a second time.
                startBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.common_text_14sp));
                startBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                startBtn.setBackgroundResource(R.drawable.bg_circle_corner_pink);
                // The horizontal padding reuses the button-height dimension, and the vertical
                // padding is zero so the fixed height is not squeezed.
                startBtn.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.button_default_height_40dp),
                        0, mContext.getResources().getDimensionPixelSize(R.dimen.button_default_height_40dp), 0);
                startBtn.setGravity(Gravity.CENTER);
                rootView.addView(startBtn);
                startBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the context does not implement the listener, the click does
                        // nothing.
                        if (mContext instanceof OnSimpleClickListener) {
                            ((OnSimpleClickListener) mContext).onSimpleClick();
                        }
                    }
                });

                container.addView(rootView);
                result = rootView;
            }
        }
        return result;
    }
}
