/*
 * Holds device entries in three lists: data backs getList, while normalList and disableList have
 * their own accessors. It always reports hasMore false and page 0, so the list is treated as
 * complete in one response.
 */
package com.u17.loader.entitys;

import java.util.List;

public class DeviceListReturnData extends RecyclerViewReturnData<DeviceListEntity> {

    /**
     * normalList and disableList are not derived from data here; each list is set on its own.
     */
    private List<DeviceListEntity> data;
    private List<DeviceListEntity> normalList;
    private List<DeviceListEntity> disableList;

    public void setData(List<DeviceListEntity> data) {
        this.data = data;
    }

    public List<DeviceListEntity> getNormalList() {
        return normalList;
    }

    public void setNormalList(List<DeviceListEntity> normalList) {
        this.normalList = normalList;
    }

    public List<DeviceListEntity> getDisableList() {
        return disableList;
    }

    public void setDisableList(List<DeviceListEntity> disableList) {
        this.disableList = disableList;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public List<DeviceListEntity> getList() {
        return data;
    }

    @Override
    public int getDataPage() {
        return 0;
    }
}
