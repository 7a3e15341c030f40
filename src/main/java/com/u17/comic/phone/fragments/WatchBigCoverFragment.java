/*
 * Shows comic cover images, passed in through the fragment arguments, as a swipeable pager that
 * opens at a given page and shows a "current/total" index. Each page shows the large cover from
 * the disk cache when it is there. Otherwise it shows the normal cover, from the cache or from the
 * network, and offers a tap to fetch the large one. A long press offers to save the cover on
 * screen. Page selection sets currentItem, scroll state sets isPageIdle, and loadLargeImage
 * records currentBitmap with its cover URL. saveCurrentCover reads all of these when it runs.
 */
package com.u17.comic.phone.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.loader.imageloader.ImageRequest;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.custom_ui.IndicatorView;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.largeImage.LargeImageView;
import com.u17.configs.CommonUtil;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.BigCoverWithLargeItem;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.loader.imageloader.ImageResultCallback;
import com.u17.utils.AndroidUtils;
import com.u17.utils.DensityUtils;

import imagesource.FileImage;

import permission.PermissionCallback;
import permission.PermissionHelper;
import permission.PermissionItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Function: 漫画封面列表
 *
 */
public class WatchBigCoverFragment extends BaseFragment implements PermissionCallback {
    /**
     * Argument keys read in onCreate. The cover list must be stored as a parcelable array list
     * under KEY_COVER_LIST.
     */
    public static final String KEY_COVER_LIST = "coverList";
    public static final String KEY_START_POSITION = "startPosition";
    public static final String KEY_CAN_SAVE = "canSave";
    public static final String KEY_COME_FROM = "comeFrom";

    private ArrayList<BigCoverWithLargeItem> coverList;
    private int startPosition;

    private ViewPager viewPager;
    private IndicatorView indicatorView;

    private boolean canSave;
    private AlertDialog saveDialog;

    /**
     * Set at the start of saveCurrentCover and cleared before it returns, so a second request made
     * while a save runs is ignored.
     */
    private boolean isSaving;
    /**
     * Last bitmap delivered by loadLargeImage. The field below holds the normal cover URL tagged
     * on the view that showed it, so a save can check that the bitmap belongs to the selected
     * cover.
     */
    private Bitmap currentBitmap;
    private String currentBitmapCover;

    /**
     * True only while the pager is neither dragged nor settling. Saving is skipped otherwise, so
     * the cover saved is the one at rest.
     */
    private boolean isPageIdle = true;

    private int screenWidth;
    private TextView indexText;

    private String comeFrom = "";
    private BigCoverWithLargeItem currentItem;
    private int todayDataType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            coverList = bundle.getParcelableArrayList(KEY_COVER_LIST);
            startPosition = bundle.getInt(KEY_START_POSITION, 0);
            canSave = bundle.getBoolean(KEY_CAN_SAVE, false);
            comeFrom = bundle.getString(KEY_COME_FROM, "");
            // This key has no constant and defaults to 0 when absent.
            todayDataType = bundle.getInt("today_data_type");

