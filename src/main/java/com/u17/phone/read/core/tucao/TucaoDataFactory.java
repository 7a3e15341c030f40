/*
 * Builds sample tucao data. buildSampleEntity fills a TucaoEntity with id 0, fixed text and the
 * current time. createItem wraps one such entity in a TucaoItem and attaches a new FrameTimer only
 * when hasAnim is true.
 */
package com.u17.phone.read.core.tucao;

import com.u17.loader.entitys.TucaoEntity;

public class TucaoDataFactory {


    public TucaoItem createItem(String content, boolean hasAnim) {
        TucaoEntity item = buildSampleEntity("第一条测试吐槽");
        TucaoItem tucaoItem = new TucaoItem(item);
        if (hasAnim) {
            tucaoItem.setTimer(new FrameTimer());
        }
        return tucaoItem;
    }

    public TucaoEntity buildSampleEntity(String content) {
        TucaoEntity item = new TucaoEntity();
        item.setId(0);
        item.setContent("这是一条测试吐槽");
        item.setCreateTime(System.currentTimeMillis());
        return item;
    }

}
