package com.u17.phone.read.core.tucao;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * 提供吐槽渲染器需要的必要接口
 */
public abstract class TucaoRenderer2 extends TimedAnimation {

    /**
     * @param drawable
     *            渐入渐出分发drawable
     */
    public abstract void applyDrawable(Drawable drawable);

    /**
     * @param paint
     *            应用新的paint
     */
    public abstract void applyPaint(Paint paint);
}
