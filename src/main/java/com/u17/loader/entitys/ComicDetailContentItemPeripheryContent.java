/*
 * Row of type TYPE_PERIPHERY_DETAIL holding the caller's AD list itself, not a copy.
 */
package com.u17.loader.entitys;

import java.util.List;

public class ComicDetailContentItemPeripheryContent extends ComicDetailContentItem {
    public List<AD> adList;
    public ComicDetailContentItemPeripheryContent(List<AD> adList){
        setType(TYPE_PERIPHERY_DETAIL);
        this.adList = adList;
    }
}
