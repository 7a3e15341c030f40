/*
 * Wraps one comment item as detail data, setting content type 8 in its constructor.
 */
package com.u17.loader.entitys.community;

public class CommunityCommentItemDetailData  extends CommunityDetailData {

    public CommunityDetailCommentItem entity;

    public CommunityCommentItemDetailData(CommunityDetailCommentItem entity) {
        setContentType(8);
        this.entity = entity;
    }
}
