/*
 * Holds one image's tucao list together with its placement fields (left, top, width, row and
 * bounds), keyed by sourceIndex.
 */
package com.u17.phone.read.core.danmu;

import android.graphics.RectF;

import com.u17.loader.entitys.TucaoEntity;

import java.util.List;

/**
 * 描述: 图片管理业务模型
 */
public class ImageTucaoHelper {

    /**
     * 视图的坐标属性x
     */
    private int left;
    /**
     * 视图的坐标属性y
     */
    private int top;

    /**
     * 视图的宽度
     */
    private int width;
    /**
     * 数据来源的索引
     */
    private int sourceIndex;
    /**
     * 行的索引
     */
    private int row;
    /**
     * 矩形框
     */
    private RectF bounds;
    /**
     * 本张漫画的吐槽数据集
     */
    private List<TucaoEntity> tucaoList;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * TucaoDataLoader.findHelper matches helpers on this value and takes the first match.
     */
    public int getSourceIndex() {
        return sourceIndex;
    }

    public void setSourceIndex(int sourceIndex) {
        this.sourceIndex = sourceIndex;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public List<TucaoEntity> getTucaoList() {
        return tucaoList;
    }

    /**
     * The list reference is stored as given; the loader copies page slices from it only when a
     * page is requested.
     */
    public void setTucaoList(List<TucaoEntity> tucaoList) {
        this.tucaoList = tucaoList;
    }
}
