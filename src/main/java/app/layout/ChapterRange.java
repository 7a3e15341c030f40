package app.layout;

/**
 * The items of one chapter in the list reader, from startIndex to endIndex (both inclusive).
 */
public class ChapterRange {

    public int startIndex;

    public int endIndex;

    public int chapterId;

    /**
     * For an ad chapter: the chapter that the ad follows.
     */
    public int attachedChapterId;

    /**
     * Type of the chapter entry (WrappedChapterDetail.getType()).
     */
    public int type;
}
