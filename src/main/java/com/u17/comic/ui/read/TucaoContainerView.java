/*
 * Overlays comment boxes (TucaoView) on a comic page image inside an AbsoluteLayout, placing each
 * box at its entity's image coordinates times the image scale plus the image offset. The int field
 * model drives everything. In continuous mode a Handler loop has the adapter refill a pool of
 * views on a timer. In page mode pageDown and pageUp refill the pool. The hidden modes make pooled
 * views invisible, optionally under a mask. Publish and edit modes put one box above the mask and
 * lay out the activity's shared radial menu around it. Filled views come back through
 * TucaoLoadListener, which detaches and re-adds them positioned. setAdapter must precede onStart,
 * and onStart must supply display params before paging, publishing or editing.
 */
package com.u17.comic.ui.read;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.u17.comic.U17Comic;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.ComicReadActivity;
import com.u17.comic.adapter.TucaoLoadAdapter;
import com.u17.comic.listview.TucaoView;
import com.u17.phone.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.Vector2f;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：漫画页面上的吐槽容器
 */
public class TucaoContainerView extends AbsoluteLayout
{
	/**
	 * 显示模式下的界面，一次显示n个屏幕容量的吐槽框，n的值由屏幕分辨率确定在一个页面所能够展示的所有吐槽的集合就是整个漫画页面的吐槽集合
	 */
	public static final int DISPLAY_PAGE_MODEL = 0x102000;
	/**
	 * 显示模式下的界面，在无交互的情况下每隔N秒将当前驻留在展示容器上的所有吐槽显示出来不点击，则显示在底层；
	 */
	public static final int DISPLAY_CONTINUE_MODEL = 0x101000;
	/**
	 * 隐藏状态下容器内所有吐槽不处于可见的状态
	 */
	public static final int GONE_MODEL = 0x500000;
	/**
	 * 发表吐槽时的编辑模式，全屏，处于顶层
	 */
	public static final int PUBLIC_MODEL = 0x200000;
	/**
	 * 修改吐槽，在原有的框基础上进行修改，编辑模式，处于顶层
	 */
	public static final int EDIT_MODEL = 0x300000;
	/**
	 * 安静模式，关闭所有的吐槽显示，界面没有多余的点击动作
	 */
	public static final int GONE_SHADOW_MODEL = 0x103000;
	/**
	 * 半透明遮罩，在编辑和安静模式时覆盖在吐槽之上
	 */
	private ImageView maskView;
	/**
	 * 当前的吐槽模式
	 */
	int model = 0;
	/**
	 * 当前Tucao在操作界面的范围内
	 */
	private boolean inViewPort = false;
	/**
	 * 当前请求的吐槽页码（仅在页码吐槽模式下才使用）
	 */
	Integer currentPageIndex = null;
	/**
	 * 循环显示吐槽的间隔时间,2.5秒
	 */
	public static final int LOOP_PERIOD_TIME = 2500;
	/**
	 * 吐槽显示的延迟时间
	 */
	public static final int LOOP_DELAY_TIME = 5000;
	/**
	 * 循环显示吐槽的当前间隔时间
	 */
	int loopInterval = LOOP_PERIOD_TIME;
	/**
	 * 吐槽循环是否正在进行
	 */
	boolean loopRunning = false;
	/**
	 * 当前显示的图片
	 */
	private Image currentImage = null;
	/**
	 * 屏幕的参数，滚动的时候使用
	 */
	ImageDisplayParams displayParams = null;
	/** 吐槽视图的适配器 */
	TucaoLoadAdapter adapter = null;
	/** 用于循环显示的Handler */
	Handler handler = new Handler();
	/** 吐槽循环显示任务 */
	private DisplayLoopRunnable loopRunnable = new DisplayLoopRunnable();
	/** 旧的模式 */
	private int oldModel = 0;
	/** 显示用的吐槽框集合 */
	List<TucaoView> tucaoViews = new ArrayList<TucaoView>();
	/**
	 * 每页吐槽框的数量
	 */
	int pageSize = 1;
	/**
	 * 已经到达最后一页，不能再向下翻页了
	 */
	boolean lastPageReached = false;
	/**
	 * 已经到达第一页，不能再向上翻页了
	 */
	boolean firstPageReached = false;
	/**
	 * 翻页时清除的页码标记
	 */
	Integer pendingPageIndex = null;
	/**
	 * 翻页时清除的页码标记
	 */
	Integer pendingPageMark = null;
	/**
	 * 吐槽加载完成的监听器
	 */
	private TucaoLoadListener loadListener = new TucaoLoadListener();
	/**
	 * 菜单退出监听器
	 */
	OnQuadMenuExiteListener quadMenuExitListener = null;
	/**
	 * 菜单图标的边距（18dp）
	 */
	int menuMargin = 0;
	/**
	 * 范围区域最小的半径
	 */
	private float menuRadiusMin;

