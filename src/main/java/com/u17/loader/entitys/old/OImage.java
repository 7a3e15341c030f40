/*
 * One page image in the old format, converted into a ChapterImageInfo that keeps its size, id,
 * tucao count and three URLs.
 */
package com.u17.loader.entitys.old;

import com.u17.loader.entitys.comic.ChapterImageInfo;

public class OImage {
    int totalTucao;
    int imageId;
    int width;
    int height;
    String url;
    String balanceUrl;
    String fastUrl;

    public int getHeight() {
        return height;
    }

    public int getTotalTucao() {
        return totalTucao;
    }

    public int getWidth() {
        return width;
    }

    public long getImageId() {
        return imageId;
    }

    public String getBalanceUrl() {
        return balanceUrl;
    }

    public String getFastUrl() {
        return fastUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns "0" only when balanceUrl and fastUrl are both present, and "1" when either is null;
     * the result is stored as the webp value.
     */
    public String getWebp() {
        if ( balanceUrl != null && fastUrl != null ) {
            return "0";
        }
        return "1";
    }

    public ChapterImageInfo convertToChapterImageInfo() {
        ChapterImageInfo chapterImageInfo = new ChapterImageInfo();
        chapterImageInfo.setHeight( height );
        chapterImageInfo.setWidth( width );
        chapterImageInfo.setImageId( imageId );
        // url feeds both the location and the selected download URL, while fastUrl goes to image05
        // and balanceUrl to image50.
        chapterImageInfo.setLocation( url );
        chapterImageInfo.setTotalTucao( totalTucao );
        chapterImageInfo.setWebp( getWebp() );
        chapterImageInfo.setImage05( fastUrl );
        chapterImageInfo.setImage50( balanceUrl );
        chapterImageInfo.setSelectedDownloadUrl( url );
        return chapterImageInfo;
    }
}
