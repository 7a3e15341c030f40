/*
 * Holds a list of ad configuration entries, which is read and replaced as a whole through its
 * getter and setter.
 */
package com.u17.models;

import java.util.List;

public class AdCfgEntity {

    private List<AdConfigReturnData> adCfgList;

    public List<AdConfigReturnData> getAdCfgList() {
        return adCfgList;
    }

    public void setAdCfgList(List<AdConfigReturnData> adCfgList) {
        this.adCfgList = adCfgList;
    }
}