	/**
	 * 
	 * 构造方法
	 * 
	 * @param context
	 */
	public TucaoContainerView(Context context)
	{
		super(context);
		maskView = new ImageView(context);
		// 准备半透明的遮罩View
		maskView.setBackgroundColor(0x80333333);
		// Being clickable, the mask consumes taps on itself instead of passing them to the boxes
		// under it.
		maskView.setClickable(true);
		// The margin is 18dp in pixels. Two icons an angle of 2θ apart on a circle of radius r are
		// 2r·sinθ apart, so menuRadiusMin = margin / (2·sinθ) is the smallest radius keeping
		// adjacent icons at least one margin apart.
		menuMargin = ContextUtil.dip2px(getContext(), 18.0f);
		// 0.0916...为菜单图标间隔角度的一半（弧度）
		menuRadiusMin = (float) (menuMargin / (2.0 * Math.sin(0.09162978827953339)));
	}

	public OnQuadMenuExiteListener getOnQuadMenuExiteListener()
	{
		return quadMenuExitListener;
	}

	public void setOnQuadMenuExiteListener(
			OnQuadMenuExiteListener onQuadMenuExiteListener)
	{
		this.quadMenuExitListener = onQuadMenuExiteListener;
	}

	/**
	 * 发布吐槽或者编辑吐槽的当时正在操作的吐槽
	 */
	TucaoView currentTucaoView;
	/**
	 * 进入编辑状态的监听器
	 */
	private OnEnterEditModelListener enterEditModelListener = null;

	public OnEnterEditModelListener getOnEnterEditModelListener()
	{
		return enterEditModelListener;
	}

	public void setOnEnterEditModelListener(
			OnEnterEditModelListener enterEditModelListener)
	{
		this.enterEditModelListener = enterEditModelListener;
	}

