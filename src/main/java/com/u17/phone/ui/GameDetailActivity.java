/*
 * Shows one game's details and drives one download button through download, pause, resume, install
 * and open. onCreate starts the detail fetch for the intent's app id and opens a download-manager
 * cursor filtered to that id; showGameDetail fills the views from gameItem. Two content observers
 * are registered in onResume and removed in onPause: one requeries that cursor, the other calls
 * refreshButtonState, which maps the first row into downloadState and the button look. onClick
 * hands off to onDownloadButtonAction, which acts on the downloadState the last refresh left.
 * Tapping a screenshot centres it and shows its large picture in an overlay.
 */
package com.u17.phone.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.u17.comic.phone.R;
import com.u17.core.cache.FileCache;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.util.Logger;
import com.u17.phone.model.GameItemDetail;
import com.u17.phone.ui.adapter.ScreenshotAdapter;
import com.u17.providers.DownloadManager2;
import com.u17.providers.downloads.DownloadInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

public class GameDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{


    private ImageView coverImage,dialogImage;
    private TextView gameNameView,sizeView,contentView;
    private SubmitProcessButton downloadButton;
    private GridView screenshotGrid;
    private HorizontalScrollView horizontalScroll;
    private FileCache coverCache;
    private RelativeLayout dialogBackground;
    private HashMap<String,ImageView> imageViewCache;
    /**
     * Both are filled in onCreate from AppSettings; coverHeight sizes the screenshot scroll view
     * and is passed to the screenshot adapter, screenWidth is used to centre a tapped screenshot.
     */
    private int coverHeight=0,screenWidth=0;
    private DownloadManager2 downloadManager;

    /**游戏详情数据*/
    GameItemDetail gameItem;
    /**
     * onClick ignores the download button while this is false; it is package-private and only read
     * in this class.
     */
    boolean canDownload=false;

    private ScreenshotAdapter screenshotAdapter;
    /**
     * Holds the text downloadManager.getErrorText returns for the row's reason column, not a path;
     * refreshButtonState shows it as a toast when the status is 16.
     */
    private String localPath;
    /**
     * Both observers create their Handler when the activity is constructed on the main thread, so
     * their onChange runs there and may touch views.
     */
    private GameStateObserver stateObserver=new GameStateObserver();
    private CursorRequeryObserver cursorObserver=new CursorRequeryObserver();

    public static final int NO_STATE=0;
    /**
     * Passed to the button in initViews; the four drawables are for download, downloading, pause
     * and install, in that order.
     */
    private static final int[] BUTTON_STATE_RES={
            R.drawable.bg_gamecenter_bt_state_download,
            R.drawable.bg_gamecenter_bt_state_downloading,
            R.drawable.bg_gamecenter_bt_state_pause,
            R.drawable.bg_gamecenter_bt_state_install
    };
    private AlphaAnimation fadeInAnimation;
    private ScaleAnimation scaleInAnimation;

    /**
     * Read by onClick and onDownloadButtonAction. 32 is the starting value and the not-downloaded
     * branch; 1, 2, 4, 8 and 16 are copied from the cursor's status column; 64 is set in this
     * class when the game's package is installed and makes a click start the app.
     */
    private int downloadState=32;
    /**
     * Filtered to one download id, the app id, in onCreate and closed and cleared in onDestroy;
     * when the intent has no app id it stays null, and refreshButtonState then shows the normal
     * look unless the game is installed.
     */
    private Cursor downloadCursor;
    /**
     * Column indexes resolved once in onCreate and reused by every later read of the cursor.
     */
    private int statusColumn,idColumn,localUriColumn,mediaTypeColumn,apkPackageColumn;
    private int reasonColumn,totalSizeColumn,bytesSoFarColumn,titleColumn;

    public static final String EXTRA_APP_ID="extra_int_appid";
    private static String TAG=GameDetailActivity.class.getSimpleName();

    /**
     * Reused holder for the cursor's first row; readCursorRow overwrites its fields in place, and
     * it keeps its last values when the cursor is empty.
     */
    private DownloadInfo downloadInfo=new DownloadInfo();
    private boolean pendingRefresh=false;
    /**
     * Refers to the set U17Comic.installedPackages held when onCreate ran; refreshButtonState also
     * reads the static field directly.
     */
    private HashSet<String> installedPackages;

