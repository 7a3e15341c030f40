/*
 * Groups the schedule items of one day under a timestamp string and a weekday label.
 * getDayItemDataList stamps every item with that timestamp and removes them when the day falls
 * before a cutoff passed by the caller.
 */
package com.u17.loader.entitys;

import com.u17.configs.CommonUtil;

import java.util.Iterator;
import java.util.List;

public class DayData {
    private String timeStamp;
    private List<DayItemData> dayItemDataList;
    private String weekDay;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    /**
     * Appending "000" turns a seconds timestamp into milliseconds: "100" becomes 100000, which is
     * compared with todayTimeStampSd. All items share one timestamp, so either all stay or all go.
     * Removal edits the stored list in place, so later calls see the shorter list. A null or
     * unparseable timeStamp yields 0, which removes every item whenever the cutoff is positive.
     */
    public List<DayItemData> getDayItemDataList(long todayTimeStampSd) {
        if (!CommonUtil.isEmptyList(dayItemDataList)) {
            Iterator<DayItemData> iterator = dayItemDataList.iterator();
            while (iterator.hasNext()) {
                //给子item附加上时间戳
                DayItemData dayItemData = iterator.next();
                dayItemData.setTimeStamp(timeStamp);
                long currentTimeStamp = CommonUtil.parseLongOrDefault(timeStamp + "000", 0);
                //需要移除以前的记录
                if (currentTimeStamp < todayTimeStampSd) {
                    iterator.remove();
                }
            }
        }
        return dayItemDataList;
    }

    public void setDayItemDataList(List<DayItemData> dayItemDataList) {
        this.dayItemDataList = dayItemDataList;
    }
}
