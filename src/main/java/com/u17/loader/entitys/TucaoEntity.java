/*
 * Holds one text item: its content, its background and font colors as ints, a creation time, a
 * width and height, X and Y floats, an id and a user id. Because it implements
 * java.io.Serializable, the whole object can be written through an ObjectOutputStream or put into
 * an Android Bundle.
 */
package com.u17.loader.entitys;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing a
 * field changes that value and makes earlier serialized copies fail to deserialize.
 */
public class TucaoEntity implements Serializable {
    private int bgColor;
    private int fontColor;
    private String content;
    private long createTime;
    private float width;
    private float height;
    private float X;
    private float Y;
    private int id;
    private int userId;

    public float getY() {
        return Y;
    }

    public float getX() {
        return X;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setX(float X) {
        this.X = X;
    }

    public void setY(float Y) {
        this.Y = Y;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
