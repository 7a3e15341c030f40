/*
 * Stacks the reader's image list, the tucao overlay and its switch button in one FrameLayout, in
 * that drawing order, so the overlay and switch sit above the pages. init builds and links the
 * three children whichever constructor is used. The public methods mostly forward to the list view
 * or the tucao container to refresh, recycle or reset pages, pause the overlay and pass chapter
 * parameters.
 */
package com.u17.phone.read.core.render;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.u17.loader.entitys.comic.ChapterImageInfo;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.read.core.tucao.NewTucaoContainerView;
import com.u17.phone.read.core.tucao.TucaoContainer;
import com.u17.phone.read.core.tucao.TucaoSwitchBtn;

/**
 * 描述 ：容纳ListImageView和NewTucaoContainerView两个View，控制两者之间的交互
 *
 */
public class SlidingImageView extends FrameLayout{
    private static String TAG = "SlidingImageView";

    private Context context;
    private GestureDetector gestureDetector;
    /**
     * 显示图片的View
     */
    private ListImageView listImageView;
    /**
     * 吐槽容器View
     */
    private TucaoContainer tucaoContainer;


    /**
     * 弹幕开关
     */
    private TucaoSwitchBtn tucaoSwitch;

    /**
     * 是否自动加载弹幕数据
     */
    private boolean tucaoAutoLoad =false;
    /**
     * 是否拦截菜单事件
     */
    private boolean intercept = false;

    public SlidingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SlidingImageView(Context context) {
        // Every constructor ends in the two-argument one, so init runs exactly once per instance.
        this(context, null);
    }

    public SlidingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }


    private void init() {
        listImageView = new ListImageView(context);
        // Both the list and the overlay fill the whole frame; the switch keeps its default
        // parameters.
        listImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(listImageView);


        tucaoContainer = new NewTucaoContainerView(context);
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tucaoContainer.setLayoutParams(p);
        addView((View) tucaoContainer);
        /**
         * API Level 11以上才可用
         * 禁止将触摸事件拆分给多个子View
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // With splitting off, a multi-touch gesture stays with the child that got its first
            // pointer instead of being divided between the list and the overlay.
            setMotionEventSplittingEnabled(false);
        }
        tucaoSwitch = new TucaoSwitchBtn(context);
        addView(tucaoSwitch);

        //绑定吐槽开关
        ((NewTucaoContainerView)tucaoContainer).bindSwitchBtn(tucaoSwitch);

    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public ListImageView getListImageView() {
        return listImageView;
    }

    public TucaoContainer getTucaoSurfaceContainerView() {
        return tucaoContainer;
    }

    public TextView getTucaoSwitch(){
        return tucaoSwitch;
    }

    public void dismissTucao() {
        // Pausing is skipped until the overlay's surface is ready.
        if (tucaoContainer != null && tucaoContainer.isSurfaceReady()) {
            tucaoContainer.pauseWork();
        }
    }


    public void recycleList() {
        if (listImageView != null) {
            listImageView.resetAll();
        }
    }

    public void release(){
        // Release only recycles the list; the overlay is left as is.
        recycleList();
    }

    public void stopList() {
        listImageView.reinitialize();
    }

    public void refreshPages() {
        // Nothing happens before an adapter is set; otherwise cached items are released and the
        // list is redrawn.
        if (listImageView == null || listImageView.getAdapter() == null) {
            return;
        }
        listImageView.releaseItems();
        listImageView.invalidate();
    }

    public void clearCache() {
        // Clears the list's scroll state through its page scroller.
        listImageView.pageScroller.clearState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return  super.onInterceptTouchEvent(ev);
    }

    public void setTucaoAutoLoad(boolean tucaoAutoLoad) {
        this.tucaoAutoLoad = tucaoAutoLoad;
    }

    /**
     * 传递信息对象到吐槽容器
     * @param momdel
     */
    public void setTucaoModel(ImageDisplayParams momdel) {
        tucaoContainer.setChapterInfo(momdel);
    }

    public void bindChapter(ChapterImageInfo chapterInfo, ImageDisplayParams displayParams) {

    }

    public void checkModel(ImageDisplayParams momdel) {
        if (momdel == null) {
            return;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }
}