    /* (non-Javadoc)
     * @see com.u17.phone.ui.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        if(downloadManager==null){
            downloadManager=new DownloadManager2(getContentResolver(), getPackageName());
        }

        // Covers and the large screenshots shown in the overlay share this file cache.
        coverCache= U17Comic.getInstance().getFileCache("/u17phone/game/cover");

        // Multiplying before dividing keeps the integer result close: a 1280-pixel tall screen
        // gives 1280*2/5 = 512.
        coverHeight= AppSettings.getInstance().getScreenHeight(this)*2/5;

        screenWidth=AppSettings.getInstance().getScreenWidth(this);

        // horizontalScroll must already be bound by initViews at this point, since it is only
        // assigned there.
        horizontalScroll.getLayoutParams().height=coverHeight;
        horizontalScroll.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;

        // -1 marks a missing extra; then no detail is fetched and no cursor is opened.
        int appId=getIntent().getIntExtra(EXTRA_APP_ID, -1);

        if(appId!=-1){
            loadGameDetail(appId);

            if(downloadCursor==null){
                // Completed downloads are included so a finished apk can still show Install or
                // Open; the app id is used as the download id.
                DownloadManager2.DownloadQuery query=new DownloadManager2.DownloadQuery()
                        .setIncludeCompleted(true).setIds(new long[]{appId});
                downloadCursor= downloadManager.query(query);
            }
        }

        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor must carry all nine columns.
        if(downloadCursor!=null){
            statusColumn=downloadCursor.getColumnIndexOrThrow("status");
            idColumn=downloadCursor.getColumnIndexOrThrow("_id");
            localUriColumn=downloadCursor.getColumnIndexOrThrow("local_uri");
            mediaTypeColumn=downloadCursor.getColumnIndexOrThrow("media_type");
            apkPackageColumn=downloadCursor.getColumnIndexOrThrow("apk_package_name");
            reasonColumn=downloadCursor.getColumnIndexOrThrow("reason");
            totalSizeColumn=downloadCursor.getColumnIndexOrThrow("total_size");
            bytesSoFarColumn=downloadCursor.getColumnIndexOrThrow("bytes_so_far");
            titleColumn=downloadCursor.getColumnIndexOrThrow("title");
        }

        // Grows the overlay image from its own centre over 400 ms, while the background fades from
        // 10% to full opacity over the same time.
        scaleInAnimation=new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF,0.5f , ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleInAnimation.setDuration(400);

        fadeInAnimation=new AlphaAnimation(0.1f,1.0f);
        fadeInAnimation.setDuration(400);

        installedPackages = U17Comic.installedPackages;
    }

    /* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseActivity#onResume()
	 */
    @Override
    protected void onResume() {
        super.onResume();
        setActionBar("返回","游戏详情","",this,null);
        // Observers are attached only while resumed; the requery after registering picks up
        // changes made while paused before the button is redrawn.
        if(downloadCursor!=null){
            downloadCursor.registerContentObserver(stateObserver);
            downloadCursor.registerContentObserver(cursorObserver);
            downloadCursor.requery();
            refreshButtonState();
        }
    }

    /* (non-Javadoc)
     * @see com.u17.phone.ui.BaseActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Matches the registration in onResume so no callbacks arrive while paused.
        if(downloadCursor!=null){
            downloadCursor.unregisterContentObserver(stateObserver);
            downloadCursor.unregisterContentObserver(cursorObserver);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(downloadCursor!=null){
            // Nulling the field after closing makes every later null check skip the cursor.
            downloadCursor.close();
            downloadCursor=null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_old_game_detail;
    }

    /**展示最终获取的详情*/
    final void showGameDetail(){
        BitmapLoaderHelper.loadBitmap(
                gameItem.getCoverUrl(), coverImage, R.drawable.icon_pulltorefresh_bottom, false, coverCache);
        gameNameView.setText(gameItem.getTitle());
        // The size is in bytes and shown in megabytes to two decimals, e.g. 5242880 becomes
        // 5.00MB.
        sizeView.setText(formatMegabytes(gameItem.getSize())+"MB");
        contentView.setText(gameItem.getDesc());

        // A new adapter on each call; it receives coverHeight, the same height given to the scroll
        // view in onCreate.
        screenshotAdapter=new ScreenshotAdapter(this, screenshotGrid, gameItem, coverHeight);
        screenshotGrid.setAdapter(screenshotAdapter);

        // Marks an installed game as state 64 and shows Open without waiting for a cursor refresh.
        if(installedPackages.contains(gameItem.getApp_package_name())){
            downloadState=64;
            downloadButton.showOpen();
        }
    }

