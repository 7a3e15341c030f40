/*
 * Puts larger chapter ids first, so ids 3, 10, 7 sort to 10, 7, 3. It compares instead of
 * subtracting, so extreme ids cannot overflow.
 */
package com.u17.phone.ui;

import com.u17.phone.model.Chapter;

import java.util.Comparator;

/**
 * 章节按id降序
 */
class DescendingChapterComparator implements Comparator<Chapter> {

    DescendingChapterComparator(DownloadSelectActivity activity) {
    }

    @Override
    public int compare(Chapter a, Chapter b) {
        return a.getChapterId() > b.getChapterId() ? -1 : (a.getChapterId() == b.getChapterId() ? 0 : 1);
    }
}
