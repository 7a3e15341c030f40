/*
 * Orders downloaded comic records by ascending start time, earliest first. Until the comic info
 * manager reports its data as initialised, every pair compares equal.
 */
package com.u17.phone.manager.downLoad;

import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadComicInfo;

import java.util.Comparator;

public class DownLoadComicInfoComprator implements Comparator<DownLoadComicInfo> {

    private ComicInfoManager comicInfoManager;

    public DownLoadComicInfoComprator(){
        // The manager is fetched once at construction, so the comparator keeps that instance.
        comicInfoManager = U17Comic.getInstance().getComicInfoManager();
    }

    @Override
    public int compare(DownLoadComicInfo lhs, DownLoadComicInfo rhs) {
        int value = 0;
        if(comicInfoManager.isInitedData()){
            if(lhs.getStartTime() > rhs.getStartTime()){
                value = 1;
            }else if(lhs.getStartTime() < rhs.getStartTime()){
                value = -1;
            }
        }
        return value;
    }
}
