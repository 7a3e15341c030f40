/*
 * Shared data for comments and replies. Gson maps snake_case JSON keys onto camelCase fields, and
 * Parcelable lets an item be written to and rebuilt from a Parcel. The Parcel constructor and
 * writeToParcel list the same 35 values in the same order, ending with the nested level object and
 * the two like fields; subclasses append their own values after these. The layout and
 * spannableString fields are set by callers after parsing and are never parcelled. Several flags
 * arrive as strings: getIsUp and getIsChoice treat only "1" as true, while likeState is an int
 * where 1 means liked.
 */
package com.u17.loader.entitys;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 包名  ：com.u17.loader.entitys
 * 描述  ：用于评论，回复，用户评论列表公用的属性
 */
public class ComicCommentCommon implements Parcelable {

    @SerializedName("active_time")
    private String activeTime;

    private int ticket;


    /** 额外的礼物价值 **/
    private int extraTicket;

    private int gift_num;

    private String cate;

    @SerializedName("comment_from")
    private String commentFrom;

    @SerializedName("comment_id")
    private String commentId;

    private String content;

    @SerializedName("content_filter")
    private String contentFilter;

    @SerializedName("create_time")
    private String createTime;

    @SerializedName("create_time_str")
    private String createTimeStr;

    private String exp;

    private String face;

    @SerializedName("face_type")
    private String faceType;

    private String floor;

    @SerializedName("group_admin")
    private String groupAdmin;

    @SerializedName("group_author")
    private String groupAuthor;

    @SerializedName("group_user")
    private String groupUser;

    private String id;

    private String ip;

    /**
     * These flag strings are returned raw by their getters, unlike isUp and isChoice, which are
     * turned into booleans.
     */
    @SerializedName("is_delete")
    private String isDelete;

    @SerializedName("is_hidden")
    private String isHidden;

    @SerializedName("is_lock")
    private String isLock;

    /**
     * getIsUp reads "1" as true; "0", any other text or null reads as false.
     */
    @SerializedName("is_up")
    private String isUp;

    /**
     * Can be replaced through setIsChoice, for example with "1" to make getIsChoice return true.
     */
    @SerializedName("is_choice")
    private String isChoice;

    @SerializedName("nickname")
    private String nickName;

    @SerializedName("online_time")
    private String onLineTime;

    private String sex;

    private String title;

    /**
     * Bound as a JSON number into an int and parcelled with writeInt, unlike the string
     * identifiers above.
     */
    @SerializedName("user_id")
    private int userId;

    @SerializedName("vip_exp")
    private String vipExp;

    /** 礼物图片链接 **/
    private String gift_img;

    /**
     * A nested object from the "level" key, parcelled as a whole through its own CREATOR.
     */
    @SerializedName("level")
    private ComicCommentLevel comicCommentLevel;

    private int likeCount;

    /**
     * Only the value 1 counts as liked in isLikeState; 0 and every other value count as not liked.
     */
    private int likeState;

    /** 记录文本内容的可绘制布局 **/
    private Layout layout;

    /** 记录富文本布局 **/
    private transient SpannableString spannableString;

    /**
     * Protected so ComicComment and ComicCommentReply can call it through super(in) before reading
     * their own values. layout and spannableString are not read here and stay null on a rebuilt
     * item.
     */
    protected ComicCommentCommon(Parcel in) {
        activeTime = in.readString();
        ticket = in.readInt();
        extraTicket = in.readInt();
        gift_num = in.readInt();
        cate = in.readString();
        commentFrom = in.readString();
        commentId = in.readString();
        content = in.readString();
        contentFilter = in.readString();
        createTime = in.readString();
        createTimeStr = in.readString();
        exp = in.readString();
        face = in.readString();
        faceType = in.readString();
        floor = in.readString();
        groupAdmin = in.readString();
        groupAuthor = in.readString();
        groupUser = in.readString();
        id = in.readString();
        ip = in.readString();
        isDelete = in.readString();
        isHidden = in.readString();
        isLock = in.readString();
        isUp = in.readString();
        isChoice = in.readString();
        nickName = in.readString();
        onLineTime = in.readString();
        sex = in.readString();
        title = in.readString();
        userId = in.readInt();
        vipExp = in.readString();
        gift_img = in.readString();
        // Passing the level class's loader lets Android resolve its CREATOR; a null written by
        // writeParcelable comes back as null.
        comicCommentLevel = in.readParcelable(ComicCommentLevel.class.getClassLoader());
        likeCount = in.readInt();
        likeState = in.readInt();
    }

