/*
 * Represents one comic chapter: its id, position flags, image lists and a high-quality zip
 * address. Gson fills it from JSON, and Android components pass it to each other as a Parcelable.
 * Equality and hashing use only the chapter id, and merg relies on the same id to swap entries
 * from one list into another. The Parcel carries only the id, the three flags, the index, the zip
 * address and the type. The image lists, seal pictures and mFrom are left out, so a rebuilt copy
 * has them null or zero. setChapterImageInfoList rewrites the index of every image it is given.
 */
package com.u17.loader.entitys.comic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.IChapterJson;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterInfo implements Parcelable, IChapterJson {
    private static final boolean DEBUG = LogUtils.isDebug;

    @SerializedName("chapter_id")
    private int mChapterId;

    private boolean downloaded = false;

    private boolean isLastOne = false;
    private boolean isFirstOne = false;

    private int chapterIndex = 0;
    @SerializedName("zip_file_high")
    private String zipHighWebpAddress;

    private int type;
    @SerializedName("image_list")
    private List<ChapterImageInfo> chapterImageInfoList;
    @SerializedName("free_image_list")
    private List<ChapterImageInfo> previewImageInfoList;
    @SerializedName("unlock_image")
    private List<SealPictureEntity> sealPictureEntitys;

    /**
     * Source marker read by isFromNet, where only the value 1 counts; it starts at 0.
     */
    private int mFrom;

    public ChapterInfo(int chapterId) {
        this.mChapterId = chapterId;
    }

    /**
     * The field order, and the encoding of booleans as bytes, must mirror writeToParcel exactly,
     * so any new field has to be added at the same position in both.
     */
    protected ChapterInfo(Parcel in) {
        mChapterId = in.readInt();
        downloaded = in.readByte() != 0;
        isLastOne = in.readByte() != 0;
        isFirstOne = in.readByte() != 0;
        chapterIndex = in.readInt();
        zipHighWebpAddress = in.readString();
        type = in.readInt();
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mChapterId);
        // Each flag is written as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (isLastOne ? 1 : 0));
        dest.writeByte((byte) (isFirstOne ? 1 : 0));
        dest.writeInt(chapterIndex);
        dest.writeString(zipHighWebpAddress);
        dest.writeInt(type);
    }

    public static final Creator<ChapterInfo> CREATOR = new Creator<ChapterInfo>() {
        @Override
        public ChapterInfo createFromParcel(Parcel in) {
            return new ChapterInfo(in);
        }

        @Override
        public ChapterInfo[] newArray(int size) {
            return new ChapterInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getZipHighWebpAddress() {
        return zipHighWebpAddress;
    }

    @Override
    public int getChapterId() {
        return mChapterId;
    }

    public void setmChapterId(int mChapterId) {
        this.mChapterId = mChapterId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZipHighWebpAddress(String zipHighWebpAddress) {
        this.zipHighWebpAddress = zipHighWebpAddress;
    }

    @Override
    public List<ChapterImageInfo> getChapterImageInfoList() {
        return chapterImageInfoList;
    }

    @Override
    public void setChapterImageInfoList(List<ChapterImageInfo> chapterImageInfo) {
        // The caller's list is stored by reference, so later changes to it show through
        // getChapterImageInfoList.
        this.chapterImageInfoList = chapterImageInfo;

        // reset the page index of every image to 0
        if (!CommonUtil.isEmptyList(chapterImageInfo)) {
            final int itemCount = chapterImageInfo.size();
            for (int i = 0; i < itemCount; i++) {
                chapterImageInfo.get(i).setIndex(0);
            }
        }
    }

    public List<ChapterImageInfo> getPreviewImageInfoList() {
        return previewImageInfoList;
    }

    public void setPreviewImageInfoList(List<ChapterImageInfo> previewImageInfoList) {
        this.previewImageInfoList = previewImageInfoList;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public List<SealPictureEntity> getSealPictureEntitys() {
        return sealPictureEntitys;
    }

    public void setSealPictureEntitys(List<SealPictureEntity> sealPictureEntitys) {
        this.sealPictureEntitys = sealPictureEntitys;
    }

    @Override
    public String toString() {
        return "ChapterInfo{" +
                "mChapterId=" + mChapterId +
                ", downloaded=" + downloaded +
                ", isLastOne=" + isLastOne +
                ", isFirstOne=" + isFirstOne +
                ", chapterIndex=" + chapterIndex +
                ", type=" + type +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ChapterInfo info = (ChapterInfo) obj;
        // Only the id matters, so two instances that differ in flags, type or image lists are
        // still equal.
        return mChapterId == info.mChapterId;
    }

    @Override
    public int hashCode() {
        return mChapterId;
    }

    // Copy of src where each chapter that also appears in dst is replaced by dst's entry
    public static List<ChapterInfo> merg(List<ChapterInfo> src, List<ChapterInfo> dst) {
        // Both lists must be non-null. The result always has src's size and order, and dst entries
        // whose id matches nothing in src are not added. Example: src ids 1, 2, 3 and dst ids 2, 5
        // give src's 1, dst's 2 and src's 3.
        List<ChapterInfo> result = new ArrayList<>();
        result.addAll(src);
        int srcSize = result.size();
        for (int i = 0; i < srcSize; i++) {
            int dstSize = dst.size();
            // The inner loop does not stop at the first match, so if dst holds two chapters with
            // the same id the later one wins; the cost is src size times dst size comparisons.
            for (int j = 0; j < dstSize; j++) {
                ChapterInfo chapterInfoSrc = result.get(i);
                ChapterInfo chapterInfoDst = dst.get(j);
                if (chapterInfoSrc.getChapterId() == chapterInfoDst.getChapterId()) {
                    // The replacement is made in result, so src itself is left unchanged.
                    result.set(i, chapterInfoDst);
                }
            }
        }
        return result;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isLastOne() {
        return isLastOne;
    }

    public void setLastOne(boolean lastOne) {
        isLastOne = lastOne;
    }

    public boolean isFirstOne() {
        return isFirstOne;
    }

    public void setFirstOne(boolean firstOne) {
        isFirstOne = firstOne;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int mFrom) {
        this.mFrom = mFrom;
    }

    public boolean isFromNet() {
        return mFrom == 1;
    }
}
