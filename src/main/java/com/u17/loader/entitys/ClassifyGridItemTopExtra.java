/*
 * The "extra" object of a top grid item: a title from "title" that falls back to an empty string
 * when the key is absent, and tabs from "tabList" that stay null when absent.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassifyGridItemTopExtra {

    @SerializedName("title")
    private String toolBarTitle = "";

    @SerializedName("tabList")
    private ArrayList<ClassifyGridItemTopTab> classifyGridItemTopTabArrayList;

    public String getToolBarTitle() {
        return toolBarTitle;
    }

    public ArrayList<ClassifyGridItemTopTab> getClassifyGridItemTopTabArrayList() {
        return classifyGridItemTopTabArrayList;
    }
}
