/*
 * Shows one comic's cover full-screen and lets the user save or share it, either from the options
 * menu or from a dialog opened by a long press. On start a worker thread checks the cover folder
 * on external storage. If the image is already saved it decodes that copy; otherwise it has the
 * drawee view request the original URL. Worker threads never touch views: they post the integer
 * codes below to a Handler, which shows toasts, sets the bitmap or builds the image controller.
 * Saving runs a permission check, then CoverSaveTask, then a writer thread. coverBitmap is shared
 * by all of these and is guarded by a lock on the fragment in both the writer thread and
 * onDestroy.
 */
package com.u17.comic.phone.fragments;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.dialog.CoverLongClickDialog;
import com.u17.comic.phone.other.OnCoverLongClickItemClickListener;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.ShareHelper;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.imageloader.ImageDecodeUtils;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoaderManager;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.utils.FileUtils;
import com.u17.utils.BitmapUtils2;
import com.u17.utils.DensityUtils;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.AndroidUtils;

import com.u17.loader.imageloader.SizedImageRequest;

import permission.PermissionCallback;
import permission.PermissionHelper;
import permission.PermissionItem;

import java.io.File;
import java.util.List;

public class CoverFragment extends BaseFragment implements OnCoverLongClickItemClickListener, ShareDialog.ShareCallback, PermissionCallback {
    /**
     * Message codes posted from worker threads to the handler; each code selects exactly one
     * branch of handleMessage.
     */
    private final int messageAlreadyLocal = 0;
    private final int messageCopySucceeded = 1;
    private final int messageShowImage = 2;
    private final int messageSetBitmap = 3;
    private final int messageBusy = 4;

    private U17DraweeView coverView;
    private ComicStatic comic;
    protected ImageFetcher imageFetcher;

    private ShareDialog shareDialog;
    private String coverFileName;
    private String coverUrl = "";
    /**
     * Stays -1 until onCreateView runs. For a 1080-pixel-wide screen where 56 dp is 168 pixels,
     * the limit becomes 912 pixels.
     */
    private int maxImageWidth = -1;
    /**
     * Written by the local-decode thread and by CoverSaveTask, and recycled in onDestroy; only the
     * writer thread and onDestroy take the lock.
     */
    private Bitmap coverBitmap;
    private Handler handler;
    private CoverLongClickDialog optionsDialog;