    @Override
    protected void initViews() {

        coverImage= (ImageView) findViewById(R.id.activity_game_detail_cover);
        dialogImage=(ImageView) findViewById(R.id.activity_game_detail_dialog);
        gameNameView= (TextView) findViewById(R.id.activity_game_detail_game_name);
        sizeView= (TextView) findViewById(R.id.activity_game_detail_game_size);
        contentView= (TextView) findViewById(R.id.activity_game_detail_content);
        downloadButton= (SubmitProcessButton) findViewById(R.id.activity_game_detail_download);
        downloadButton.setButtonStateRes(BUTTON_STATE_RES);
        downloadButton.showDownloading();
        downloadButton.showNormal();

        horizontalScroll=(HorizontalScrollView) findViewById(R.id.activity_game_detial_gridview_horizontalview);
        screenshotGrid=(GridView) findViewById(R.id.activity_game_detial_gridview_gridview);
        dialogBackground= (RelativeLayout) findViewById(R.id.activity_game_detail_dialog_background);
        horizontalScroll.setHorizontalScrollBarEnabled(false);

    }

    @Override
    protected void bindListeners() {
        downloadButton.setOnClickListener(this);
        screenshotGrid.setOnItemClickListener(this);
        dialogBackground.setOnClickListener(this);
    }

    public void showDialog(){
        // isShown is false when the view or any ancestor is not visible; the check keeps a
        // repeated tap from restarting the animations.
        if(dialogBackground.isShown()==false){
            dialogBackground.startAnimation(fadeInAnimation);
            dialogImage.startAnimation(scaleInAnimation);
            dialogBackground.setVisibility(View.VISIBLE);
            dialogImage.setVisibility(View.VISIBLE);
        }
    }

    public void hideDialog(){
        if(dialogBackground.isShown()){
            dialogBackground.setVisibility(View.GONE);
            dialogImage.setVisibility(View.GONE);
        }
    }

    /**
     * Read the first row of the download cursor into downloadInfo
     */
    private void readCursorRow(){
        if(downloadCursor!=null){
            // Only the first row is read; the query in onCreate filters to one id.
            boolean available=downloadCursor.moveToFirst();
            if(available){
                downloadInfo.id=downloadCursor.getInt(idColumn);
                downloadInfo.status=downloadCursor.getInt(statusColumn);
                downloadInfo.apkPackage=downloadCursor.getString(apkPackageColumn);
                downloadInfo.totalBytes=downloadCursor.getLong(totalSizeColumn);
                downloadInfo.currBytes=downloadCursor.getLong(bytesSoFarColumn);
                downloadInfo.title=downloadCursor.getString(titleColumn);

                int reason=downloadCursor.getInt(reasonColumn);
                // The reason column's text goes into localPath for refreshButtonState to toast.
                localPath=downloadManager.getErrorText(reason);
            }
        }
    }

    /* (non-Javadoc)
	 * @see com.u17.phone.ui.BaseActivity#onPackageAdded(java.lang.String)
	 */
    @Override
    public void onPackageAdded(String packageName) {
        super.onPackageAdded(packageName);
        // Refreshes only when the added package is the one this download carries, so installing it
        // can turn Install into Open.
        if(downloadInfo!=null&&TextUtils.equals(downloadInfo.apkPackage, packageName)){
            refreshButtonState();
        }
    }

    /* (non-Javadoc)
     * @see com.u17.phone.ui.BaseActivity#onPackageRemoved(java.lang.String)
     */
    @Override
    public void onPackageRemoved(String packageName) {
        super.onPackageRemoved(packageName);
        // Only a removal of this download's package rebuilds the button from the cursor and the
        // installed set.
        if(downloadInfo!=null
                &&downloadInfo.apkPackage!=null
                &&(downloadInfo.apkPackage.equals(packageName))){
            refreshButtonState();
        }
    }

