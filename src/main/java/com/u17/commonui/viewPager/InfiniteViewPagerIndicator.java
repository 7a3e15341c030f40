/*
 * Draws page dots for an InfiniteViewPager. An inner FrameLayout holds one dot per real page, and
 * a larger selected dot, sized by its own attributes, sits on the outer layout and is moved by its
 * margins. Subclasses supply both views through createItemView and createSelectedView.
 * setViewPager registers a data observer and builds the dots; each attach and each data change
 * brings them back in line with the count. A page listener, added once, hides the dot under the
 * selected position and slides the selected view over it.
 */
package com.u17.commonui.viewPager;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.commonui.R;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

/**
 * 可以用于无限ViewPager的指示器
 *
 */

@SuppressWarnings("all")
public abstract class InfiniteViewPagerIndicator extends FrameLayout{


    public InfiniteViewPagerIndicator(Context context) {
        this(context, null);
    }

    public InfiniteViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Sizes are read only when attributes are present; the defaults are 6 dp dots, a 9 dp
            // selected dot and 2 dp margins.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.InfinitePagerViewIndicator);
            int defaultWidth = DensityUtils.dpToPx(AppConfig.getContext(), 6f);
            int defaultSelectedWidth = DensityUtils.dpToPx(AppConfig.getContext(), 9f);
            int defaultMargin = DensityUtils.dpToPx(AppConfig.getContext(), 2f);
            indicatorWidth = (int) ta.getDimension(R.styleable.InfinitePagerViewIndicator_indicatorWidth, defaultWidth);
            indicatorHeight = (int) ta.getDimension(R.styleable.InfinitePagerViewIndicator_indicatorHeight, defaultWidth);
            selectedWidth = (int) ta.getDimension(R.styleable.InfinitePagerViewIndicator_indicatorHeight, defaultSelectedWidth);
            selectedHeight = (int) ta.getDimension(R.styleable.InfinitePagerViewIndicator_indicatorHeight, defaultSelectedWidth);
            indicatorMargin = (int) ta.getDimension(R.styleable.InfinitePagerViewIndicator_indicatorMargin, defaultMargin);
            // Centers the selected dot over a normal dot and lines up their bottoms. With 12 px
            // dots, an 18 px selected dot and 4 px margins, leftMargin is 4 - 3 = 1 and topMargin
            // is 4 + 12 - 18 = -2. The selected dot then spans -2 to 16, ending where dot 0 ends.
            leftMargin = (int) (indicatorMargin - (selectedWidth - indicatorWidth) / 2f);
            bottomMargin = indicatorMargin;
            topMargin = bottomMargin + indicatorHeight - selectedHeight;
            ta.recycle();
        }
    }

    private int indicatorWidth;
    private int indicatorHeight;
    private int selectedWidth;
    private int selectedHeight;
    private int indicatorMargin;

    private int leftMargin, bottomMargin, topMargin;

    private FrameLayout indicatorContainer;
    private View selectedIndicator;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach, so the dots match the adapter's current count.
        updateIndicators();
    }

    /**
     * 更新指示器的显示
     */
    private void updateIndicators() {
        // Does nothing until setViewPager supplies a pager with an adapter; the cast relies on
        // InfiniteViewPager having wrapped that adapter in LoopPagerAdapter.
        if(viewPager == null || viewPager.getAdapter() == null) return;
        int realCount = ((LoopPagerAdapter)viewPager.getAdapter()).getRealCount();
        // Each dot takes its width plus two margins. Four 12 px dots with 4 px margins need 80 px.
        int width = (indicatorWidth + indicatorMargin * 2) * realCount;
        int height = indicatorHeight + indicatorMargin * 2;
        if(indicatorContainer == null) {
            // On the first build any existing children are cleared, so the outer layout holds only
            // the container and the selected dot.
            removeAllViews();
            LayoutParams lp = new LayoutParams(width, height);

            indicatorContainer = new FrameLayout(getContext());
            addView(indicatorContainer, lp);
        } else {
            // Later passes only resize the container's width; its height stays fixed.
            indicatorContainer.getLayoutParams().width = width;
            indicatorContainer.requestLayout();
        }
        int childCount = indicatorContainer.getChildCount();
        // 更新普通的指示器
        if(childCount < realCount) {
            // New dots continue after the existing ones: with 2 dots present, 12 px width and 4 px
            // margins, the next dot starts at 4 + 20 * 2 = 44 px.
            int leftMargin = indicatorMargin + (indicatorWidth + indicatorMargin * 2) * childCount;
            for (int i = 0; i < realCount - childCount; i++) {
                View indicator = createItemView();
                LayoutParams lp = new LayoutParams(indicatorWidth, indicatorHeight);
                lp.setMargins(leftMargin, indicatorMargin, indicatorMargin, indicatorMargin);
                indicatorContainer.addView(indicator, lp);

                leftMargin += (indicatorWidth + indicatorMargin * 2);
            }
        }else if(childCount > realCount) {
            for (int i = 0; i < childCount - realCount; i++) {
                // Removes dots from the end, so the remaining ones keep their positions.
                indicatorContainer.removeViewAt(indicatorContainer.getChildCount() - 1);
            }
        }
        // 更新选中项的指示器
        if(selectedIndicator == null) {
            // Created once; later page changes only move it.
            selectedIndicator = createSelectedView();

            // getCurrentItem already returns the real position, so it matches a dot index.
            int cur = viewPager.getCurrentItem();
            LayoutParams lp = new LayoutParams(selectedWidth, selectedHeight);
            lp.setMargins(getItemOffset(cur), topMargin, leftMargin, bottomMargin);
            // selectedIndicator是属于外层的布局
            addView(selectedIndicator, lp);
        }

        // 页面切换监听
        if(pageListener == null) {
            // Created and registered once; the pager relays real positions, so position indexes
            // the dots directly.
            pageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    return ;
                }

                @Override
                public void onPageSelected(int position) {
                    // Every other dot is made visible again, which undoes the previous selection.
                    for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                        View child = indicatorContainer.getChildAt(i);
                        if(i == position) {
                            // 选中位置由selectedIndicator显示，见getItemOffset()
                            child.setVisibility(View.INVISIBLE);
                            VdsAgent.onSetViewVisibility(child, View.INVISIBLE);
                        }else {
                            child.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(child, View.VISIBLE);
                        }
                    }

                    LayoutParams lp = (LayoutParams) selectedIndicator.getLayoutParams();
                    // Changing the margin and requesting layout repositions the selected dot
                    // without animation.
                    lp.setMargins(getItemOffset(position), topMargin, leftMargin, bottomMargin);
                    selectedIndicator.requestLayout();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    return ;
                }
            };
            viewPager.addOnPageChangeListener(pageListener);
        }
    }

    /**
     * 计算选中指示器在指定位置时的左边距
     * @param position
     * @return
     */
    private int getItemOffset(int position) {
        // Each step adds the selected width plus two leftMargins, which equals a dot's width plus
        // two indicatorMargins. With the numbers above, position 1 gives 1 + 20 + 0.8, truncated
        // to 21 px, so the 18 px selected dot is centered on dot 1 at 24 to 36.
        return  (int) (leftMargin + (selectedWidth + leftMargin * 2) * position +  position * 0.8f);
    }

    /**
     * 创建显示条目的子View
     * @return
     */
    protected abstract View createItemView();

    /**
     * Supplies the view drawn over the current dot, sized by the selected width and height.
     */
    protected abstract View createSelectedView();

    /**
     * 当数据集发生变化时，更新视图
     */
    private void registerDataObserver() {
        if(viewPager.getAdapter() != null) {
            // LoopPagerAdapter forwards this registration to the inner adapter, so the observer
            // fires on the inner adapter's change notifications; each setViewPager call adds
            // another observer.
            viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateIndicators();
                }
            });
        }
    }

    private InfiniteViewPager viewPager;

    public void setViewPager(InfiniteViewPager viewPager) {
        // The observer is added first, then the dots are built at once, so they exist even before
        // attach.
        this.viewPager = viewPager;
        registerDataObserver();
        updateIndicators();
    }

    private ViewPager.OnPageChangeListener pageListener;
}
