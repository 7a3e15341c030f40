/*
 * Hosts one community page at a time, chosen by an integer target in the launching intent, and
 * runs the image upload for a new post. startWithTarget puts the target and the caller's bundle
 * into one intent. onCreate reads the target and shows the matching fragment in a single
 * container, passing all extras along as its arguments. startUpload binds the upload service,
 * shows a progress dialog over the window and clears the shared idle flag, which onBackPressed
 * checks. onDestroy unbinds the service.
 */
package com.u17.comic.phone.community.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.community.communitydetail.CommunityHomepageFragment;
import com.u17.comic.phone.community.communitylist.fagments.CommunityTagListFragment;
import com.u17.comic.phone.community.communitylist.fagments.SelectorCoverFragment;
import com.u17.comic.phone.community.communityrelease.CommunityReleaseFragment;
import com.u17.comic.phone.community.communityrelease.CommunityReleasePreview;
import com.u17.comic.phone.community.communityrelease.CommunityReleaseSearchFragment;
import com.u17.comic.phone.community.communityrelease.CommunityReleaseSearchTagFragment;
import com.u17.comic.phone.community.communitysearch.CommunityDefaultSearchingFragment;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.DownloadConfirmDialog;
import com.u17.commonui.ListContext;
import com.u17.loader.entitys.community.CommunityReleaseReturn;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.services.CommunityReleaseUploadImageService;
import com.u17.utils.DensityUtils;

/**
 * 该页面主要包括：
 *
 *  1、首页
 *  2、标签列表
 *  3、社区发布页面
 *
 *  另外：模块中还包括搜索页和发布选择封面等
 */
public class CommunityActivity extends BaseActivity{

