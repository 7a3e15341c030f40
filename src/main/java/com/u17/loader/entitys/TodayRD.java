/*
 * Flattens the daily update data into the row list a RecyclerView shows. Each non-empty day
 * contributes one date-title row followed by its own item rows. getList builds this list lazily on
 * the first call and caches it, while hasMore and page serve paging.
 */
package com.u17.loader.entitys;

import com.u17.configs.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 更新页获取每日数据data节点
 * </pre>
 */

public class TodayRD extends RecyclerViewReturnData<DayItemData> {

    //分页信息
    private boolean hasMore;
    private int page;


    //日数据列表
    private List<DayData> dayDataList;

    //最终使用的列表（包括日期标题等各条目类型）
    private List<DayItemData> dayItemDataList;

    public TodayRD() {
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public int getDataPage() {
        return page;
    }

    @Override
    public List<DayItemData> getList() {
        // Built once and then cached, so later changes to dayDataList are not reflected. When
        // dayDataList is null or empty, the result stays null and each call checks again.
        if (dayItemDataList == null && !CommonUtil.isEmptyList(dayDataList)) {
            dayItemDataList = new ArrayList<>();
            int size = dayDataList.size();
            DayData dayData;
            DayItemData dayItemData;
            String timestamp;
            long timeMillis;
            //判别timestamp为第一个条目的抬头（日期）（字体加大）
            long startTime = CommonUtil.startOfToday();
            long endTime = CommonUtil.endOfToday();
            //折叠时间界限（超过即折叠），即今天开始前一周
            long collapseTime = startTime - 604800000L;

            for (int i = 0;i < size;i++) {
                //所有周数据列表中的每日数据
                dayData = dayDataList.get(i);
                if (null == dayData)
                    continue;

                //该组存在数据（可折叠）则添加
                List<DayItemData> dayItemDatas = dayData.getDayItemDataList(collapseTime);
                if (!CommonUtil.isEmptyList(dayItemDatas)) {

                    //添加timestamp
                    dayItemData = new DayItemData();
                    //设为日期item的type
                    dayItemData.setType(100);
                    //timestamp以秒为单位
                    timestamp = dayData.getTimeStamp();
                    dayItemData.setTimeStamp(timestamp);
                    //转为毫秒
                    timeMillis = CommonUtil.parseLongOrDefault(timestamp + "000",0);
                    //只有今天的日期标题设为第一个抬头
                    if (timeMillis >= startTime && timeMillis < endTime) {
                        dayItemData.setFirstTitle(true);
                    }

                    //添加周日期文字
                    dayItemData.setWeekDay(dayData.getWeekDay());
                    dayItemDataList.add(dayItemData);

                    //写入的列表中添加dayData中的列表数据
                    dayItemDataList.addAll(dayItemDatas);
                }
            }
        }
        return dayItemDataList;
    }
}
