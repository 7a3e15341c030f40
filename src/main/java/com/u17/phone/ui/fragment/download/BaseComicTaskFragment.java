/*
 * Base for fragments that list comic downloads: it binds the shared task-list layout, fetches the
 * comic-info and download managers from the application on attach, and registers itself as the
 * activity's download listener only while resumed. Subclasses call the start, pause and delete
 * helpers; each one either sends a command to the download service, acts on the download manager
 * directly, or runs a visitor through the single visit strategy, and then calls the matching
 * onStartOver, onPauseOver or onDeleteComicOver hook, which do nothing here.
 */
package com.u17.phone.ui.fragment.download;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.util.AppUtil;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.manager.downLoad.ComicInfoManager;
import com.u17.phone.manager.downLoad.DownloadManager;
import com.u17.phone.manager.downLoad.DownloadTaskDeleteTaskByComicIdVisitor;
import com.u17.phone.manager.downLoad.DownloadTaskSelectAllTaskVisitor;
import com.u17.phone.manager.downLoad.DownloadViewListener;
import com.u17.phone.model.LoadViewComicInfo;
import com.u17.phone.receiver.ComicLoadReceiver;
import com.u17.phone.ui.ComicTaskCallback;
import com.u17.phone.ui.fragment.BaseFragment;
import com.u17.phone.ui.widget.RefreshableProgressBar;

import java.util.List;

/**
 * 漫画下载列表的基类：下载列表的布局（列表、状态文字、全部开始/暂停），下载广播的监听，
 * 以及按漫画开始、暂停、删除下载的操作；操作完成后回调 onStartOver、onPauseOver、onDeleteComicOver
 */
