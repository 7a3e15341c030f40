/*
 * Holds static and realtime comic data in two private fields without accessors.
 */
package com.u17.loader.entitys.comic;

public class ComicDetailInfo {
    private ComicStaticReturnData mStaticData;
    private ComicRealtimeReturnData mRealTimeData;

}
