/*
 * Groups game download tasks with zip tasks keyed by string and an Integer state per game task;
 * isAvailable holds only when the list and both maps are non-empty.
 */
package com.u17.comic.phone.models;

import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameDownLoadEntity {

    public List<DbGameTaskInfo> data = new ArrayList<>();
    public HashMap<String, DbZipTask> dbZipTasks = new HashMap<>();
    public HashMap<DbGameTaskInfo, Integer> initStates = new HashMap<>();

    public GameDownLoadEntity() {
        data.clear();
        dbZipTasks.clear();
        initStates.clear();
    }

    public boolean isAvailable() {
        // Any one empty collection makes the whole entity unavailable.
        return !CommonUtil.isEmptyList(data) && !CommonUtil.isEmptyMap(dbZipTasks) && !CommonUtil.isEmptyMap(initStates);
    }

}
