package com.u17.loader.entitys.community;

public class CommunityImageDetailData extends CommunityDetailData {

    public CommunityDetailImageEntity entity;

    public int index = 0;

    /**
     * Fixes contentType to DETAIL_IMAGE_TYPE, which is 3; index is stored as given.
     */
    public CommunityImageDetailData(CommunityDetailImageEntity entity,int index) {
        setContentType(CommunityDetailData.DETAIL_IMAGE_TYPE);
        this.entity = entity;
        this.index = index;
    }
}
