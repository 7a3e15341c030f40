/*
 * A reply carrying only the shared comment fields; its Parcel constructor just delegates to
 * ComicCommentCommon.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 包名  ：com.u17.loader.entitys
 * 描述  ：用于评论回复
 */

public class ComicCommentReply extends ComicCommentCommon implements Parcelable {

    protected ComicCommentReply(Parcel in) {
        super(in);
    }

}
