/*
 * Holds one row of a device list: an int view type, a title and a message, then a device's model,
 * last login time, master-device int and device id. Only the view type, title and message are
 * settable.
 */
package com.u17.loader.entitys;

public class DeviceListEntity {
    private int viewType;
    private String title;
    private String msg;
    private String model;
    /**
     * last_login_time is a long, and master_device is an int code, not a boolean.
     */
    private long last_login_time;
    private int master_device;
    private String device_id;

    public int getViewType() {
        return viewType;
    }

    public String getModel() {
        return model;
    }

    public long getLast_login_time() {
        return last_login_time;
    }

    public int getMaster_device() {
        return master_device;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
