/*
 * Row of type TYPE_HINT holding a list of ComicDetailHintRD, which is null until
 * setComicDetailHintRD is called.
 */
package com.u17.loader.entitys;

import com.u17.loader.entitys.comic.ComicDetailHintRD;

import java.util.ArrayList;

public class ComicDetailContentItem_hint extends ComicDetailContentItem {
    /**
     * Hint kinds 1 to 8 form a code space separate from the row types in the base class. The
     * values overlap: 1 is both HINT_TYPE_AD and TYPE_INTRODUCE, so a hint kind must not be
     * compared with a row type.
     */
    public static final int HINT_TYPE_AD = 1;
    public static final int HINT_TYPE_TICKET = 2;
    public static final int HINT_TYPE_VIPFREE_USERNOTVIP = 3;
    public static final int HINT_TYPE_VIPFREE_USERISVIP = 4;
    public static final int HINT_TYPE_CHEAP_READ_TIME_LIMIT_UNBUY = 5;
    public static final int HINT_TYPE_CHEAP_READ_TIME_LIMIT_BUYED = 6;
    public static final int HINT_TYPE_CHEAP_SALE_UNBUYED = 7;
    public static final int HINT_TYPE_SKIN = 8;
    private ArrayList<ComicDetailHintRD> comicDetailHintRDs;

    public ComicDetailContentItem_hint() {
        setType(TYPE_HINT);
    }

    public ArrayList<ComicDetailHintRD> getComicDetailHintRD() {
        return comicDetailHintRDs;
    }

    public void setComicDetailHintRD(ArrayList<ComicDetailHintRD> comicDetailHintRDs) {
        this.comicDetailHintRDs = comicDetailHintRDs;
    }
}
