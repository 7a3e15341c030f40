/*
 * Turns a ViewPager into an endlessly cycling, auto-advancing carousel. setAdapter wraps the
 * caller's adapter in LoopPagerAdapter, which exposes a huge virtual page range. The pager
 * converts between virtual and real positions in setCurrentItem and getCurrentItem, and in
 * page-change callbacks, which go to an outer listener list instead of ViewPager's own. A
 * ViewPagerScroller set through reflection fixes the scroll speed and lets multi-page jumps happen
 * instantly. Auto-advance runs on a LoopHandler that moves every looping pager in the shared
 * pagers list one page per tick. Touches, window visibility and setCanLoop start and stop it, and
 * a linked pager shares the handler and the touch events.
 */
package com.u17.commonui.viewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.u17.TrackUtil;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.AD;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持设置scroller的滚动速度、可无限循环轮播的ViewPager
 */

public class InfiniteViewPager extends ViewPager {
    /** 轮播消息类型 */
    private static final int LOOP_MESSAGE = 1;

    /** 广告详情标示 */
    private List<AD> dataList;

    /** 是否可以循环滚动 */
    private boolean canLoop = true;
    /** 循环时间间隔 */
    private int timeInterval = DEFAULT_TIME_INTERVAL;

    /**
     * Whether ticks advance this pager; it is set through setLooping, so a linked pager follows
     * the same state.
     */
    private boolean looping;

    // detach时保存的滚动状态，attach时恢复
    private int savedScrollX;
    /**
     * Pixels an in-flight scroll still had to travel at detach; only a positive value is resumed
     * on attach.
     */
    private int savedScrollOffset;

    /**
     * Created by setAdapter; the internal page listener reads real positions from it.
     */
    private LoopPagerAdapter loopAdapter;

    /** 是否开启轮播图点击 */
    private boolean clickEnabled = true;

    public InfiniteViewPager(@NonNull Context context) {
        this(context, null);
    }

