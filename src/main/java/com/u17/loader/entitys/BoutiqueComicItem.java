/*
 * Base item holding a cover string, which subclasses may assign directly.
 */
package com.u17.loader.entitys;

public class BoutiqueComicItem {
    protected String cover;

    public String getCover() {
        return cover;
    }
}