    /**
     * Set to false by startUpload and back to true when the service reports completion, whether it
     * succeeded or failed; while it is false, back is refused on the release page.
     */
    public boolean idle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);
        setStatusBar(getResources().getColor(R.color.white),false,getResources().getColor(R.color.black));
        Intent intent = getIntent();
        // Without an intent the activity stays open with an empty container, unlike an unknown
        // target, which finishes it.
        if (intent == null) {
            return;
        }

        // The whole extras bundle, including the view_target key itself, becomes the shown
        // fragment's arguments.
        Bundle bundle = intent.getExtras();

        // A missing target reads as 0, which no case matches, so the activity finishes; 2 is also
        // unassigned and finishes the same way.
        int viewTarget = intent.getIntExtra(EXTRA_VIEW_TARGET, 0);
        switch (viewTarget) {
            case TARGET_HOMEPAGE:
                showFragment(this,R.id.fragment_container_community, CommunityHomepageFragment.class
                        .getName(), bundle,false);
                break;
            case TARGET_RELEASE:
                showFragment(this,R.id.fragment_container_community, CommunityReleaseFragment.class
                        .getName(), bundle,false);
                break;
            case TARGET_RELEASE_SEARCH:
                showFragment(this,R.id.fragment_container_community, CommunityReleaseSearchFragment.class.getName(),bundle,false);
                break;
            case TARGET_SELECTOR_COVER:
                showFragment(this,R.id.fragment_container_community, SelectorCoverFragment.class.getName(),bundle,false);
                break;
            case TARGET_RELEASE_SEARCH_TAG:
                showFragment(this,R.id.fragment_container_community, CommunityReleaseSearchTagFragment.class.getName(),bundle,false);
                break;
            case TARGET_RELEASE_PREVIEW:
                showFragment(this,R.id.fragment_container_community, CommunityReleasePreview.class.getName(),bundle,false);
                break;
            case TARGET_DEFAULT_SEARCH:
                showFragment(this,R.id.fragment_container_community, CommunityDefaultSearchingFragment.class.getName(),bundle,false);
                break;
            case TARGET_TAG_LIST:
                // Only the tag list overrides the white status bar set above with a transparent
                // one.
                setTransparentStatusBar();
                showFragment(this,R.id.fragment_container_community, CommunityTagListFragment.class.getName(),bundle,false);
            break;
            default:
                finish();
                break;

        }


    }

    /** 页面目标：社区首页 */
    public static final int TARGET_HOMEPAGE = 1;
    /** 页面目标：发布社区 */
    public static final int TARGET_RELEASE = 3;
    /** 页面目标: 发布页面搜索漫画*/
    public static final int TARGET_RELEASE_SEARCH = 4;
    /** 页面目标: 发布页面选取封面*/
    public static final int TARGET_SELECTOR_COVER = 5;
    /** 页面目标: 发布页面选搜索标签*/
    public static final int TARGET_RELEASE_SEARCH_TAG = 6;
    /** 页面目标: 发布页面预览*/
    public static final int TARGET_RELEASE_PREVIEW = 7;
    /** 页面目标: 社区首页搜索漫画和话题*/
    public static final int TARGET_DEFAULT_SEARCH = 8;
    /** 页面目标: 标签列表*/
    public static final int TARGET_TAG_LIST = 9;

    public static final String EXTRA_VIEW_TARGET = "view_target";


    /***
     * 启动
     *
     * @param target
     *            表示要跳转的页面
     * @param data
     *            页面目标需要的数据
     */
    public static void startWithTarget(Context ctx, int target, Bundle data) {
        Intent intent = new Intent(ctx, CommunityActivity.class);
        intent.putExtra(EXTRA_VIEW_TARGET, target);
        if (data != null) {
            // Intent.putExtras overwrites keys already present, so a "view_target" entry in data
            // replaces the target argument.
            intent.putExtras(data);
        }
        ctx.startActivity(intent);
    }




    /**
     * ↓↓                      发布相关的代码                       ↓↓
     */
    Handler handler;
    /**
     * Progress dialog for the upload; ensureUploadViews creates it and removeOverlayDelayed drops
     * it.
     */
    DownloadConfirmDialog loadingDialog6;
    View overlayView;
    ServiceConnection uploadConnection;
    private CommunityReleaseUploadImageService uploadService;

    /**
     * Posts the update 100 ms later on the looper of the thread that created the handler; after
     * removeOverlayDelayed has nulled the handler, updates are dropped.
     */
    public void updateUploadProgress(final CommunityReleaseReturn releaseReturn) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog6 != null) {
                        loadingDialog6.setProgress(releaseReturn.getProgress());
                    }

                }
            }, 100);
        }
    }

    private  void  ensureUploadViews() {
        // The dialog and the overlay are rebuilt together when either one is missing, so they are
        // always attached to the decor view as a pair.
        if (loadingDialog6 == null || overlayView==null) {
            loadingDialog6 = new DownloadConfirmDialog(
                    this,
                    DensityUtils.getScreenWidth(this),
                    ListContext.getScreenHeight(this)
            );
            overlayView = new View(CommunityActivity.this);
            ListContext.attachToDecorView(this,loadingDialog6,overlayView);
        }
        if (handler==null) {
            // The callback returns false for every message, so this handler is used only to post
            // delayed runnables.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return false;
                }
            });
        }

    }

    /**
     * After time ms, removes the overlay from the decor view and nulls the dialog, handler and
     * overlay, so the next startUpload builds fresh ones; if either the handler or the overlay is
     * already null, nothing is scheduled.
     */
    private void removeOverlayDelayed(int time) {
        if (handler!=null && overlayView!=null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) getWindow().getDecorView()).removeView(overlayView);
                    loadingDialog6 = null;
                    handler = null;
                    overlayView = null;
                }
            }, time);
        }
    }

    /**
     * Clears idle, prepares the progress views and binds the service; the upload reaches the
     * service both as an intent extra and through collectImages once it is connected.
     */
    public void startUpload(final CommunityUpload upload) {
        idle = false;
        ensureUploadViews();
        uploadConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                uploadService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                // A null upload returns before the service is fetched, so no listener is
                // registered and nothing later sets idle back to true.
                if(upload == null){
                    return;
                }
                uploadService = ((CommunityReleaseUploadImageService.LocalBinder) service)
                        .getService();
                uploadService.collectImages(upload);
                uploadService.setListener(new CommunityReleaseUploadImageService.UploadListener() {
                    @Override
                    public void onImageProgress(CommunityReleaseReturn releaseReturn) {
                        updateUploadProgress(releaseReturn);
                    }

                    @Override
                    public void onUploadComplete(boolean success, String tip) {
                        idle = true;
                        if (success) {
                            showToast2(tip);
                            // On success the tip is shown as a toast and the overlay is removed
                            // after 100 ms.
                            removeOverlayDelayed(100);
                        } else {
                            //错误
                            if(isFinishing()){
                                return;
                            }
                            ActivityStack.getInstance().finishActivityByName("CommunityEditActivity");
                            finish();
                        }
                    }
                });
            }
        };
        Intent intent = new Intent(this, CommunityReleaseUploadImageService.class);
        intent.putExtra("release_upload_images",upload);
        bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    public void onBackPressed() {
        // The release fragment is found by its class name used as the tag; back goes to it only
        // while it is visible and no upload is running.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(CommunityReleaseFragment.class.getName());
        if(fragment!=null && fragment.isVisible()){
            if(idle){
                fragment.onBackPressed();
            } else{
                showToast2("动态上传中，请稍后~");
            }
        } else{
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds here so the service connection does not outlive the activity.
        disconnectUploadService();
    }

    public void disconnectUploadService(){
        // Nulling the connection after unbinding means a second call does nothing.
        if(uploadConnection!=null){
            unbindService(uploadConnection);
            uploadConnection = null;
        }
    }

    @Override
    public void onDataReceived(Object obj) {
        // The payload is ignored; if the homepage fragment is attached, onNetworkReconnected is
        // posted to the UI thread whatever thread delivered this callback.
        final CommunityHomepageFragment fragment = (CommunityHomepageFragment) getSupportFragmentManager().findFragmentByTag(CommunityHomepageFragment.class.getName());
        if(fragment!=null && fragment.isAdded()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.onNetworkReconnected();
                }
            });
        }
    }


    @Override
    public void onSkinUpdated() {
        super.onSkinUpdated();

        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(CommunityHomepageFragment.class.getName());
        // The instanceof test also rules out a null lookup result.
        if(fragment instanceof CommunityHomepageFragment){
            ((CommunityHomepageFragment) fragment).onStoragePermissionChecked();
        }

    }
}
