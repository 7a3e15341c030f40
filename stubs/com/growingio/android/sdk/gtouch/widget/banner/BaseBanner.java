// Stand-in for GrowingTouch's banner base view (com.growingio.android.sdk.gtouch.widget.banner.BaseBanner):
// a ViewPager of item views with dots below, turning pages every few seconds. Items come either as models (an
// ImageView is made for each and filled by the Adapter) or as ready views. When a page is shown, its view is
// tagged as shown and the Adapter may bind its click.
package com.growingio.android.sdk.gtouch.widget.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseBanner extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL_MS = 3000;

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BaseBanner banner, V itemView, @Nullable M model, int position);

        void bindItemDataToClickView(V itemView, int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<View> itemViews = new ArrayList<>();
    private final List<Object> models = new ArrayList<>();
    private Adapter adapter;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (itemViews.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % itemViews.size());
            }
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        int padding = dp(6);
        indicator.setPadding(padding, padding, padding, padding);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onItemShown(position);
            }
        });
    }

    /** Without items the banner takes no room (its pager would otherwise fill all the height it is offered). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, itemViews.isEmpty() ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    /** The image shown while an item loads; none in the stand-in. */
    public int getPlaceholderDrawableResId() {
        return 0;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /** One ImageView for each model; {@code tips} (texts under the items) are not shown. */
    public void setData(List<?> newModels, List<String> tips) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < newModels.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(imageView);
        }
        show(views, new ArrayList<Object>(newModels));
    }

    /** Shows the given views, without models. */
    public void setData(List<View> views) {
        List<Object> none = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            none.add(null);
        }
        show(views, none);
    }

    @SuppressWarnings("unchecked")
    private void show(List<View> views, List<Object> newModels) {
        itemViews.clear();
        itemViews.addAll(views);
        models.clear();
        models.addAll(newModels);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return itemViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = itemViews.get(position);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                if (adapter != null) {
                    adapter.fillBannerItem(BaseBanner.this, view, models.get(position), position);
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        buildIndicator();
        removeCallbacks(autoPlay);
        if (itemViews.size() > 1) {
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL_MS);
        }
        if (!itemViews.isEmpty()) {
            onItemShown(0);
        }
    }

    @SuppressWarnings("unchecked")
    private void onItemShown(int position) {
        if (position < 0 || position >= itemViews.size()) {
            return;
        }
        View view = itemViews.get(position);
        view.setTag(R.id.gtouch_banner_showed, Boolean.TRUE);
        if (adapter != null) {
            adapter.bindItemDataToClickView(view, position);
        }
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (itemViews.size() < 2) {
            return;
        }
        for (int i = 0; i < itemViews.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xFFFFFFFF);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.setMargins(dp(3), 0, dp(3), 0);
            indicator.addView(dot, params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(autoPlay);
        if (itemViews.size() > 1) {
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL_MS);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