    /**更新下载按钮的当前状态（未下载.下载中.已下载.暂停.已安装还能打开）*/
    private void refreshButtonState(){
        boolean available=false;
        if(downloadCursor!=null){
            available = downloadCursor.moveToFirst();
        }
        // No cursor, or an empty one, shows the normal download look.
        if(available){
            // readCursorRow moves to the first row again and fills downloadInfo before the status
            // is copied.
            readCursorRow();
            downloadState=downloadInfo.status;
            // Statuses 1 and 2 show progress, 4 shows paused with progress, 8 shows Install or
            // Open, 16 shows the error; any other value leaves the button as it was while still
            // updating downloadState.
            switch (downloadState) {
                case 1:
                case 2:
                    downloadButton.showDownloading(computeProgress());
                    break;
                case 4:
                    downloadButton.showPaused(computeProgress());
                    break;
                case 8:
                    // A finished apk whose package is unknown or not installed offers Install;
                    // otherwise the state becomes 64 so a click opens the app.
                    if(TextUtils.isEmpty(downloadInfo.apkPackage)
                            ||!U17Comic.installedPackages.contains(downloadInfo.apkPackage)){
                        downloadButton.showInstall();
                    }else{
                        downloadState=64;
                        downloadButton.showOpen();
                    }
                    break;
                case 16:
                    downloadButton.showError(0);
                    // The error text is toasted only when the manager gave one.
                    if(!TextUtils.isEmpty(localPath)){
                        showToast(localPath);
                    }
                    break;
                default:
                    break;
            }
        }else{
            downloadButton.showNormal();
        }

        // Runs after the cursor mapping so an installed game always ends on Open, even when the
        // cursor reported another state.
        if(gameItem!=null&&installedPackages.contains(gameItem.getApp_package_name())){
            downloadState=64;
            downloadButton.showOpen();
        }
    }