    /**
     * Builds only the base type; subclasses declare their own CREATOR so they come back as their
     * own class.
     */
    public static final Creator<ComicCommentCommon> CREATOR = new Creator<ComicCommentCommon>() {
        @Override
        public ComicCommentCommon createFromParcel(Parcel in) {
            return new ComicCommentCommon(in);
        }

        @Override
        public ComicCommentCommon[] newArray(int size) {
            return new ComicCommentCommon[size];
        }
    };

    public Layout getLayout() {
        // Null until a caller stores a layout with setLayout, and null again after parceling.
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public SpannableString getSpannableString() {
        // The field is transient, so Gson skips it; it is null until setSpannableString is called.
        return spannableString;
    }

    public void setSpannableString(SpannableString spannableString) {
        this.spannableString = spannableString;
    }

    public void setLikeState(int likeState) {
        this.likeState = likeState;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isLikeState() {
        // Example: likeState 1 gives true; 0 or 2 gives false.
        return likeState == 1;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public int getExtraTicket() {
        return extraTicket;
    }

    public int getTicket() {
        return ticket;
    }

    public String getCate() {
        return cate;
    }

    public String getCommentFrom() {
        return commentFrom;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentFilter() {
        return contentFilter;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getExp() {
        return exp;
    }

    public String getFace() {
        return face;
    }

    public String getFaceType() {
        return faceType;
    }

    public String getFloor() {
        return floor;
    }

    public String getGroupAdmin() {
        return groupAdmin;
    }

    public String getGroupAuthor() {
        return groupAuthor;
    }

    public String getGroupUser() {
        return groupUser;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getIsHidden() {
        return isHidden;
    }

    public String getIsLock() {
        return isLock;
    }

    public boolean getIsUp() {

        // TextUtils.equals accepts null, so a missing "is_up" key gives false instead of throwing.
        if (TextUtils.equals("1", isUp)) {
            return true;
        }
        return false;
    }

    public boolean getIsChoice() {

        // Same rule as getIsUp, applied to the "is_choice" string.
        if (TextUtils.equals("1", isChoice)) {
            return true;
        }
        return false;
    }

    public void setIsChoice(String isChoice) {
        this.isChoice = isChoice;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOnLineTime() {
        return onLineTime;
    }

    public String getSex() {
        return sex;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    public String getVipExp() {
        return vipExp;
    }

    public int getGiftNum() {
        return gift_num;
    }

    public void setGiftNum(int gift_num) {
        this.gift_num = gift_num;
    }

    public String getGiftImg() {
        return gift_img;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activeTime);
        dest.writeInt(ticket);
        dest.writeInt(extraTicket);
        dest.writeInt(gift_num);
        dest.writeString(cate);
        dest.writeString(commentFrom);
        dest.writeString(commentId);
        dest.writeString(content);
        dest.writeString(contentFilter);
        dest.writeString(createTime);
        dest.writeString(createTimeStr);
        dest.writeString(exp);
        dest.writeString(face);
        dest.writeString(faceType);
        dest.writeString(floor);
        dest.writeString(groupAdmin);
        dest.writeString(groupAuthor);
        dest.writeString(groupUser);
        dest.writeString(id);
        dest.writeString(ip);
        dest.writeString(isDelete);
        dest.writeString(isHidden);
        dest.writeString(isLock);
        dest.writeString(isUp);
        dest.writeString(isChoice);
        dest.writeString(nickName);
        dest.writeString(onLineTime);
        dest.writeString(sex);
        dest.writeString(title);
        dest.writeInt(userId);
        dest.writeString(vipExp);
        dest.writeString(gift_img);
        // Writes the level's class name and then its own fields; readParcelable in the constructor
        // needs this pairing.
        dest.writeParcelable(comicCommentLevel, flags);
        dest.writeInt(likeCount);
        dest.writeInt(likeState);

    }

    public ComicCommentLevel getComicCommentLevel() {
        return comicCommentLevel;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
