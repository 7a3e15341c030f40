/*
 * Lists the chapter download tasks of one comic and lets the user select and delete them. The
 * comic id comes from the arguments, is overridden by saved state, and can be replaced later
 * through onParamChanged; each resume leaves edit mode and reloads the list through a visitor. The
 * tasks list feeds TaskAdapter, whose rows read live state from the download manager, while the
 * selected set holds the rows marked in edit mode. The host ComicTaskActivity forwards its action
 * bar clicks here and is told back which buttons to show; download events either redraw the rows
 * or reload the list.
 */
package com.u17.phone.ui.fragment.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.Visitor;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.manager.downLoad.DownloadTaskDeleteTaskVisitor;
import com.u17.phone.manager.downLoad.DownloadTaskSelectAllTaskVisitor;
import com.u17.phone.ui.ComicTaskActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 一部漫画的章节下载：列出各章节及其下载状态；下载管理页的ActionBar"编辑"后可多选删除
 */
public class DownloadTaskFragment extends BaseComicTaskFragment {

    public static final String EXTRA_COMIC_ID = "com.u17.phone.ui.ComicTaskActivity.comicid";

    /**
     * -1 means no comic; loadTasks then shows the empty view without querying.
     */
    private int comicId = -1;
    private boolean editMode = false;
    private final List<DownLoadTask> tasks = new ArrayList<DownLoadTask>();
    private final HashSet<DownLoadTask> selected = new HashSet<DownLoadTask>();
    private final TaskAdapter adapter = new TaskAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            comicId = args.getInt(EXTRA_COMIC_ID, -1);
        }
        if (savedInstanceState != null) {
            // A saved id wins over the argument, so a recreated fragment keeps a comic that was
            // set through onParamChanged.
            comicId = savedInstanceState.getInt(EXTRA_COMIC_ID, comicId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_COMIC_ID, comicId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView.setAdapter(adapter);
        // The state bar with start-all and pause-all is hidden on this per-comic page.
        rlState.setVisibility(View.GONE);
    }

    @Override
    protected void setUpListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the task count, so a click on a row with no
                // matching task is ignored.
                if (editMode && position < tasks.size()) {
                    DownLoadTask task = tasks.get(position);
                    // remove returns false when the task was not selected, so one call toggles it:
                    // the first click adds, the second removes.
                    if (!selected.remove(task)) {
                        selected.add(task);
                    }
                    adapter.notifyDataSetChanged();
                    updateActionBar();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume registers the download listener first; leaving edit mode here clears any
        // selection before the fresh load.
        setEditMode(false);
        loadTasks();
    }

    /** 换成另一部漫画（页面已存在时由下载管理页调用） */
    public void onParamChanged(int comicId) {
        // The same id is ignored; a new id drops the old tasks and selection at once, and the
        // reload waits for onResume if the fragment is not resumed.
        if (this.comicId != comicId) {
            this.comicId = comicId;
            tasks.clear();
            selected.clear();
            adapter.notifyDataSetChanged();
            if (isResumed()) {
                loadTasks();
            }
        }
    }

    /** 下载管理页的ActionBar按钮：删除、全选/全部取消、编辑/取消 */
    public void onActionBarItemClicked(int viewId) {
        if (viewId == R.id.id_action_bar_right_tv1) {
            // Delete only acts in edit mode with at least one row selected.
            if (editMode && !selected.isEmpty()) {
                deleteSelected();
            }
        } else if (viewId == R.id.id_action_bar_right_tv2) {
            if (editMode) {
                // Select-all toggles: with 3 tasks and 3 selected it clears the set, with 2
                // selected it adds all 3.
                if (selected.size() == tasks.size()) {
                    selected.clear();
                } else {
                    selected.addAll(tasks);
                }
                adapter.notifyDataSetChanged();
                updateActionBar();
            }
        } else if (viewId == R.id.id_action_bar_right_tv3) {
            // Edit mode can only be turned on while there are tasks; a second click always turns
            // it off.
            setEditMode(!editMode && !tasks.isEmpty());
        }
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Switching mode in either direction clears the selection.
        selected.clear();
        adapter.notifyDataSetChanged();
        updateActionBar();
    }

    private void updateActionBar() {
        if (getActivity() instanceof ComicTaskActivity) {
            ComicTaskActivity activity = (ComicTaskActivity) getActivity();
            if (editMode) {
                // In edit mode the third argument is 0 only when the list is non-empty and every
                // task is selected, else 1, so 2 of 3 selected gives 1. Outside edit mode the
                // second argument is 1 when no task is loading and 0 otherwise.
                activity.switchActionBarMode(0, -1, !tasks.isEmpty() && selected.size() == tasks.size() ? 0 : 1);
            } else {
                activity.switchActionBarMode(1, downLoadManager.getLoadingTask() == null ? 1 : 0, -1);
            }
        }
    }

    private void loadTasks() {
        if (comicId < 0) {
            switchViewMode(true);
            return;
        }
        DownloadTaskSelectAllTaskVisitor visitor = new DownloadTaskSelectAllTaskVisitor(getActivity(), comicId, false);
        visitor.setVisitorListener(new Visitor.SimpleVisitorListener<List<DownLoadTask>>() {
            @Override
            public void onCompelete(Object tag, List<DownLoadTask> result) {
                // The visitor may finish after the fragment has left its activity, and its result
                // is then dropped.
                if (!isBaseActivityReady()) {
                    return;
                }
                tasks.clear();
                if (result != null) {
                    tasks.addAll(result);
                }
                // retainAll, comparing by the tasks' equals, drops selections that are not in the
                // new list.
                selected.retainAll(tasks);
                switchViewMode(tasks.isEmpty());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Object tag, int errorCode, String message) {
                if (isBaseActivityReady()) {
                    switchViewMode(true);
                }
            }
        });
        U17Comic.getInstance().getSingleVisitStrategy().startVisitor(visitor);
    }

    private void deleteSelected() {
        getBaseActivity().showProgressDialog("删除下载", "正在删除中");
        // The selection is copied into a new list, so later changes to the set do not reach the
        // visitor.
        DownloadTaskDeleteTaskVisitor visitor = new DownloadTaskDeleteTaskVisitor(getActivity(), comicId,
                new ArrayList<DownLoadTask>(selected));
        visitor.setVisitorListener(new Visitor.SimpleVisitorListener<VisitResult>() {
            @Override
            public void onCompelete(Object tag, VisitResult result) {
                if (isBaseActivityReady()) {
                    getBaseActivity().dismissProgressDialog();
                    // After a successful delete the page leaves edit mode and reloads, so the list
                    // shows what is left.
                    setEditMode(false);
                    loadTasks();
                }
            }

            @Override
            public void onError(Object tag, int errorCode, String message) {
                if (isBaseActivityReady()) {
                    getBaseActivity().dismissProgressDialog();
                    getBaseActivity().showToast(message);
                }
            }
        });
        U17Comic.getInstance().getSingleVisitStrategy().startVisitor(visitor);
    }

    private void refreshIfVisible() {
        // Progress events only redraw the rows, and only while the fragment is visible; the
        // adapter reads each state again from the manager.
        if (isVisible()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCompelete(DownLoadTask task) {
        // The comic id is checked for null first because comparing it with an int unboxes it; only
        // a completed task of this comic reloads the list.
        if (task != null && task.getComicId() != null && task.getComicId() == comicId && isResumed()) {
            loadTasks();
        }
    }

    @Override
    public void onError(DownLoadTask task, String errorMsg) {
        refreshIfVisible();
    }

    @Override
    public void onPause(DownLoadTask task) {
        refreshIfVisible();
    }

    @Override
    public void onProcess(DownLoadTask task) {
        refreshIfVisible();
    }

    @Override
    public void onStart(DownLoadTask task) {
        refreshIfVisible();
    }

    @Override
    public void onPauseAll() {
        refreshIfVisible();
    }

    @Override
    public void onBeanLoadSuccess(DownLoadTask task) {
    }

    @Override
    public void onStartAll() {
        refreshIfVisible();
    }

    @Override
    public void onLoadStateChanged() {
        // A load state change reloads the whole list, but only while resumed, since onResume
        // reloads anyway.
        if (isResumed()) {
            loadTasks();
        }
    }

    /** 章节行：章节名，下载状态（编辑模式下带选中标记） */
    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public DownLoadTask getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            DownLoadTask task = getItem(position);
            String state;
            // The checks run in order, so a task with load state 1 takes the first label even if
            // the manager still reports it as loading or waiting.
            if (task.getLoadState() != null && task.getLoadState() == 1) {
                state = "已下载";
            } else if (downLoadManager.isLoadingTask(task)) {
                state = "下载中";
            } else if (downLoadManager.isWaitLoading(task)) {
                state = "等待下载";
            } else {
                state = "已暂停";
            }
            if (editMode) {
                state = (selected.contains(task) ? "[已选] " : "[未选] ") + state;
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(task.getChapterName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(state);
            return convertView;
        }
    }
}
