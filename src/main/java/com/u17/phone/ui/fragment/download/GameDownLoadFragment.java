/*
 * Shows the app's download tasks in a list, keeps it in sync with the download provider, and turns
 * the user's taps into pause, resume, retry, install, uninstall, delete or open requests on
 * DownloadManager2. onCreate runs one show-all query and caches its column indexes. onResume
 * registers two observers on the cursor, requeries it and rebinds. After that, a provider change
 * makes DownloadCursorObserver requery, and the requery fires CursorDataSetObserver, which calls
 * bindCursorData. That method rebuilds the per-id SparseArrays, hands them to the adapter, and
 * refreshes the empty view, the header text and the failure toasts. A row's edit button builds a
 * popup whose items are mapped to action codes in the shared actions array, which
 * DownloadActionMenuListener reads back.
 */
package com.u17.phone.ui.fragment.download;

import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.u17.comic.phone.R;
import com.u17.core.cache.FileCache;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.U17Comic;
import com.u17.phone.util.Logger;
import com.u17.phone.manager.EditorMenuClickListener;
import com.u17.phone.manager.MenuClickListener;
import com.u17.phone.manager.downLoad.DownloadControlAction;
import com.u17.phone.ui.adapter.DownloadTaskAdapter;
import com.u17.phone.ui.fragment.BaseFragment;
import com.u17.phone.ui.widget.RefreshableProgressBar;
import com.u17.providers.DownloadManager2;
import com.u17.providers.downloads.DownloadInfo;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 下载管理控制器
 */

public class GameDownLoadFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, MenuClickListener<DownloadInfo>, DownloadControlAction {
    /**
     * Used as the log prefix when the install action fails inside DownloadActionMenuListener.
     */
    private static String TAG=GameDownLoadFragment.class.getSimpleName();
    private ListView listView;
    private TextView tvCurrentState;
    private TextView tvControl;
    private LinearLayout llControlLayout;//显示下载详情的布局
    private DownloadTaskAdapter gameLoadManageAdapter;
    private ImageFetcher imageFetcher;
    private RefreshableProgressBar progressBar;
    private TextView barInfo;
    private ProgressBar progress;
    private FileCache mFileCache;
    DownloadManager2 mDownloadManager;
    private Cursor mDataCursor;
    private CursorDataSetObserver mDataSetObserver = new CursorDataSetObserver();
    private DownloadCursorObserver mMyContentObserver = new DownloadCursorObserver();
    /**
     * Keyed by the download id cast to int and rebuilt from scratch on every bind. The adapter and
     * getAllDownloadInfoIds both read it, so its keys are the full set of tasks the bulk start and
     * pause act on.
     */
    private SparseArray<DownloadInfo> downloadInfos = new SparseArray<> ();
    /**
     * Stays -1 until the first bind, which resets it to 0 and counts the rows with status 1 or 2.
     * onClick treats anything below 1, including -1, as "start all".
     */
    private int downloadingTaskCount = -1;
    /**
     * Holds the reason column for each row, under the same keys as downloadInfos, so
     * checkAndDisplayError can look a title up by the same id.
     */
    private SparseArray<Integer> mFailedReasons = new SparseArray<>();
    private PopupMenu popupMenu;
    /**
     * Maps a popup menu item id to an action code. onClickEdit writes it and
     * DownloadActionMenuListener reads it; setting an existing key replaces the earlier code.
     */
    private SparseArray<Integer> actions = new SparseArray<>();
    private DownloadActionMenuListener editorMenuClickListener;

