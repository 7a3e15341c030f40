/*
 * Splits the reading surface into tap zones and reports which zone a touch point falls in.
 * layoutZones builds the rectangles from a screen size. In paged reading, or when the view type is
 * not 0, they are horizontal bands: previous at the top, next at the bottom, menu between.
 * Otherwise they are vertical strips: previous at the left, next at the right, menu between. The
 * constructor lays them out from the activity's visible window frame, and setPageSettings and
 * setImage lay them out again from the copied container size.
 */
package com.u17.phone.read.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;

import com.u17.configs.AppConfig;
import com.u17.phone.read.core.model.Image;
import com.u17.phone.read.core.model.ImageDisplayParams;
import com.u17.utils.DensityUtils;
import com.u17.utils.ScreenSize;

public class ReadTouchZones {

    private static String TAG = "a";

    private Context context;

    private Rect prevZone;
    private Rect nextZone;
    private Rect centerZone;
    private Rect nextEdgeZone;
    private Rect menuZone;
    private int edgeMargin;
    private static final int ZONE_WIDTH_DP = 120;
    private static final int ZONE_HEIGHT_DP = 140;

    private Image currentImage = null;
    private ImageDisplayParams pageSettings = new ImageDisplayParams();
    /**
     * While true, every hit test returns false and page updates only set pendingRefresh.
     */
    private boolean disabled = false;
    protected Handler handler = new Handler();
    private boolean paused = false;
    private boolean pendingRefresh = false;
    private static final boolean DEBUG_ZONES = false;
    private int zoneWidth;
    private int zoneHeight;

    public ReadTouchZones(Context context) {
        this.context = context;
        zoneWidth = DensityUtils.dip2px(context, ZONE_WIDTH_DP);
        zoneHeight = DensityUtils.dip2px(context, ZONE_HEIGHT_DP);
        ScreenSize size = getScreenSize(context);
        layoutZones(size);
    }

    private ScreenSize getScreenSize(Context context) {
        Rect rectgle = new Rect();
        // The cast requires an Activity context. The size comes from the decor view's visible
        // display frame.
        Window window = ((Activity) context).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        return new ScreenSize(rectgle.width(), rectgle.height());
    }

    public void layoutZones(ScreenSize screenSize) {
        boolean pagedDisplay = AppConfig.getInstance().isReadHorizontal();
        int readMode = AppConfig.getInstance().getCurrentReadViewType();
        // A readMode of 0 gives viewType 0; every other value gives 1.
        int viewType = 1;
        if(readMode == 0){
            viewType = 0;
        }else if(readMode == 1){
            viewType = 1;
        }
        int edge = DensityUtils.dip2px(context, 8);
        int dblEdge = 2 * edge;
        int pageWithoutBorderW = screenSize.width - dblEdge;
        int pageWithoutBorderH = screenSize.height - dblEdge;

        // Example with bands at 1080×1920 and edge 8 dp = 16 px (density 2): pageWithoutBorderH is
        // 1888 and collapsedHeight 472. Prev/center then cover y 0–472, next/nextEdge y 1416–1920,
        // and menu y 488–1432.
        if (pagedDisplay || viewType != 0) {
            int collapsedHeight = pageWithoutBorderH / 4;
            prevZone = new Rect(0, 0, screenSize.width, collapsedHeight);
            // In both branches centerZone gets the same bounds as prevZone, and nextEdgeZone the
            // same as nextZone.
            centerZone = new Rect(0, 0, screenSize.width, collapsedHeight);
            nextZone = new Rect(0, pageWithoutBorderH - collapsedHeight, screenSize.width, screenSize.height);
            nextEdgeZone = new Rect(0, pageWithoutBorderH - collapsedHeight, screenSize.width, screenSize.height);
            menuZone = new Rect(0, collapsedHeight + edge, screenSize.width, screenSize.height - collapsedHeight - edge);
        } else {
            // The strips mirror the bands on the x axis, using a quarter of the border-reduced
            // width.
            int collapsedWidth = pageWithoutBorderW / 4;
            prevZone = new Rect(0, 0, collapsedWidth, screenSize.height);
            centerZone = new Rect(0, 0, collapsedWidth, screenSize.height);
            nextZone = new Rect(screenSize.width - collapsedWidth, 0, screenSize.width, screenSize.height);
            nextEdgeZone = new Rect(screenSize.width - collapsedWidth, 0, screenSize.width, screenSize.height);
            menuZone = new Rect(collapsedWidth + edge, 0, screenSize.width - collapsedWidth - edge, screenSize.height);
        }
    }

