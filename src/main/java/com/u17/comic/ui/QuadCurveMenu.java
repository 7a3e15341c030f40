/*
 * Shows a radial context menu as a full-screen AbsoluteLayout overlay that the constructor adds to
 * the hosting Activity's content. registerForContextMenu makes a long press call create, which
 * centres the menu on the pressed view. create then clears the items, lets createMenuListener add
 * new ones through addMenu, and sizes a 4R-square container around the centre. After the next
 * layout, showItems places each item on a circle of the chosen radius at degreeStart plus its
 * index times degreeInterval, with staggered fly-out animations. close and close(item) animate the
 * items away and restore the overlay. With the mask enabled, the overlay is tinted and onDraw
 * paints a snapshot of the pressed view over the tint.
 */
package com.u17.comic.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;

public class QuadCurveMenu extends AbsoluteLayout
{

    /**
     * 半径
     */
    float radius;
    /**
     * Menu centre in pixels, measured from the top of the window's visible frame.
     */
    float centerX;
    float centerY;
    /**
     * Angles in degrees, counter-clockwise from the positive x axis, because showItems subtracts
     * the sine offset from the screen y.
     */
    float degreeStart;
    float degreeInterval;
    private static int maskColor = 0x80333333; // 遮罩颜色;
    private OnCreateContextMenuListener createMenuListener;
    OnContextItemSelectedListener selectedListener;
    private OnContextItemDragListener dragListener;
    boolean open = false;
    private View contextView;
    private boolean enableMask = true;
    private Bitmap cachedBitmap;
    /**
     * 是否自动定位菜单位置
     */
    boolean autoLayout = true;
    private QuadCurveMenuInfo menuInfo;
    /**
     * Holds the item extents relative to the centre, in screen direction; it is filled by
     * showItems.
     */
    Rect rangeRect = new Rect();
    AbsoluteLayout itemContainer;
    private QuadCurveClickListener itemClickListener;

