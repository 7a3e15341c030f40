/*
 * Contract for one page of tucao items: its scale, offset, bounds and timing, the items it holds,
 * visibility, attach and detach, recycling, and a draw call that receives the render handler,
 * renderer, paints and drawables. TucaoSurfaceContainerView creates pages through
 * TucaoPageFactory, calls init once on creation and then setRenderer, and toggles setVisible from
 * setPageHidden.
 */
package com.u17.phone.read.core.tucao;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.List;

public interface TucaoPage {
    int getType();

    void setScale(float scale);

    void setOffset(int offsetX, int offsetY, float scale);

    void setBounds(int left, int top, int right, int bottom, float scale);

    void setTime(long time);

    void setRect(Rect rect);

    void setListener(TucaoCluster listener);

    void setRenderer(TucaoRenderHandler renderer);

    void draw(TucaoRenderHandler handler, TucaoRenderer renderer, boolean drawTopItem, TextPaint textPaint, Paint paint, Drawable drawable1, Drawable drawable2, Drawable drawable3);

    void init(String tag, String imageId, String viewId, boolean isImageLoaded, int pageType, String viewTag);

    void setVisible(boolean visible);

    int indexOfItem(TucaoItem item);

    List<TucaoItem> getItems();

    void setRectOffset(Rect rect, float offsetX, float offsetY);

    void setDuration(long mills);

    void setTouchRect(Rect rect);

    float getScale();

    float getAlpha();

    Rect getBounds();

    void setKey(String newKey);

    void attach();

    void detach();

    boolean isReady();

    void setRectScaled(Rect rect, float scale);

    void setTitle(String text);

    int getId();

    String getTitle();

    void recycle();

    void invalidate();

    boolean isEmpty();

    String getText();
}
