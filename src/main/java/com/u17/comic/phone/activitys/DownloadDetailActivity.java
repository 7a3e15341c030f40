/*
 * Shows one comic's chapter download list in a DownloadBaseFragment and connects it to the
 * downloader and the menu. The launch intent carries the comic id (as a long), name, source and
 * the ids of tasks just queued; those ids are kept in taskIds, exposed by getTaskIds and emptied
 * by clearTaskIds. Local broadcasts for chapter progress and finished bulk operations go to the
 * fragment from onCreate until onDestroy. An edit item opens an action mode with select-all and a
 * hidden delete item, and the list switches between normal and single modes as that mode opens and
 * closes.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.u17.comic.phone.R;
import com.u17.comic.phone.fragments.DownloadBaseFragment;
import com.u17.commonui.BaseActivity;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbReadRecordItem;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SelectionAdapter;
import app.comic.broadcast.ComicLoadBroadcasts;

/**
 * 一部漫画的下载详情：章节下载列表，可全部开始/暂停，编辑模式下可删除章节。
 */
public class DownloadDetailActivity extends BaseActivity {

    /**
     * The comic id is written as a long and read back with getLongExtra, so both sides must keep
     * that type.
     */
    public static final String EXTRA_COMIC_ID = "comic_id";
    public static final String EXTRA_COMIC_NAME = "comic_name";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TASK_IDS = "task_ids";

    /**
     * Id of the only options item this activity adds.
     */
    private static final int MENU_EDIT = Menu.FIRST;

    /**
     * 该漫画的阅读记录，列表据此标出上次读到的章节和页数；没有时为null。
     */
    public DbReadRecordItem readRecord;
    /**
     * 最近一次删除的章节id
     */
    public int[] deletedChapterIndexes;

    /**
     * Comic id from the intent, or -1 when absent; loadReadRecord treats any value of 0 or less as
     * no comic.
     */
    private int comicId;
    /**
     * Ids of chapters just queued, filled once in onCreate from the intent.
     */
    private ArrayList<String> taskIds = new ArrayList<>();

