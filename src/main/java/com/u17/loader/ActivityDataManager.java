package com.u17.loader;

import com.u17.loader.entitys.AD;

import java.util.List;
import java.util.Observable;

/**
 * 接口返回的运营活动数据（activityData）。loader 收到后交给 handle，正在前台的页面作为观察者收到这组 AD。
 */
public class ActivityDataManager extends Observable {

    private static ActivityDataManager instance;

    private ActivityDataManager() {
    }

    public static synchronized ActivityDataManager getInstance() {
        if (instance == null) {
            instance = new ActivityDataManager();
        }
        return instance;
    }

    /**
     * Notifies the observers with the list; an empty list notifies nobody.
     */
    public void handle(List<AD> activityData) {
        if (activityData == null || activityData.isEmpty()) {
            return;
        }
        setChanged();
        notifyObservers(activityData);
    }
}
