/*
 * A lower-grid cell parsed by Gson, with "sortId" mapped onto cateId and cover URLs in three
 * sizes. Construction tags it TYPEBOTTOMITEM. getType(boolean) changes the view type only in edit
 * state, based on the like flag. getCopy returns an instance made through clone(), so a caller can
 * change the like or edit flags on the copy while the original keeps its values.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

/**
 * 包名  ：com.u17.loader.entitys
 * 描述  ：列表网格体
 */
public class ClassifyGridItemBottom extends ClassifyGridItem implements Cloneable {

    @SerializedName("sortId")
    private int cateId;

    private int argValue;

    private String argName;

    private String highCover;
    private String xHighCover;
    private String xxxHighCover;

    private boolean isLike;

    /**
     * Starts true and stays so unless setCanEdit is called or the JSON carries a "canEdit" value.
     */
    private boolean canEdit = true;

    /**
     * Gson calls this no-arg constructor, so parsed items also start as TYPEBOTTOMITEM before
     * their fields are filled.
     */
    public ClassifyGridItemBottom() {
        setType(ClassifyGridItem.TYPEBOTTOMITEM);
    }

    public String getXxxhighCover() {
        return xxxHighCover;
    }

    public String getXhighCover() {
        return xHighCover;
    }

    public String getHighCover() {
        return highCover;
    }

    public String getArgName() {
        return argName;
    }

    public int getArgValue() {
        return argValue;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isCanEdit() {
        return canEdit;
    }


    @Override
    public ClassifyGridItemBottom getCopy() {

        ClassifyGridItemBottom item = null;

        // If clone throws CloneNotSupportedException, the trace is printed and null is returned,
        // so callers must be ready for null rather than an exception.
        try {
            item = (ClassifyGridItemBottom)clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public int getType(boolean isEditState) {
        // Example: in edit state a liked item gives TYPEBOTTOMITEM and an unliked one gives
        // TYPEBELOWITEM. Outside edit state every item gives TYPEBOTTOMITEM whatever isLike says.
        if (isEditState) {
            if (isLike()) {
                return ClassifyGridItem.TYPEBOTTOMITEM;
            }else{
                return ClassifyGridItem.TYPEBELOWITEM;
            }
        }
        return ClassifyGridItem.TYPEBOTTOMITEM;
    }

    public void setArgName(String argName) {
        this.argName = argName;
    }

    public void setArgValue(int argValue) {
        this.argValue = argValue;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

}
