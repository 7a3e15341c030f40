// Stand-in for GDT (Tencent ads) loaded native ad (com.qq.e.ads.nativ.NativeUnifiedADData).
// The NativeUnifiedAD stand-in never loads one, so no instance exists at run time.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {

    String getTitle();

    String getDesc();

    String getImgUrl();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
            List<View> clickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void resume();

    void destroy();
}
