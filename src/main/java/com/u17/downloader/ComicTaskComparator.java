/*
 * Orders comic download records by status, then by comic id. Status 2 sorts first, then 4, then 0,
 * then 1, and any other status comes last; records with the same rank are ordered by ascending
 * comic id.
 */
package com.u17.downloader;

import com.u17.database.dao4download.DbComicInfo;

import java.util.Comparator;

public class ComicTaskComparator implements Comparator{
    private String tag= ComicTaskComparator.class.getSimpleName();
    @Override
    public int compare(Object object1, Object object2) {

        // Raw Comparator: an element that is not a DbComicInfo throws ClassCastException here.
        DbComicInfo componentInfo1 = (DbComicInfo) object1;

        DbComicInfo componentInfo2 = (DbComicInfo) object2;

        return compareInfos(componentInfo1, componentInfo2);
    }


    public int compareInfos(DbComicInfo componentInfo1, DbComicInfo componentInfo2) {
        int res = 0;
        // If either record is null, the result is 0 and the pair is treated as equal.
        if (componentInfo1 != null && componentInfo2 != null) {
            int model1Priority = getStatusPriority(componentInfo1);
            int model2Priority = getStatusPriority(componentInfo2);
            if (model1Priority == model2Priority) {
                res = compareByComicId(componentInfo1, componentInfo2);
            } else {
                // A higher rank returns -1, so that record comes first; e.g. status 2 (rank 5)
                // against status 1 (rank 2) gives -1.
                res = model1Priority > model2Priority ? -1 : 1;
            }
        }
        return res;
    }

    // 优先级越高排序越靠前
    private int getStatusPriority(DbComicInfo componentInfo) {
        int priority = -1;
        if (componentInfo.getStatus() == 2) {
            priority = 5;
        } else if (componentInfo.getStatus() == 4) {
            priority = 4;
        } else if (componentInfo.getStatus() == 0) {
            priority = 3;
        } else if (componentInfo.getStatus() == 1) {
            priority = 2;
        }

        return priority;
    }



    public int compareByComicId(DbComicInfo componentInfo1, DbComicInfo componentInfo2) {
        int res = 0;
        if (componentInfo1 != null && componentInfo2 != null) {
            // The larger id returns 1, so smaller ids come first.
            res = componentInfo1.getComicId().longValue() > componentInfo2.getComicId().longValue() ? 1 : -1;
        }
        return res;
    }
}
