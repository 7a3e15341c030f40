/*
 * Wraps a ListView in a RelativeLayout to add pull-to-refresh at the top and load-more at the
 * bottom. init must run after the children with ids list and headerContainer exist; it wires the
 * touch, scroll and click handlers and attaches an inflated footer. While the user drags down from
 * the top of the list, the touch listener shifts the whole view with scrollTo and moves through
 * the PullState values via setPullState, which tells headStateListener to restyle the header.
 * Scroller animations, advanced in computeScroll, either open the header to its full height or
 * collapse it. notifyRefreshComplete ends a head or footer refresh by resetting the state, the
 * scroll and the footer spinner.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.u17.comic.R;

import java.util.Date;

public class PullDownView extends RelativeLayout
{
	/**
	 * 真正的ListView
	 */
    ListView listView = null;
    /**
     * 头部的Section View
     */
    HeaderView headerView = null;
    /**
     * 头部的滚动监听器
     */
    private HeadScrollListener headScrollListener = null;
    /**
     * 脚部的监听器
     */
    private FooterListener footerListener = null;
    /**
     * 当前触点的ID
     */
    int activePointer = -1;
    /**
     * 判断是否是拖动事件的一个临界值。如果是拖动，这个值会相对高些
     */
    int touchSlop = 0;
    /**
     * 头部状态标志位
     */
    PullState state = PullState.PULL_NORMAL;
    
    /**
     * 是否使用头部
     */
    boolean headCanUse = true;
    
    /**
     * 是否是拖动状态
     */
    boolean pulling = false;
    /**
     * 脚部的Section View
     */
    View footerView = null;
    /**
     * 使用Section View Gradual效果的类
     */
    Scroller scroller = null;
    /**
     * 删除事件的接收器
     */
    DeleteItemListener pullListener = null;
    /**
     * 更新事件的接收器
     */
    OnRefreshListener refreshListener = null;
    /**
     * 部分动画过程的监听器
     */
    private PullStateListener stateChangeListener = null;
    /**
     * 同步监听器 监听ListView滚动时恢复动画过程中的各种Section状态
     */
    SyncVisitorListener pullHook = null;
    /**
     * Item点击事件的监听器
     */
    OnItemClickListener itemClickListener = null;
    /**
     * Item长点击事件的监听器
     */
    OnItemLongClickListener itemLongClickListener = null;
    /**
     * 更新时间的前缀文字
     */
    private String updateTimePrefix;
    /**
     * 头部各状态的提示文字
     */
    String[] headTexts;
    /**
     * 脚部是否使用
     */
    boolean footerCanUse = true;
    /**
     * Looked up by id in init.
     */
    private PullDownView footerContainer = null;
    /**
     * 点击事件切换为自定义事件
     */
    private final AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener()
    {
        /**
         * ListView当中的一个Item项点击触发事件
         * @param adapterView 适配器View的对象
         * @param view Item子View的对象
         * @param position Item项的位置
         * @param id 指定ID
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // Clicks are dropped while a pull is in progress, so a drag that began on a row does
            // not also select that row.
            if (!pulling && itemClickListener != null)
            {
                itemClickListener.onItemClick(adapterView, view, position, id);
            }
        }
    };
    /**
     * 定义长点击的一个监听器
     */
    private final AdapterView.OnItemLongClickListener itemLongClickHandler = new AdapterView.OnItemLongClickListener()
    {
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // Same rule as the click handler: a long press during a pull is reported as not
            // handled.
            if (!pulling && itemLongClickListener != null)
            {
                return itemLongClickListener.onItemLongClick(adapterView, view, position, id);
            }
            return false;
        }
    };
    /**
     * Drag distance in pixels needed to reach PULL_LOOSEN; 0 means the header's current height is
     * used instead.
     */
    int pullReleaseHeight = 0;
    /**
     * 头部的监听器
     */
    private final PullStateListener headStateListener = new PullStateListener()
    {
    	private TextView pulldown = null;
        @Override
        public void onStateChanged(View headerView, View footerView, PullState state)
        {
            // headerView here is child 0 of the header container. Index 0 of headTexts is the
            // PULL_DOWN prompt, 1 is PULL_LOOSEN and 2 is PULL_UPDATE. PULL_NORMAL has no case, so
            // the header keeps its last look until it is scrolled out of sight.
            switch (state)
            {
                case PULL_DOWN:
                    pulldown = (TextView) headerView.findViewById(R.id.text);
                    pulldown.setText(headTexts[0]);
                    headerView.findViewById(R.id.head_image).setBackgroundResource(R.drawable.head_arrow_down);
                    headerView.findViewById(R.id.head_image).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.head_progressbar).setVisibility(View.GONE);
                    break;
                case PULL_LOOSEN:
                    pulldown = (TextView) headerView.findViewById(R.id.text);
                    pulldown.setText(headTexts[1]);
                    headerView.findViewById(R.id.head_image).setBackgroundResource(R.drawable.head_arrow_up);
                    headerView.findViewById(R.id.head_image).setVisibility(View.VISIBLE);
                    headerView.findViewById(R.id.head_progressbar).setVisibility(View.GONE);
                    break;
                case PULL_UPDATE:
                    pulldown = (TextView) headerView.findViewById(R.id.text);
                    pulldown.setText(headTexts[2]);
                	headerView.findViewById(R.id.head_image).setVisibility(View.GONE);
                	headerView.findViewById(R.id.head_progressbar).setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public PullDownView(Context context)
    {
        super(context);
        // Drives the 800 ms header open and close animations that computeScroll applies.
        scroller = new Scroller(context);
    }

    public PullDownView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        scroller = new Scroller(context);
    }
    
    /**
     * 设置刷新按钮压下后主题的标题显示，供外部功能调用
     * @param headTitle 刷新按钮压下后所要显示的标题
     */
    public void SetHeadTitle(String headTitle)
    {
    	// headTexts is only created in init, so this must be called after init. Replacing index 0
    	// means later PULL_DOWN transitions keep showing the new title.
    	TextView text = (TextView) this.findViewById(R.id.text);
    	if(text != null)
    	{
    		text.setText(headTitle);
    		headTexts[0] = headTitle;
    	}
    }
    
    /**
     * 设置是否显示最后刷新时间，供外部功能调用
     * @param show 是否显示
     */
    public void isShowUpdateTime(boolean show)
    {
    	TextView txtUpdateTime = (TextView) this.findViewById(R.id.txtUpdateTime);
    	if(txtUpdateTime != null)
    	{
    		txtUpdateTime.setVisibility(show?View.VISIBLE:View.GONE);
    	}
    }

    /**
     * 获取真实的ListView
     *
     * @return 下拉ListView
     */
    public ListView getListView()
    {
        return listView;
    }

    /**
     * 给ListView添加适配器
     *
     * @param adapter 适配器对象
     */
    public void setAdapter(ListAdapter adapter)
    {
        // listView is null until init has run.
        listView.setAdapter(adapter);
    }

    /**
     * 获取信息源的适配器
     */
    public ListAdapter getAdapter()
    {
        return listView.getAdapter();
    }

    public void notifyRefreshComplete()
    {
        // Shared by head and footer refreshes. It stamps txtUpdateTime with the prefix and the
        // current local time, collapses the header from any offset and hides the footer spinner.
        this.setPullState(PullState.PULL_NORMAL);
        ((TextView) headerView.findViewById(R.id.txtUpdateTime)).setText(updateTimePrefix + (new Date()).toLocaleString());
        resetScroll();
        setFooterLoading(false);
    }

    /**
     * 显示脚部（列表已有内容，可继续载入更多）
     */
    public void showMore()
    {
        if (footerView != null)
        {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置刷新事件的监听器
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener)
    {
        this.refreshListener = listener;
    }

    /**
     * 设置Item项的事件接收器
     *
     * @param listener 接收器对象
     */
    public void setPullDownViewOnItemClickListener(OnItemClickListener listener)
    {
        itemClickListener = listener;
    }

    /**
     * 设置Item项长按事件接收器
     *
     * @param listener 接收器对象
     */
    public void setPullDownViewOnItemLongClickListener(OnItemLongClickListener listener)
    {
        itemLongClickListener = listener;
    }
    
    /**
     * 设置Refresh按钮是否可用
     * @param canUse 设置可用
     */
    public void SetHeadCanUse(boolean canUse)
    {
    	headCanUse = canUse;
    }
    
    /**
     * 设置脚部是否可用
     * @param canUse 设置可用
     */
    public void SetFooterCanUse(boolean canUse)
    {
    	footerCanUse = canUse;
    	if(footerCanUse)
    	{
    		// A ListView keeps only one scroll listener, so this replaces scrollListener and
    		// pullHook stops receiving calls. Footer auto-loading works only after
    		// SetFooterCanUse(true) has been called after init, because init installs
    		// scrollListener.
    		listView.setOnScrollListener(footerScrollListener);
    	}
    	else
    	{
    		listView.setOnScrollListener(null);
    	}
    }
    
    /**
     * 移动内容到底部
     */
    public void MoveScrollViewToEnd()
    {		
    	if(listView != null)
		{
    		// Posting with no delay defers the scroll until pending layout has run, so getCount
    		// already includes newly added rows.
    		listView.postDelayed(new Runnable(){

				@Override
				public void run() 
				{
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
		    		{
		    			// smoothScrollToPosition needs API level 8; older devices jump with
		    			// setSelection instead.
		    			listView.smoothScrollToPosition(listView.getCount()-1);
		    		}
		    		else
		    		{
		    			listView.setSelection(listView.getCount()-1);
		    		}
				}
			}, 0);
		}
    }

    /**
     * 初始化方法
     *
     * @param showDivider 是否显示分隔线
     */
	public void init(boolean showDivider)
    {
    	// Must be called once the layout has been inflated into this view, and before setAdapter,
    	// because the footer is added here.
    	this.footerContainer = (PullDownView) findViewById(R.id.footerContainer);
        listView = (ListView) findViewById(R.id.list);
        headerView = (HeaderView) findViewById(R.id.headerContainer);

        listView.setOnScrollListener(scrollListener);
        listView.setOnTouchListener(touchListener);
        listView.setOnItemClickListener(itemClickHandler);
        listView.setOnItemLongClickListener(itemLongClickHandler);
        listView.setFastScrollEnabled(false);
        if (!showDivider)
        {
            listView.setDivider(null);
        }
        listView.setFadingEdgeLength(0);
        listView.setCacheColorHint(0x00000000);
        // The three prompts follow the PULL_DOWN, PULL_LOOSEN and PULL_UPDATE order read by
        // headStateListener.
        headTexts = new String[]{"\u4e0b\u62c9\u5237\u65b0", "\u677e\u5f00\u5237\u65b0", "\u6b63\u5728\u5237\u65b0"};
        updateTimePrefix = "\u6700\u65b0\u66f4\u65b0";
        // The platform's scaled minimum distance, in pixels, before a move counts as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.stateChangeListener = headStateListener;

      //////////////添加脚部////////////////////
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated with no parent and added as a list footer, so it counts in
        // getCount and takes the last position.
        this.footerView = mInflater.inflate(R.layout.footer, null);
        listView.addFooterView(this.footerView);
        // The footer starts with its loading row hidden.
        setFooterLoading(false);
    }
    
    public void setHeader(boolean isNeed)
    {
    	if(isNeed)
    	{
	    	LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View listHeader = mInflater.inflate(R.layout.listheader, null);
	    	// A list header shifts every position passed to the click listeners by one.
	    	listView.addHeaderView(listHeader);
    	}
    }

    public void setHeadGradualVisibility(int visibility){
    	headerView.setVisibility(visibility);
    }

    /**
     * 脚部是否处于载入中状态
     *
     * @return 载入中返回true
     */
    private boolean isFooterLoading()
    {
        // The footer counts as loading only when both the footlayout row and progressBar2 are
        // visible; footerScrollListener uses this to avoid starting a second load.
        return footerView != null && footerView.findViewById(R.id.footlayout).getVisibility() == View.VISIBLE
            && footerView.findViewById(R.id.progressBar2).getVisibility() == View.VISIBLE;
    }
    
    /**
     * Footer载入中状态
     *
     * @param visibility 读取标识
     */
    private void setFooterLoading(boolean visibility)
    {
        if (footerView != null)
        {
            if (visibility)
            {
                footerView.findViewById(R.id.footlayout).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.progressBar2).setVisibility(View.VISIBLE);
                // Scrolls to the last position, which is the footer, so the spinner that has just
                // been shown comes into view.
                listView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                        {
                            listView.smoothScrollToPosition(listView.getCount() - 1);
                        } else
                        {
                            listView.setSelection(listView.getCount() - 1);
                        }
                    }
                }, 0);
            } else
            {
                footerView.findViewById(R.id.footlayout).setVisibility(View.GONE);
                footerView.findViewById(R.id.progressBar2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 将头部的Section完全展开，用于更新过程中的显示
     */
    private void scrollToUpdate()
    {
        int height = headerView.getHeight();
        // 头部尚未测量出高度时按60dp计算
        int headHeight = height == 0
            ? (int) (getContext().getResources().getDisplayMetrics().density * 60.0F + 0.5F)
            : height;
        int scrollY = getScrollY();
        // Scrolls from the current offset to exactly -headHeight. Example: with a header of 120 px
        // and the view pulled to scrollY -150, dy is 30, so the scroll ends at -120 with the
        // header fully shown.
        scroller.startScroll(0, scrollY, 0, -(headHeight + scrollY), 800);
        invalidate();
    }

    /**
     * 将头部的Section向上收回
     */
    final void resetScroll()
    {
        int scrollY = getScrollY();
        // Animates scrollY back to 0 from wherever it is. Example: -150 gets dy 150 over 800 ms.
        scroller.startScroll(0, scrollY, 0, -scrollY, 800);
        invalidate();
    }

    /**
     * 对Section状态的设置将会引起动画的产生
     *
     * @param state 当前状态值
     */
    private void setPullState(PullState state)
    {
        // Repeating the same state does nothing, so the many move events during a drag do not
        // refire the header listener.
        if (this.state != state)
        {
        	if(this.state == PullState.PULL_NORMAL && state == PullState.PULL_DOWN)
        	{
        		if(headScrollListener != null)
        		{
        			HeadScrollListener listener = headScrollListener;
        		}
        	}
        	else if(this.state == PullState.PULL_DOWN && state == PullState.PULL_NORMAL && footerListener != null)
        	{
        		FooterListener listener = footerListener;
        	}
            this.state = state;
            if (stateChangeListener != null)
                stateChangeListener.onStateChanged(headerView.getChildAt(0), footerView, this.state);
        }
    }

    /**
     * 滚动条监听器
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        public void onScrollStateChanged(AbsListView v, int s)
        {
            // onScrollStateChanged reports (true, false). onScroll reports (false, reachedEnd),
            // where reachedEnd means the last row is visible; for example, first 10 plus 5 visible
            // rows out of 15 gives true.
            if (pullHook != null)
            {
                pullHook.onVisibleChanged(true, false);
            }
        }

        public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount)
        {
            if (pullHook != null)
            {
                pullHook.onVisibleChanged(false, (firstVisible + visibleCount >= totalCount));
            }
        }
    };

    /**
     * 基本的Touch事件
     */
    private final OnTouchListener touchListener = new OnTouchListener()
    {
        /**
         * 按下时的坐标
         */
        private int startX;
        private int startY;

		public boolean onTouch(View v, MotionEvent event)
        {
            if (!headCanUse)
            {
                // With the head disabled, every touch goes straight to the ListView.
                return false;
            }
            boolean ret = false;
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    pulling = false;
                    activePointer = event.getPointerId(0);
                    startX = (int) event.getX();
                    // The ListView's coordinates move with this view's scroll offset. Subtracting
                    // getScrollY here and on each move keeps deltaY tied to the finger's real
                    // travel while the list is pulled down.
                    startY = (int) event.getY() - PullDownView.this.getScrollY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == PullState.PULL_UPDATE)
                    {
                        // Drags are ignored while a refresh is running, so the header stays open.
                        break;
                    }
                    // Reads the tracked pointer's position and falls back to the first pointer if
                    // that id is no longer in the event.
                    int pointerIndex = activePointer != -1 ? event.findPointerIndex(activePointer) : 0;
                    if (pointerIndex < 0)
                    {
                        pointerIndex = 0;
                    }
                    int deltaY = (int) event.getY(pointerIndex) - PullDownView.this.getScrollY() - startY;
                    int deltaX = (int) event.getX(pointerIndex) - startX;
                    // 列表处于顶部且纵向拖动超过临界值时开始下拉
                    if (!pulling && deltaY > touchSlop && Math.abs(deltaY) > Math.abs(deltaX)
                        && listView.getFirstVisiblePosition() == 0
                        && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop()))
                    {
                        pulling = true;
                        setPullState(PullState.PULL_DOWN);
                        // 取消ListView已开始的点击/长按
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        listView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    if (pulling)
                    {
                        // The header follows the finger at half speed, after the slop. Example:
                        // deltaY 200 with a slop of 16 gives pullLength 92; with an 80 px header
                        // that selects PULL_LOOSEN.
                        int pullLength = Math.max(deltaY - touchSlop, 0) / 2;
                        PullDownView.this.scrollTo(0, -pullLength);
                        int releaseHeight = pullReleaseHeight > 0 ? pullReleaseHeight : headerView.getHeight();
                        setPullState(pullLength >= releaseHeight ? PullState.PULL_LOOSEN : PullState.PULL_DOWN);
                        ret = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pulling)
                    {
                        // A refresh starts only on a real ACTION_UP in PULL_LOOSEN. A cancel, or a
                        // release before the threshold, collapses the header instead.
                        if (state == PullState.PULL_LOOSEN && event.getAction() == MotionEvent.ACTION_UP)
                        {
                            // 启动更新
                            setPullState(PullState.PULL_UPDATE);
                            scrollToUpdate();
                            if (refreshListener != null)
                            {
                                refreshListener.onRefresh(OnRefreshListener.TRefreshKind.EHeadRefresh);
                            }
                        } else
                        {
                            // 恢复正常
                            setPullState(PullState.PULL_NORMAL);
                            resetScroll();
                        }
                        ret = true;
                    }
                    pulling = false;
                    activePointer = -1;
                    break;
            }
            if (ret)
            {
                // Clears the row press highlight whenever the pull has consumed the event.
                listView.setPressed(false);
            }
            return ret;
        }

    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void computeScroll()
    {
        // Called on each redraw; while the Scroller is running, its position is applied and
        // another frame is requested.
        if (scroller.computeScrollOffset())
        {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else
        {
            super.computeScroll();
        }
    }

    /**
     * 设置头部释放时的高度
     *
     * @param pullReleaseHeight 释放动画过程中的高度值
     */
    public void setPullReleaseHeight(int pullReleaseHeight)
    {
        this.pullReleaseHeight = pullReleaseHeight;
    }

    private AbsListView.OnScrollListener footerScrollListener = new AbsListView.OnScrollListener()
    {
        /**
         * 监听页面滚动状态修改页脚状态
         *
         * @param view 视图对象
         * @param scrollState 滚动状态
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
        	if(!footerCanUse)
        	{
        		return;
        	}
            // A load is triggered once scrolling stops with the last position, the footer,
            // visible. The isFooterLoading check keeps repeated idle events from calling onRefresh
            // again before notifyRefreshComplete.
            if (view.getLastVisiblePosition() == view.getCount() - 1
                && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE))
            {
                // 页脚未在载入中时开始载入
                if (!isFooterLoading() && refreshListener != null)
                {
                    setFooterLoading(true);
                    refreshListener.onRefresh(OnRefreshListener.TRefreshKind.EFooterRefresh);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount)
        {
        }
    };

    /**
     * 定义Item点击事情的处理
     */
    public interface OnItemClickListener
    {
        /**
         * 具体的方法执行
         *
         * @param adapterView 适配器View对象
         * @param view Item项的View对象
         * @param i Item项的位置
         * @param l ID对象值
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }

    /**
     * 定义长点击事件的一些抽象方法
     */
    public interface OnItemLongClickListener
    {
        /**
         * 具体的方法执行
         *
         * @param adapterView 当前项目适配器View项目
         * @param view 当前Item项目View对象
         * @param i Item位置的信息
         * @param l 当前Item项目标记值
         * @return 如果判断不执行, 返回false, 否则返回true
         */
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l);
    }

    /**
     * 回调方法的实现
     */
    public interface OnRefreshListener
    {
        /**
         * 定义下拉事件逻辑的一个枚举对象。
         */
        public enum TRefreshKind
        {
            //头部刷新
            EHeadRefresh,
            //脚部刷新
            EFooterRefresh
        }

        /**
         * onRefresh方法根据Refresh的具体类型来实现一些独有的功能。
         *
         * @param kind Refresh的具体方法
         */
        void onRefresh(TRefreshKind kind);
    }
}
