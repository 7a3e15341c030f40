/*
 * Collects a community post to be uploaded: id, title, content blocks, tags, a linked comic item,
 * a watermark setting, the cc_share and cc_business flags, and an act string. As a Parcelable it
 * can travel between Android components. The Parcel constructor and writeToParcel must keep the
 * same field order, and the two lists travel as typed lists rebuilt through the ContentList and
 * Tag creators.
 */
package com.u17.loader.entitys.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.u17.loader.entitys.ClassifySearchHintItem;

import java.util.List;

public class CommunityUpload implements Parcelable {

    private String community_id;

    private String title;

    private List<ContentList> content_list;

    private List<Tag> tags;

    private ClassifySearchHintItem comic_item;

    private int is_watermark;

    private int cc_share;

    private int cc_business;

    /**
     * Starts as "add". The no-argument constructor sets it again, and the Parcel constructor
     * replaces it with whatever was written, which can be null.
     */
    private String act = "add";

    /**
     * A new upload starts with an empty id and is_watermark 1. cc_share and cc_business stay 0,
     * and the lists and comic item stay null until they are set.
     */
    public CommunityUpload() {
        community_id = "";
        is_watermark = 1;     //0 是无水印，1 是有水印
        act = "add";
    }

    protected CommunityUpload(Parcel in) {
        community_id = in.readString();
        title = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so an upload with
        // no content or tags comes back with null lists, not empty ones.
        content_list = in.createTypedArrayList(ContentList.CREATOR);
        tags = in.createTypedArrayList(Tag.CREATOR);
        // readParcelable needs ClassifySearchHintItem's class loader to find its CREATOR. A
        // comic_item that was null when written comes back as null.
        comic_item = in.readParcelable(ClassifySearchHintItem.class.getClassLoader());
        is_watermark = in.readInt();
        cc_share = in.readInt();
        cc_business = in.readInt();
        act = in.readString();
    }

    public static final Creator<CommunityUpload> CREATOR = new Creator<CommunityUpload>() {
        @Override
        public CommunityUpload createFromParcel(Parcel in) {
            return new CommunityUpload(in);
        }

        @Override
        public CommunityUpload[] newArray(int size) {
            return new CommunityUpload[size];
        }
    };

    /**
     * getId/setId and getCommunity_id/setCommunity_id both read and write the same community_id
     * field.
     */
    public String getId() {
        return community_id;
    }

    public void setId(String community_id) {
        this.community_id = community_id;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public int getCc_share() {
        return cc_share;
    }

    public void setCc_share(int cc_share) {
        this.cc_share = cc_share;
    }

    public int getCc_business() {
        return cc_business;
    }

    public void setCc_business(int cc_business) {
        this.cc_business = cc_business;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCommunity_id() {
        return community_id;
    }

    public void setCommunity_id(String community_id) {
        this.community_id = community_id;
    }

    public List<ContentList> getContent_list() {
        return content_list;
    }

    public void setContent_list(List<ContentList> content_list) {
        this.content_list = content_list;
    }

    public int getIs_watermark() {
        return is_watermark;
    }

    public void setIs_watermark(int is_watermark) {
        this.is_watermark = is_watermark;
    }

    public ClassifySearchHintItem getComicItem() {
        return comic_item;
    }

    public void setComicItem(ClassifySearchHintItem comic_item) {
        this.comic_item = comic_item;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * The order must match the Parcel constructor field for field; flags are passed on to the
     * nested comic item.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(community_id);
        dest.writeString(title);
        dest.writeTypedList(content_list);
        dest.writeTypedList(tags);
        dest.writeParcelable(comic_item, flags);
        dest.writeInt(is_watermark);
        dest.writeInt(cc_share);
        dest.writeInt(cc_business);
        dest.writeString(act);
    }

    @Override
    public String toString() {
        return "CommunityUpload{" +
                "community_id='" + community_id + '\'' +
                ", title='" + title + '\'' +
                ", content_list=" + content_list +
                ", tags=" + tags +
                ", comic_item=" + comic_item +
                ", is_watermark=" + is_watermark +
                ", cc_share=" + cc_share +
                ", cc_business=" + cc_business +
                ", act='" + act + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
