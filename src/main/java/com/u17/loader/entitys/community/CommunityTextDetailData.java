package com.u17.loader.entitys.community;

public class CommunityTextDetailData extends CommunityDetailData {

    public String content;

    /**
     * Fixes contentType to DETAIL_TEXT_TYPE, which is 2.
     */
    public CommunityTextDetailData(String content) {
        super();
        setContentType(CommunityDetailData.DETAIL_TEXT_TYPE);
        this.content = content;
    }
}
