/*
 * Keeps a per-comic view of downloads for display. It wraps each stored comic record in a
 * LoadViewComicInfo and holds them in one set. From that set it derives the comic whose chapter is
 * downloading now and the comics that have waiting chapters. The download manager is the source of
 * truth for those two. updateLoadingTask and updateWaitingTask re-read it after initialisation and
 * after each completed chapter. The other queries scan the set, or the derived fields, by comic
 * id.
 */
package com.u17.phone.manager.downLoad;

import com.u17.core.util.DataTypeUtils;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.model.LoadViewComicInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ComicInfoManager {

    /**
     * Shared instance, created lazily by getInstance with no locking; the constructor is public
     * too, so other instances can exist beside it.
     */
    public static ComicInfoManager infoManager = null;

    private Set<LoadViewComicInfo> comicInfos = new HashSet<LoadViewComicInfo>();//任务列表

    private LoadViewComicInfo loadingComicInfo = null;//当前正在下载的漫画

    private Set<LoadViewComicInfo> waitingComicInfo = new HashSet<LoadViewComicInfo>();//等待队列

    private boolean isInitData = false;

    private DownloadManager downLoadManager;

    public static ComicInfoManager getInstance(){
        if(infoManager == null){
            infoManager = new ComicInfoManager();
        }
        return infoManager;
    }

    /**
     * Takes the download manager from the application object once; every later refresh reads tasks
     * through it.
     */
    public ComicInfoManager(){
        downLoadManager = U17Comic.getInstance().getDownloadManager();
    }

    /**
     * An empty or null list still clears the set, but skips the refresh and leaves isInitData as
     * it was. Only a non-empty list marks the data as initialised.
     */
    public void initComicInfos(List<DownLoadComicInfo> comicInfoList){
        comicInfos.clear();
        if(!DataTypeUtils.isEmpty(comicInfoList)){
            for(int i = 0;i < comicInfoList.size();i++){
                DownLoadComicInfo comicInfo = comicInfoList.get(i);
                LoadViewComicInfo loadViewComicInfo = new LoadViewComicInfo();
                loadViewComicInfo.setComicInfo(comicInfo);
                comicInfos.add(loadViewComicInfo);
            }
            // The loading view must be refreshed after the set is filled, because both refreshes
            // look up comics in comicInfos.
            updateLoadingTask();
            updateWaitingTask();
            isInitData = true;
        }
    }

    public HashSet<LoadViewComicInfo> getAllLoadComicInfos(){
        // The cast holds because the field is always created as a HashSet; callers get the live
        // set, not a copy.
        return (HashSet<LoadViewComicInfo>) comicInfos;
    }

    /**
     * 停止所有任务
     */
    public void stopAllLoad(){
        // Clears only the derived loading and waiting views; comicInfos and the manager's tasks
        // are left untouched.
        waitingComicInfo.clear();
        loadingComicInfo = null;
    }

    /**
     * 所有还未下载完的数量
     * @return
     */
    public int getAllNeedLoadTaskNum(){
        int num = 0;
        for(LoadViewComicInfo loadViewComicInfo : comicInfos){
            num += loadViewComicInfo.getNeedLoadingTaskNum();
        }
        return num;
    }

    /**
     * 是否还未下载完任务
     * @return
     */
    public boolean isTaskLoad(){
        for(LoadViewComicInfo comicInfo : comicInfos){
            if(comicInfo != null && comicInfo.isLoading()){
                return true;
            }
        }
        return false;
    }

    /**
     * 当前下载的
     * @return
     */
    public LoadViewComicInfo getLoadingComicInfo(){
        return loadingComicInfo;
    }

    /**
     * 还未下载完的集合
     * @return
     */
    public List<LoadViewComicInfo> getNoComComicInfos(){
        List<LoadViewComicInfo> infos = new ArrayList<LoadViewComicInfo>();
        for(LoadViewComicInfo loadViewComicInfo : comicInfos){
            if(loadViewComicInfo.isLoading()){
                infos.add(loadViewComicInfo);
            }
        }
        return infos;
    }

    /**
     * 下载等待队列的集合
     * @return
     */
    public Set<LoadViewComicInfo> getWaitComicInfos(){
        return waitingComicInfo;
    }

    /**
     * 下载完成的集合
     * @return
     */
    public List<LoadViewComicInfo> getLoadedComicInfos(){
        List<LoadViewComicInfo> infos = new ArrayList<LoadViewComicInfo>();
        for(LoadViewComicInfo loadViewComicInfo : comicInfos){
            if(loadViewComicInfo.isLoaded()){
                infos.add(loadViewComicInfo);
            }
        }
        return infos;
    }
    /**
     * 根据漫画id获取当前任务信息
     * @param comicId
     * @return
     */
    public LoadViewComicInfo getLoadViewComicInfo(int comicId){
        for(LoadViewComicInfo comicInfo : comicInfos){
            if(comicInfo.getComicId() == comicId){
                return comicInfo;
            }
        }
        return null;
    }
    /**
     * 全部已下载的数据大小
     * @return
     */
    public String getTotalLoadSize(){
        // Sizes are summed as kilobytes and integer division drops the remainder: 2560 gives "2M",
        // while exactly 1024 gives "1024K".
        int totalSize = 0;
        for(LoadViewComicInfo comicInfo : comicInfos){
            totalSize += comicInfo.getTotalLoadedSize();
        }
        if(totalSize > 1024){
            return totalSize / 1024 + "M";
        }else{
            return totalSize + "K";
        }
    }
    /**
     * 更新等待队列的任务
     */
    public void updateWaitingTask(){
        // The manager's waiting tasks are copied before use. Several waiting chapters of one comic
        // collapse into a single entry in the set. A task whose comic is not in comicInfos is
        // skipped.
        List<DownLoadTask> downLoadTasks = new ArrayList<DownLoadTask>(downLoadManager.getWaitingTasks());
        waitingComicInfo.clear();
        for(DownLoadTask downLoadTask : downLoadTasks){
            LoadViewComicInfo comicInfo = getLoadViewComicInfo(downLoadTask.getComicId());
            if(comicInfo != null){
                waitingComicInfo.add(comicInfo);
            }
        }
    }
    /**
     * 更新当前任务的漫画显示
     * @return
     */
    public boolean updateLoadingTask(){
        // Returns true only when the loading comic is unchanged. A switch to another comic, or
        // clearing it because nothing is loading, returns false. If the loading task's comic is
        // not in the set, the previous value is kept.
        DownLoadTask downLoadTask = downLoadManager.getLoadingTask();
        if(downLoadTask != null){
            if(loadingComicInfo != null && downLoadTask.getComicId() == loadingComicInfo.getComicId()){
                return true;
            }
            for(LoadViewComicInfo comicInfo : comicInfos){
                if(comicInfo.getComicId() == downLoadTask.getComicId()){
                    loadingComicInfo = comicInfo;
                    break;
                }
            }
        }else{
            loadingComicInfo = null;
        }
        return false;
    }
    /**
     * 此漫画 是否还正在下载
     * @param comicId
     * @return
     */
    public boolean hasLoadingTask(int comicId){
        // This local list shadows the field and holds only the comics that still report isLoading.
        List<LoadViewComicInfo> comicInfos = getNoComComicInfos();
        for(LoadViewComicInfo comicInfo : comicInfos){
            if(comicInfo.getComicId() == comicId){
                return true;
            }
        }
        return false;
    }

    /**
     * 添加一个已经下载完成的任务
     * @param task
     */
    public void addLoadComTask(DownLoadTask task){
        // The current loading comic is checked first, then the whole set. Both views are refreshed
        // afterwards so they follow the manager's new state.
        int comicId = task.getComicId();
        boolean isFound = false;
        if(loadingComicInfo != null && loadingComicInfo.getComicId() == comicId){
            loadingComicInfo.addLoadComTask(task);
            isFound = true;
        }if(!isFound){
            for(LoadViewComicInfo comicInfo : comicInfos){
                if(comicInfo.getComicId() == comicId){
                    comicInfo.addLoadComTask(task);
                    break;
                }
            }
        }
        updateLoadingTask();
        updateWaitingTask();
    }
    /**
     * 是否是正在下载的漫画
     * @param comicId
     * @return
     */
    public boolean isLoadingComic(int comicId){
        // Compares against the cached loading comic, so it is only as current as the last
        // updateLoadingTask call.
        return loadingComicInfo != null && loadingComicInfo.getComicId() == comicId ? true : false;
    }

    /**
     * 是否是在等待下载的漫画
     * @param comicId
     * @return
     */
    public boolean isWaitComic(int comicId){
        for(LoadViewComicInfo comicInfo : waitingComicInfo){
            if(comicInfo.getComicId() == comicId){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是已经下载完成的漫画
     * @param comicId
     * @return
     */
    public boolean isLoadedComic(int comicId){
        for(LoadViewComicInfo comicInfo : comicInfos){
            if(comicInfo.getComicId() == comicId && comicInfo.isLoaded()){
                return true;
            }
        }
        return false;
    }

    /**
     * 现在是否还存在此下载漫画
     * @param comicId
     * @return
     */
    public boolean hasComic(int comicId){
        for(LoadViewComicInfo comicInfo : comicInfos){
            if(comicInfo.getComicId() == comicId){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否全部都下载完成
     * @return
     */
    public boolean isAllLoaded(){
        // Returns true when no comic reports isLoading, including when the set is empty.
        LoadViewComicInfo allNoLoadedInfo = null;
        for(LoadViewComicInfo comicInfo : comicInfos){
            if(comicInfo != null){
                if(comicInfo.isLoading()){
                    allNoLoadedInfo = comicInfo;
                }
            }
        }

        return allNoLoadedInfo == null;
    }

    public boolean isInitedData(){
        return isInitData;
    }

    /**
     * The loading view, the waiting view and the main set are each cleared of the comic. When
     * nothing matches, remove(null) on the HashSet does nothing.
     */
    public void removeComicInfo(int comicId){
        if(loadingComicInfo != null && loadingComicInfo.getComicId() == comicId){
            loadingComicInfo = null;
        }
        LoadViewComicInfo willRemove = null;
        for(LoadViewComicInfo comicInfo : waitingComicInfo){
            if(comicInfo.getComicId() == comicId){
                willRemove = comicInfo;
                break;
            }
        }
        waitingComicInfo.remove(willRemove);

        willRemove = null;
        for(LoadViewComicInfo comicInfo : comicInfos){
            if(comicInfo.getComicId() == comicId){
                willRemove = comicInfo;
                break;
            }
        }
        comicInfos.remove(willRemove);
    }
}
