package com.u17.loader.entitys.bookread.workermodel;

/**
 * One paragraph edit. action_type defaults to an empty string, not null.
 */
public class BookParagraphEditEntity {

    /**
     * action_type		行为类型
     * para_id		 段落ID
     * content		 段落文字内容
     */

    public String action_type="";
    public int para_id;
    public String content;
}
