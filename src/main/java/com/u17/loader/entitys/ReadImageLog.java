package com.u17.loader.entitys;

/**
 * <p>
 * 功能描述：阅读记录，已阅读图片对象实体类
 * <p/>
 */
public class ReadImageLog {

    /**
     * Public fields with no constructor; both stay 0 until assigned.
     */
    public long create_time;
    public int image_id;

}