    public CoverFragment() {
        // The no-argument Handler binds to the looper of the thread that constructs the fragment,
        // so every branch below runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Worker threads can post after the activity has finished, so late messages are
                // dropped instead of touching dead views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // The busy code matches none of the else-if branches below, so only this toast
                // appears for it.
                if (msg.what == messageBusy) {
                    showToast("系统文件处理器繁忙，请在任务管理器中关闭应用后重新启动或重启手机！");
                }

                if (msg.what == messageAlreadyLocal) {
                    showToast("该封面已在本地了，快去查看吧~");
                } else if (msg.what == messageCopySucceeded) {
                    showToast("封面已经成功拷贝到本地咯~");//IO返回true
                    // Rebuilds the same path the writer thread saved to. The media-scanner
                    // broadcast lets gallery apps index the new file.
                    File saved = new File(DensityUtils.getSdCardRoot(),
                            AppConfig.COVER_SAVE_DIR + "/" + coverFileName);
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(saved));
                    getActivity().sendBroadcast(mediaScanIntent);
                    if (optionsDialog != null && optionsDialog.isShowing()) {
                        optionsDialog.dismiss();
                    }
                } else if (msg.what == messageShowImage) {
                    // coverUrl stays empty when the arguments held no comic or the comic has no
                    // original-image URL.
                    if (!TextUtils.isEmpty(coverUrl)) {
                        // Caps the decoded width at maxImageWidth. Auto-play lets animated covers
                        // run.
                        SizedImageRequest request = new SizedImageRequest(coverUrl, maxImageWidth, AppConfig.IMAGE_REQUEST_CONFIG);
                        AbstractDraweeController controller = coverView.getControllerBuilder().setImageRequest(request)
                                .setTapToRetryEnabled(false)
                                .setAutoPlayAnimations(true)
                                .build();
                        coverView.setController(controller);
                    } else {
                        showToast("该漫画封面没有大图！");
                    }
                } else if (msg.what == messageSetBitmap) {
                    coverView.setImageBitmap(coverBitmap);
                }

            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Reads the comic under the key "comicStatic". If it is missing, the early return leaves
        // imageFetcher null and coverUrl empty.
        comic = getArguments().getParcelable("comicStatic");
        if (comic == null) {
            showToast("图片读取失败");
            return;
        }
        imageFetcher = ImageLoaderManager.getInstance().getImageFetcher();
        coverUrl = comic.getOri();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comic_detail_cover, container, false);
        setupToolbar(view);
        initViews(view);
        // The handler runs its messages only after this call returns on the same thread, so this
        // width is already set when messageShowImage builds its request.
        maxImageWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getActivity(), 56f);
        return view;
    }

    private void initViews(View v) {
        coverView = (U17DraweeView) v.findViewById(R.id.comic_detail_cover_image);
        coverFileName = coverUrl;
        // Keeps the last path segment as the local file name, so ".../cover/abc.jpg" becomes
        // "abc.jpg". A URL without a slash gives lastIndexOf -1, which keeps the whole string.
        coverFileName = coverFileName.substring(coverFileName.lastIndexOf("/") + 1);

        // The storage check and the decode run off the UI thread; the result reaches the view only
        // through the handler.
        new Thread() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // A saved copy takes priority over the network, so a cover saved earlier opens
                // without a request.
                if (ImageFileUtils.hasImageFile(AppConfig.COVER_SAVE_DIR, coverFileName)) {//先本地显示
                    File image = new File(DensityUtils.getSdCardRoot(), AppConfig.COVER_SAVE_DIR + "/" + coverFileName);
                    coverBitmap = BitmapUtils2.decodeFile(image.getPath(), DensityUtils.getScreenHeight(CoverFragment.this.getActivity()), 0);
                    handler.sendEmptyMessage(messageSetBitmap);
                } else {
                    handler.sendEmptyMessage(messageShowImage);
                }
                super.run();
            }
        }.start();

        // A single tap closes the hosting activity.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().finish();
            }
        });

        coverView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog is built once and reused. onDestroy detaches its listener and drops
                // it.
                if (optionsDialog == null) {
                    optionsDialog = new CoverLongClickDialog(getActivity());
                    optionsDialog.setItemClickListener(CoverFragment.this);
                }
                optionsDialog.show();
                return true;
            }
        });
    }

    private void setupToolbar(View v) {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // Layouts without a toolbar skip the title setup.
        if(toolbar == null) return;
        ((BaseActivity)getActivity()).initToolbarTitle(toolbar, "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cover, menu);

        menu.findItem(R.id.action_cover_save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                // This asks for permission when it is missing, and the save then starts from
                // onPermissionGranted. Otherwise the save starts here.
                if (!AndroidUtils.hasPermission(U17App.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The flag is set before the request and reset in onPermissionGranted.
                    AppConfig.getInstance().setNeedWriteExternalStoragePermission(true);
                    PermissionHelper.requestStoragePermission(getActivity());
                } else {
                    saveCover();
                }
                VdsAgent.handleClickResult(new Boolean(false));
                // Returning false leaves the click unconsumed, so normal menu-item dispatch
                // continues.
                return false;
            }
        });

        menu.findItem(R.id.action_cover_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            @Instrumented
            public boolean onMenuItemClick(MenuItem item) {
                VdsAgent.onMenuItemClick(this, item);
                showShareDialog();
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * 长按封面选项框回调
     *
     * @param which 选择项
     */
    @Override
    public void onCoverLongClick(int which) {
        // Item 1 saves and item 2 shares; any other value is ignored.
        if (which == 1) {//保存封面
            if (!AndroidUtils.hasPermission(U17App.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AppConfig.getInstance().setNeedWriteExternalStoragePermission(true);
                PermissionHelper.requestStoragePermission(getActivity());
            } else {
                saveCover();
            }
        } else if (which == 2) {//分享封面
            showShareDialog();
        }
    }

    private void showShareDialog() {
        // Shares the comic's title, cover, description and a share URL built from the comic id,
        // not the locally saved file.
        shareDialog = ShareHelper.showShareDialog(getActivity(), getFragmentManager(),
                comic.getName(), //标题
                comic.getCover(),//封面或图片
                comic.getDescription(), //描述
                ApiUrls.getShareUrl("" + comic.getComicId()),
                this,
                "封面页");
        shareDialog.setComicId(String.valueOf(comic.getComicId()));
        shareDialog.setComicType(comic.getName());
    }

    @Override
    public void onShareSuccess(String platform) {
    }

    /**
     * 封面保存任务
     */
    private class CoverSaveTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * The parameters are not used. The work happens off the main thread and the bitmap is
         * handed to onPostExecute.
         */
        @Override
        protected Bitmap doInBackground(String... jsonString) {
            return loadCoverBitmap(jsonString);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. saveBitmap then moves the file write to its own thread.
            saveBitmap(bitmap);
        }

        protected Bitmap loadCoverBitmap(String... jsonString) {
            // Reads through the image cache's disk layer with the pipeline decoder, bypassing
            // memory caching. If the result is not a BitmapDrawable, coverBitmap keeps its earlier
            // value, for example the locally decoded copy, and that value is returned.
            SizedImageRequest request = new SizedImageRequest(coverUrl, maxImageWidth, AppConfig.IMAGE_REQUEST_CONFIG);
            request.setCacheEnabled(false);
            request.setProgressive(true);
            Drawable drawable = ImageDecodeUtils.createDrawable2(imageFetcher.getImageCache().loadFromDisk(request,
                    ImagePipelineFactory.getInstance().getImageDecoder(), null));
            if (drawable instanceof BitmapDrawable) {
                coverBitmap = ((BitmapDrawable) drawable).getBitmap();
            }
            return coverBitmap;
        }

        protected void saveBitmap(Bitmap bitmap) {

            // Checks the field rather than the parameter. loadCoverBitmap returns that same field,
            // so both hold the same bitmap.
            if (coverBitmap == null) {
                showToast("图片保存失败！");
                return;
            }
            if (FileUtils.isExternalStorageMounted()) {
                new Thread() {
                    @Override
                    public void run() {
                        // Takes the same lock as onDestroy, so the bitmap cannot be recycled
                        // mid-write. The recycled check covers an onDestroy that ran first.
                        synchronized (CoverFragment.this) {
                            if (coverBitmap == null || coverBitmap.isRecycled()) {
                                return;
                            }
                            // An existing file is never overwritten. The user is only told it is
                            // already there.
                            if (ImageFileUtils.hasImageFile(AppConfig.COVER_SAVE_DIR, coverFileName)) {//先本地查找
                                handler.sendEmptyMessage(messageAlreadyLocal);
                            } else if (ImageFileUtils.saveBitmap(coverBitmap, AppConfig.COVER_SAVE_DIR, coverFileName)) {//本地没有就保存,显示成功
                                handler.sendEmptyMessage(messageCopySucceeded);
                            } else {
                                handler.sendEmptyMessage(messageBusy);
                            }
                        }

                        super.run();
                    }
                }.start();


            } else {
                // The toast is shown only while the fragment is still attached.
                if (CoverFragment.this != null && !CoverFragment.this.isDetached()) {
                    showToast("请先插入SD卡！");
                }
            }
        }
    }

    private void saveCover() {
        new CoverSaveTask().execute();
    }

    @Override
    public void onPermissionGranted() {
        // Saves only if the permission is actually held; the request flag is cleared either way.
        if (AndroidUtils.hasPermission(U17App.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveCover();
        }
        AppConfig.getInstance().setNeedWriteExternalStoragePermission(false);
    }

    /**
     * The permission and listener callbacks from here down have empty bodies.
     */
    @Override
    public void onPermissionResult(String[] permissions) {
    }

    @Override
    public void showRecommendList(List<PermissionItem> permissionList) {
    }

    @Override
    public void collectComic(String selectId) {
    }

    @Override
    public void parseJsonMap(String result) {
    }

    @Override
    public void onDestroy() {
        // Clears the listener so a dialog that outlives the fragment no longer calls back into it.
        if (optionsDialog != null) {
            optionsDialog.clearItemClickListener();
            optionsDialog = null;
        }
        // Holds the writer thread's lock. Nulling the field after recycling makes later checks see
        // no bitmap instead of a recycled one.
        synchronized (this) {
            if (coverBitmap != null) {
                coverBitmap.recycle();
                coverBitmap = null;
            }
        }
        super.onDestroy();
    }
}
