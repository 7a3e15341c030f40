/*
 * Configures the shared infinite indicator with this app's layout, pager and indicator ids. It
 * also supplies an adapter whose page height ratio and page layout come from this view's public
 * imageRatio and imageLayoutId fields. The anonymous adapter reads those fields each time it asks,
 * so the setters take effect for whatever the adapter builds after they are called.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;

import com.u17.comic.phone.R;
import com.u17.commonui.InfiniteIndicator.InfiniteIndicator;
import com.u17.commonui.InfiniteIndicator.RecyclingPagerAdapter;

public class U17DefaultInfiniteIndicator extends InfiniteIndicator {

    public U17DefaultInfiniteIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null until createAdapter has run.
     */
    public U17DefaultInfiniteAdapter getU17DefaultInfiniteAdapter(){
        return adapter;
    }

    public U17DefaultInfiniteIndicator(Context context) {
        // Both shorter constructors chain into the three-argument one, passing null attributes and
        // style 0.
        this(context, null);
    }

    public U17DefaultInfiniteIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.u17_default_infinite_indicator_layout;
    }


    public float imageRatio=1.0f;
    public int imageLayoutId=R.layout.u17_default_page;

    private U17DefaultInfiniteAdapter adapter;
    @Override
    protected RecyclingPagerAdapter createAdapter(Context context) {
        adapter = new U17DefaultInfiniteAdapter(context){
            @Override
            public float getHeightRatio() {
                return getInfiniteIndicatorImageRatio();
            }

            @Override
            public int getLayoutId() {
                return getInfiniteIndicatorImageLayoutId();
            }
        };
        return adapter;
    }

    @Override
    protected int getViewPagerId() {
        return R.id.infinite_view_pager;
    }

    @Override
    protected int getCustomIndicatorId() {
        return R.id.infinite_center_bottom_indicator;
    }

    public void setOnPageClickListener(RecyclingPagerAdapter.OnPageClickListener listener) {
        // Before createAdapter has run there is no adapter, and the listener is dropped.
        if(adapter!=null)
        {
            adapter.setOnPageClickListener(listener);
        }
    }

    /**
     * 设置infinite indicator图片显示比例
     */
    public void setInfiniteIndicatorImageRatio(float ratio){
        // The value reaches the adapter through getHeightRatio; it defaults to 1.0.
        imageRatio=ratio;
    }
    public float getInfiniteIndicatorImageRatio(){
        return imageRatio;
    }

    public int getInfiniteIndicatorImageLayoutId(){
        return imageLayoutId;
    }

    public void setInfiniteIndicatorImageLayoutId(int imageLayoutId){
        this.imageLayoutId=imageLayoutId;
    }
}