    /**
     * Percent done, multiplied before dividing so small fractions survive: 500000 of 2000000 bytes
     * gives 50000000/2000000 = 25. A total of 0 or less gives 0.
     */
    private int computeProgress(){
        long totalSize=downloadInfo.totalBytes;
        long bytesSoFar=downloadInfo.currBytes;
        int percent=0;
        if (totalSize > 0) {
            percent = (int)(bytesSoFar*100 / totalSize);
        }
        return percent;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.activity_game_detail_download:
                if(canDownload){
                    // States 4, 16 and 32 first go through AppUtil.gameNetDialogRemid with a
                    // GameNetDialogListener; when it returns true the click returns without
                    // acting.
                    switch (downloadState) {
                        case 4:
                        case 16:
                        case 32:
                            boolean showDialog = AppUtil.gameNetDialogRemid(
                                    this, new GameNetDialogListener(this));
                            if(showDialog) return;
                            break;
                        default:
                            break;
                    }
                    onDownloadButtonAction();
                }
                break;

            case R.id.activity_game_detail_dialog_background:
                hideDialog();
                break;

            case R.id.id_action_bar_back_tv:
                finish();
                break;

            default:break;
        }
    }

    /** 暂停，继续，安装，打开 */
    final void onDownloadButtonAction() {
        // Acts on downloadState as last set by refreshButtonState or showGameDetail; gameItem must
        // be loaded, since every non-default branch reads it.
        GameItemDetail itemDetail = gameItem;
        switch (downloadState) {

            case 1:
            case 2:
                // Pause, resume and remove are keyed by the app id, the same id the cursor is
                // filtered on.
                downloadManager.pauseDownload(itemDetail.getAppId());
                break;

            case 4:
                downloadManager.resumeDownload(itemDetail.getAppId());
                break;

            case 8:
                String uriFilter="";
                // The local file URI comes from the cursor's first row; an empty cursor leaves an
                // empty string.
                if(downloadCursor.moveToFirst()){
                    uriFilter=downloadCursor.getString(localUriColumn);
                }
                Uri uri=Uri.parse(uriFilter);
                try {
                    // Opening and closing a read descriptor checks that the downloaded file still
                    // exists before it is handed to the installer.
                    getContentResolver().openFileDescriptor(uri, "r").close();
                } catch (FileNotFoundException e) {
                    Logger.error(
                            TAG+" account an exception:", e.getMessage());
                    showToast("下载文件不存在");
                    // A missing file drops the download entry, and the break skips the install
                    // intent.
                    downloadManager.removeDownload(itemDetail.getAppId());
                    break;
                } catch (IOException e) {
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read a content URI; NEW_TASK
                // starts it in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error(
                            TAG+" account an exception:", e.getMessage());
                }
                // The install-click event is logged even when no installer activity was found.
                MobclickAgent.onEvent(this, "game_installed_click", itemDetail.getAppId()+"");
                break;

            case 16:
                // A failed download's entry is removed rather than resumed.
                downloadManager.removeDownload(itemDetail.getAppId());
                break;

            /* 未下载：已安装则提示，否则开始下载 */
            case 32:
                String packageName = itemDetail.getApp_package_name();
                // An already installed package is not downloaded again.
                if(!TextUtils.isEmpty(packageName)
                        &&U17Comic.installedPackages.contains(packageName)){
                    showToast("您已经安装过该游戏");
                    break;
                }

                Uri apkUri=Uri.parse(itemDetail.getDownloadUrl());
                DownloadManager2.DownloadRequest request=new DownloadManager2.DownloadRequest(apkUri);
                // The apk directory under the sdcard path is created on first use.
                String downloadPath = U17Comic.getInstance().getSdcardPath() + "/u17phone/game/apk";
                File path = new File(downloadPath);
                if(!path.exists()){
                    path.mkdirs();
                }
                request.setDestination(path, "/");
                request.setDescription(itemDetail.getDesc()).setCoverUrl(itemDetail.getCoverUrl()).setVisibility(1)
                        .setTitle(itemDetail.getTitle()).setAppId(itemDetail.getAppId())
                        .setPackageName(itemDetail.getApp_package_name());

                downloadManager.enqueue(request);
                MobclickAgent.onEvent(this, "game_downloaded_click", itemDetail.getAppId()+"");
                break;

            case 64:
                // Launches the installed game by its package name.
                ContextUtil.startApp(this, itemDetail.getApp_package_name());
                break;

            default:
                break;
        }
    }

    private class GameStateObserver extends ContentObserver{
        public GameStateObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each change to the observed data redraws the button from the cursor's current first
            // row.
            refreshButtonState();
        }
    }
    private class CursorRequeryObserver extends ContentObserver{
        public CursorRequeryObserver() {
            super(new Handler());
        }
        @Override
        public void onChange(boolean selfChange) {
            // Skips a change that arrives after onDestroy closed the cursor; requery reloads the
            // rows refreshButtonState reads.
            if(downloadCursor!=null&&!downloadCursor.isClosed()){
                downloadCursor.requery();
            }
        }
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
        if(gameItem!=null){
            // Offset that puts the tapped thumbnail's centre in the middle of the screen: left
            // 600, width 200 and screen 720 give 600+100-360 = 340.
            int realScroll=(int) (view.getLeft()+view.getWidth()/2.0-screenWidth/2.0);
            horizontalScroll.smoothScrollTo(realScroll,0);

            // The grid position indexes getBigPictureUrls, so that list must be at least as long
            // as the grid.
            String imageUrl=gameItem.getBigPictureUrls().get(index);

            BitmapLoaderHelper.loadBitmap(
                    imageUrl, dialogImage,
                    R.drawable.bg_default_recommend_banner, false, coverCache);

            showDialog();
        }

    }

    /* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screenshot overlay first and finishes only when it is hidden; either way
        // the key is consumed.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(dialogBackground.isShown()){
                hideDialog();
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    class ImageHolder{
        public ImageView image;
    }
    /**加载游戏详情*/
    private void loadGameDetail(int appId){
        // The result arrives through GameDetailCallback, not as a return value.
        AccountApi.fetchGameDetail(new GameDetailCallback(this), this, appId);
    }
    private String formatMegabytes(long size){
        // Bytes to megabytes by 1024*1024, formatted to two decimals: 1572864 gives 1.50.
        float mount=size/1024f/1024f;
        return String.format("%.2f", mount);
    }
}