    /**
     * 刚加入下载的章节，打开后立即开始下载。
     */
    public static void start(Activity activity, int comicId, String comicName, List<DbChapterTaskInfo> tasks, String from) {
        Intent intent = new Intent(activity, DownloadDetailActivity.class);
        // Cast to long because onCreate reads it with getLongExtra; an int extra would read back
        // as the default -1.
        intent.putExtra(EXTRA_COMIC_ID, (long) comicId);
        intent.putExtra(EXTRA_COMIC_NAME, comicName);
        intent.putExtra(EXTRA_FROM, from);
        ArrayList<String> ids = new ArrayList<>();
        // Null task lists and null entries are skipped, so the extra is always a list, possibly
        // empty.
        if (tasks != null) {
            for (DbChapterTaskInfo task : tasks) {
                if (task != null) {
                    ids.add(task.getTaskId());
                }
            }
        }
        intent.putStringArrayListExtra(EXTRA_TASK_IDS, ids);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing id gives -1, so no read record is loaded and the fragment also receives -1.
        comicId = (int) intent.getLongExtra(EXTRA_COMIC_ID, -1);
        String comicName = intent.getStringExtra(EXTRA_COMIC_NAME);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_TASK_IDS);
        // The list is null when launched without the extra, and nothing is added then.
        if (ids != null) {
            taskIds.addAll(ids);
        }
        if (comicName != null) {
            setTitle(comicName);
        }
        readRecord = loadReadRecord(this, comicId);
        // Both actions share one receiver, which tells them apart by action; the single unregister
        // in onDestroy removes both.
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(this), this, downloadReceiver, ComicLoadBroadcasts.ACTION_CHAPTER_FILE);
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(this), this, downloadReceiver, ComicLoadBroadcasts.ACTION_OPERATION);
        // Only on a fresh create; after recreation the fragment manager restores the list, which
        // getDownloadFragment finds by tag.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt(DownloadBaseFragment.KEY_COMIC_ID, comicId);
            args.putInt(DownloadBaseFragment.KEY_PAGE_TYPE, 1);
            showFragment(this, android.R.id.content, DownloadBaseFragment.class.getName(), args, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从阅读页返回后阅读记录可能已经变化
        readRecord = loadReadRecord(this, comicId);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no broadcast reaches the receiver once the
        // activity is torn down.
        ComicLoadBroadcasts.unregisterReceiver(LocalBroadcastManager.getInstance(this), this, downloadReceiver);
        super.onDestroy();
    }

    /**
     * 下载器的章节进度与全部开始/暂停结束的广播，交给列表。
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadBaseFragment fragment = getDownloadFragment();
            // Broadcasts that arrive before the fragment or its adapter exist are dropped, not
            // queued.
            if (fragment == null || fragment.getAdapter() == null) {
                return;
            }
            if (ComicLoadBroadcasts.ACTION_OPERATION.equals(intent.getAction())) {
                // The operation code defaults to -1 when the extra is absent.
                fragment.onOperationFinished(intent.getIntExtra(ComicLoadBroadcasts.EXTRA_OPERATION, -1));
            } else {
                // Any other action is the chapter-file one and carries a task; a missing task is
                // ignored.
                DbZipTask task = intent.getParcelableExtra(ComicLoadBroadcasts.EXTRA_TASK);
                if (task != null) {
                    fragment.getAdapter().updateTask(task);
                }
            }
        }
    };

    private static DbReadRecordItem loadReadRecord(Context context, int comicId) {
        // Ids of 0 or less, including the -1 default, skip the database read and give null.
        if (comicId <= 0) {
            return null;
        }
        return DatabaseManGreenDaoImp.getInstance(context).loadReadRecordItem(context, comicId);
    }

    public List<String> getTaskIds() {
        // Returns the live list, not a copy, so callers see a later clearTaskIds.
        return taskIds;
    }

    public void clearTaskIds() {
        taskIds.clear();
    }

    private DownloadBaseFragment getDownloadFragment() {
        // Looks the fragment up with its class name as the tag; the instanceof check also gives
        // null when nothing is found.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DownloadBaseFragment.class.getName());
        return fragment instanceof DownloadBaseFragment ? (DownloadBaseFragment) fragment : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit item is always shown in the toolbar.
        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.action_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DownloadBaseFragment fragment = getDownloadFragment();
        // Edit only acts when the fragment says its selection is not empty; otherwise the click
        // falls through to the base class.
        if (item.getItemId() == MENU_EDIT && fragment != null && !fragment.isSelectionEmpty()) {
            startActionModeWithMenu(R.menu.actions_comictask);
            // The list uses MODE_NORMAL while the action mode is open; onActionModeDestroyed sets
            // it back to MODE_SINGLE.
            fragment.updateItemState(SelectionAdapter.MODE_NORMAL);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean onPrepareActionMenu(ActionMode mode, Menu menu) {
        // Items are added once; on later prepares the existing items stay, and false reports no
        // change.
        if (menu.findItem(R.id.action_bookshelf_selectall) != null) {
            return false;
        }
        menu.add(Menu.NONE, R.id.action_bookshelf_selectall, Menu.NONE, R.string.select_all);
        // Delete is added hidden.
        menu.add(Menu.NONE, R.id.action_bookshelf_delete, Menu.NONE, R.string.delete).setVisible(false);
        return true;
    }

    @Override
    protected boolean onActionMenuItemClicked(ActionMode mode, MenuItem item) {
        DownloadBaseFragment fragment = getDownloadFragment();
        // Without the fragment, the action click is left unhandled.
        if (fragment == null) {
            return false;
        }
        if (item.getItemId() == R.id.action_bookshelf_delete) {
            fragment.deleteSelectedTasks();
            return true;
        } else if (item.getItemId() == R.id.action_bookshelf_selectall) {
            fragment.toggleSelectAll();
            return true;
        }
        return false;
    }

    @Override
    protected void onActionModeDestroyed(ActionMode mode) {
        DownloadBaseFragment fragment = getDownloadFragment();
        if (fragment != null) {
            fragment.updateItemState(SelectionAdapter.MODE_SINGLE);
        }
    }
}
