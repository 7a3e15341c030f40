/*
 * Callback for the download service's initial database read. It installs the loaded comics in the
 * download manager and marks loading complete or failed. It then seeds the comic info manager and
 * broadcasts the resulting load state.
 */
package com.u17.phone.service;

import com.u17.core.visit.Visitor;
import com.u17.phone.db.entity.DownLoadComicInfo;
import com.u17.phone.manager.downLoad.DownloadManager;

import java.util.List;

/**
 * 下载服务从数据库读出全部下载漫画之后：初始化漫画信息并广播加载状态
 */
class InitAllTasksListener implements Visitor.SimpleVisitorListener<List<DownLoadComicInfo>> {

    private final ComicLoadService service;

    InitAllTasksListener(ComicLoadService service) {
        this.service = service;
    }

    @Override
    public void onCompelete(Object tag, List<DownLoadComicInfo> result) {
        // A null result keeps whatever comic list the manager already had, but loading is still
        // marked complete.
        if (result != null) {
            service.downloadManager.setComicInfos(result);
        }
        // The state is set before the broadcast, so receivers read the final state.
        service.downloadManager.setCurrentLoadState(DownloadManager.MESSAGE_DOWNLOAD_LOAD_COMPLETE);
        // The comic infos come from the manager's list, not from result, so they match what it
        // holds even when result was null.
        service.comicInfoManager.initComicInfos(service.downloadManager.getComicInfos());
        service.broadcastLoadState();
    }

    @Override
    public void onError(Object tag, int errorCode, String message) {
        // On failure the comic info manager is left untouched; only the error state is broadcast.
        service.downloadManager.setCurrentLoadState(DownloadManager.MESSAGE_DOWNLOAD_LOAD_ERROR);
        service.broadcastLoadState();
    }
}
