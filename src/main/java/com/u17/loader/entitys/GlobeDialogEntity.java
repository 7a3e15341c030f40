/*
 * Carries a dialog's showType int and a list of U17Map entries in ext. Neither value is checked
 * here; both are stored and returned exactly as given, and toString prints them for logs.
 */
package com.u17.loader.entitys;

import java.util.List;

public class GlobeDialogEntity {

    private int showType;
    private List<U17Map> ext;

    @Override
    public String toString() {
        return "GlobeDialogEntity{" +
                "showType=" + showType +
                ", ext=" + ext +
                '}';
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<U17Map> getExt() {
        return ext;
    }

    public void setExt(List<U17Map> ext) {
        this.ext = ext;
    }
}
