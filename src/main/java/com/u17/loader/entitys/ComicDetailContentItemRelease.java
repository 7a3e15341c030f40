package com.u17.loader.entitys;

/**
 * Every instance starts with item type code 16 and adds no state of its own.
 */
public class ComicDetailContentItemRelease extends ComicDetailContentItem {


    public ComicDetailContentItemRelease() {
        // item type code used for released content entries
        setType(16);
    }
}
