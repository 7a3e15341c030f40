/*
 * Wraps the province list that the region picker reads, and treats a null list as empty.
 */
package com.u17.comic.phone.addresmanage.ui.util;

import com.u17.loader.entitys.addresmanage.ProvinceEntity;

import java.util.ArrayList;

/**
 * 省市区三级数据（省 → 市 → 区）。
 */
public class CityData {

    private ArrayList<ProvinceEntity> provinceList;

    public CityData(ArrayList<ProvinceEntity> provinceList) {
        // The list is stored as given, so getProvinceList can return null; callers check isEmpty
        // first.
        this.provinceList = provinceList;
    }

    public ArrayList<ProvinceEntity> getProvinceList() {
        return provinceList;
    }

    public boolean isEmpty() {
        return provinceList == null || provinceList.isEmpty();
    }
}
