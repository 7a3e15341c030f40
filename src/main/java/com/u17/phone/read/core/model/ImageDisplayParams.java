/*
 * Records where one image, or a child piece of it, sits inside its container: the image's real
 * size, its placed rectangle, a scale for the image and a separate one for tucao, plus the
 * container size. It is a plain holder with no computation. Whoever fills it must keep the
 * rectangle edges consistent with the scale, since nothing here works one out from another.
 */
package com.u17.phone.read.core.model;

public class ImageDisplayParams {
    /**
     * 图片的ImageId
     */
    private String imageId;

    /**
     * 子图片的 childImageId
     */
    private String childImageId;

    /**
     * 记录childImageId的偏移量
     */
    private int childOffset = -1;

    /**
     * 真实图片的宽度
     */
    private int imageWidth;
    /**
     * 真实图片的高度
     */
    private int imageHeight;

    /**
     * 图片在容器中的位置
     */
    private int imageX;
    /**
     * imageY pairs with imageX as the top-left corner; imageRight and imageBottom are the opposite
     * edges, stored separately rather than computed from width and scale.
     */
    private int imageY;
    private int imageRight;
    private int imageBottom;

    /**
     * 缩放比例，默认为1
     */
    private Float imageScale = 1.0f;

    /**
     * 容器的宽度
     */
    private int containerWidth;
    /**
     * 容器的高度
     */
    private int containerHeight;

    /**
     * 吐槽的缩放比例，默认为1
     */
    private float tucaoScale = 1.0f;

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageX() {
        return imageX;
    }

    public void setImageX(int imageX) {
        this.imageX = imageX;
    }

    public int getImageY() {
        return imageY;
    }

    public void setImageY(int imageY) {
        this.imageY = imageY;
    }

    public Float getImageScale() {
        return imageScale;
    }

    /**
     * The float overload boxes its argument; the Float overload below stores the object it is
     * given as is.
     */
    public void setImageScale(float scale) {
        this.imageScale = scale;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    /**
     * Overload of setImageScale taking a boxed Float; a call with a plain float argument picks the
     * primitive version above.
     */
    public void setImageScale(Float imageScale) {
        this.imageScale = imageScale;
    }

    /**
     * tucaoScale is kept apart from imageScale, so setting the image scale leaves it at its own
     * value.
     */
    public float getTucaoScale() {
        return tucaoScale;
    }

    public void setTucaoScale(float tucaoScale) {
        this.tucaoScale = tucaoScale;
    }

    public int getImageRight() {
        return imageRight;
    }

    public void setImageRight(int imageRight) {
        this.imageRight = imageRight;
    }

    public int getImageBottom() {
        return imageBottom;
    }

    public void setImageBottom(int imageBottom) {
        this.imageBottom = imageBottom;
    }

    public String getChildImageId() {
        return childImageId;
    }

    public void setChildImageId(String childImageId) {
        this.childImageId = childImageId;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getChildOffset() {
        return childOffset;
    }

    public void setChildOffset(int childOffset) {
        this.childOffset = childOffset;
    }

    @Override
    public String toString() {
        // All thirteen fields are printed, including the childOffset default of -1 and the boxed
        // imageScale.
        return "ImageDisplayParams{" +
                "imageId='" + imageId + '\'' +
                ", childImageId='" + childImageId + '\'' +
                ", childOffset=" + childOffset +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", imageX=" + imageX +
                ", imageY=" + imageY +
                ", imageRight=" + imageRight +
                ", imageBottom=" + imageBottom +
                ", imageScale=" + imageScale +
                ", containerWidth=" + containerWidth +
                ", containerHeight=" + containerHeight +
                ", tucaoScale=" + tucaoScale +
                '}';
    }
}