public abstract class BaseComicTaskFragment extends BaseFragment implements ComicLoadReceiver.ComicLoadListener,
        ComicTaskCallback {

    /** pauseAll 的参数：暂停全部漫画 */
    public static final int PAUSE_ALL_COMICS = -2;

    /** 所在页面（下载管理页）的回调，没有时为null */
    protected DownloadViewListener viewListener;
    protected ComicInfoManager comicInfoManager;
    protected DownloadManager downLoadManager;

    protected ListView listView;
    protected TextView tvCurrentState;
    protected TextView tvControl;
    /** 状态栏（状态文字与全部开始/暂停） */
    protected View rlState;
    protected RefreshableProgressBar emptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is only kept when it implements DownloadViewListener; otherwise viewListener
        // stays null and callers must check it.
        if (activity instanceof DownloadViewListener) {
            viewListener = (DownloadViewListener) activity;
        }
        // The managers are fetched here, so they are null until the fragment has been attached.
        comicInfoManager = U17Comic.getInstance().getComicInfoManager();
        downLoadManager = U17Comic.getInstance().getDownloadManager();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        viewListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comic_tasklist;
    }

    @Override
    protected void findViewById() {
        // getView() must already exist, so this only works after the layout has been inflated.
        listView = (ListView) getView().findViewById(R.id.id_comic_list);
        tvCurrentState = (TextView) getView().findViewById(R.id.id_comiclist_state_text_tv);
        tvControl = (TextView) getView().findViewById(R.id.id_comiclist_state_control_tv);
        rlState = getView().findViewById(R.id.id_comiclist_info_ll);
        emptyView = (RefreshableProgressBar) getView().findViewById(R.id.id_progress_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getBaseActivity() != null) {
            // Registering on resume and clearing on pause means only a resumed fragment receives
            // download events.
            getBaseActivity().setComicLoadListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getBaseActivity() != null) {
            getBaseActivity().setComicLoadListener(null);
        }
    }

    /**
     * @param empty true：没有下载的漫画，显示空提示；false：显示列表
     */
    protected void switchViewMode(boolean empty) {
        if (empty) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showTextWithIcon("还没有下载的漫画", R.drawable.history_kong);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /** 开始下载全部漫画 */
    protected void startLoadAll() {
        AppUtil.startComicLoadService(getActivity(), "startall");
        // onStartOver runs right after the command is sent, not when the service has actually
        // started anything.
        onStartOver();
    }

    /**
     * 暂停下载
     *
     * @param comicId 漫画id，PAUSE_ALL_COMICS 为全部
     */
    protected void pauseAll(int comicId) {
        if (comicId == PAUSE_ALL_COMICS) {
            AppUtil.startComicLoadService(getActivity(), "pauseall");
        } else {
            // A single comic is paused directly on the download manager, with updateWaitingTask
            // called after it; pausing everything goes through the service instead.
            downLoadManager.pauseTaskByComicId(comicId);
            comicInfoManager.updateWaitingTask();
        }
        onPauseOver();
    }

    /** 继续下载一部漫画未完成的章节 */
    protected void startLoadAllByComicId(int comicId) {
        // Only after this visitor completes for the comic is the service told to start, so the
        // start command always follows the visitor's work.
        DownloadTaskSelectAllTaskVisitor visitor = new DownloadTaskSelectAllTaskVisitor(getActivity(), comicId, true);
        visitor.setVisitorListener(new Visitor.SimpleVisitorListener<List<DownLoadTask>>() {
            @Override
            public void onCompelete(Object tag, List<DownLoadTask> result) {
                // Visitor results can arrive after the fragment has left its activity;
                // isBaseActivityReady guards every UI call and hook.
                if (isBaseActivityReady()) {
                    AppUtil.startComicLoadService(getActivity(), "start");
                    onStartOver();
                }
            }

            @Override
            public void onError(Object tag, int errorCode, String message) {
                if (isBaseActivityReady()) {
                    getBaseActivity().showToast(message);
                }
            }
        });
        U17Comic.getInstance().getSingleVisitStrategy().startVisitor(visitor);
    }

    /**
     * 删除一部漫画的全部下载
     *
     * @param showProgress 删除时是否显示进度框
     * @param listener     删除完成的额外回调，可为null
     */
    protected void deleteByComicId(final LoadViewComicInfo comicInfo, final boolean showProgress,
                                   final Visitor.SimpleVisitorListener<VisitResult> listener) {
        final int comicId = comicInfo.getComicId();
        // The comic's downloads are paused before the delete visitor starts, so they are not
        // running while the delete is in progress.
        downLoadManager.pauseTaskByComicId(comicId);
        if (showProgress) {
            getBaseActivity().showProgressDialog("删除下载", "正在删除中");
        }
        DownloadTaskDeleteTaskByComicIdVisitor visitor = new DownloadTaskDeleteTaskByComicIdVisitor(getActivity(), comicId);
        visitor.setVisitorListener(new Visitor.SimpleVisitorListener<VisitResult>() {
            @Override
            public void onCompelete(Object tag, VisitResult result) {
                if (isBaseActivityReady()) {
                    getBaseActivity().dismissProgressDialog();
                    onDeleteComicOver(comicInfo);
                }
                // The extra listener is called after this fragment's own handling, even when the
                // fragment is no longer attached.
                if (listener != null) {
                    listener.onCompelete(tag, result);
                }
            }

            @Override
            public void onError(Object tag, int errorCode, String message) {
                if (isBaseActivityReady()) {
                    getBaseActivity().dismissProgressDialog();
                    getBaseActivity().showToast(message);
                }
                if (listener != null) {
                    listener.onError(tag, errorCode, message);
                }
            }
        });
        U17Comic.getInstance().getSingleVisitStrategy().startVisitor(visitor);
    }

    /** 开始下载的操作已发出 */
    protected void onStartOver() {
    }

    /** 暂停下载的操作已发出 */
    protected void onPauseOver() {
    }

    /** 一部漫画的下载已删除 */
    protected void onDeleteComicOver(LoadViewComicInfo comicInfo) {
    }
}
