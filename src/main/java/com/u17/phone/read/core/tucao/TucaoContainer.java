/*
 * Contract for the view layer that draws tucao pages over comic images. It covers basic View
 * access, the surface and worker lifecycle, page creation and lookup, and visibility and animation
 * controls. TucaoSurfaceContainerView implements it and leaves several members empty.
 */
package com.u17.phone.read.core.tucao;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.u17.loader.entitys.TucaoEntity;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.phone.read.core.render.SingleImageHelper;

import java.util.List;

public interface TucaoContainer {
    Context getContext();

    int getWidth();

    int getHeight();

    View getView();

    boolean isShown();

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void clearSurface();

    void setOffset(float offset, float offsetY);

    void setOrientation(int orientation);

    void applyConfiguration(Configuration newConfig);

    void setCurrImageId(String imageId);

    void addTucaoEntity(TucaoEntity entity, int pageType, String viewId, String viewTag);

    void setChapterInfo(ImageDisplayParams params);

    void showImage(String cId, int position, boolean mForceRefresh, SingleImageHelper context);

    void setPageHidden(String lastImageId, boolean newVis);

    boolean isSurfaceReady();

    void startWorker();

    boolean isRunning();

    void pauseWork();

    /**
     * TucaoSurfaceContainerView returns 0 when its surface is not ready, -1 when it is not shown,
     * and otherwise the milliseconds the frame took.
     */
    long renderFrame();

    void resetWorker();

    void pauseDrawing();

    void stopAnimation();

    void refresh();

    void resumeAnimation();

    void release();

    void destroy();

    void toggle();

    void show();

    void hide();

    void resume();

    void drawOnce();

    long pauseForTime();

    /**
     * TucaoSurfaceContainerView keys the page by the first argument when the boolean is true and
     * by the second otherwise, creating it only if that key is new.
     */
    TucaoPage addPage(String imageKey, String pageKey, boolean animate, int pageType, String displayId, String viewId);

    TucaoPage getPage(String imageId);

    List<TucaoPage> getAllTucaoPages();
}
