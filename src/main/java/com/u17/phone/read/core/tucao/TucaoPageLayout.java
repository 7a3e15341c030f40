/*
 * Manages the TucaoItem overlay of one page: it keeps the page's bounds, scale and alpha, and
 * waits until bounds are set, the page is in layout and its image has loaded. It then asks the
 * owning TucaoRenderer for numbered batches through applyState and takes them back in setListener.
 * Each accepted batch goes to the AutoPlayBase animator, whose page callbacks move that batch's
 * items into the visible list alongside two FadeAnimation instances. attach pauses and detach
 * resumes the animator and fades at the clock's time. setRenderer must run before init, since
 * reset uses the objects it creates.
 */
package com.u17.phone.read.core.tucao;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.u17.configs.CommonUtil;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TucaoPageLayout implements AutoPlayBase.PageListener, TucaoPage {

    private static boolean DEBUG = false;
    String comicId;
    String imageId;
    String childImageId = "";

    TucaoRenderer owner;

    boolean attached;

    /**
     * Items currently shown; showBatch adds to it, and the fade-out end listener clears it.
     */
    private List<TucaoItem> items;
    int index;

    /**
     * The latest accepted batch; its clusterIndex, startIndex, endIndex, items and loaded flag
     * steer every request and callback.
     */
    private TucaoCluster pageState;
    /**
     * Set once an accepted batch spans more than one group; a loaded empty batch then restarts the
     * sequence.
     */
    private boolean multiBatch = false;
    
    /**
     * Rounded by getId when no fade runs: 0.3 rounds to 0, the end of a fade-in sets 204, the end
     * of a fade-out sets 0, and a loaded batch sets 100.
     */
    private float progress = 0.3F;

    /**
     * hasRect, inLayout and imageLoaded must all be true before recycle requests a batch;
     * setRectOffset, setRect and setTitle set them.
     */
    boolean hasRect = false;

    boolean inLayout = false;

    boolean imageLoaded = false;

    boolean paused = false;

    AutoPlayBase animator = new AutoPageTimer();

    Rect layout = null;
    //scale是绘制时需要的缩放，alpha是动画支持的alpha
    float scaleX = 1.0f;
    float scaleY = 1.0f;

    private FadeAnimation fadeIn, fadeOut;

    private static final String TAG = "s";
    private TucaoRenderHandler clock;

    private boolean useImageId = true;

    /**
     * Creates the list, batch state, bounds and fades only when they are missing (a non-empty
     * items list is kept), then resets index and registers this page with the animator; both fades
     * run for 500 ms between alpha 0 and 204.
     */
    @Override
    public void setRenderer(TucaoRenderHandler clock) {
        if (CommonUtil.isEmptyList(items)) {
            items = new ArrayList<TucaoItem>();
        }
        if (pageState == null) {
            pageState = new TucaoCluster();
        }

        if (layout == null) {
            layout = new Rect();
        }

        index = 0;

        animator.setListener(this);

        if (fadeIn == null) {
            fadeIn = new FadeAnimation(0, 204);
            fadeIn.setDuration(500);
        }

        if (fadeOut == null) {
            fadeOut = new FadeAnimation(204, 0);
            fadeOut.setDuration(500);
        }
        this.clock = clock;
    }

    @Override
    public void init(String comicId, String imageId, String childImageId, boolean useImageId, int pageIndex, String pageName) {
        this.comicId = comicId;
        this.imageId = imageId;
        this.useImageId = useImageId;
        this.childImageId = childImageId;
        reset();
    }

    private void reset() {
        pageState.reset();
        pageState.imageId = imageId;
        pageState.extra = childImageId;
        pageState.clusterIndex = 0;
        index = 0;
        items.clear();
        multiBatch = false;
    }

    @Override
    public List<TucaoItem> getItems() {
        List<TucaoItem> tmp = new ArrayList<TucaoItem>();
        if (!CommonUtil.isEmptyList(items)) {
            tmp.addAll(items);
        }
        return tmp;
    }

    @Override
    public int indexOfItem(TucaoItem data) {
        if (data != null) {
            items.add(data); // 这里不保护数组，允许重复添加
        }

        if (animator != null && animator.isStarted()) {
            return pageState.clusterIndex;
        }

        return -1;
    }

    @Override
    public void draw(TucaoRenderHandler view, TucaoRenderer renderer, boolean highlight, TextPaint textPaint, Paint backPaint,
                     Drawable arrowLeft, Drawable arrowRight, Drawable nav) {
        owner = renderer;
        attached = (attached || true);
        if (clock == null) {
            clock = view;
        }
        if (highlight && inLayout && imageLoaded) {
            recycle();
        }
    }

    @Override
    public void recycle() {
        if (!hasRect || !inLayout || !imageLoaded) {
            return;
        }
        boolean ended = pageState.loaded;
        if (CommonUtil.isEmptyList(pageState.items) && !ended) {
            invalidate();
        } else if (animator.finished && !ended) {
            invalidate();
        }
    }

    @Override
    public void setRectOffset(Rect rect, float scale, float alpha) {
        if (DEBUG) {
            LogUtils.log(TAG, "now create:" + toString());
        }

        if (rect != null && layout != null) {
            layout.set(rect);
            hasRect = true;
        }

        this.scaleX = scale;
        this.scaleY = alpha;
    }

    @Override
    public Rect getBounds() {
        return layout;
    }

    @Override
    public float getScale() {
        return scaleX;
    }

    @Override
    public float getAlpha() {
        return scaleY;
    }

    @Override
    public void setRectScaled(Rect layout, float scale) {
        if (layout != null && this.layout != null) {
            this.layout.set(layout);
        }
        scaleX = scale;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom, float scale) {
        if (this.layout != null) {
            this.layout.set(left, top, right, bottom);
        }
        scaleX = scale;
    }

    @Override
    public void setScale(float scale) {
        if (scaleX != scale) {
            scaleX = scale;
        }
    }

    @Override
    public void setOffset(int x, int y, float scale) {
        if (this.layout != null) {
            this.layout.offset(x, y);
        }
        scaleX = scale;
    }

    @Override
    public void setTitle(String key) {
        imageLoaded |= true;
        if (!inLayout) {
            return;
        }
        recycle();
    }

    @Override
    public void setRect(Rect rect) {
        if (inLayout) {
            return;
        }

        inLayout |= true;

        if (!imageLoaded) {
            return;
        }

        if (paused) {
            detach();
        } else {
            recycle();
        }
    }

    @Override
    public void detach() {
        if (!paused) {
            return;
        }
        paused &= false;

        long now = clock.getTime();
        if (animator != null && animator.isStarted()) {
            animator.resume(now);
        }
        if (fadeOut != null && fadeOut.isRunning()) {
            fadeOut.resume(now);
        }
        if (fadeIn != null && fadeIn.isRunning()) {
            fadeIn.resume(now);
        }
        recycle();
    }

    @Override
    public void attach() {
        if (paused) {
            return;
        }

        if (!attached|| clock == null) {
            return;
        }

        paused |= true;

        long now = clock.getTime();
        if (animator != null && animator.isStarted()) {
            animator.pause(now);
        }
        if (fadeOut != null && fadeOut.isRunning()) {
            fadeOut.pause(now);
        }
        if (fadeIn != null && fadeIn.isRunning()) {
            fadeIn.pause(now);
        }
    }

    @Override
    public boolean isReady() {
        return inLayout;
    }

    @Override
    public void setTime(long time) {
        if (fadeOut != null && fadeOut.isRunning()) {
            fadeOut.update(time);
            return;
        }

        if (fadeIn != null && fadeIn.isRunning()) {
            fadeIn.update(time);
            return;
        }
    }

    @Override
    public int getId() {
        if (fadeOut != null && fadeOut.isRunning()) {
            return Math.round(fadeOut.getMaxAlpha());
        } else if (fadeIn != null && fadeIn.isRunning()) {
            return Math.round(fadeIn.getMaxAlpha());
        }
        return Math.round(progress);
    }

    @Override
    public void setDuration(long delta) {
        if (animator != null) {
            animator.onTick(delta, pageState.clusterIndex);
        }
    }

    @Override
    public void setTouchRect(Rect rect) {
        if (!inLayout) {
            return;
        }
        inLayout &= false;
        attach();
    }

    @Override
    public void setKey(String url) {
        imageLoaded = false;
    }

    @Override
    public void setVisible(boolean visible) {
        if (!attached) {
            return;
        }
        attached &= false;
        if (!visible) {
            if (animator != null) {
                animator.cancel();
            }
            if (fadeOut != null) {
                fadeOut.stop();
            }
            if (fadeIn != null) {
                fadeIn.stop();
            }
            reset();
        }
    }

    @Override
    public void invalidate() {
        // Does nothing without an owner or while owner.isReady() returns true.
        if (owner == null || owner.isReady()) {
            return;
        }
        // 请求下一批次：复制当前状态，清空条目并递增批次索引
        if (pageState != null && inLayout && hasRect && attached && !pageState.loaded) {
            // For example, with clusterIndex 2 the owner receives an empty copy numbered 3.
            TucaoCluster next = new TucaoCluster();
            next.copyFrom(pageState);
            next.items.clear();
            next.clusterIndex += 1;
            owner.applyState(next, true);
        }
    }

    @Override
    public void setListener(TucaoCluster list) {
        if (owner == null || owner.isReady()) {
            return;
        }
        if (pageState == null || !inLayout || !hasRect || !attached) {
            return;
        }

        boolean flag = (list.clusterIndex != pageState.clusterIndex);
        // Resets the state to batch 0, so the following invalidate asks for batch 1.
        if (list.loaded && multiBatch && CommonUtil.isEmptyList(list.items)) {
            if (animator != null) {
                animator.cancel();
            }
            reset();
            invalidate();
            return;
        }

        if (!flag || animator == null || animator.paused) {
            return;
        }

        // For example, startIndex 2 and endIndex 4 give three groups, which sets multiBatch.
        if (!list.loaded) {
            pageState.copyFrom(list);
            if (pageState.hasItems()) {
                int iSaveId = pageState.clusterIndex;
                animator.setup(pageState.startIndex, pageState.endIndex, iSaveId);
                if (!multiBatch && (pageState.endIndex - pageState.startIndex + 1) > 1) {
                    multiBatch = true;
                }
            }
        } else {
            // Marking the sequence loaded stops any further batch requests from recycle,
            // invalidate and onAutoPlayEnd.
            pageState.loaded = true;
            progress = 100;
        }
    }

    @Override
    public void onPageChanged(int page, int group) {
        showBatch(page, group);
    }

    private void showBatch(int page, int group) {
        // Handles only callbacks for the current batch; a group arriving while the list is empty
        // is added at once, otherwise a fade-out listener that clears the list is set up first.
        if (owner == null || owner.isReady()) {
            return;
        }

        if (pageState == null || page != pageState.clusterIndex) {
            return;
        }

        int index = group - pageState.startIndex;
        // For an int, index % 1 is 0 and index / 1 is index, so this stores group - startIndex;
        // for example, startIndex 3 and group 5 give 2.
        this.index = index % 1 == 0 ? index / 1 : (index / 1 + 1);
        List<TucaoItem> tmp = pageState.getPageItems(group);
        if (CommonUtil.isEmptyList(tmp)) {
            return;
        }
        if (CommonUtil.isEmptyList(items)) {
            addBatch(tmp);
            return;
        }

        if (fadeOut != null) {
            fadeOut.setEndListener(new TimedAnimation.AnimationListener2() {

                @Override
                public void onAnimationEnd() {
                    progress = 0;
                    items.clear();
                }
            });
            addBatch(tmp);
        }
    }

    private void addBatch(List<TucaoItem> tmp) {
        // Appends the group's items and sets the fade-in end listener, which sets progress to 204
        // unless the sequence is loaded.
        if (fadeIn != null && !CommonUtil.isEmptyList(tmp)) {
            items.addAll(tmp);
            fadeIn.setEndListener(new TimedAnimation.AnimationListener2() {

                @Override
                public void onAnimationEnd() {
                    if (!pageState.loaded) {
                        progress = 204;
                    }
                }
            });
        }
    }

    @Override
    public void onPageStarted(int page, int group) {
        showBatch(page, group);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("imageId:").append(imageId).append(",")
            .append("childId:").append(childImageId).append(", ")
            .append("size:").append(pageState.getItemCount()).append(",")
            .append("isAvail:").append(hasRect).append(", ")
            .append("isInlayout:").append(inLayout).append(",")
            .append("isImageLoaded:").append(imageLoaded).append(",")
            .append("ispaused:").append(paused).append(",")
            .append("layout:").append(layout.toString());
        return str.toString();
    }

    
    @Override
    public String getTitle() {
    	if (pageState.clusterIndex < 0) {
    		return null;
    	}
    	int current = pageState.clusterIndex;
    	StringBuilder identify = new StringBuilder();
    	identify.append("当前批次数据:").append(pageState.startIndex+1).append("-").append(pageState.endIndex+1);
    	identify.append(",播放页码索引：").append(current).append("-").append(index).toString();
    	return identify.toString();
    }

    @Override
    public void onAutoPlayEnd(int page) {
        if (!pageState.loaded) {
            invalidate();
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String getText() {
        return useImageId ? imageId : childImageId;
    }

    @Override
    public int getType() {
        return index;
    }

    /**
     * For example, endIndex 4 gives 5; returns 0 when no batch state exists.
     */
    public int getPageNumber() {
        if (pageState != null) {
            return pageState.endIndex + 1;
        }
        return 0;
    }

    public String getComicId() {
        return comicId;
    }

}
