/*
 * Holds a list of GlobalNoticeEntity notices and a long expire_time, each with a plain getter and
 * setter. The expire_time accessors keep the underscore from the field name.
 */
package com.u17.loader.entitys;

import java.util.List;

public class GlobalNoticeReturnData {

    private List<GlobalNoticeEntity> list;
    private long expire_time;

    public List<GlobalNoticeEntity> getList() {
        return list;
    }

    public void setList(List<GlobalNoticeEntity> list) {
        this.list = list;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }
}
