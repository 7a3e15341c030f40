package app.layout;

/**
 * The read position in the list reader: the page inside the chapter, the chapter and the type of
 * the item that is shown (ListModeAdapter.typeImage, typeAd, typeChapterEnd ...).
 */
public class ReadPosition {

    /**
     * Page inside the chapter, from 0.
     */
    public int page;

    /**
     * -1 marks chapterIndex and chapterId as unset.
     */
    public int chapterIndex = -1;

    public int comicId;

    public int chapterId = -1;

    /**
     * Item type of the page, 0 is an image page.
     */
    public int readType = 0;

    public int imageId;

    public ReadPosition() {

    }

    public ReadPosition(int page, int chapterIndex, int comicId, int chapterId, int readType) {
        this.page = page;
        this.chapterIndex = chapterIndex;
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.readType = readType;
    }

    /**
     * Every item that is not an image page (ad, chapter end, recommend ...) is an extra page.
     */
    public boolean isExtraPage() {
        return readType != 0;
    }

    /**
     * No comic or no chapter was set.
     */
    public boolean isEmptyPosition() {
        return comicId <= 0 || chapterId == -1;
    }

    /**
     * An ad page (ListModeAdapter.typeAd).
     */
    public boolean isAd() {
        return readType == 4;
    }

    public boolean isValid() {
        return !isEmptyPosition();
    }

    /**
     * Copy all from new changed data. A null source leaves every field unchanged.
     */
    public void copyFrom(ReadPosition src) {
        if (src != null) {
            page = src.page;
            chapterIndex = src.chapterIndex;
            comicId = src.comicId;
            chapterId = src.chapterId;
            readType = src.readType;
            imageId = src.imageId;
        }
    }

    @Override
    public String toString() {
        return "ReadPosition{page=" + page + ", chapterIndex=" + chapterIndex + ", comicId=" + comicId
                + ", chapterId=" + chapterId + ", readType=" + readType + ", imageId=" + imageId + "}";
    }
}
