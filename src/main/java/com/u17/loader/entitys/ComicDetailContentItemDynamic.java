/*
 * Row with no data of its own, typed TYPE_RELEVANT_DYNAMIC.
 */
package com.u17.loader.entitys;

public class ComicDetailContentItemDynamic extends ComicDetailContentItem {

       public ComicDetailContentItemDynamic(){
        setType(TYPE_RELEVANT_DYNAMIC);

    }
}
