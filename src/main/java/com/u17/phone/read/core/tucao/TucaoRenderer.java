/*
 * Contract for a renderer that takes a size, draws a single page or a whole map of pages keyed by
 * string id onto a Canvas, accepts entities and text per image id and item id, and follows a
 * start, pause, stop, reset, release and destroy lifecycle. TucaoRendererListener reports the
 * start, each loaded entity and the finish.
 */
package com.u17.phone.read.core.tucao;

import android.graphics.Canvas;

import com.u17.loader.entitys.TucaoEntity;

import java.util.concurrent.ConcurrentHashMap;

public interface TucaoRenderer {
    void prepare();

    void setSize(int width, int height);

    void drawPage(Canvas canvas, TucaoPage page);

    void drawPages(Canvas canvas, ConcurrentHashMap<String, TucaoPage> pages);

    void applyState(TucaoCluster cluster, boolean isClusterEnable);

    void removePage(String imageId);

    void addEntity(String imageId, String itemId, TucaoEntity entity);

    void addText(String imageId, String content, String itemId);

    void pause();

    void selectPage(String imageId);

    void start();

    void stop();

    void clearRender();

    void refresh();

    void release();

    void reset();

    boolean isReady();

    void destroy();

    interface TucaoRendererListener {
        void onStart();

        void onEntityLoaded(TucaoEntity entity);

        void onFinish();
    }
}