    /**
     * context must be an Activity, because of the cast. The overlay starts transparent, with the
     * first item at -135 degrees and 35 degrees between items.
     */
    public QuadCurveMenu(Context context, AttributeSet attrs, float R)
    {
        super(context, attrs);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT, 0, 0);
        ((Activity) context).addContentView(this, layoutParams);
        itemContainer = new AbsoluteLayout(context);
        itemContainer.setBackgroundColor(Color.TRANSPARENT);
        addView(itemContainer);
        setBackgroundColor(Color.TRANSPARENT);
        this.setDegreeStart(-135);
        this.setDegreeInterval(35);
        this.setR(R);
        itemClickListener = new QuadCurveClickListener(this);
    }

    /**
     * @return 是否启用遮罩
     */
    public boolean isEnableMask()
    {
        return enableMask;
    }

    /**
     * @param enableMask 是否启用遮罩
     */
    public void setEnableMask(boolean enableMask)
    {
        this.enableMask = enableMask;
    }

    public float getR()
    {
        return radius;
    }

    public void setR(float r)
    {
        this.radius = r;
    }

    /**
     * These overrides replace View's position accessors, so getX and getY return the menu centre
     * rather than this view's layout position.
     */
    @Override
    public float getX()
    {
        return centerX;
    }

    @Override
    public void setX(float X)
    {
        this.centerX = X;
    }

    @Override
    public float getY()
    {
        return centerY;
    }

    @Override
    public void setY(float Y)
    {
        this.centerY = Y;
    }

    public float getDegreeStart()
    {
        return degreeStart;
    }

    public void setDegreeStart(float mDegreeStart)
    {
        this.degreeStart = mDegreeStart;
    }

    public float getDegreeInterval()
    {
        return degreeInterval;
    }

    public void setDegreeInterval(float mDegreeInterval)
    {
        this.degreeInterval = mDegreeInterval;
    }

    public OnCreateContextMenuListener getOnCreateContextMenuListener()
    {
        return createMenuListener;
    }

    public void setOnCreateContextMenuListener(
        OnCreateContextMenuListener onCreateContextMenulistener)
    {
        this.createMenuListener = onCreateContextMenulistener;
    }

    public OnContextItemSelectedListener getOnContextItemSelectedListener()
    {
        return selectedListener;
    }

    public void setOnContextItemSelectedListener(
        OnContextItemSelectedListener OnContextItemSelectedListener)
    {
        this.selectedListener = OnContextItemSelectedListener;
    }

    public OnContextItemDragListener getOnContextItemDragListener()
    {
        return dragListener;
    }

    public void setOnContextItemDragListener(
        OnContextItemDragListener OnContextItemDragListener)
    {
        this.dragListener = OnContextItemDragListener;
    }

    /**
     * @return 获取左边的x坐标
     */
    public float getMenuLeft()
    {
        // The item container is a 4R square centred on the menu centre. Example: centerX 300 and
        // radius 100 give a left of 100 and a width of 400.
        return centerX - 2 * radius;
    }

    /**
     * @return 获取上边的y坐标
     */
    public float getMenuTop()
    {
        return centerY - 2 * radius;
    }

    public void setmAutoLayout(boolean autoLayout)
    {
        this.autoLayout = autoLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {

        // 上下文菜单显示时，触点落在contextView区域内则不处理
        if (open && contextView != null)
        {
            // The pressed view's bounds are computed in the same visible-frame coordinates as the
            // overlay. Returning false means the overlay does not consume touches inside that
            // view.
            Rect outRect = new Rect();
            Activity contextActivity = (Activity) getContext();
            contextActivity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(outRect);
            int[] location = new int[2];
            contextView.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1] - outRect.top,
                location[0] + contextView.getMeasuredWidth(), location[1]
                    - outRect.top + contextView.getMeasuredHeight());
            if (rect.contains((int) ev.getX(), (int) ev.getY()))
            {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    /**
     * @see android.app.Activity#registerForContextMenu(android.view.View)
     */
    public void registerForContextMenu(View view)
    {
        // The view is made clickable so it can receive long presses.
        view.setClickable(true);
        view.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                // An open menu is closed first. close clears contextView, so the view that was
                // just long-pressed becomes the new anchor.
                if (open)
                {
                    close();
                }
                // 如果没有设置菜单，直接返回，不消费事件，也不显示菜单
                if (createMenuListener == null)
                {
                    // Without a create listener no menu can be built, so the press is left for
                    // other handlers.
                    return false;
                }
                if (contextView == null)
                {
                    contextView = v;
                }
                QuadCurveMenu.this.create(contextView);
                return true;
            }
        });
    }

    /**
     * @see android.app.Activity#unregisterForContextMenu(android.view.View)
     */
    public void unregisterForContextMenu(View view)
    {
        view.setOnLongClickListener(null);
        view.setClickable(false);
        if (open)
        {
            close();
        }
    }

    /**
     * 初始化一次缓存
     */
    public void flushContextCache()
    {
        if (contextView != null)
        {
            contextView.buildDrawingCache(false);
        }
    }

    /**
     * 清空缓存
     */
    private void clearCachedBitmap()
    {
        if (cachedBitmap != null)
        {
            cachedBitmap = null;
        }
    }

    /**
     * 添加菜单项
     *
     * @param resId 菜单的图片
     * @param itemId 菜单项的id
     */
    public void addMenu(int resId, int itemId)
    {
        // Defaults to wrap-content size and 5 px padding.
        addMenu(resId, itemId, LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT, 5);
    }

    /**
     * 添加菜单项
     *
     * @param resId 菜单项的图片
     * @param itemId 菜单项的id
     * @param widthSpec 菜单项的绘制宽度
     * @param heightSpec 菜单项的绘制高度
     * @param padding 菜单项的padding
     */
    public void addMenu(int resId, int itemId, int widthSpec, int heightSpec,
        int padding)
    {
        QuadCurveMenuItem menuItem = new QuadCurveMenuItem(getContext(), null);
        menuItem.setImageResource(resId);
        menuItem.setItemId(itemId);
        // The padding is set on the menu view itself, so the value from the last addMenu call
        // applies.
        setPadding(padding, padding, padding, padding);
        LayoutParams layoutParams = new LayoutParams(widthSpec, heightSpec, 0,
            0);
        menuItem.setLayoutParams(layoutParams);
        // Items stay invisible until showItems positions them.
        menuItem.setVisibility(View.INVISIBLE);
        menuItem.setOnClickListener(itemClickListener);
        // The index is the order in which items were added; it sets the animation stagger in
        // showItems and close.
        menuItem.setIndex(itemContainer.getChildCount());
        menuItem.setmMenu(this);
        itemContainer.addView(menuItem);
    }

    /**
     * 更新容器的位置参数
     */
    private void updateItemContainer()
    {
        LayoutParams params = (LayoutParams) itemContainer.getLayoutParams();
        if (params != null)
        {
            params.x = (int) (getMenuLeft());
            params.y = (int) (getMenuTop());
            params.width = ((int) (4 * radius));
            params.height = ((int) (4 * radius));
        } else
        {
            LayoutParams layoutParams = new LayoutParams((int) (4 * radius),
                (int) (4 * radius), (int) (getMenuLeft()),
                (int) (getMenuTop()));
            itemContainer.setLayoutParams(layoutParams);
        }
        itemContainer.requestLayout();
    }

    /**
     * @return 获取菜单不可点击区域的Rect
     */
    public Rect getRangeRect()
    {
        return rangeRect;
    }

    /**
     * 给定两点计算角度
     *
     * @param fx 点1的x坐标
     * @param fy 点1的y坐标
     * @param sx 点2的x坐标
     * @param sy 点2的y坐标
     * @return 返回角度
     */
    static float calculateAngle(float fx, float fy, float sx, float sy)
    {
        // Screen y grows downward, so sideA is reversed to give a counter-clockwise angle.
        // Example: from (0,0) to (1,-1), atan(1/1) is 45. Points to the left get 180 added, so
        // results range from -90 to 270. Equal x values divide by zero in float and give plus or
        // minus 90.
        float sideA = (fy - sy);
        float sideB = (sx - fx);
        float angleHudu = (float) Math.atan(sideA / sideB);
        if (sx < fx)
        {
            angleHudu = (float) Math.PI + angleHudu;
        }
        float angle = (float) ((angleHudu) / Math.PI * 180);
        return angle;
    }

    /**
     * 计算各菜单项的位置并播放展开动画
     */
    private void showItems()
    {
        if (autoLayout)
        {
            Rect frame = new Rect();
            ((Activity) getContext()).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
            Rect screenRect = new Rect(0, 0, frame.right - frame.left,
                frame.bottom - frame.top);
            if (screenRect.contains(new Rect((int) (centerX - radius),
                (int) (centerY - radius), (int) (centerX + radius),
                (int) (centerY + radius))))
            {
                // When the circle fits on screen, the fan points from the menu centre toward the
                // screen centre. If centerX already equals the screen's centre x, degreeStart is
                // left unchanged.
                if (centerX != screenRect.centerX())
                {
                    float angle = calculateAngle(screenRect.centerX(),
                        screenRect.centerY(), centerX, centerY);
                    degreeStart = (angle >= 180.0F ? angle - 180.0F : angle + 180.0F)
                        - degreeInterval * itemContainer.getChildCount() / 2.0F;
                }
            } else
            {
                float angle = calculateAngle(screenRect.centerX(),
                    screenRect.centerY(), centerX, centerY);
                float reverseAngle = angle >= 180.0F ? angle - 180.0F : angle + 180.0F;
                // The else branch keeps degreeStart unless the centre itself is on screen.
                // Example: a menu left of the centre at the same height has angle 180 and
                // reverseAngle 0; with 3 items 35 degrees apart, floor(1.5)=1 gives a start of
                // -35, so the items sit at -35, 0 and 35.
                if (screenRect.contains((int) centerX, (int) centerY))
                {
                    degreeStart = (float) (reverseAngle - degreeInterval
                        * Math.floor(itemContainer.getChildCount() / 2.0F));
                }
            }
        }
        float minY = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        float minX = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
        for (int i = 0; i < itemContainer.getChildCount(); i++)
        {
            QuadCurveMenuItem item = (QuadCurveMenuItem) itemContainer
                .getChildAt(i);
            // xD and yD are offsets from the centre. Within the 4R container the centre is (2R,
            // 2R), so y is subtracted for screen space. Example: radius 100 at 90 degrees gives xD
            // 0, yD 100 and a top of 100 minus half the item height.
            float xD = (float) (radius * Math.cos((degreeStart + i * degreeInterval) / 180.0F * Math.PI));
            float yD = (float) (radius * Math.sin((degreeStart + i * degreeInterval) / 180.0F * Math.PI));
            float left = 2.0F * radius + xD - item.getRealWidth() / 2;
            float top = 2.0F * radius - yD - item.getRealHeight() / 2;
            maxX = item.getRealWidth() / 2 + xD > maxX ? xD + item.getRealWidth() / 2 : maxX;
            minX = xD - item.getRealWidth() / 2 < minX ? xD - item.getRealWidth() / 2 : minX;
            maxY = item.getRealHeight() / 2 + yD > maxY ? yD + item.getRealHeight() / 2 : maxY;
            minY = yD - item.getRealHeight() / 2 < minY ? yD - item.getRealHeight() / 2 : minY;
            item.setxD(xD);
            item.setyD(yD);

            Animation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(150L);
            // The item starts at the container centre and overshoots outward to its final
            // position.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                -item.getxD(), 0, item.getyD(), 0);
            translateAnimation.setDuration(200L);
            translateAnimation.setInterpolator(new OvershootInterpolator(2.5F));
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(alphaAnimation);
            set.addAnimation(translateAnimation);
            // Each item starts 50 ms after the one added before it.
            set.setStartOffset(item.getIndex() * 50);
            item.setAnimation(set);
            set.startNow();
            LayoutParams params = (LayoutParams) item.getLayoutParams();
            if (params != null)
            {
                params.x = (int) left;
                params.y = (int) top;
            }
            item.setVisibility(View.VISIBLE);
        }
        // minY and maxY are negated and swapped so the rectangle's top is above the centre in
        // screen terms.
        rangeRect.top = (int) -maxY;
        rangeRect.bottom = (int) -minY;
        rangeRect.left = (int) minX;
        rangeRect.right = (int) maxX;
    }

    /**
     * 显示菜单
     */
    public void create(View contextView)
    {
        // create does nothing while the menu is already open.
        if (!open)
        {
            int[] location = new int[2];

            this.contextView = contextView;
            if (this.contextView != null)
            {
                contextView.getLocationInWindow(location);
                contextView.getLocationOnScreen(location);
                // The centre is the anchor's middle. The y value subtracts the visible frame's top
                // so it matches the overlay's coordinates, which also makes any position set
                // through setMenuPosition apply only when create is given a null view.
                float x = location[0] + contextView.getMeasuredWidth()
                    / 2;
                Rect frame = new Rect();
                ((Activity) getContext()).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
                float y = location[1] - frame.top + contextView.getMeasuredHeight()
                    / 2;
                this.setX(x);
                this. setY(y);
            }

            // Items are rebuilt on each opening by the create listener.
            itemContainer.removeAllViews();
            if (createMenuListener != null)
            {
                createMenuListener.onCreateContextMenu(this, menuInfo);
            }
            // 设置菜单位置
            updateItemContainer();
            ViewTreeObserver vto = itemContainer.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // The listener removes itself before calling showItems, so items are placed
                    // once per opening and not on every later layout.
                    itemContainer.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                    // 布局完成后展开菜单项
                    showItems();
                }
            });
            open = true;
            if (enableMask)
            {
                // 设置可点击触发关闭
                QuadCurveMenu.this.setClickable(true);
                if (QuadCurveMenu.this.contextView != null)
                {
                    if (!QuadCurveMenu.this.contextView.isDrawingCacheEnabled())
                    {
                        QuadCurveMenu.this.contextView.setDrawingCacheEnabled(true);
                    }
                    // 使用contextView缓存作为遮罩
                    boolean pressed = QuadCurveMenu.this.contextView
                        .isPressed();
                    QuadCurveMenu.this.contextView.setPressed(false);
                    QuadCurveMenu.this.contextView.invalidate();
                    cachedBitmap = QuadCurveMenu.this.contextView
                        .getDrawingCache();
                    QuadCurveMenu.this.contextView.setPressed(pressed);
                }
                // 遮罩
                QuadCurveMenu.this.setBackgroundColor(maskColor);
            }
        }
    }

    public void close(QuadCurveMenuItem selectedItem)
    {
        if (open)
        {
            // 点中的subMenu先执行完成动画
            for (int i = 0; i < itemContainer.getChildCount(); i++)
            {
                QuadCurveMenuItem item = (QuadCurveMenuItem) itemContainer
                    .getChildAt(i);
                // Items are matched by itemId, so selectedItem must not be null. Every item
                // sharing that id grows to twice its size and fades; the others shrink to nothing
                // over 300 ms.
                if (item.getItemId() == selectedItem.getItemId())
                {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(300);

                    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2f,
                        1, 2f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(300);
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(scaleAnimation);
                    selectedItem.setAnimation(animationSet);
                    animationSet.startNow();
                    selectedItem.setVisibility(View.GONE);
                } else
                {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(300);

                    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0f,
                        1, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(300);
                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(scaleAnimation);
                    item.setAnimation(animationSet);
                    animationSet.startNow();
                    item.setVisibility(View.GONE);
                }
            }
            // The cleanup matches close(): the anchor is cleared, and the tint and cached snapshot
            // are dropped only when the mask is enabled.
            open = false;
            contextView = null;
            if (enableMask)
            {
                QuadCurveMenu.this.setClickable(false);
                // 清除原有缓存
                clearCachedBitmap();
                QuadCurveMenu.this.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void close()
    {
        if (open)
        {
            for (int i = 0; i < itemContainer.getChildCount(); i++)
            {
                QuadCurveMenuItem mSub = (QuadCurveMenuItem) itemContainer
                    .getChildAt(i);
                LayoutParams params = (LayoutParams) mSub.getLayoutParams();
                if (params != null)
                {
                    // The item's layout position goes back to the container centre (2R, 2R), and
                    // the animation carries it by (-xD, +yD) while it spins three turns and fades.
                    params.x = (int) (radius * 2);
                    params.y = (int) (radius * 2);
                }

                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setDuration(200);
                RotateAnimation ra = new RotateAnimation(0, 3 * 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
                ra.setDuration(200);
                ra.setInterpolator(new DecelerateInterpolator(5.0F));
                TranslateAnimation mytranslateanimaion3 = new TranslateAnimation(
                    0, -mSub.getxD(), 0, mSub.getyD());
                mytranslateanimaion3.setDuration(200L);
                mytranslateanimaion3
                    .setInterpolator(new AnticipateOvershootInterpolator(3f));
                AnimationSet set = new AnimationSet(false);
                set.addAnimation(ra);
                set.addAnimation(mytranslateanimaion3);
                set.addAnimation(aa);
                // The stagger runs in reverse, so the last item added leaves first. Example: with
                // 4 items, index 3 starts at 0 ms and index 0 starts at 150 ms.
                set.setStartOffset(50 * (itemContainer.getChildCount() - 1 - mSub.getIndex()));
                mSub.setAnimation(set);
                set.startNow();
                mSub.setVisibility(View.GONE);
            }
            open = false;
            contextView = null;
            if (enableMask)
            {
                QuadCurveMenu.this.setClickable(false);
                // 清除原有缓存
                clearCachedBitmap();
                QuadCurveMenu.this.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 手动设置显示菜单的位置
     *
     * @param X 显示菜单的x左边
     * @param Y 显示菜单的y左边
     */
    public void setMenuPosition(int X, int Y)
    {
        // create recalculates the centre from its view when that view is non-null, so this
        // position holds only when create is given a null view. With autoLayout on, showItems may
        // still change degreeStart.
        this.setX(X);
        this.setY(Y);
        updateItemContainer();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The snapshot is drawn at the anchor's on-screen position, less the visible frame's top,
        // over the tinted background, so the pressed view appears above the mask.
        if (open & enableMask)
        {
            if (contextView != null)
            {
                Paint mPain = new Paint();
                // 以原图为基线绘制透明原图，默认使用时候需要setPadding
                mPain.setAlpha(255);
                if (cachedBitmap != null && !cachedBitmap.isRecycled())
                {
                    int[] location = new int[2];
                    contextView.getLocationOnScreen(location);
                    Activity contextActivity = (Activity) getContext();
                    Rect rect = new Rect();
                    contextActivity.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                    canvas.drawBitmap(cachedBitmap, location[0],
                        location[1] - rect.top, mPain);
                }
            }
        }
    }

    /**
     * 创建菜单监听器
     */
    public interface OnCreateContextMenuListener
    {
        /**
         * 开始创建菜单时调用
         *
         * @param menu 自定义上下文菜单
         * @param menuInfo 额外信息提供
         * @return true创建完成，否则不彻底
         */
        boolean onCreateContextMenu(QuadCurveMenu menu, QuadCurveMenuInfo menuInfo);
    }

    /**
     * 菜单点击监听者
     */
    public interface OnContextItemSelectedListener
    {
        /**
         * 菜单点击触发
         *
         * @param item 点击的菜单项
         * @return true消费掉事件
         */
        boolean OnContextItemSelected(QuadCurveMenuItem item);
    }

    /**
     * 菜单拖动监听器
     */
    public interface OnContextItemDragListener
    {

        /**
         * 菜单拖动开始时候调用
         *
         * @param draggableItem 可拖动菜单
         * @return true消费掉事件，否则不处理
         */
        boolean OnContextItemDragStart(QuadCurveMenuItem draggableItem);

        /**
         * 拖动事件发生时触发
         *
         * @param draggableItem 可拖动菜单
         * @param currentX 当前点触碰的x位置
         * @param currentY 当前点触碰的y位置
         * @param mPreviousX 上一点触碰的x位置
         * @param mPreviousY 上一点触碰的y位置
         * @return true消费掉事件，否则不处理
         */
        boolean OnContextItemDraging(QuadCurveMenuItem draggableItem,
            float currentX, float currentY, float mPreviousX, float mPreviousY);

        /**
         * 拖动结束时候调用。
         *
         * @param draggableItem 可拖动菜单
         * @return true消费掉事件，否则不处理
         */
        boolean OnContextItemDragStop(QuadCurveMenuItem draggableItem);
    }

}