	/**
	 * 发表吐槽或者编辑吐槽的时候的布局：
	 * 
	 * @param t
	 */
	private void layoutQuadMenu(TucaoView t)
	{
		// Every listener installed below reads this field rather than t, so reassigning
		// currentTucaoView later redirects them all.
		this.currentTucaoView = t;
		ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// 吐槽框布局变化后刷新菜单
				ComicReadActivity.mQuadCurveMenu.postInvalidate();
			}

		};
		// Whenever the box's layout changes, such as after a drag sets new params, the shared menu
		// is asked to redraw.
		this.currentTucaoView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		// 设置上下文Menu的listener
		View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener()
		{

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
			{
				menu.add(0, MENU_OK, Menu.NONE, "确定");
				menu.add(0, MENU_CANCEL, Menu.NONE, "取消");
				// model is read when the context menu is created, not when this method runs. Edit
				// mode assigns EDIT_MODEL after calling layoutQuadMenu, and Delete still appears.
				if (model == EDIT_MODEL)
				{
					menu.add(0, MENU_DELETE, Menu.NONE, "删除");
				}
				menu.add(0, MENU_MOVE, Menu.NONE, "移动");
				menu.add(0, MENU_SCALE, Menu.NONE, "缩放");
			}

		};
		ComicReadActivity.mQuadCurveMenu.setOnCreateContextMenuListener(contextMenuListener);
		// 菜单项选中监听器
		OnContextItemSelectedListener contextItemSelectedListener = new OnContextItemSelectedListener()
		{

			@Override
			public boolean onContextItemSelected(MenuItem item)
			{
				int temp = item.getItemId();
				switch (temp)
				{
				// OK, cancel and delete are forwarded with the current box's entity and oldModel.
				// Move and scale fall to default and do nothing here. Returning true marks every
				// item as handled.
				case MENU_OK:
				case MENU_CANCEL:
				case MENU_DELETE:
					if (quadMenuExitListener != null)
					{
						quadMenuExitListener.onQuadMenutExite(temp,
								currentTucaoView.getTucao(), oldModel);
					}
					break;
				default:
					break;
				}
				return true;
			}
		};
		ComicReadActivity.mQuadCurveMenu.setOnContextItemSelectedListener(contextItemSelectedListener);
		// 拖动监听器
		OnEventListener contextItemDragListener = new OnEventListener()
		{
			@Override
			public void onEvent(View mAImageView, MotionEvent event)
			{
				// 拖动过程中不做处理，只在位移回调中移动吐槽框
			}

			// The point is treated as a displacement and added to the box's layout position after
			// clamping.
			@Override
			public void onEvent(Point point)
			{
				AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) currentTucaoView.getLayoutParams();
				Rect bounds = new Rect(0, 0, getWidth(), getHeight());
				// The box is tested using its layout position and measured size. Example: in a 720
				// px wide container, a box at x=600 and 100 wide dragged by 50 would reach 750, so
				// dx becomes 720−700=20 and the box ends flush with the right edge.
				Rect viewRect = new Rect(layoutParams.x, layoutParams.y,
						layoutParams.x + currentTucaoView.getWidth(),
						layoutParams.y + currentTucaoView.getHeight());
				// 限制吐槽框不被拖出容器
				layoutParams.x += (int) clampOffsetX(bounds, viewRect, point.x);
				layoutParams.y += (int) clampOffsetY(bounds, viewRect, point.y);
				currentTucaoView.setLayoutParams(layoutParams);
			}
		};
		ComicReadActivity.mQuadCurveMenu.setOnContextItemDragListener(contextItemDragListener);

		// Radius and angles are only set when the box already has AbsoluteLayout params. Otherwise
		// only the listeners above change.
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) currentTucaoView.getLayoutParams();
		if (layoutParams != null)
		{

			Rect rect = new Rect();
			// Half the diagonal plus the margin keeps the ring of icons one margin clear of the
			// box's corners. Example: a 100 px diagonal gives r = 50 + menuMargin, raised to
			// menuRadiusMin if smaller.
			float c = currentTucaoView.getDiagonal() / 2.0f;
			float r = menuMargin + c;
			if (r < menuRadiusMin)
			{
				r = menuRadiusMin;
			}
			
			// The centre comes from the params' width and height, not from the measured size.
			int viewCenterX = layoutParams.x + layoutParams.width / 2;
			int viewCenterY = layoutParams.y + layoutParams.height / 2;

            // Quadrant choice uses the container size stored by onStart, while the edge tests
            // below use this view's own size.
            int containerWidth = displayParams.getContainerWidth();
            int containerHeight = displayParams.getContainerHeight();
            
            int CenterX = containerWidth / 2;
            int CenterY = containerHeight / 2;
            
			// rect bounds the full circle of icons. Each insert flag is true when the circle stays
			// inside that side of this view.
			rect.left = (int) (viewCenterX - r);
			rect.top = (int) (viewCenterY - r);
			rect.right = (int) (viewCenterX + r);
			rect.bottom = (int) (viewCenterY + r);

			Rect temRect = new Rect(0, 0, getWidth(), getHeight());
			
			boolean insertTop = rect.top >= temRect.top;
			boolean insertLeft = rect.left >= temRect.left;
			boolean insertBottom = rect.bottom <= temRect.bottom;
			boolean insertRight = rect.right <= temRect.right;
			
			// Regions: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right. A centre exactly on
			// a midline counts as left or top.
			int region = 1;
			if (viewCenterX <= CenterX)
			{
				if (viewCenterY <= CenterY)
				{
				region = 1;
				}
				else{
					region = 3;
				}
			}
			else{
				if(viewCenterY <= CenterY){
					region = 2;
				}
				else{
					region = 4;
				}
			}

			// Only the first matching branch applies. Two overflowing sides give a 90° arc, one
			// overflowing side gives 180°, and otherwise the quadrant picks a 180° arc. Example:
			// overflowing top and right gives start 270 with sweep 90. When three sides overflow,
			// the first corner branch that matches wins.
			float startAngle = 0;
			float sweepAngle = 180;
			boolean positive = true;
			// 贴边时菜单需要的最小半径
			float minRadius = 0;

			if(!insertTop && !insertLeft)
			{
				sweepAngle = 90;
				startAngle = 0;
				positive = true;
				minRadius = computeMenuRadius(90);
			}
			else if(!insertBottom && !insertLeft)
			{
				sweepAngle = 90;
				startAngle = 90;
				positive = true;
				minRadius = computeMenuRadius(90);
			}
			else if(!insertTop && !insertRight)
			{
				sweepAngle = 90;
				startAngle = 270;
				positive = true;
				minRadius = computeMenuRadius(90);
			}
			else if(!insertBottom && !insertRight)
			{
				sweepAngle = 90;
				startAngle = 180;
				positive = true;
				minRadius = computeMenuRadius(90);
			}
			else if(!insertTop)
			{
				sweepAngle = 180;
				startAngle = 0;
				positive = true;
				minRadius = computeMenuRadius(180);
			}
			else if(!insertLeft)
			{
				sweepAngle = 180;
				startAngle = 90;
				positive = true;
				minRadius = computeMenuRadius(180);
			}
			else if (!insertRight)
			{
				sweepAngle = 180;
				startAngle = 270;
				positive = true;
				minRadius = computeMenuRadius(180);
			}
			else if(!insertBottom)
			{
				sweepAngle = 180;
				startAngle = 180;
				positive = true;
				minRadius = computeMenuRadius(180);
			}
			else if (region==1)
			{
				sweepAngle = 180;
				startAngle = 0;
				positive = true;
			}
			else if (region==2)
			{
				sweepAngle = 180;
				startAngle = 180;
				positive = false;
			}
			else if (region==3)
			{
				sweepAngle = 180;
				startAngle = 90;
				positive = true;
			}
			else if (region==4)
			{
				sweepAngle = 180;
				startAngle = 90;
				positive = false;
			}
			
			// minRadius stays 0 in the four quadrant cases, so only the edge cases can enlarge r.
			if(r<minRadius)
			{
				r = minRadius;
			}
			
			// The sweep is split into six steps: 30° for 180 and 15° for 90. The start is offset
			// by half a step. Example: start 0, sweep 180, positive gives an interval of −30 and a
			// degreeStart of 15.
			float sweepInterval = sweepAngle/6.0f;
			if (positive)
			{
				sweepInterval = -sweepInterval;
			}
			// 设置菜单的布局
			ComicReadActivity.mQuadCurveMenu.setR(r);
			ComicReadActivity.mQuadCurveMenu.setDegreeStart(startAngle-sweepInterval/2.0f);
			ComicReadActivity.mQuadCurveMenu.setDegreeInterval(sweepInterval);
			
			ComicReadActivity.mQuadCurveMenu.setmAutoLayout(false);
			ComicReadActivity.mQuadCurveMenu.setEnableMask(false);
		}
	}

	/**
	 * 按菜单展开的角度计算图标不重叠所需的半径
	 * 
	 * @param sweepAngle
	 */
	private float computeMenuRadius(int sweepAngle)
	{
		// sweepAngle/6/360·π is half of one step in radians. Dividing 10+menuMargin by its sine
		// gives the radius. Example: for 180° the half step is 15° and sin≈0.259, so
		// r≈3.86·(10+menuMargin); for 90° it is ≈7.66·(10+menuMargin).
		return (float) ((10.0f + menuMargin) / Math.sin((float) (sweepAngle / 6.0f / 360.0f * Math.PI)));
	}

	/**
	 * 限制水平位移，使rect移动后不超出bounds
	 */
	private static float clampOffsetX(Rect bounds, Rect rect, float dx)
	{
		// Edges are truncated to int before comparing. The left edge is checked first, so a rect
		// wider than bounds is snapped flush left.
		int left = (int) (rect.left + dx);
		int right = (int) (rect.right + dx);
		if (left < bounds.left)
		{
			dx = bounds.left - rect.left;
		}
		else if (right > bounds.right)
		{
			dx = bounds.right - rect.right;
		}
		return dx;
	}

	/**
	 * 限制垂直位移，使rect移动后不超出bounds
	 */
	private static float clampOffsetY(Rect bounds, Rect rect, float dy)
	{
		// Same rule vertically: the top edge wins over the bottom when both would overflow.
		int top = (int) (rect.top + dy);
		int bottom = (int) (rect.bottom + dy);
		if (top < bounds.top)
		{
			dy = bounds.top - rect.top;
		}
		else if (bottom > bounds.bottom)
		{
			dy = bounds.bottom - rect.bottom;
		}
		return dy;
	}

	/**
	 * These ids are passed to OnQuadMenuExiteListener as whichExite. Menu order comes from the add
	 * calls, not from these values.
	 */
	public static final int MENU_CANCEL = 3;
	public static final int MENU_MOVE = 4;
	public static final int MENU_OK = 1;
	public static final int MENU_DELETE = 2;
	public static final int MENU_SCALE = 5;

	public void onLongPress(MotionEvent e)
	{
		// Children are scanned from last to first, so suitView[0] is the topmost hit and the last
		// entry the bottommost. Each box's window location is widened by 10 px on every side
		// before testing the event's x and y.
		int cout = getChildCount();
		// 保存所有的子控件（ABsoluteLayout中坐标覆盖的情况下的）
		ArrayList<View> suitView = new ArrayList<View>();
		for (int i = cout - 1; i >= 0; i--)
		{
			View childView = getChildAt(i);
			if (!(childView instanceof TucaoView))
			{
				continue;
			}
			float curTouchX = e.getX();
			float curTouchY = e.getY();
			int[] location = new int[2];
			childView.getLocationInWindow(location);
			int tucao_locationX = location[0];
			int tucao_locationY = location[1];
			int padding = 10;
			tucao_locationX = tucao_locationX - padding;
			tucao_locationY = tucao_locationY - padding;
			int viewW = childView.getWidth() + padding * 2;
			int viewH = childView.getHeight() + padding * 2;
			// judge the eventX,eventY is in this view
			boolean inView = curTouchX >= tucao_locationX
					&& curTouchX <= tucao_locationX + viewW
					&& curTouchY >= tucao_locationY
					&& curTouchY <= tucao_locationY + viewH;
			if (inView)
			{
				suitView.add(childView);
			}
		}
		if (!DataTypeUtils.isEmpty(suitView))
		{
			// When a user is logged in and the topmost hit is their own box, it is detached and
			// kept as currentTucaoView for edit mode, which re-adds it. A null user id on the
			// entity never matches.
			if (U17Comic.getCurrentUser() != null)
			{
				// 用户自己的吐槽进入编辑模式
				View view = suitView.get(0);
				TucaoEntity tucao = ((TucaoView) view).getTucao();
				if (U17Comic.getCurrentUser().getUserId()
						.equals(tucao.getUserId()))
				{
					removeView(view);
					this.currentTucaoView = (TucaoView) view;
					if (enterEditModelListener != null)
						enterEditModelListener.onEnterEditModelListener();
					return;
				}
			}
			// Otherwise the bottommost hit is raised to just below the top child. Example:
			// children [B,A,C] are hit at A and C; A is removed, leaving [B,C], and inserted at
			// index 1, giving [B,A,C]. With a single child, the index −1 appends it.
			View view = suitView.get(suitView.size() - 1);
			removeView(view);
			addView(view, getChildCount() - 1);
			postInvalidate();
		}
	}

	/**
	 * Only continuous mode resumes, and only after onStart has set an image. Passing the same
	 * model makes updateViewModel just restart the loop.
	 */
	public void onEnterViewPort()
	{
		inViewPort = true;
		if (currentImage != null && model == TucaoContainerView.DISPLAY_CONTINUE_MODEL)
		{
			updateViewModel(model, null);// 恢复限时展示
		}
	}

	public void onExitViewPort()
	{
		// The loop's own check of inViewPort would also end it on its next tick.
		inViewPort = false;
		if (model == DISPLAY_CONTINUE_MODEL)
			stopDisplayLoop();
	}

	public void setAdapter(TucaoLoadAdapter adapter)
	{
		this.adapter = adapter;
	}

	public TucaoLoadAdapter getAdapter()
	{
		return this.adapter;
	}

	public int getTucaoModel()
	{
		return this.model;
	}

	public int getOldModel()
	{
		return oldModel;
	}

	/**
	 * 在不重新实例化的前提下调整显示用的视图数量
	 * 
	 * @param newSize
	 */
	private void adjustViewCount(int newSize)
	{
		// Growing creates views wired to the shared load listener. Shrinking drops views from the
		// front of the pool only; views already added as children stay in the container.
		int sizeDiff = newSize - tucaoViews.size();
		if (sizeDiff > 0)
		{
			for (int i = 0; i < sizeDiff; i++)
			{
				TucaoView view = new TucaoView(getContext());
				view.setOnTucaoLoadListener(loadListener);
				tucaoViews.add(view);
			}
		}
		else if (sizeDiff < 0)
		{
			int neededDelete = -sizeDiff;
			for (int i = 0; i < neededDelete; i++)
			{
				tucaoViews.remove(0);
			}
		}
	}

	/**
	 * 当图片展示的时候，记住这个图片，并让数据适配器加载该图片的吐槽
	 * 
	 * @param image
	 * @param params
	 */
	public void onStart(Image image, ImageDisplayParams params)
	{
		// Calling again with the same image id does nothing, even with new params; offset and
		// scale changes go through onImageParamsChanged instead.
		boolean newImage = currentImage == null
				|| currentImage.getImageId() != image.getImageId();
		if (newImage)
		{
			this.currentImage = image;
			// 设置图片
			adapter.setImage(image);
			// The pool is sized after setImage so the adapter can report its page size for this
			// image.
			int neededSize = adapter.getPageSize();
			adjustViewCount(neededSize);
			this.pageSize = neededSize;
			// 更新参数：
			this.displayParams = new ImageDisplayParams();
			// Values are copied into a fresh object, so the stored params do not follow later
			// changes to the caller's instance.
			displayParams.setContainerHeight(params.getContainerHeight());
			displayParams.setContainerWidth(params.getContainerWidth());
			displayParams.setImageHeight(params.getImageHeight());
			displayParams.setImageScale(params.getImageScale());
			displayParams.setImageWidth(params.getImageWidth());
			displayParams.setImageX(params.getImageX());
			displayParams.setImageY(params.getImageY());
			// The first batch in continuous mode waits 5 s. The loop then drops the interval to
			// 2.5 s.
			if (model == DISPLAY_CONTINUE_MODEL)
				this.loopInterval = LOOP_DELAY_TIME;
			// 如果在操作界面内，立即更新视图模式
			if (inViewPort)
				updateViewModel(model, null);
		}
	}

	public void reStartAtOldImage()
	{
		// Children and paging position are cleared, but the image, display params, pool and
		// firstPageReached are kept.
		removeAllViews();
		currentPageIndex = null;
		lastPageReached = false;
	}

	/**
	 * 当切换图片的时候
	 */
	public void reset()
	{
		// Clearing displayParams makes onImageParamsChanged, paging and showLoadedTucao do nothing
		// until onStart runs again. The pool itself is kept.
		this.currentImage = null;
		displayParams = null;
		this.removeAllViews();
		pageSize = 1;
		currentPageIndex = null;
		lastPageReached = false;
	}

	/**
	 * 当图片位置改变的时候，对容器中的所有的吐槽进行重新定位
	 * 
	 * @param newImageParams
	 */
	public void onImageParamsChanged(ImageDisplayParams newImageParams)
	{
		// Nothing is done before onStart. Scale is compared with equals on the returned objects,
		// and a move of even one pixel triggers repositioning.
		if(this.displayParams!=null){
			boolean needRedraw = false;
			if (!newImageParams.getImageScale().equals(displayParams.getImageScale()))
			{
				needRedraw = true;
			}
			int dx = newImageParams.getImageX() - displayParams.getImageX();
			int dy = newImageParams.getImageY() - displayParams.getImageY();
			if (dx != 0 || dy != 0)
				needRedraw = true;
			if (needRedraw)
			{
				// 更新数据
				displayParams.setImageScale(newImageParams.getImageScale());
				displayParams.setImageX(newImageParams.getImageX());
				displayParams.setImageY(newImageParams.getImageY());
				int cout = getChildCount();
				for (int i = 0; i < cout; i++)
				{
					View view = getChildAt(i);
					if (view instanceof TucaoView)
					{
						view.getLayoutParams();
						TucaoView tucaoViewView = (TucaoView) view;
						TucaoEntity tucao = tucaoViewView.getTucao();
						// Screen position is entity coordinate times scale plus image offset.
						// Example: x=100, scale 1.5, imageX 20 gives 170. x is truncated to int
						// first, y is not.
						float frealX = tucao.getX().intValue()
								* displayParams.getImageScale() + displayParams.getImageX();
						float frealY = tucao.getY()
								* displayParams.getImageScale() + displayParams.getImageY();
						tucaoViewView.prepareTucaoViewInAbsolute(tucao, frealX,
								frealY, displayParams.getImageScale());
					}
				}
				postInvalidate();// 重绘
			}
		}
	}

	/**
	 * 向下翻页
	 */
	public void pageDown()
	{
		// Only page mode pages. The start index is 0 on first entry, else the one after
		// currentPageIndex. Example: a pool of 3 with currentPageIndex 5 requests items 6, 7 and
		// 8. currentPageIndex is not advanced here.
		if (model == DISPLAY_PAGE_MODEL)
		{
			if (lastPageReached)
			{
				((BaseActivity) getContext())
						.displayToast("已经是吐槽最后一页了");
				return;
			}
			if (displayParams == null)
				return;
			// 无论如何，先清除翻页的标记
			pendingPageIndex = null;
			pendingPageMark = null;
			int currentCount = 0;
			if (currentPageIndex == null)
			{
				currentCount = 0;// 首次进入
			}
			else
			{
				currentCount = currentPageIndex + 1;
			}
			for (int i = 0; i < tucaoViews.size(); i++)
			{
				TucaoView view = tucaoViews.get(i);
				adapter.getView(currentCount + i, view, null);
			}
		}
	}

	/**
	 * 页码向上翻页
	 */
	public void pageUp()
	{
		// Without a current page index there is nothing before it, so the toast is shown and no
		// view is refilled.
		if (model == DISPLAY_PAGE_MODEL)
		{
			if (firstPageReached)
			{
				((BaseActivity) getContext())
						.displayToast("已经是吐槽第一页了");
				return;
			}
			if (displayParams == null)
				return;
			// 无论如何，先清除翻页的标记
			pendingPageIndex = null;
			pendingPageMark = null;
			int currentCount = getChildCount();
			if (currentPageIndex == null)
			{
				((BaseActivity) getContext())
						.displayToast("已经是吐槽第一页了");
				return;
			}
			else
			{
				for (int i = 0; i < tucaoViews.size(); i++)
				{
					TucaoView view = tucaoViews.get(i);
					// Example: a pool of 3, 3 children and currentPageIndex 8 give ix = 5, 4, 3,
					// so the views request items 3, 4 and 5.
					int ix = tucaoViews.size() + currentCount - 1 - i;
					adapter.getView(currentPageIndex - ix, view,
							null);
				}
			}
		}
	}

	/**
	 * 按图片的缩放和位置重新定位吐槽框
	 * 
	 * @param t
	 * @param view
	 * @param param
	 */
	public void freshView(TucaoEntity t, TucaoView view,
			ImageDisplayParams param)
	{
		// Same placement formula as onImageParamsChanged: x truncated, times scale, plus image
		// offset.
		float realX = t.getX().intValue()
				* param.getImageScale() + param.getImageX();
		float realY = t.getY()
				* param.getImageScale() + param.getImageY();
		view.prepareTucaoViewInAbsolute(t, realX, realY,
				param.getImageScale());
	}

	/**
	 * 吐槽循环任务。
	 */
	private class DisplayLoopRunnable implements Runnable
	{

		/**
		 * Each tick re-checks mode, pool, loopRunning and viewport. Any failure clears loopRunning
		 * and stops the chain without reposting. The start index comes from currentPageIndex,
		 * which this loop does not change.
		 */
		@Override
		public void run()
		{
			boolean loopContinue = model == DISPLAY_CONTINUE_MODEL && tucaoViews.size() != 0 && loopRunning && inViewPort;
			if (!loopContinue)
			{
				loopRunning = false;
				return;
			}
			int start = currentPageIndex == null ? 0 : currentPageIndex + 1;
			for (int i = 0; i < tucaoViews.size(); i++)
			{
				adapter.getView(start + i, tucaoViews.get(i), null);
			}
			// 首次延迟之后按正常间隔循环
			loopInterval = LOOP_PERIOD_TIME;
			handler.postDelayed(this, loopInterval);
		}

	}

	/**
	 * Only pooled views are affected, not the mask or other children.
	 */
	private void setAllTucaoVisibility(int visible)
	{
		for (TucaoView v : tucaoViews)
		{
			v.setVisibility(visible);
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		// reset runs before super, so every attach starts with no image, and onStart must be
		// called again.
		reset();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	/**
	 * 当前是否是正常显示的吐槽
	 * 
	 * @return
	 */
	public boolean isNormalModel()
	{
		// The silent masked mode and the initial value 0 both report false.
		return this.model == DISPLAY_CONTINUE_MODEL
				|| this.model == DISPLAY_PAGE_MODEL
				|| this.model == GONE_MODEL;
	}

	/**
	 * 切换吐槽的显示模式
	 * 
	 * @param newModel
	 * @param currentTucao
	 */
	public void updateViewModel(final int newModel, TucaoEntity currentTucao)
	{
		// Re-entering the same mode only restarts a stopped loop in continuous mode. Every other
		// repeat is ignored.
		if (this.model == newModel)
		{
			if (this.model == DISPLAY_CONTINUE_MODEL)// 继续显示下一个吐槽
				continueDisplayLoop();
			return;
		}
		// 退出当前的模式
		if (this.model == DISPLAY_CONTINUE_MODEL)
			stopDisplayLoop();
		else if (this.model == GONE_MODEL)
		{
			// Each branch undoes only what entering that mode did. stopDisplayLoop runs while
			// model is still continuous, since it acts only in that mode.
			setAllTucaoVisibility(TucaoContainerView.VISIBLE);
		}
		else if (this.model == DISPLAY_PAGE_MODEL)
		{
			// 页码模式退出时无需处理
		}
		else if (this.model == GONE_SHADOW_MODEL)
		{
			removeView(maskView);
			setAllTucaoVisibility(TucaoContainerView.VISIBLE);
		}
		else if (this.model == PUBLIC_MODEL)
		{
			// Leaving publish mode clears every child, mask included, and releases the box being
			// published.
			removeAllViews();
			ComicReadActivity.mQuadCurveMenu.close();
			if(currentTucaoView!=null)
			currentTucaoView = null;
		}
		else if (this.model == EDIT_MODEL)
		{
			removeView(maskView);
			ComicReadActivity.mQuadCurveMenu.close();
		}
		// 在离开界面的时候不做显示，显示在屏幕内的时候才显示
		if (!inViewPort)
		{
			// Off screen only the mode is recorded. Entry steps such as hiding views, adding the
			// mask or starting the loop are skipped.
			this.model = newModel;
			return;
		}
		else
		{
			if (newModel == DISPLAY_CONTINUE_MODEL)
			{
				if (this.model == DISPLAY_PAGE_MODEL)// 翻页滚动模式
				{
					// oldModel keeps the last continuous or page mode left behind. It is later
					// passed to the menu-exit callback.
					oldModel = this.model;
				}
				this.model = DISPLAY_CONTINUE_MODEL;
				continueDisplayLoop();
			}
			else if (newModel == GONE_MODEL)
			{
				setAllTucaoVisibility(TucaoContainerView.INVISIBLE);
				if (this.model == DISPLAY_CONTINUE_MODEL
						|| this.model == DISPLAY_PAGE_MODEL)// 连续显示后的关闭或者自动滚动
				{
					oldModel = this.model;
				}
				// 吐槽一点都不显示的时候
				this.model = GONE_MODEL;
			}
			else if (newModel == DISPLAY_PAGE_MODEL)
			{
				if (this.model == DISPLAY_CONTINUE_MODEL)
				{
					oldModel = this.model;
				}
				this.model = DISPLAY_PAGE_MODEL;
			}
			else if (newModel == GONE_SHADOW_MODEL)
			{
				setAllTucaoVisibility(TucaoContainerView.INVISIBLE);
				
				if (this.model == DISPLAY_CONTINUE_MODEL
						|| this.model == DISPLAY_PAGE_MODEL)// 连续显示后的关闭或者自动滚动
				{
					oldModel = this.model;
				}
				// The mask spans the container from 0,0. Pooled views are hidden first, so only
				// the mask shows.
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.MATCH_PARENT,
						AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0);
				this.addView(maskView, params);
				this.model = GONE_SHADOW_MODEL;
			}
			// Requires a non-null currentTucao and display params set by onStart, since the box is
			// measured from its content and positioned from those params.
			if (newModel == PUBLIC_MODEL)
			{
				// 首先记住旧模式
				if (this.model == DISPLAY_CONTINUE_MODEL
						|| this.model == DISPLAY_PAGE_MODEL)// 连续显示后的关闭或者自动滚动
				{
					oldModel = this.model;
				}
				// Children and paging are cleared and the adapter reset. The mask is then added
				// first, so the box added after it draws above it.
				reStartAtOldImage();
				adapter.reset();
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.FILL_PARENT,
						AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
				this.addView(maskView, params);
				this.model = PUBLIC_MODEL;
				// At least one pooled view is guaranteed. Its scale is fixed at 1 and its size set
				// from the measured content text.
				if (tucaoViews.size() == 0)
					adjustViewCount(1);
				TucaoView tucaoView = tucaoViews.get(0);
				tucaoView.setScale(1.0f);
				Vector2f wh = tucaoView.getInputTextSize(currentTucao.getContent());
				currentTucao.setHeight((int) wh.y);
				currentTucao.setWidth((int) wh.x);
				tucaoView.setTucao(currentTucao);
				// model is already PUBLIC here, so the context menu built for this box offers no
				// Delete.
				addTucaoToContainer(tucaoView);
				layoutQuadMenu(tucaoView);
			}
			// 修改吐槽模式：加上遮罩并显示正在编辑的吐槽
			if (newModel == EDIT_MODEL)
			{
				if (this.model == DISPLAY_CONTINUE_MODEL
						|| this.model == DISPLAY_PAGE_MODEL)// 连续显示后的关闭或者自动滚动
				{
					oldModel = this.model;
				}
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.FILL_PARENT,
						AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0);
				// Relies on currentTucaoView having been detached and stored by onLongPress.
				this.addView(maskView, params);
				addTucaoToContainer(currentTucaoView);
				layoutQuadMenu(currentTucaoView);
				this.model = EDIT_MODEL;
			}
		}
	}

	/**
	 * 在连续显示模式下开始循环显示吐槽
	 */
	public void continueDisplayLoop()
	{
		// The loopRunning guard keeps a second post from doubling the tick rate. The first delay
		// is whatever loopInterval holds.
		if (model == DISPLAY_CONTINUE_MODEL && tucaoViews.size() != 0
				&& inViewPort && !loopRunning)
		{
			loopRunning = true;
			handler.postDelayed(loopRunnable, loopInterval);
		}
	}

	/**
	 * 暂停自动显示吐槽
	 */
	public void stopDisplayLoop()
	{

		// Outside continuous mode this does nothing, so it must run before model changes.
		if (model == DISPLAY_CONTINUE_MODEL)
		{
			loopRunning = false;
			handler.removeCallbacks(loopRunnable);
		}
	}
	/**
	 * 设置吐槽文字并定位后添加到容器中
	 * 
	 * @param currentTucaoView
	 */
	private void addTucaoToContainer(TucaoView currentTucaoView)
	{
		// The view must not already have a parent, since ViewGroup.addView throws for a child that
		// has one.
		TucaoEntity currentTucao = currentTucaoView.getTucao();
		currentTucaoView.setTucaoText();
		freshView(currentTucao, currentTucaoView, displayParams);
		addView(currentTucaoView);
	}

	/**
	 * 吐槽数据加载完成后显示到容器中
	 */
	private void showLoadedTucao(TucaoEntity tucao, TucaoView view)
	{
		// After reset, or for a null entity, the view is not re-added and stays out of the
		// container.
		if (tucao != null && displayParams != null)
		{
			view.setTucao(tucao);
			addTucaoToContainer(view);
		}
	}

	/**
	 * 加载的监听接口，当View的数据都加载完毕的时候才能够放入容器
	 * 
	 */
	private class TucaoLoadListener implements OnTucaoLoadListener
	{

		/**
		 * The view is detached first so it can be re-added at its newly computed position.
		 */
		@Override
		public void onTucaoLoadComplete(TucaoEntity tucao, TucaoView view)
		{
			removeView(view);
			showLoadedTucao(tucao, view);
		}

	}

	/**
	 * 类描述：QuadMenu退出回调事件
	 */
	public interface OnQuadMenuExiteListener
	{
		/**
		 * 点击某个离开：
		 * 
		 * @param whichExite
		 *          那个item的值
		 * @param whichTucao
		 *          对应的吐槽
		 * @param index
		 */
		public void onQuadMenutExite(int whichExite, TucaoEntity whichTucao,
				int index);
	}

	/**
	 * 类描述：进入编辑界面的监听
	 */
	public interface OnEnterEditModelListener
	{
		/**
		 * 准备进入吐槽编辑模式
		 */
		public void onEnterEditModelListener();
	}
}
