/*
 * Runs the game download manager screen. A GameDownManagerFragment shows the task list, while this
 * activity owns the toolbar edit toggle and the bottom select-all and delete bar. ProgressReceiver
 * is registered in onCreate and removed in onDestroy; it passes progress and operation broadcasts
 * from the download service to the fragment's adapter. A delete sends each selected task to the
 * downloader, records its numeric id in pendingIds, and blocks further deletes through editable
 * until operation 3 arrives. That broadcast then posts the recorded ids in a
 * RefreshGameDownLoadEvent. requireLogin puts a NetworkWarningDialog in front of an action until
 * that dialog's onSaveState callback has fired once.
 */
package com.u17.comic.phone.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.GameDownloadAdapter;
import app.callback.LifecycleCallback;
import app.comic.broadcast.ComicLoadBroadcasts;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.GameDownManagerFragment;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.NetworkWarningDialog;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.database.dao4download.DbGameTaskInfo;
import com.u17.database.dao4download.DbZipTask;
import com.u17.downloader.DownloadController;
import com.u17.utils.event.RefreshGameDownLoadEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GameDownManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Application-wide downloader that receives the delete requests, while receiver registration
     * uses the context of DownloadController.getInstance().
     */
    private DownloadController downloader;

    private TextView rightTextView;
    private RelativeLayout bottomControl;
    private View divider;
    private TextView selectAllView;
    private TextView deleteView;

    private GameDownManagerFragment fragment;

    public static final String SELECT_ALL_TEXT = "全选";
    public static final String CANCEL_SELECT_ALL_TEXT = "取消全选";

    private ProgressReceiver progressReceiver;
    /**
     * False from the moment a delete starts until operation 3 arrives in ProgressReceiver; while
     * it is false the delete button returns early.
     */
    private boolean editable = true;

    /**
     * Numeric game ids of the latest delete batch, kept until operation 3 posts them and clears
     * the list; each new delete clears it first.
     */
    private List<Integer> pendingIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downloader = U17App.getInstance().getDownloader();

        progressReceiver = new ProgressReceiver();
        // Both actions share one receiver, which tells them apart by action string in onReceive,
        // so the single unregister in onDestroy covers both.
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(this),
                DownloadController.getInstance().getContext(), progressReceiver,
                "com.u17.comic.ComicLoadService.Load.game.file");
        ComicLoadBroadcasts.registerReceiver(LocalBroadcastManager.getInstance(this),
                DownloadController.getInstance().getContext(), progressReceiver,
                "com.u17.comic.ComicLoadService.Load.operation");

        setContentView(R.layout.activity_download_game_manager);

        handleIntent(getIntent());

        initViews();

        // The fragment is shown after initViews, and onClick and the receiver reach its adapter
        // through this field; the result is cast, so the class name passed must match
        // GameDownManagerFragment.
        fragment = (GameDownManagerFragment) showFragment(this,
                R.id.download_game_manager_fragment_container, GameDownManagerFragment.class.getName(),
                null, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ComicLoadBroadcasts.unregisterReceiver(LocalBroadcastManager.getInstance(this),
                DownloadController.getInstance().getContext(), progressReceiver);
    }

    private void initViews() {
        initToolbar();

        divider = findViewById(R.id.layout_divide);
        bottomControl = findViewById(R.id.rl_download_game_manager_bottom_control);
        selectAllView = findViewById(R.id.id_edit_select_all);
        deleteView = findViewById(R.id.id_edit_delete);

        rightTextView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.toolbarColor);
        rightTextView = toolbar.findViewById(R.id.tvRight);
        initToolbarTitle(toolbar, getString(R.string.toolbar_title_gamemanage));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tvRight:
                // Mode changes are ignored while the list is empty.
                if (fragment.getAdapter().isEmpty2()) {
                    return;
                }

                // Mode 1 is the plain list, so clicking enters edit mode: the label becomes
                // cancel, the bottom bar appears and items switch with updateItemState(0). Any
                // other mode goes back with updateItemState(1).
                boolean editableStatus = (fragment.getAdapter().getMode() == 1);

                if (editableStatus) {  // 当前状态为可编辑状态
                    rightTextView.setText(getString(R.string.cancel));
                    bottomControl.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(bottomControl, View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(divider, View.VISIBLE);
                    fragment.updateItemState(0);
                    // Syncs the bottom bar at once so its labels match the adapter's current
                    // selection when it appears.
                    updateBottomButtons(fragment.getAdapter().getSelectionState(),
                            fragment.getAdapter().getSelectedCount());
                } else {
                    rightTextView.setText(getString(R.string.delete));
                    bottomControl.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(bottomControl, View.GONE);
                    divider.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(divider, View.GONE);
                    fragment.updateItemState(1);
                }
                break;

            case R.id.id_edit_select_all:
                // Selection state 0 makes the button select everything; any other state clears the
                // selection.
                if ((fragment.getAdapter().getSelectionState() == 0)) {
                    fragment.getAdapter().selectAll();
                } else {
                    fragment.getAdapter().deselectAll();
                }
                break;

            case R.id.id_edit_delete:
                // 删除完成的广播到达前不再响应删除
                if (!editable) {
                    return;
                }

                // The toolbar label is reset before the empty check, so it changes even when
                // nothing is selected and the method returns.
                rightTextView.setText(getString(R.string.delete));
                ArrayList<DbGameTaskInfo> list = fragment.getAdapter().getSelectedItems();
                if (CommonUtil.isEmptyList(list)) {
                    return;
                }

                int size = list.size();
                // The progress dialog only appears for batches of 100 or more, and only when no progress
                // dialog is already showing.
                if (!isProgressDialogShowing() && size >= 100) {
                    showDialog2(getString(R.string.delete), "正在删除中");
                }

                // Set before the loop, so a second tap during this batch is ignored until the
                // completion broadcast.
                editable = false;

                pendingIds.clear();
                for (DbGameTaskInfo taskInfo : list) {
                    fragment.getAdapter().removeItem(taskInfo);
                    fragment.removeInitState(taskInfo);
                    // The downloader finds the task by its game id as stored (e.g. "skin7"); in pendingIds a
                    // game id that is not a number is treated as 0.
                    downloader.deleteGameTask(taskInfo.getGameId());
                    // Each task is removed from the adapter and from the fragment's initial state
                    // before its delete request, so the list shrinks without waiting for the
                    // downloader.
                    pendingIds.add(CommonUtil.parseIntOrDefault(taskInfo.getGameId(), 0));
                }

                // If the batch emptied the list the fragment shows its empty view;
                // subtractPendingCount then gets the batch size, e.g. 3 deleted tasks subtract 3.
                if (fragment.getAdapter().isEmpty2()) {
                    fragment.showEmptyState();
                }

                fragment.updateItemState(1);
                fragment.subtractPendingCount(size);

                // The bar and divider are hidden as when leaving edit mode from the toolbar,
                // because updateItemState(1) has already left edit mode.
                bottomControl.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bottomControl, View.GONE);

                divider.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(divider, View.GONE);
                break;
        }
    }

    /**
     * Label rule: selectAllStatus 0 shows the select-all label, 1 shows the cancel-select-all
     * label, and -1 disables the button but keeps its text; the trimmed text is compared first so
     * setText runs only on a real change. The delete button is grey, disabled and not clickable
     * when selectCount is 0 or less, and active otherwise.
     */
    private void updateBottomButtons(int selectAllStatus, int selectCount) {
        String cancelText = selectAllView.getText().toString().trim();
        if (selectAllStatus == 0) {

            selectAllView.setEnabled(true);
            if (!cancelText.equals(SELECT_ALL_TEXT)) {
                selectAllView.setText(SELECT_ALL_TEXT);
            }

        } else if (selectAllStatus == 1) {

            selectAllView.setEnabled(true);
            if (!cancelText.equals(CANCEL_SELECT_ALL_TEXT)) {
                selectAllView.setText(CANCEL_SELECT_ALL_TEXT);
            }

        } else if (selectAllStatus == -1) {
            selectAllView.setEnabled(false);
        }


        if (selectCount <= 0) {
            deleteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_button_gray));
            deleteView.setEnabled(false);
            deleteView.setClickable(false);
        } else {
            deleteView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_login_button));
            deleteView.setEnabled(true);
            deleteView.setClickable(true);
        }
    }

    public class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // Progress broadcasts carry the task as a DbZipTask parcelable plus a velocity
            // defaulting to 0, and are dropped while the adapter or the task extra is missing.
            if (action.equals("com.u17.comic.ComicLoadService.Load.game.file")) {
                DbZipTask downloadTask;
                downloadTask = intent.getParcelableExtra("task");
                int velocity = intent.getIntExtra("velocity", 0);

                GameDownloadAdapter gameDownloadAdapter = fragment.getAdapter();

                if (gameDownloadAdapter == null || downloadTask == null) {
                    return;
                }
                gameDownloadAdapter.updateTaskProgress(downloadTask, velocity);
            } else if (action.equals("com.u17.comic.ComicLoadService.Load.operation")) {
                // OPERATION defaults to -1, so intents without it match neither branch.
                int which = intent.getIntExtra("OPERATION", -1);
                if (which == 3) {
                    // Closes the dialog that large batches open and lets delete run again.
                    if (isProgressDialogShowing()) {
                        hideLoading();
                    }
                    editable = true;
                    if (!CommonUtil.isEmptyList(pendingIds)) {
                        // A copy is posted because pendingIds is cleared right after, so
                        // subscribers keep this batch's ids even if a later delete refills the
                        // field.
                        ArrayList<Integer> ids = new  ArrayList<>();
                        ids.addAll(pendingIds);
                        EventBus.getDefault().post(new RefreshGameDownLoadEvent(ids));
                        pendingIds.clear();
                    }
                } else if (which == 4) {
                    GameDownloadAdapter gameDownloadAdapter = fragment.getAdapter();
                    if (gameDownloadAdapter == null) {
                        return;
                    }
                    // Operation 4 makes the adapter recompute its selection state.
                    gameDownloadAdapter.updateSelectionState();
                }
            }
        }
    }

    private void handleIntent(Intent intent) {
    }

    /**
     * Reads the selected count from the adapter again, so the delete button follows the new
     * select-all state.
     */
    public void refreshSelectionState(int selectAllState) {
        updateBottomButtons(selectAllState, fragment.getAdapter().getSelectedCount());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GameDownManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Set once the dialog's onSaveState callback fires; after that requireLogin does nothing for
     * the rest of this activity's life.
     */
    private boolean loginPassed = false;
    private NetworkWarningDialog loginDialog;

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Shows the dialog unless it has already passed or AppConfig's isUseWhateverHint is on; in
     * those cases callback is not invoked here. The dialog is built only on the first call, so the
     * callback captured then is the one run on later confirmations. onSaveState dismisses the
     * dialog, marks the check passed and runs that callback, while onCreateState only dismisses.
     */
    public void requireLogin(final ConfirmCallback callback) {
        if (!loginPassed && !AppConfig.getInstance().isUseWhateverHint()) {
            if (loginDialog == null) {
                loginDialog = new NetworkWarningDialog(this, new LifecycleCallback() {
                    @Override
                    public void onSaveState(Bundle outState) {
                        if (loginDialog != null) {
                            loginDialog.dismissDialog();
                            loginPassed = true;
                            if (callback != null) {
                                callback.onConfirm();
                            }
                        }
                    }

                    @Override
                    public void onCreateState(Bundle state) {
                        if (loginDialog != null) {
                            loginDialog.dismissDialog();
                        }
                    }
                });
            }
            loginDialog.show();
        }
    }
}
