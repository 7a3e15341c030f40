/*
 * Lets the user browse folders on external storage and pick one to import comics from. initData
 * lists the storage root and pushes it onto a stack of paths. The in-screen back button pops that
 * stack to list the parent folder again. The confirm button hands the adapter's selected folder to
 * a background task, which walks it into a map of local comic details, saves each one through the
 * DAO and then closes the screen, setting RESULT_SCAN_DONE when a map came back.
 */
package com.u17.phone.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.u17.comic.phone.R;
import com.u17.core.util.FileUtils;
import com.u17.phone.db.dao.LoaclComicDetailDao;
import com.u17.phone.db.entity.LocalComicDetail;
import com.u17.phone.ui.adapter.FoldListAdapter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 简介：扫描文件夹
 */

public class ScanFoldActivity extends BaseActivity implements View.OnClickListener {

    private ListView foldListView;
    private Button backButton;
    private Button confirmButton;

    /**
     * Result code the caller gets when a scan returned its result map.
     */
    public static final int RESULT_SCAN_DONE = 3075;

    //adapter
    FoldListAdapter foldAdapter;

    //stack 管理当前文件的路径
    Stack<String> pathStack = new Stack<>();

    /**
     * Listing of the folder now shown; showFolders removes entries from this same list in place.
     */
    List<String> folderPaths;

    /**
     * List position handed to setSelection when returning to a parent folder.
     */
    int listPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        setActionBar("返回", "导入漫画", null, this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_fold;
    }

    @Override
    protected void initData() {
        bindViews();
        String initPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        folderPaths = FileUtils.listPath(initPath);
        // The root is the bottom of the stack, and the back button never pops below it because it
        // needs at least two entries.
        pathStack.add(initPath);
        showFolders(folderPaths, 0);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        foldListView.setOnItemClickListener(new FoldItemClickListener(this));
    }

    private void bindViews() {
        foldListView = (ListView) findViewById(R.id.id_fold_list);
        backButton = (Button) findViewById(R.id.id_back_btn);
        confirmButton = (Button) findViewById(R.id.id_confirm_btn);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_action_bar_back_tv:
                onBackPressed();
                break;
            case R.id.id_back_btn:
                // With only the root on the stack there is no parent to return to, so the click
                // does nothing.
                if (pathStack.size() >= 2) {
                    pathStack.pop();
                    // After the pop the top of the stack is the parent folder, which is listed
                    // again from disk.
                    folderPaths = FileUtils.listPath(pathStack.peek());
                    showFolders(folderPaths, listPosition);
                }
                break;
            case R.id.id_confirm_btn:
                // The adapter reports -1 when no folder is selected, and the scan starts only once
                // one is picked.
                int postion = foldAdapter.getSelectedPosition();
                if (postion == -1) {
                    showToast("还没有选择文件夹呦");
                    return;
                }
                String path = foldAdapter.getFolderPath(postion);
                FoldScanTask task = new FoldScanTask();
                task.execute(new File(path));
                break;
        }
    }

    void showFolders(List<String> folders, int listPosition) {
        // Drops the lost+found entry under the SD root from the listing, changing the caller's
        // list.
        folders.remove(FileUtils.getSDRoot() + "lost+found");
        // A new adapter is built for each listing, so any selection held by the previous adapter
        // is dropped.
        foldAdapter = new FoldListAdapter(ScanFoldActivity.this, folders);
        foldListView.setAdapter(foldAdapter);
        foldListView.setSelection(listPosition);
    }


    /**
     * Runs the scan off the main thread; the progress dialog shown before it starts is dismissed
     * in onScanFinished back on the main thread.
     */
    class FoldScanTask extends AsyncTask<File, Void, HashMap<String, LocalComicDetail>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("本地漫画", "正在加载，请等候...");
        }

        @Override
        protected HashMap<String, LocalComicDetail> doInBackground(File... params) {
            HashMap<String, LocalComicDetail> comics = scanFolders(params);
            return comics;
        }

        @Override
        protected void onPostExecute(HashMap<String, LocalComicDetail> result) {
            onScanFinished(result);
        }

        /**
         * 扫描完成后执行
         */
        protected void onScanFinished(HashMap<String, LocalComicDetail> result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            // The screen closes either way; the caller sees RESULT_SCAN_DONE only when a map was
            // returned.
            if (result != null) {
                setResult(RESULT_SCAN_DONE);
            }
            finish();
        }

        /**
         * 开始扫描指定目录的漫画
         */
        protected HashMap<String, LocalComicDetail> scanFolders(File... params) {
            HashMap<String, LocalComicDetail> scanResult = new HashMap<>();
            // Only the first folder passed is scanned; getFoldLayer fills scanResult in place,
            // starting from that folder.
            FileUtils.getFoldLayer(params[0], 0, scanResult);
            LoaclComicDetailDao dao = new LoaclComicDetailDao();
            // Each found comic is stored through the DAO; the map keys are not used here.
            for (Map.Entry<String, LocalComicDetail> localComicDetailEntry : scanResult.entrySet()) {
                dao.addComicDetail(localComicDetailEntry.getValue());
            }
            return scanResult;
        }
    }

}
