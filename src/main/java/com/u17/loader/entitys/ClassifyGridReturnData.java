/*
 * The response of a classify grid request as parsed by Gson. "topList" fills the top cells and
 * "rankingList" fills the bottom ranking cells. recommendSearch is a string that falls back to an
 * empty string when absent, while both lists stay null when their keys are missing. Setters let a
 * caller replace any of the three after parsing.
 */
package com.u17.loader.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 包名  ：com.u17.loader.entitys
 * 描述  ：动态的区指定args类型的返回数据
 */
public class ClassifyGridReturnData {

    @SerializedName("topList")
    private List<ClassifyGridItemTop> classifyGridItemTopList;

    @SerializedName("rankingList")
    private List<ClassifyGridItemBottom> classifyGridItemBottomList;

    /**
     * The default holds only when the key is absent, since Gson builds through the no-arg
     * constructor and then overwrites present keys.
     */
    private String recommendSearch = "";

    public ClassifyGridReturnData() {

    }

    public List<ClassifyGridItemTop> getClassifyGridItemTopList() {
        return classifyGridItemTopList;
    }

    public List<ClassifyGridItemBottom> getClassifyGridItemBottomList() {
        return classifyGridItemBottomList;
    }

    public String getRecommendSearch() {
        return recommendSearch;
    }

    public void setClassifyGridItemTopList(List<ClassifyGridItemTop> classifyGridItemTopList) {
        this.classifyGridItemTopList = classifyGridItemTopList;
    }

    public void setClassifyGridItemBottomList(List<ClassifyGridItemBottom> classifyGridItemBottomList) {
        this.classifyGridItemBottomList = classifyGridItemBottomList;
    }

    public void setRecommendSearch(String recommendSearch) {
        this.recommendSearch = recommendSearch;
    }
}
