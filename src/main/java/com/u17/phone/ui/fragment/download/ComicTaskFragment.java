/*
 * Shows the comic download tasks as a list and keeps the list, a status line and a
 * start-all/pause-all control in step with the download manager. On resume, and when the load
 * state changes, confirmUiState reads the manager's load state and then either shows progress,
 * starts the loading service, or calls bindData. bindData rebuilds the adapter items from
 * comicInfoManager, then recomputes currentWholeState and the control text. Most per-task download
 * callbacks only refresh the adapter while the fragment is visible. Actions on one comic go
 * through a popup menu whose item ids map to action codes in the shared static actionCodes table.
 */
package com.u17.phone.ui.fragment.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.u17.comic.phone.R;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.manager.EditorMenuClickListener;
import com.u17.phone.manager.MenuClickListener;
import com.u17.phone.manager.downLoad.DownloadControlAction;
import com.u17.phone.manager.downLoad.DownloadServiceMsgListener;
import com.u17.phone.manager.downLoad.LoadViewComicComparator;
import com.u17.phone.model.LoadViewComicInfo;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.ui.ComicDetailActivity;
import com.u17.phone.ui.ComicTaskActivity;
import com.u17.phone.ui.adapter.FavoriteListAdapter;
import com.u17.phone.ui.adapter.binder.ComicTaskBinder;
import com.u17.phone.ui.adapter.binder.ListItemBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ComicTaskFragment extends BaseComicTaskFragment implements MenuClickListener<LoadViewComicInfo>, DownloadControlAction, DownloadServiceMsgListener {


    // Maps popup menu item ids to the action performed in ComicActionMenuListener
    public static SparseIntArray actionCodes = new SparseIntArray();
    /**
     * Values for currentWholeState. NONE means there is nothing to control, PAUSEALL means a task
     * is loading, and STARTALL means nothing is loading. PAUSEALL, which is 0, also serves as the
     * pause action code in actionCodes.
     */
    private static final int STATE_CODE_NONE = -1;
    private static final int STATE_CODE_PAUSEALL = 0;
    private static final int STATE_CODE_STARTALL = 1;
    private String Tag = ComicTaskFragment.class.getSimpleName();
    FavoriteListAdapter<LoadViewComicInfo> adapter = null;
    private PopupMenu popupMenu;
    private EditorMenuClickListener<LoadViewComicInfo> editorMenuClickListener;
    /**
     * Holds the last value read from downLoadManager.getCurrentLoadState() in confirmUiState.
     */
    private int initDataStateCode = STATE_CODE_NONE;
    private ImageFetcher imageFetcher;
    private ListItemBinder<LoadViewComicInfo> listBinder;
    private LoadViewComicComparator comicComparator;

    int currentWholeState = STATE_CODE_NONE;

    /**
     * Gates the tvControl click handler. It is set by bindData and confirmControlOrStateView.
     */
    boolean isTvControlClickable = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Codes 2, 4 and 18 match the start, delete and detail cases in ComicActionMenuListener.
        // The begin entry is rewritten for each popup in onClickEdit. Because the table is static,
        // every instance of this fragment shares it.
        actionCodes.put(R.id.id_menu_begin, 2);
        actionCodes.put(R.id.id_menu_delete, 4);
        actionCodes.put(R.id.id_menu_detail, 18);
        if (imageFetcher == null) {
            imageFetcher = U17Comic.getInstance().getImageFetcher();
        }
        if (comicComparator == null) {
            comicComparator = new LoadViewComicComparator();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (listBinder == null) {
            // The binder is created only once per fragment instance, but a new adapter is created
            // on every onActivityCreated.
            listBinder = new ComicTaskBinder(getBaseActivity(), "", imageFetcher, 4, this);
        }
        this.adapter = new FavoriteListAdapter<LoadViewComicInfo>(
                listBinder, comicComparator);

        listView.setAdapter(this.adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Passing false here means a 2002 state shows the empty view instead of starting the
        // loading service again. Only the download callbacks pass true.
        confirmUiState(false);
        stateBarHide();
    }

    private void stateBarHide() {
        rlState.setVisibility(View.GONE);
    }

    // Reacts to the download manager's current load state (2000-2003)
    private void confirmUiState(boolean startLoad) {
        // Every call switches the host action bar mode before it reads the load state.
        if (getBaseActivity() instanceof ComicTaskActivity) {
            ((ComicTaskActivity) getBaseActivity()).switchActionBarMode(2, -1, -1);
        }

        // State 2001 only shows progress. State 2003 reports completion and binds the data. State
        // 2002 starts the loading service only when startLoad is true and viewListener is set;
        // otherwise it shows the empty view. State 2000 always starts the service. Any other value
        // changes nothing.
        this.initDataStateCode = downLoadManager.getCurrentLoadState();
        if (initDataStateCode == 2001) {
            if (viewListener != null) {
                viewListener.onProgress();
            }
        } else if (initDataStateCode == 2003) {
            if (viewListener != null) {
                viewListener.onDataInitComplete();
            }
            bindData();
        } else if (initDataStateCode == 2002) {
            if (startLoad && viewListener != null) {
                viewListener.onProgress();
                AppUtil.startComicLoadService(getActivity(), "initComicInfos");
            } else {
                switchViewMode(true);
                isTvControlClickable = false;
            }
        } else if (initDataStateCode == 2000) {
            if (viewListener != null) {
                viewListener.onProgress();
            }
            AppUtil.startComicLoadService(getActivity(), "initComicInfos");
        }
    }


    /**
     * Copies the manager's comic infos into comicInfoManager. It turns the set of load infos into
     * a list, then shows either the empty view or the list. It always finishes by recomputing the
     * control and state views.
     */
    public void bindData() {
        comicInfoManager.initComicInfos(downLoadManager.getComicInfos());
        HashSet<LoadViewComicInfo> loadSet = comicInfoManager.getAllLoadComicInfos();
        List<LoadViewComicInfo> items = new ArrayList<LoadViewComicInfo>(loadSet);
        if (DataTypeUtils.isEmpty(items)) {
            switchViewMode(true);
            isTvControlClickable = false;
        } else {
            switchViewMode(false);
            stateBarHide();
            adapter.setItems(items);
            adapter.refresh();
            isTvControlClickable = true;
        }
        confirmControlOrStateView();
    }

    private void confirmControlOrStateView() {
        DownLoadTask loadTask = downLoadManager.getLoadingTask();
        String currentstate = "";
        Context context = U17Comic.getInstance();

        // The all-loaded check comes before the empty-adapter check. When the adapter is empty,
        // currentstate stays empty, so the status text is cleared. In the STARTALL branch,
        // isTvControlClickable keeps the value bindData gave it. For example, with three
        // unfinished comics and no loading task, the state becomes STARTALL and the control reads
        // all-start.
        if (comicInfoManager.isAllLoaded()) {
            currentstate = context.getString(R.string.download_state_comicinfo_allover);
            currentWholeState = STATE_CODE_NONE;
            isTvControlClickable = false;
        } else if (adapter.getCount() <= 0) {
            currentWholeState = STATE_CODE_NONE;
            isTvControlClickable = false;
        } else {
            if (loadTask == null) {
                currentWholeState = STATE_CODE_STARTALL;
                currentstate = context.getString(R.string.download_state_comicinfo_pause);
            } else {
                currentstate = context.getString(R.string.download_state_downloading);
                currentWholeState = STATE_CODE_PAUSEALL;
                isTvControlClickable = true;
            }
        }

        if (tvCurrentState != null) {
            tvCurrentState.setText(currentstate);
        }
        confirmWholeControl();
    }

    private void confirmWholeControl() {
        Context context = U17Comic.getInstance();
        // NONE uses the same all-pause label as PAUSEALL.
        if (currentWholeState == STATE_CODE_NONE || currentWholeState == STATE_CODE_PAUSEALL) {
            if (tvControl != null) {
                tvControl.setText(context.getString(R.string.download_comicinfo_allpause));
            }
        } else {
            if (tvControl != null) {
                tvControl.setText(context.getString(R.string.download_comicinfo_allstart));
            }
        }
    }

    @Override
    protected void setUpListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A completed item opens the reader with its comic_id, except in editor mode,
                // where it only toggles selection and updates the checked count. An unfinished
                // item reacts only in editor mode.
                LoadViewComicInfo comicInfo = (LoadViewComicInfo) parent.getAdapter().getItem(position);
                if (comicInfo != null) {
                    int status = comicInfo.getStatus();
                    if (status >= DownLoadTask.STATE_COMPELETE) {
                        if (getBaseActivity() instanceof ComicTaskActivity) {
                            if (((ComicTaskActivity) getBaseActivity()).isCurrentEditorMode()) {
                                ((ComicTaskActivity) getBaseActivity()).onCheckComputeCount(true);
                                adapter.setSelected(position, view);
                                return;
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("comic_id", comicInfo.getComicId());
                        intent.setClass(getActivity(), ComicReadActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        if (getBaseActivity() instanceof ComicTaskActivity) {
                            if (((ComicTaskActivity) getBaseActivity()).isCurrentEditorMode()) {
                                ((ComicTaskActivity) getBaseActivity()).onCheckComputeCount(true);
                                adapter.setSelected(position, view);
                            }
                        }
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // In editor mode this returns false, so the event is not consumed. Otherwise, a
                // long press on a completed item (status 5 or more) enters editor mode with that
                // item selected. The third mode argument is 0 when all comics are loaded and 2
                // when some are not. An unfinished item enters editor mode only while the tip
                // setting allows it, and the tip is then marked as shown.
                int status = ((LoadViewComicInfo) parent.getAdapter().getItem(position)).getStatus();
                boolean isAllComplete = comicInfoManager.isAllLoaded();
                if (getBaseActivity() instanceof ComicTaskActivity) {
                    ComicTaskActivity comicTaskActivity = (ComicTaskActivity) getBaseActivity();
                    if (comicTaskActivity.isCurrentEditorMode()) {
                        return false;
                    } else {

                        boolean isComplete = status >= 5;
                        if (isComplete) {
                            if (isAllComplete) {
                                ((ComicTaskActivity) getBaseActivity()).switchActionBarMode(2, 2, 0);
                            } else {
                                ((ComicTaskActivity) getBaseActivity()).switchActionBarMode(2, 2, 2);
                            }
                            comicTaskActivity.setCurrentEditorMode(true);
                            adapter.setSelected(position, view);
                        } else {
                            if (AppSettings.getInstance().isShowComicTaskTip()) {
                                ((ComicTaskActivity) getBaseActivity()).switchActionBarMode(2, 2, 1);
                                comicTaskActivity.setCurrentEditorMode(true);
                                AppSettings.getInstance().markShowComicTaskTip();
                            }
                        }
                    }
                }

                return true;
            }
        });

        tvControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the control is not clickable. In the NONE or PAUSEALL
                // state the click pauses all with -2; in the STARTALL state it starts all.
                if (isTvControlClickable) {
                    if (currentWholeState == STATE_CODE_NONE || currentWholeState == STATE_CODE_PAUSEALL) {
                        pauseAll(-2);
                    } else {
                        startLoadAll();
                    }
                }
            }
        });
    }

    @Override
    public void onDownloadStateChanged() {
        // Passing true lets a 2002 state start the loading service.
        confirmUiState(true);
    }

    @Override
    protected void onStartOver() {
        super.onStartOver();
        adapter.refresh();
    }

    @Override
    protected void onPauseOver() {
        super.onPauseOver();
        adapter.refresh();
    }

    @Override
    public void onClickEdit(LoadViewComicInfo editModel, View target) {
        if (editModel == null) {
            return;
        }
        // A new popup is built on each call. For a loading or waiting comic, the begin item
        // becomes pause and maps to STATE_CODE_PAUSEALL. For a loaded comic it is disabled and
        // keeps the previous mapping. For any other comic it becomes continue and maps to 2.
        popupMenu = new PopupMenu(getBaseActivity(), target);
        popupMenu.getMenuInflater().inflate(R.menu.actions_comictask, popupMenu.getMenu());

        MenuItem itemBegin = popupMenu.getMenu().findItem(R.id.id_menu_begin);
        int comicId = editModel.getComicId();
        if (comicInfoManager.isLoadingComic(comicId) || comicInfoManager.isWaitComic(comicId)) {
            itemBegin.setTitle(R.string.download_pause);
            actionCodes.append(R.id.id_menu_begin, STATE_CODE_PAUSEALL);
        } else if (comicInfoManager.isLoadedComic(comicId)) {
            itemBegin.setEnabled(false);
        } else {
            itemBegin.setTitle(R.string.download_continue);
            actionCodes.append(R.id.id_menu_begin, 2);
        }
        editorMenuClickListener = new ComicActionMenuListener(editModel);
        popupMenu.setOnMenuItemClickListener(editorMenuClickListener);
        popupMenu.show();
    }

    @Override
    protected void onDeleteComicOver(LoadViewComicInfo comicInfo) {

        // Removes the comic from comicInfoManager and rebuilds the whole list. A null comic is
        // ignored.
        if (comicInfo != null) {
            comicInfoManager.removeComicInfo(comicInfo.getComicId());
            bindData();
        }
    }

    @Override
    public void onStart(DownLoadTask task) {
        // The isVisible checks keep the adapter from refreshing while the fragment is hidden.
        if (isVisible()) {
            adapter.refresh();
        }
    }

    @Override
    public void onProcess(DownLoadTask task) {

    }

    @Override
    public void onPause(DownLoadTask task) {
        if (isVisible()) {
            adapter.refresh();
        }
    }

    @Override
    public void onError(DownLoadTask task, String message) {
        if (isVisible()) {
            adapter.refresh();
        }
    }

    @Override
    public void onCompelete(DownLoadTask task) {
        if (isVisible()) {
            adapter.refresh();
        }
    }

    @Override
    public void onStartAll() {
        if (isVisible()) {
            // Only the STARTALL and NONE states are flipped here. confirmControlOrStateView then
            // sets currentWholeState and the texts again from the managers' current state.
            if (currentWholeState == STATE_CODE_STARTALL || currentWholeState == STATE_CODE_NONE) {
                currentWholeState = STATE_CODE_PAUSEALL;
                confirmControlOrStateView();
            }
            adapter.refresh();
        }
    }

    @Override
    public void onPauseAll() {
        if (isVisible()) {
            if (currentWholeState == STATE_CODE_PAUSEALL) {
                currentWholeState = STATE_CODE_STARTALL;
                confirmControlOrStateView();
            }
            adapter.refresh();
        }
    }

    @Override
    public void onLoadStateChanged() {
        // Unlike onDownloadStateChanged, this reacts only while the fragment is resumed.
        if (isResumed()) {
            confirmUiState(true);
        }
    }

    @Override
    public void onBeanLoadSuccess(DownLoadTask task) {

    }

    /**
     * Bound to the one comic whose popup was opened. It looks up the clicked item id in
     * actionCodes and carries out the matching action for that comic.
     */
    public class ComicActionMenuListener extends EditorMenuClickListener<LoadViewComicInfo> {
        public ComicActionMenuListener(LoadViewComicInfo selected) {
            super(selected);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (selected == null) {
                return true;
            }
            int viewId = item.getItemId();
            int keyCode = actionCodes.get(viewId);
            final int comicId = selected.getComicId();
            switch (keyCode) {
                case 2:
                    // The warning appears only when the download-on-WiFi setting is off and the
                    // network name is 3G or GPRS. In that case the download starts only if the
                    // user confirms the dialog; in every other case it starts at once.
                    String netTypeSimpleName = ContextUtil.getNetWorkTypeSimpleName(getBaseActivity());
                    // Warn before downloading over a mobile network
                    if (!AppSettings.getInstance().isDownloadOnWifi() && !TextUtils.isEmpty(netTypeSimpleName) &&
                            (netTypeSimpleName.equals("3G") || netTypeSimpleName.equals("GPRS"))) {
                        AppUtil.linkDialogRemind(getBaseActivity(), "下载提示", "下载漫画时在2G/3G网络下会消耗大量流量,建议开启WiFi后下载.", "继续下载", new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startLoadAllByComicId(comicId);
                                    }
                                });
                    } else {
                        startLoadAllByComicId(comicId);
                    }

                    break;
                case STATE_CODE_PAUSEALL:
                    pauseAll(comicId);
                    break;
                case 4:
                    deleteByComicId(selected, true, null);
                    break;
                // Opens the comic detail screen with the same comic_id extra that the reader uses.
                case 18:
                    Intent intent = new Intent();
                    intent.putExtra("comic_id", comicId);
                    intent.setClass(getActivity(), ComicDetailActivity.class);
                    getActivity().startActivity(intent);
                    break;
            }
            return true;
        }
    }
}