            // currentItem is set only for a valid start index. For example, startPosition 5 with 3
            // covers leaves it unset until a page is selected.
            if (!CommonUtil.isEmptyList(coverList) && startPosition >= 0 && startPosition < coverList.size()) {
                currentItem = coverList.get(startPosition);
            }
        }
        loadingDrawable = ContextCompat.getDrawable(AppConfig.getContext(), R.mipmap.icon_big_cover_loading);
        screenWidth = DensityUtils.getScreenWidth(AppConfig.getContext());
        // With a null or empty list there is nothing to page through, so the host activity is
        // closed.
        if(CommonUtil.isEmptyList(coverList)) {
            getActivity().finish();
        }
    }

    private View rootView;
    private LayoutInflater layoutInflater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreations, so inflation and pager setup happen only
        // once per fragment instance.
        if(rootView == null){
            layoutInflater = LayoutInflater.from(getActivity());
            rootView = layoutInflater.inflate(R.layout.layout_fragment_watch_big_cover, container, false);
            initView(rootView);
        }
        // A view can have only one parent. The cached root is detached from its old container
        // before it is returned for the new one.
        if (rootView.getParent() != null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {
        bindViews(view);
    }

    private View placeholderView;
    private Drawable loadingDrawable;

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.watch_big_fragment_view_pager);
        indexText = (TextView) view.findViewById(R.id.tv_index);
        BigCoverPagerAdapter adapter = new BigCoverPagerAdapter();
        viewPager.setAdapter(adapter);
        // The page listener is not attached yet, so the index is written here directly. For
        // example, startPosition 2 of 5 covers shows "3/5".
        viewPager.setCurrentItem(startPosition);
        if(coverList != null) {
            indexText.setText((startPosition+1) + "/" + coverList.size());
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(!CommonUtil.isEmptyList(coverList)) {
                    int count = coverList.size();
                    // currentItem changes only for an in-range position. The index text is 1-based
                    // and always uses the list size as the total.
                    if(position >= 0 && position < count){
                        currentItem = coverList.get(position);
                    }
                    indexText.setText((position+1) + "/" + coverList.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                isPageIdle = (state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
    }

    /**
     * Builds one page per cover. Each page's inflated view is also its key object, and
     * isViewFromObject matches them by identity.
     */
    private class BigCoverPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return coverList != null ? coverList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            BigCoverWithLargeItem bigCoverWithLargeItem = coverList.get(position);
            final String normalCover = bigCoverWithLargeItem.getNormalCover();
            final String largeCover = bigCoverWithLargeItem.getLargeCover();
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.layout_watch_big_cover_item_new, container, false);
            final LargeImageView largeImage = (LargeImageView) viewGroup.findViewById(R.id.largeImageView);
            // getScaleValue passes the scale through unchanged, and getCriticalScale returns 0.7
            // for every image and size.
            largeImage.setCriticalScaleValueHook(new LargeImageView.ScaleValueHook() {

                @Override
                public float getScaleValue(LargeImageView largeImage, int i, int i1, float v) {

                    return v;
                }

                @Override
                public float getCriticalScale(LargeImageView largeImage, int i, int i1, float v) {
                    return 0.7f;
                }
            });
            final TextView progressTx = (TextView) viewGroup.findViewById(R.id.tv_progress);

            /*  长按弹出可以保存的dialog
            */
            largeImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A new dialog is built on every long press and kept in saveDialog. Only the
                    // positive button does anything, and it acts on currentItem, not on the page
                    // that was pressed.
                    saveDialog = DialogUtils.createDialog(getActivity(), getString(R.string.dialog_save_cover), getString(R.string.dialog_positive), getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    boolean hasSave = AndroidUtils.hasPermission(U17App.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    // Without WRITE_EXTERNAL_STORAGE, a flag is set and the
                                    // settings screen opened. onPermissionGranted later re-checks the
                                    // permission and clears the flag.
                                    if (!hasSave) {
                                        AppConfig.getInstance().setNeedWriteExternalStoragePermission(true);
                                        PermissionHelper.openPermissionSettings(getActivity());
                                    } else {
                                        saveCurrentCover();
                                    }
                                    break;
                            }
                        }
                    });
                    DialogUtils.showDialog(getActivity(), saveDialog);
                    return true;
                }
            });

            // Case choice: a cached large cover is shown directly. An uncached large cover shows a
            // "view large image" prompt and falls back to the normal cover. An empty large URL
            // goes straight to the normal cover. For example, an empty largeCover with a cached
            // normalCover shows that cached file.
            boolean hasLargeImg = !TextUtils.isEmpty(largeCover);
            boolean loadNormalImg = false;
            if(hasLargeImg) {
                final ImageRequest imageRequest = new ImageRequest(largeCover, AppConfig.COVER_CACHE_KEY);
                File cache = ImageFetcher.getCacheFile(imageRequest);
                if(cache != null) {
                    largeImage.setImage(new FileImage(cache));
                } else {
                    progressTx.setText("查看大图");
                    progressTx.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(progressTx, View.VISIBLE);
                    progressTx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The click listener is removed before loading, so repeated taps
                            // cannot start more than one load.
                            progressTx.setOnClickListener(null);
                            loadLargeImageFull(imageRequest, largeImage, progressTx, position, false);
                        }
                    });
                    loadNormalImg = true;
                }
            }else {
                loadNormalImg = true;
            }
            if (loadNormalImg) {
                if(!TextUtils.isEmpty(normalCover)) {
                    ImageRequest imageRequest = new ImageRequest(normalCover, AppConfig.COVER_CACHE_KEY);
                    File cache = ImageFetcher.getCacheFile(imageRequest);
                    if(cache != null) {
                        largeImage.setImage(new FileImage(cache));
                    } else {
                        // The normal cover URL is tagged on the view so loadLargeImage can record
                        // which cover its bitmap came from. The tag is set only on the network
                        // path, so covers shown from cache never set currentBitmap.
                        largeImage.setTag(R.id.largeImageView, normalCover);
                        // When offline, a no-network dialog appears and the page stays without an
                        // image.
                        if(ensureNetwork()) {
                            loadLargeImage(imageRequest, largeImage);
                        }
                    }
                }
            }
            // The page view is added to the container and returned as its key.
            container.addView(viewGroup);
            return viewGroup;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            container.removeView((View) o);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }

    public void loadLargeImageFull(ImageRequest request, final LargeImageView largeImageView, final TextView progressTx, int progressTxPosition, final boolean usePlaceholder) {

    }

    private void saveCurrentCover() {
        // The large cover URL is preferred and the normal one is the fallback. That chosen URL is
        // what the cache lookup below uses.
        String largeCover = currentItem.getLargeCover();
        String normalCover = currentItem.getNormalCover();
        if(TextUtils.isEmpty(largeCover)) {
            largeCover = normalCover;
        }
        if(isPageIdle && !isSaving && !TextUtils.isEmpty(largeCover)){
            isSaving = true;
            ImageRequest normalImageRequest = new ImageRequest(largeCover, AppConfig.COVER_CACHE_KEY);
            File cache = ImageFetcher.getCacheFile(normalImageRequest);
            // A cover already in the disk cache is not written again. Its existing path is
            // reported and a media scan is requested.
            if(cache != null && cache.exists()) {
                showToast("图片已经保存在" + cache.getAbsolutePath());
                scanMediaFile(cache);
                isSaving = false;
            } else {
                // The fallback needs a decoded bitmap whose recorded URL equals this item's normal
                // cover. A bitmap from another page, or none, gives the failure toast.
                if(currentBitmap != null && TextUtils.equals(currentBitmapCover, normalCover)) {
                    // currentBitmap holds the most recent bitmap delivered by loadLargeImage and is
                    // used only when it belongs to this cover. The file name is the hashed key of
                    // the normal cover URL.
                    saveBitmap(AppConfig.COVER_SAVE_DIR, ImageFetcher.toHashedKey(normalCover));
                } else {
                    showToast("保存失败！");
                }
                isSaving = false;
            }
        }
    }

    private void scanMediaFile(File file) {
        // Broadcasts a media-scanner request for the file so gallery apps list it.
        Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri=Uri.fromFile(file);
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
    }

    /**
     * save
     */
    private void saveBitmap(String galleryName, String name) {
        // The bitmap is fully encoded in memory before the target directory, under the save
        // directory and named by galleryName, is checked or created.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File dir = new File(DensityUtils.getSaveDirectory(), galleryName);
        // Continues if the directory already exists or mkdirs succeeds. Otherwise it reports
        // failure without writing.
        if(dir.exists() || dir.mkdirs()) {
            File avatorFile = new File(dir, File.separator + name + ".png");
            try {
                FileOutputStream baos1 = new FileOutputStream(avatorFile);
                baos1.write(baos.toByteArray());
                baos1.flush();
                baos1.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is judged by whether the file exists after the write. Write exceptions
            // are only printed, not rethrown.
            if (avatorFile.exists()) {
                showToast("图片已经保存在" + avatorFile.getAbsolutePath());
                scanMediaFile(avatorFile);
            }else{
                showToast("保存失败！");
            }
        }else{
            showToast("保存失败！");
        }


    }

    /**
     * PermissionCallback
     */
    @Override
    public void onPermissionResult(String[] permissionsToRequest) {

    }

    @Override
    public void showRecommendList(List<PermissionItem> permissionsToRequest) {

    }

    /**
     * Runs after the user comes back from the settings screen. It saves only if storage permission
     * is now granted, and it clears the pending flag either way.
     */
    @Override
    public void onPermissionGranted() {
        boolean hasSave = AndroidUtils.hasPermission(U17App.getInstance().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(hasSave){
            saveCurrentCover();
        }
        AppConfig.getInstance().setNeedWriteExternalStoragePermission(false);
    }

    private void loadLargeImage(ImageRequest request, final LargeImageView largeImageView) {
        // Decodes the result for both static and animated images. For an animated image it uses
        // frame 0 only, and a null reference or missing frame leaves the page unchanged.
        new ImageLoadTracker().loadImage(request, new ImageResultCallback() {
            @Override
            public void onImageLoaded(String key, CloseableReference<CloseableImage> imageRef) {
                if (imageRef != null) {
                    Bitmap bitmap = null;
                    CloseableImage closeableImage = imageRef.get();

                    if (closeableImage instanceof CloseableStaticBitmap) {
                        CloseableStaticBitmap closeableBitmap = (CloseableStaticBitmap)closeableImage;
                        bitmap = closeableBitmap.getUnderlyingBitmap();
                    } else if (closeableImage instanceof CloseableAnimatedImage) {
                        CloseableAnimatedImage animatedImage = (CloseableAnimatedImage)closeableImage;
                        AnimatedImageResult animatedImageResult = animatedImage.getImageResult();
                        if (animatedImageResult != null) {
                            CloseableReference<Bitmap> bitmapRef = animatedImageResult.getDecodedFrame(0);
                            if (!CommonUtil.isNull(bitmapRef))
                                bitmap = bitmapRef.get();
                        }
                    }

                    // Records the bitmap and the view's cover tag for saveCurrentCover. A view
                    // without a String tag records a null URL, which never matches a cover.
                    if (bitmap != null) {
                        currentBitmap = bitmap;
                        Object cover = largeImageView.getTag(R.id.largeImageView);
                        currentBitmapCover = cover instanceof String ? (String) cover : null;
                        largeImageView.setImage(bitmap);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks connectivity once, shows a no-network dialog when it fails, and returns the result so
     * callers can skip network loads.
     */
    public boolean ensureNetwork() {
        boolean networkOk = DensityUtils.isNetworkAvailable(AppConfig.getContext());
        if(!networkOk) {
            NoNetworkDialog tips = new NoNetworkDialog(getActivity());
            tips.show();
        }
        return networkOk;
    }
}