    public ImageDisplayParams getPageSettings() {
        return pageSettings;
    }

    /**
     * Each field is copied into the held pageSettings instead of keeping the caller's object, so
     * later changes to the argument do not move the zones. The zones are then rebuilt from the
     * container width and height, replacing the window-frame size used by the constructor.
     */
    public void setPageSettings(ImageDisplayParams pageSettings) {
        this.pageSettings.setImageHeight(pageSettings.getImageHeight());
        this.pageSettings.setImageWidth(pageSettings.getImageWidth());
        this.pageSettings.setImageX(pageSettings.getImageX());
        this.pageSettings.setImageY(pageSettings.getImageY());
        this.pageSettings.setImageRight(pageSettings.getImageRight());
        this.pageSettings.setImageBottom(pageSettings.getImageBottom());
        this.pageSettings.setImageScale(pageSettings.getImageScale());
        this.pageSettings.setContainerHeight(pageSettings.getContainerHeight());
        this.pageSettings.setContainerWidth(pageSettings.getContainerWidth());
        layoutZones(new ScreenSize(this.pageSettings.getContainerWidth(), this.pageSettings.getContainerHeight()));

        // While disabled, the change is only recorded in pendingRefresh; the zones were already
        // relaid above.
        if (disabled) {
            pendingRefresh = true;
        }
    }

    /**
     * The height argument is not read. A null pageSettings returns before currentImage or the
     * zones change.
     */
    public void setImage(Image image, int height, ImageDisplayParams pageSettings) {
        if (pageSettings == null) {
            return;
        }

        currentImage = image;

        this.pageSettings.setImageHeight(pageSettings.getImageHeight());
        this.pageSettings.setImageWidth(pageSettings.getImageWidth());
        this.pageSettings.setImageX(pageSettings.getImageX());
        this.pageSettings.setImageY(pageSettings.getImageY());
        this.pageSettings.setImageRight(pageSettings.getImageRight());
        this.pageSettings.setImageBottom(pageSettings.getImageBottom());
        this.pageSettings.setImageScale(pageSettings.getImageScale());
        this.pageSettings.setContainerHeight(pageSettings.getContainerHeight());
        this.pageSettings.setContainerWidth(pageSettings.getContainerWidth());
        layoutZones(new ScreenSize(this.pageSettings.getContainerWidth(), this.pageSettings.getContainerHeight()));

        if (disabled) {
            pendingRefresh = true;
        }
    }

    public boolean hitsPrevOrCenter(int x, int y) {
        if (disabled) {
            return false;
        }
        // Because centerZone equals prevZone, this gives the same answer as hitsPrev.
        if (containsPoint(x, y, prevZone) || containsPoint(x, y, centerZone)) {
            return true;
        }
        return false;
    }

    public boolean hitsMenu(int x, int y) {
        if (disabled) return false;
        return containsPoint(x, y, menuZone);
    }

    public boolean hitsNextOrCenter(int x, int y) {
        if (disabled) {
            return false;
        }
        if (containsPoint(x, y, nextZone) || containsPoint(x, y, nextEdgeZone) || containsPoint(x, y, centerZone)) {
            return true;
        }
        return false;
    }

    public boolean hitsPrev(int x, int y) {
        if (disabled) return false;
        if (containsPoint(x, y, prevZone)) {
            return true;
        }
        return false;
    }

    public boolean hitsNext(int x, int y) {
        if (disabled) return false;
        if (containsPoint(x, y, nextZone) || containsPoint(x, y, nextEdgeZone)) {
            return true;
        }
        return false;
    }

    public boolean isCenterTouched(MotionEvent event) {
        if (disabled) return false;
        // Event coordinates are truncated to int before the test.
        return containsPoint((int) event.getX(), (int) event.getY(), centerZone);
    }

    public boolean isMenuTouched(MotionEvent event) {
        if (disabled) return false;
        return containsPoint((int) event.getX(), (int) event.getY(), menuZone);
    }

    public boolean isNextEdgeTouched(MotionEvent event) {
        if (disabled) return false;
        return containsPoint((int) event.getX(), (int) event.getY(), nextEdgeZone);
    }

    /**
     * All four edges count as inside, unlike Rect.contains, which excludes the right and bottom
     * edges. A point exactly on a zone's right or bottom edge therefore hits it.
     */
    private boolean containsPoint(int x, int y, Rect zone) {
        if (x < zone.left) return false;
        if (x > zone.right) return false;
        if (y < zone.top) return false;
        if (y > zone.bottom) return false;
        return true;
    }

    private float getScaleFactor() {
        return 1.2f;
    }
}
