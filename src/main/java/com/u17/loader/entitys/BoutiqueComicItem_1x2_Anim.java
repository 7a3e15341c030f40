/*
 * Item class that BoutiqueComicListItem.parseJson builds for comicType 9. Gson fills it by the
 * field names content, title, linkType and ext, while the accessors present content as corner info
 * and title as name.
 */
package com.u17.loader.entitys;

import java.util.List;

public class BoutiqueComicItem_1x2_Anim extends BoutiqueComicItem {
    private String content;
    private String title;
    private int linkType;
    private List<U17Map> ext;

    public String getCornerInfo() {
        return content;
    }

    public void setCornerInfo(String content) {
        this.content = content;
    }

    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public List<U17Map> getExt() {
        return ext;
    }

    public void setExt(List<U17Map> ext) {
        this.ext = ext;
    }
}
