/*
 * A base class for auto-advancing page banners. The constructor inflates the subclass layout,
 * finds the ViewPager, installs the subclass adapter and swaps in a DurationScroller. After that,
 * setPages feeds the adapter and the bound indicator. startAutoScroll and stopAutoScroll drive a
 * main-thread Runnable that moves one page per interval and wraps back to the first page.
 */
package com.u17.commonui.InfiniteIndicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.u17.loader.entitys.Page;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 无限轮播控件基类：子类给出布局、ViewPager 和指示器的 id 以及适配器，本类负责自动翻页。
 */
public abstract class InfiniteIndicator extends RelativeLayout {

    protected ViewPager viewPager;
    protected RecyclingPagerAdapter recyclingPagerAdapter;
    protected PageIndicator customIndicator;

    private long interval = 2500;
    private boolean autoScrolling;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DurationScroller scroller;

    /**
     * Each run moves one page and posts itself again only while autoScrolling is true. With one
     * page or none it skips the move but keeps rescheduling.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && recyclingPagerAdapter != null && recyclingPagerAdapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Wraps after the last page: with 5 pages and current item 4, next is 5, which is
                // not below 5, so it jumps to 0.
                viewPager.setCurrentItem(next < recyclingPagerAdapter.getCount() ? next : 0, true);
            }
            if (autoScrolling) {
                // interval is read on each repost, so setInterval takes effect from the next step.
                handler.postDelayed(this, interval);
            }
        }
    };

    public InfiniteIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The abstract getters run here, inside the superclass constructor, so their subclass
        // implementations must not rely on subclass fields, which are not yet initialized.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        viewPager = (ViewPager) findViewById(getViewPagerId());
        recyclingPagerAdapter = createAdapter(context);
        if (viewPager != null) {
            viewPager.setAdapter(recyclingPagerAdapter);
            // 替换 ViewPager 的 Scroller，以便调节翻页速度
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                scroller = new DurationScroller(context);
                // If reflection fails, the exception is ignored and scroller stays null, which
                // makes setScrollDurationFactor a no-op.
                field.set(viewPager, scroller);
            } catch (Exception ignored) {
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract RecyclingPagerAdapter createAdapter(Context context);

    protected abstract int getViewPagerId();

    protected abstract int getCustomIndicatorId();

    public void setPages(List<Page> pages) {
        recyclingPagerAdapter.setPages(pages);
        recyclingPagerAdapter.notifyDataSetChanged();
        if (customIndicator != null) {
            // customIndicator is only set after setCustomIndicator has been called.
            customIndicator.refresh();
        }
    }

    /** 绑定布局中的指示器 */
    public void setCustomIndicator() {
        View view = findViewById(getCustomIndicatorId());
        if (view instanceof PageIndicator && viewPager != null) {
            customIndicator = (PageIndicator) view;
            customIndicator.setViewPager(viewPager);
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.setScaleFactor(factor);
        }
    }

    public void startAutoScroll() {
        // Removing any pending task first keeps repeated calls from queuing a second copy of the
        // runnable.
        stopAutoScroll();
        autoScrolling = true;
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }
}