    /**
     * Column indexes are resolved once in onCreate and reused by every bind. They are only valid
     * when mDataCursor is non-null, and bindCursorData only runs in that case.
     */
    private int mIdColumnId;
    private int mStatusColumnId;
    private int mLocalUriColumnId;
    private int mApkPackageColumId;
    private int mReasonColumndId;
    private int mMediaTypeColumnId;
    private int mTotalBytesColumnId;
    private int mCurrBytesColumnId;
    private int mApkCoverId;
    private int mTitleColumnId;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment. It
     * carries the delayed failure toasts, and onDestroy drops any that are still pending.
     */
    private Handler mHandler=new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_comic_tasklist;
    }


    /**
     * Must only run while mDataCursor is open. It walks the whole cursor, so the cost grows with
     * the number of downloads, and it runs on every cursor change.
     */
    private void bindCursorData() {
        if (downloadInfos == null || mFailedReasons == null)
            return;

        downloadInfos.clear();
        mFailedReasons.clear();
        downloadingTaskCount = 0;
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs. The
        // count stays 0 and confirmUi shows the empty view.
        mDataCursor.moveToFirst();
        while (!mDataCursor.isAfterLast()) {
            DownloadInfo downloadInfo = new DownloadInfo();

            downloadInfo.id = mDataCursor.getInt(mIdColumnId);
            downloadInfo.status = mDataCursor.getInt(mStatusColumnId);
            downloadInfo.apkPackage = mDataCursor.getString(mApkPackageColumId);
            downloadInfo.totalBytes = mDataCursor.getLong(mTotalBytesColumnId);
            downloadInfo.currBytes = mDataCursor.getLong(mCurrBytesColumnId);
            downloadInfo.localUri = mDataCursor.getString(mLocalUriColumnId);
            downloadInfo.apkCover = mDataCursor.getString(mApkCoverId);
            downloadInfo.mediaType = mDataCursor.getString(mMediaTypeColumnId);
            downloadInfo.title = mDataCursor.getString(mTitleColumnId);
            // The reason is recorded for every row, including rows that have not failed. Whether a
            // toast appears therefore depends only on getErrorText returning non-empty text for
            // that code.
            mFailedReasons.append((int) downloadInfo.id, mDataCursor.getInt(mReasonColumndId));

            downloadInfos.append((int) downloadInfo.id, downloadInfo);

            // status 1 and 2 count as downloading
            if (downloadInfo.status == 1 || downloadInfo
                    .status == 2) {
                downloadingTaskCount += 1;
            }
            mDataCursor.moveToNext();
        }

        // The adapter is created in onActivityCreated, so a bind that happens before that only
        // updates the fragment's own state.
        if (gameLoadManageAdapter != null)
            gameLoadManageAdapter.setDownloadInfos(downloadInfos);

        // These three calls read downloadInfos, downloadingTaskCount and mFailedReasons, so they
        // must come after the loop has filled them.
        confirmUi();
        refreshTopText();
        checkAndDisplayError();
    }

    /**
     * For each recorded reason it asks the manager for a message and, when one exists, posts a
     * toast 2.5 seconds later. Because this runs on every bind, a task that stays failed is
     * announced again on each cursor change. For example, with two failed tasks, three changes
     * queue six toasts.
     */
    private void checkAndDisplayError() {


        if (!DataTypeUtils.isEmpty(mFailedReasons)) {
            int count = mFailedReasons.size();

            for (int i = 0; i < count; i += 1) {
                int id = mFailedReasons.keyAt(i);
                int errorCode = mFailedReasons.valueAt(i);
                String errorMsg = mDownloadManager.getErrorText(errorCode);
                // The lookup cannot miss, since both arrays get the same keys in the same loop.
                final String title = downloadInfos.get(id).title;
                if (!DataTypeUtils.isEmpty(errorMsg)) {
                    final String finalErrorMsg = errorMsg;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getBaseActivity()
                                    ,title+"下载失败,原因:"+ finalErrorMsg, Toast.LENGTH_SHORT).show();
                        }
                    },2500);
                }

            }
        }


    }

    /**
     * The button label names the action onClick will take for the same count. For example, a count
     * of 2 shows "全部暂停", and a tap pauses everything.
     */
    private void refreshTopText() {
        if (downloadingTaskCount > 0) {
            tvCurrentState.setText("下载中");
            tvControl.setText("全部暂停");
        } else {
            tvCurrentState.setText("已暂停");
            tvControl.setText("全部开始");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        mFileCache = U17Comic.getInstance().getFileCache("/u17phone/game/cover");
        // The manager is built on the host activity's ContentResolver and package name. Every
        // later pause, resume, retry and remove goes through it.
        mDownloadManager = new DownloadManager2(getBaseActivity().getContentResolver(), getBaseActivity().getPackageName());
        mDownloadManager.setShowAll(true);
        DownloadManager2.DownloadQuery query=new DownloadManager2.DownloadQuery().setShowAll(true);
        mDataCursor = mDownloadManager.query(query);

        if (mDataCursor != null) {

            // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks a column,
            // so a changed projection fails here rather than during binding.
            mStatusColumnId = mDataCursor.getColumnIndexOrThrow("status");
            mIdColumnId = mDataCursor.getColumnIndexOrThrow("_id");
            mLocalUriColumnId = mDataCursor.getColumnIndexOrThrow("local_uri");
            mApkPackageColumId = mDataCursor.getColumnIndexOrThrow("apk_package_name");
            mReasonColumndId = mDataCursor.getColumnIndexOrThrow("reason");
            mMediaTypeColumnId = mDataCursor.getColumnIndexOrThrow("media_type");
            mTotalBytesColumnId = mDataCursor.getColumnIndexOrThrow("total_size");
            mCurrBytesColumnId = mDataCursor.getColumnIndexOrThrow("bytes_so_far");
            mApkCoverId = mDataCursor.getColumnIndexOrThrow("apk_cover_url");
            mTitleColumnId = mDataCursor.getColumnIndexOrThrow("title");

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (gameLoadManageAdapter == null)
            gameLoadManageAdapter = new DownloadTaskAdapter(getBaseActivity(),
                    this, imageFetcher, mFileCache);
        // Relies on listView having already been set by findViewById. The adapter receives this
        // fragment as its callback target.
        listView.setAdapter(gameLoadManageAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDataCursor != null) {
            // The observers are registered before the requery so that the change it reports
            // reaches mDataSetObserver. As a result, bindCursorData can run both from onChanged
            // and from the explicit call below.
            mDataCursor.registerDataSetObserver(mDataSetObserver);
            mDataCursor.registerContentObserver(mMyContentObserver);
            mDataCursor.requery();
            bindCursorData();
        }

        // The detail layout is collapsed every time the fragment comes back to the foreground.
        if (llControlLayout.isShown())
            llControlLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDataCursor != null) {
            // While paused, provider changes no longer trigger requeries or rebinds. onResume
            // re-syncs with an explicit requery.
            mDataCursor.unregisterDataSetObserver(mDataSetObserver);
            mDataCursor.unregisterContentObserver(mMyContentObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataCursor != null) {
            // Nulling the field makes DownloadCursorObserver skip late notifications. Removing all
            // callbacks discards failure toasts that have not yet been shown.
            mDataCursor.close();
            mDataCursor = null;
        }
        if(mHandler!=null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void findViewById() {
        listView = (ListView) getView().findViewById(R.id.id_comic_list);
        tvCurrentState = (TextView) getView().findViewById(R.id.id_comiclist_state_text_tv);
        tvControl = (TextView) getView().findViewById(R.id.id_comiclist_state_control_tv);
        llControlLayout = (LinearLayout) getView().findViewById(R.id.id_comiclist_info_ll);
        progressBar = (RefreshableProgressBar) getView().findViewById(R.id.id_progress_layout);
        barInfo = (TextView) progressBar.findViewById(R.id.id_tv_loading_info);
        progress = (ProgressBar) progressBar.findViewById(R.id.id_progress);
    }

    @Override
    protected void setUpListener() {
        tvCurrentState.setOnClickListener(this);
        tvControl.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the control label is handled. Clicks on the state label reach this method but
            // match no case.
            case R.id.id_comiclist_state_control_tv:
                if (downloadingTaskCount < 1)
                    startAll();
                else
                    pauseAll();
                break;
        }
    }

    @Override
    public void onApkInstalled(String packageName) {
        super.onApkInstalled(packageName);
        // Rows and the popup choices depend on whether a package is installed, so the list is
        // redrawn on install or uninstall.
        if (gameLoadManageAdapter != null)
            gameLoadManageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApkUnInstalled(String packageName) {
        super.onApkUnInstalled(packageName);
        if (gameLoadManageAdapter != null)
            gameLoadManageAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null when there are no tasks, which startAll and pauseAll filter out with isEmpty.
     * Ids come out in ascending key order.
     */
    private long[] getAllDownloadInfoIds() {
        long[] ids = null;
        if (!DataTypeUtils.isEmpty(downloadInfos)) {
            int count = downloadInfos.size();
            if (count == 0)
                return ids;

            ids = new long[count];
            for (int i = 0; i < count; i++)
                ids[i] = downloadInfos.keyAt(i);
        }

        return ids;
    }

    private void startAll() {

        long[] ids = getAllDownloadInfoIds();
        if (!DataTypeUtils.isEmpty(ids)) {
            // Sends every known id, whatever its status, so completed or failed tasks are included
            // in the request.
            mDownloadManager.resumeDownloads(ids);
        }

    }

    private void pauseAll() {

        long[] ids = getAllDownloadInfoIds();
        if (!DataTypeUtils.isEmpty(ids)) {
            mDownloadManager.pauseDownloads(ids);
        }
    }

    /**
     * An empty list reuses the progress layout as an empty view: the spinner is hidden, and the
     * info text gets an icon above it and a 17sp label.
     */
    private void confirmUi() {
        if (downloadInfos == null || downloadInfos.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            barInfo.setVisibility(View.VISIBLE);

            Drawable drawable = getResources().getDrawable(R.drawable.download_kong);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            barInfo.setCompoundDrawables(null, drawable, null, null);
            barInfo.setText("还木有任何下载任务..");
            barInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Installed packages are checked first, then the status. For example, an uninstalled task with
     * status 8 gets Install (14) and Delete (16), while status 1 or 2 gets Pause (11) and Delete
     * (16).
     */
    @Override
    public void onClickEdit(final DownloadInfo object, View view) {
        popupMenu = new PopupMenu(getBaseActivity(), view);
        popupMenu.getMenuInflater().inflate(R.menu.actions_gametask, popupMenu.getMenu());
        //根据状态
        final MenuItem  begin = popupMenu.getMenu().findItem(R.id.id_menu_begin);
        final MenuItem delete = popupMenu.getMenu().findItem(R.id.id_menu_delete);

        // action codes: 11 pause, 12 retry, 13 begin, 14 install, 15 uninstall, 16 delete, 17 open
        if (!TextUtils.isEmpty(object.apkPackage) && U17Comic.installedPackages.contains(object.apkPackage)) {
            begin.setTitle(R.string.download_open);
            delete.setTitle(R.string.download_uninstall);
            actions.append(R.id.id_menu_begin, 17);
            actions.append(R.id.id_menu_delete, 15);

        } else if (object.status != 1 && object.status != 2) {
            if (object.status == 16) {
                begin.setTitle(R.string.download_retry);
                delete.setTitle(R.string.download_delete);
                actions.append(R.id.id_menu_begin, 12);
                actions.append(R.id.id_menu_delete, 16);
            } else if (object.status == 8) {
                begin.setTitle(R.string.download_install);
                delete.setTitle(R.string.download_delete);
                actions.append(R.id.id_menu_begin, 14);
                actions.append(R.id.id_menu_delete, 16);
            } else if (object.status == 4) {
                begin.setTitle(R.string.download_begin);
                delete.setTitle(R.string.download_delete);
                actions.append(R.id.id_menu_begin, 13);
                actions.append(R.id.id_menu_delete, 16);
            }
        } else {
            begin.setTitle(R.string.download_pause);
            delete.setTitle(R.string.download_delete);
            actions.append(R.id.id_menu_begin, 11);
            actions.append(R.id.id_menu_delete, 16);
        }

        // The listener keeps this row's DownloadInfo. The codes it acts on are the ones just
        // written into actions.
        editorMenuClickListener = new DownloadActionMenuListener(object);
        popupMenu.setOnMenuItemClickListener(editorMenuClickListener);
        popupMenu.show();
    }


    //卸载app
    private void uninstallApk(DownloadInfo downloadInfo) {
        // A "package:" URI with ACTION_DELETE asks the system to uninstall that package. NEW_TASK
        // lets the uninstall screen start as its own task.
        Uri uri = Uri.parse("package:" + downloadInfo.apkPackage);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getBaseActivity().startActivity(intent);
    }


    /**
     * Turns the code stored for the tapped menu item into one manager call or system intent for
     * the captured download.
     */
    public class DownloadActionMenuListener extends EditorMenuClickListener<DownloadInfo> {

        public DownloadActionMenuListener(DownloadInfo object) {
            super(object);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true in every path, so the popup always treats the click as consumed.
            if (selected == null || actions == null || actions.size() == 0)
                return true;

            int itemId = item.getItemId();
            final int action = actions.get(itemId);
            final DownloadInfo downloadInfo = selected;
            switch (action) {
                case 12:
                case 13:
                    // When this returns true, the resume or retry is left to the Runnable and the
                    // method returns here (the listener acts on "继续下载" only). That keeps the second switch from running it again.
                    // When it returns false, the second switch below runs it directly.
                    if (AppUtil.gameNetDialogRemid(getBaseActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the positive button goes ahead. Any other button just closes
                            // the dialog.
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                return;
                            }
                            if (action == 13) {
                                mDownloadManager.resumeDownload(downloadInfo.id);
                            } else if (action == 12)
                                mDownloadManager.retryDownload(downloadInfo.id);
                        }
                    }))
                        return true;
                    break;
            }

            switch (action) {
                case 11:
                    mDownloadManager.pauseDownload(downloadInfo.id);
                    break;

                case 13:
                    mDownloadManager.resumeDownload(downloadInfo.id);
                    break;

                case 12:
                    mDownloadManager.retryDownload(downloadInfo.id);
                    break;

                case 14:
                    // Before building the install intent, the code opens the file read-only to
                    // confirm it still exists. A missing file is logged and the action stops
                    // without launching anything.
                    Uri uri = Uri.parse(downloadInfo.localUri);
                    try {
                        // 判断文件是否存在
                        ContentResolver cr = getBaseActivity().getContentResolver();
                        ParcelFileDescriptor pfd = cr.openFileDescriptor(uri, "r");
                        pfd.close();
                    } catch (FileNotFoundException e) {
                        Logger.log(TAG + " account an exception:",e.getMessage());
                        return true;
                    } catch (IOException e) {
                        // 文件描述器 close 异常, 吞掉
                    }

                    // The stored media type picks the handler. Granting read permission lets that
                    // handler open a content URI it does not own.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);

                    installIntent.setDataAndType(uri, downloadInfo.mediaType);
                    installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(installIntent);
                    } catch (ActivityNotFoundException e) {
                        Logger.log(TAG + " account an exception:",e.getMessage());
                        return true;
                    }
                    break;

                case 15:
                    uninstallApk(downloadInfo);
                    break;

                case 16:

                    // Removing the download changes the provider, so the list refreshes through
                    // the cursor observers instead of here.
                    mDownloadManager.removeDownload(downloadInfo.id);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }).start();
                    break;

                case 17:
                    // Launches the installed app by its package name.
                    ContextUtil.startApp(getBaseActivity(), downloadInfo.apkPackage);
                    break;
            }

            return true;
        }
    }

    private class DownloadCursorObserver extends ContentObserver {

        public DownloadCursorObserver() {
            // Notifications are delivered on the looper of the thread that creates this observer,
            // the same thread as the fragment's fields.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Requerying notifies CursorDataSetObserver, which rebuilds the list. A cursor closed
            // or nulled by onDestroy is skipped.
            if (mDataCursor != null && !mDataCursor.isClosed())
                mDataCursor.requery();
        }
    }

    private class CursorDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Connects cursor data changes to a full rebuild of the fragment's state and views.
            bindCursorData();
        }
    }
}