    public InfiniteViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run once super(...) returns, so pagers and pageChangeListener already
        // exist here although they are declared further down. This pager is the first entry, so
        // its handler and interval drive the shared tick.
        pagers.add(this);
        loopHandler = new LoopHandler(pagers);
        initScroller();
        // Registered on ViewPager directly because the overridden addOnPageChangeListener only
        // fills the outer list; this listener converts virtual positions and relays them.
        super.addOnPageChangeListener(pageChangeListener);
    }

    /** 默认轮播时间间隔 */
    public static final int DEFAULT_TIME_INTERVAL = 3000;

    private ViewPagerScroller scroller;

    private void initScroller() {
        try {
            // ViewPager's private mScroller is replaced so that ViewPagerScroller decides every
            // scroll duration.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scroller = new ViewPagerScroller(getContext());
            scrollerField.set(this,scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The wrapper keeps a reference to this pager so its notifyDataSetChanged can reset the
        // page.
        loopAdapter = new LoopPagerAdapter(this, adapter);
        super.setAdapter(loopAdapter);
        int count = adapter.getCount();
        if(count > 0) {
            // Starts ten cycles in to leave room for swiping backwards: with 5 real pages the
            // virtual item is 50, whose real position is 0.
            setSuperCurrentItem(count * 10, false);
        }
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Outer listeners are only called from pageChangeListener, so they see real positions,
        // e.g. 3 rather than 53.
        getmOuterPageChangeListeners().add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        getmOuterPageChangeListeners().remove(listener);
    }

    private List<OnPageChangeListener> outerPageChangeListeners;

    /**
     * Created on first use; listeners are notified in the order they were added.
     */
    List<OnPageChangeListener> getmOuterPageChangeListeners(){
        if(outerPageChangeListeners == null) {
            outerPageChangeListeners = new ArrayList<>();
        }
        return outerPageChangeListeners;
    }

    public int getTimeInterVal() {
        return timeInterval;
    }

    public void setTimeInterVal(int timeInterVal) {
        this.timeInterval = timeInterVal;
    }

    public Handler getLoopHandler() {
        return loopHandler;
    }

    private LoopHandler loopHandler;

    @Override
    public void setCurrentItem(int item) {
        // Without a smooth-scroll argument the page change is never animated.
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        PagerAdapter adapter = getAdapter();
        if(null != adapter){
            int current = getSuperCurrentItem();
            // Converts the real target into a virtual item in the current cycle: at virtual 52
            // with 5 real pages, target 4 gives 52 + 4 - 2 = 54, while a negative target keeps 52.
            int scrollPos = ((LoopPagerAdapter)adapter).getScrolledPosition(current, item);
            setSuperCurrentItem(scrollPos, smoothScroll);
        }else {
            // Without an adapter there is no mapping, so the item is passed through as given.
            setSuperCurrentItem(item, smoothScroll);
        }
    }

    public void setSuperCurrentItem(int targetItem, boolean smoothScroll){
        // A jump of more than one virtual page, such as 52 to 54, runs with the 1 ms instant
        // duration and no smooth scroll. The flag is cleared right after, so later swipes and
        // ticks animate normally.
        if(Math.abs(getSuperCurrentItem() - targetItem) > 1){
            // 跨多页跳转时使用Scroller的instant模式
            scroller.setInstant(true);
            super.setCurrentItem(targetItem, false);
            scroller.setInstant(false);
        }else {
            // 切换到相邻页时需要Scroller的duration配置起作用
            scroller.setInstant(false);
            // Adjacent moves, including each auto-advance tick, use the scroller's 800 ms duration
            // when smoothScroll is true.
            super.setCurrentItem(targetItem, smoothScroll);
        }
    }

    @Override
    public int getCurrentItem() {
        PagerAdapter adapter = getAdapter();
        int index = getSuperCurrentItem();
        // Only the wrapper knows the real count; virtual 53 with 5 pages reports 3.
        if(adapter instanceof LoopPagerAdapter) {
            // 把当前的index转为真实的位置
            return ((LoopPagerAdapter)adapter).getRealPosition(index);
        }
        return index;
    }

    public int getSuperCurrentItem() {
        // Raw virtual index from ViewPager, used for all internal position arithmetic.
        return super.getCurrentItem();
    }

    /**
     * 分发触摸事件，触摸时暂停轮播，抬起后恢复
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(linkedPager != null){
            // The event goes to the linked pager first, so a drag on this pager moves both.
            linkedPager.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                stopLoop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // 在ACTION_UP、ACTION_CANCEL、ACTION_OUTSIDE时恢复轮播
                if(isCanLoop()) {
                    startLoop();
                }
                break;
        }
        try {
            // Exceptions thrown by ViewPager's own handling are printed, and the event is reported
            // as not consumed.
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 窗口可见时开始轮播，不可见时停止
     * @param visibility
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 如果不允许轮播，那么也不开始轮播
        if(!isCanLoop()) return;
        if(visibility == VISIBLE) {
            startLoop();
        }else {
            stopLoop();
        }
    }


    public boolean isCanLoop() {
        return this.canLoop;
    }

    /**
     * 设置是否可以循环播放
     * @param canLoop
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        // Acts only when the new setting differs from the current looping state, so repeated calls
        // don't restart the interval.
        if(this.canLoop && !looping) {
            startLoop();
        }else if(!this.canLoop && looping) {
            stopLoop();
        }
    }

    public void startLoop() {
        setLooping(true);
        // Clearing pending ticks first leaves at most one queued, so repeated starts never speed
        // up the carousel and each restart waits a full interval.
        loopHandler.removeMessages(LOOP_MESSAGE);
        loopHandler.sendEmptyMessageDelayed(LOOP_MESSAGE, timeInterval);
    }

    public void stopLoop() {
        setLooping(false);
        // On a shared handler this also cancels the linked pager's pending tick, and setLooping
        // pauses that pager too.
        loopHandler.removeMessages(LOOP_MESSAGE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 暂停滚动
        int scrollX = scroller.getCurrX();
        // Distance still to go of an in-flight scroll, e.g. final 720 and current 500 leave 220
        // px.
        savedScrollOffset = scroller.getFinalX() - scrollX;
        savedScrollX = scrollX;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        // super.onAttachedToWindow sets ViewPager's mFirstLayout back to true, so the reset below
        // has to come after it; while the flag is true, page changes are applied without
        // scrolling.
        super.onAttachedToWindow();
        // 恢复滚动
        int startY = scroller.getCurrY();
        if(savedScrollOffset > 0) {
            // Restarts the interrupted scroll from where it stopped, using the scroller's normal
            // duration unless instant mode is on.
            scroller.startScroll(savedScrollX, startY, savedScrollOffset, 0);
        }
        // 需要把ViewPager的mFirstLayout属性修改为false
        setIsFirstLayout(false);
    }

    private void setIsFirstLayout(boolean isFirstLayout) {
        try {
            Field firstLayoutField = ViewPager.class.getDeclaredField("mFirstLayout");
            firstLayoutField.setAccessible(true);
            firstLayoutField.set(this, isFirstLayout);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // 下面是联动的实现

    public void setLoopHandler(LoopHandler loopHandler){
        // Used by setInfiniteViewPager, so the linked pager's start and stop act on the shared
        // handler.
        this.loopHandler = loopHandler;
    }

    public void setLooping(boolean looping){
        // Propagates to the linked pager, so both advance or pause together.
        this.looping = looping;
        if (linkedPager != null){
            linkedPager.setLooping(looping);
        }
    }

    public void setInfiniteViewPager(InfiniteViewPager infiniteViewPager){
        // The linked pager takes over this pager's handler and joins this pager's list, so one
        // tick advances both, paced by this pager's interval.
        linkedPager = infiniteViewPager;
        linkedPager.setLoopHandler(loopHandler);
        pagers.add(infiniteViewPager);
    }

    /**
     * 是否开启轮播图点击
     * @param clickEnable
     */
    public void setCkickEvent(boolean clickEnable){
        // When false, page selections are still relayed, but no banner exposure event is tracked.
        this.clickEnabled = clickEnable;
    }

    /**
     * 设置辅助数据
     * @param dataList
     */
    public void setDataList(List<AD> dataList) {
        // Entries are matched to real positions, so index 0 describes the first real page.
        this.dataList = dataList;
    }

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

        // Starts at -1 so the first selection is always reported.
        private int lastRealPosition = -1;

        @Override
        public void onPageSelected(int position) {
            // Each full cycle selects the same real page again under a new virtual index; the
            // check below drops such a selection when the real page hasn't changed.
            int realPos = loopAdapter.getRealPosition(position);
            // 只在真实位置变化时通知外部监听
            if(lastRealPosition != realPos){
                lastRealPosition = realPos;
                for (int i = 0; i < getmOuterPageChangeListeners().size(); i++) {
                    getmOuterPageChangeListeners().get(i).onPageSelected(realPos);
                }
            }

            // Tracks the slot as 1-based text together with the entry's title, e.g. real position
            // 2 reports "3"; positions outside dataList are skipped.
            if(!CommonUtil.isEmptyList(dataList) && clickEnabled && realPos >= 0 && realPos < dataList.size()) {
                // 轮播图曝光
                TrackUtil.trackEventWithParams("banner_show",
                        new Object[]{"kengwei_id_var", (realPos + 1) + "",
                        "kengwei_neirong_var", dataList.get(realPos).getTitle()});
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only the position is mapped, while the offset and pixels pass through unchanged.
            // When scrolling from virtual 54 to 55 with 5 pages, listeners see position 4 heading
            // towards page 0.
            int realPos = loopAdapter.getRealPosition(position);
            for (int i = 0; i < getmOuterPageChangeListeners().size(); i++) {
                getmOuterPageChangeListeners().get(i).onPageScrolled(realPos, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll states need no mapping and go to every outer listener.
            for (int i = 0; i < getmOuterPageChangeListeners().size(); i++) {
                getmOuterPageChangeListeners().get(i).onPageScrollStateChanged(state);
            }
        }
    };

    @SuppressWarnings("all")
    // 防止内存泄漏
    private static class LoopHandler extends Handler{
        // 用弱引用包裹的pagers列表
        private WeakReference<ArrayList<InfiniteViewPager>> pagersRef;

        /**
         * Holds the list only weakly, so queued messages don't keep the pagers reachable through
         * the message queue.
         */
        public LoopHandler(ArrayList<InfiniteViewPager> pagers) {
            pagersRef = new WeakReference<>(pagers);
        }

        @Override
        public void handleMessage(Message msg) {
            List<InfiniteViewPager> pagers = pagersRef.get();
            if(pagers == null || pagers.size() <= 0) return;
            for (int i = 0, size = pagers.size(); i < size; i++) {
                InfiniteViewPager pager = pagers.get(i);
                // Every looping pager in the list moves one virtual page forward with smooth
                // scrolling; stopped pagers are skipped but stay in the list.
                if(pager != null && pager.looping && msg.what == LOOP_MESSAGE) {
                    pager.setSuperCurrentItem(pager.getSuperCurrentItem() + 1, true);
                }
            }
            // 由第一个pager的handler发送下一次轮播消息
            InfiniteViewPager pager = pagers.get(0);
            // The next tick is posted whatever the looping flags say, so the chain ends only when
            // stopLoop removes pending messages or the list has been collected.
            pager.getLoopHandler().sendEmptyMessageDelayed(LOOP_MESSAGE, pager.getTimeInterVal());
        }
    }

    // 参与联动轮播的pagers
    private ArrayList<InfiniteViewPager> pagers = new ArrayList<>();

    // 联动ViewPager
    private InfiniteViewPager linkedPager;
}
