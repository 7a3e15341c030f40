/*
 * Holds the result of spending reading tickets on comic chapters: a ticket count, a comic id,
 * comma-separated strings of succeeded and failed chapters, and lists of chapter ids.
 * getChapterIds turns the success string into integer ids and caches them in mSuccessChapterIds.
 * setChapterIds can also fill that cache directly, so whichever of the two ran last decides what a
 * later failed parse returns.
 */
package com.u17.loader.entitys.comic;

import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConsumeVipTicketEntity {

    private static final String TAG = "ConsumeVipTicketEntity";

    private int reading_ticket ;
    private String faildChapter;
    private String successChapter;
    /**
     * Cache shared by getChapterIds and setChapterIds; it stays null until one of them assigns it.
     */
    private List<Integer> mSuccessChapterIds;
    private ArrayList<Integer> useTicketChapterIds;

    private int comicId;

    public int getComicId() {
        return comicId;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public int getReading_ticket() {
        return reading_ticket;
    }

    public void setReading_ticket(int reading_ticket) {
        this.reading_ticket = reading_ticket;
    }

    /**
     * Splits successChapter on commas and parses each piece, so "12,15" yields [12, 15] as a
     * fixed-size list backed by the array. A null or empty successChapter, or a piece such as "
     * 15" that parseInt rejects, throws inside the try. The exception is then only logged, and the
     * previously cached list, possibly null, is returned unchanged.
     */
    public List<Integer> getChapterIds() {
        try {
            String[] userTicketChapterStrings = successChapter.split(",");
            Integer[] userTicketChapterIds = new Integer[userTicketChapterStrings.length];
            for (int i = 0; i < userTicketChapterStrings.length; i++) {
                userTicketChapterIds[i] = Integer.parseInt(userTicketChapterStrings[i]);
            }
            mSuccessChapterIds = Arrays.asList(userTicketChapterIds);
        }catch (Exception e){
            LogUtils.log(TAG, e.toString());
        }


        return mSuccessChapterIds;
    }

    public ArrayList<Integer> getUseTicketChapterIds() {
        return useTicketChapterIds;
    }

    public void setUseTicketChapterIds(ArrayList<Integer> useTicketChapterIds) {
        this.useTicketChapterIds = useTicketChapterIds;
    }

    public void setChapterIds(List<Integer> chapterIds) {
        this.mSuccessChapterIds = chapterIds;
    }

    public String getFaildChapter() {
        return faildChapter;
    }

    public void setFaildChapter(String faildChapter) {
        this.faildChapter = faildChapter;
    }

    public String getSuccessChapter() {
        return successChapter;
    }

    public void setSuccessChapter(String successChapter) {
        this.successChapter = successChapter;
    }

    @Override
    public String toString() {
        return "ConsumeVipTicketEntity{" +
                "reading_ticket=" + reading_ticket +
                ", faildChapter='" + faildChapter + '\'' +
                ", successChapter='" + successChapter + '\'' +
                ", mSuccessChapterIds=" + mSuccessChapterIds +
                '}';
    }
}
