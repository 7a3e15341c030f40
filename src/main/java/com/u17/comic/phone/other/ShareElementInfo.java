/*
 * Holds the on-screen size and position of a source image view and a target image view. The
 * capture methods fill each half from a laid-out ImageView, and the object is passed between
 * components as a Parcelable. The ratio methods derive scale factors from these values, and the
 * center methods derive the center-to-center offset.
 */
package com.u17.comic.phone.other;

import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.u17.configs.AppConfig;

public class ShareElementInfo implements Parcelable{
    private int reservedFirst;
    private int reservedSecond;
    private int width;
    private int height;
    private int left;
    private int top;
    private int targetWidth;
    private int targetHeight;
    private int targetLeft;
    private int targetTop;

    public static final Creator<ShareElementInfo> CREATOR = new Creator<ShareElementInfo>() {
        public ShareElementInfo createFromParcel(Parcel source) {
            return new ShareElementInfo(source);
        }

        public ShareElementInfo[] newArray(int size) {
            return new ShareElementInfo[size];
        }
    };

    public ShareElementInfo() {

    }

    /**
     * Reads the eight ints in exactly the order writeToParcel writes them: sizes first, then
     * positions. Changing either order without the other swaps values.
     */
    protected ShareElementInfo(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.targetWidth = in.readInt();
        this.targetHeight = in.readInt();
        this.left = in.readInt();
        this.top = in.readInt();
        this.targetLeft = in.readInt();
        this.targetTop = in.readInt();
    }

    /**
     * Records the view's current size and screen position, so it needs a laid-out view, since an
     * unmeasured view reports width and height of 0. A null view leaves the fields unchanged.
     */
    public void captureSourceView(ImageView sourceView) {
        if(sourceView==null){
            return;
        }
        width = sourceView.getWidth();
        height = sourceView.getHeight();
        int[] position = new int[2];
        sourceView.getLocationOnScreen(position);
        left = position[0];
        top = position[1];
        // Below API 21 the top is shifted up by the status bar height, so screen y 300 with a 75px
        // bar stores 225. From Lollipop on, the raw screen y is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            top = top - getStatusBarHeight();
        }
    }

    /**
     * Mirrors captureSourceView for the target fields and applies the same API-level adjustment,
     * so both halves are measured alike.
     */
    public void captureTargetView(ImageView targetView) {
        if(targetView==null){
            return;
        }
        targetWidth = targetView.getWidth();
        targetHeight = targetView.getHeight();
        int[] position = new int[2];
        targetView.getLocationOnScreen(position);
        targetLeft = position[0];
        targetTop = position[1];
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            targetTop = targetTop - getStatusBarHeight();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.targetWidth);
        dest.writeInt(this.targetHeight);
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.targetLeft);
        dest.writeInt(this.targetTop);
    }

    /**
     * Looks up the platform status_bar_height dimension through the context from AppConfig, and
     * returns 0 when the resource is not found.
     */
    public static int getStatusBarHeight() {
        Resources resources = AppConfig.getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int statusBarHeight = resources.getDimensionPixelSize(resourceId);
            return statusBarHeight;
        }
        return 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public int getTargetLeft() {
        return targetLeft;
    }

    public void setTargetLeft(int targetLeft) {
        this.targetLeft = targetLeft;
    }

    public int getTargetTop() {
        return targetTop;
    }

    public void setTargetTop(int targetTop) {
        this.targetTop = targetTop;
    }

    public float getWidthRatio(){
        // Scale from source width to target width: 100 to 250 gives 2.5. The division is in float,
        // so a source width of 0 yields infinity or NaN.
        return (float)targetWidth/(float)width;
    }
    public float getHeightRatio(){
        return (float)targetHeight/(float)height;
    }

    // 源视图中心到目标视图中心的偏移
    public int getCenterX(){
        // Computed in double and truncated toward zero. Source left 10 and width 100 (center 60)
        // with target left 50 and width 201 (center 150.5) give 90.5, returned as 90.
        return (int)((double)this.targetLeft+(double)this.targetWidth/2-(double)this.left-(double)this.width/2);
    }
    public int getCenterY(){
        return (int)((double)this.targetTop+(double)this.targetHeight/2-(double)this.top-(double)this.height/2);
    }

}
