package com.u17.phone.receiver;

import com.u17.phone.model.WrappedChapterDetail;

/**
 * What ConnectChangeReceiver asks of the reading screen in front when the network changes: whether the
 * chapter being read still needs the network, and the chapter shown in list mode.
 */
public interface ReadingChapterState {

    /** the chapter being read is not downloaded */
    boolean hasUndownloadedChapter();

    /** the chapter shown in list mode, or null */
    WrappedChapterDetail getListModeChapter();
}
