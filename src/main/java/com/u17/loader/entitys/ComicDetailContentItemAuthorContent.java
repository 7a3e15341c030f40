/*
 * Row with no data of its own, typed TYPE_AUTHOR_DETAIL.
 */
package com.u17.loader.entitys;

public class ComicDetailContentItemAuthorContent extends ComicDetailContentItem {
        public ComicDetailContentItemAuthorContent(){
                setType(TYPE_AUTHOR_DETAIL);
        }
}
