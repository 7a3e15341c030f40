/*
 * Shows a screenshot whose file path comes in the intent and shares it through five social
 * buttons. onCreate reads the path and comic extras, finds the views, builds a ShareDialog only if
 * the file decodes to a bitmap, and then wires the buttons to it. On every resume until one load
 * succeeds, a QR image for the comic is requested and stacked below the screenshot to form the
 * share thumbnail. Share start shows a loading dialog, and success, error or cancel shows a toast
 * and closes the screen. The decoded bitmap is recycled in onDestroy.
 */
package com.u17.phone.read.core;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.commonui.ShareDialog;
import com.u17.commonui.ToolbarActivity;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ShareImageQR;
import com.u17.read.core.R;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ScreenshotShareActivity extends ToolbarActivity implements View.OnClickListener {

    private String imagePath;
    private ImageView screenshotView; // 分享的图片
    private ImageView friendsButton; // 按钮朋友圈
    private ImageView qqZoneButton; // 按钮qqzone
    private ImageView qqButton; // 按钮qq
    private ImageView weixinButton; // 按钮微信
    private ImageView weiboButton; // 按钮微博
    private ShareDialog shareHelper;
    private Bitmap bitmap;
    /**
     * Set only after a successful merge, so a failed or ignored load is retried on the next
     * onResume.
     */
    private boolean qrLoaded;
    private int comicId;
    private String comicName;
    private String chapterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLayoutToContent(R.layout.activity_screenshot);
        imagePath = getIntent().getStringExtra("path");
        // Falls back to 0 when the extra is absent, which later reaches the dialog as "0" and the
        // QR request as 0.
        comicId = getIntent().getIntExtra("comicId", 0);
        comicName = getIntent().getStringExtra("comicName");
        chapterId = getIntent().getStringExtra("chapterId");
        // Must run first, because showScreenshot and bindClickListeners use the views it finds,
        // and it also creates bitmap and shareHelper.
        initViews();
        showScreenshot();
        bindClickListeners();
    }

    private void bindClickListeners() {
        qqZoneButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // shareHelper stays null when the screenshot failed to decode, so taps do nothing in that
        // case.
        if(this.shareHelper != null){
            shareHelper.onShareClick(v);
        }

    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_screenshot);
    }

    private void showScreenshot() {
        screenshotView.setImageURI(Uri.parse(imagePath));
    }

    private void initViews() {
        screenshotView = (ImageView) findViewById(R.id.iv_reader_screenshot_pic);
        friendsButton = (ImageView) findViewById(R.id.id_crop_share_friends);
        qqButton = (ImageView) findViewById(R.id.id_crop_share_qq);
        weiboButton = (ImageView) findViewById(R.id.id_crop_share_weibo);
        weixinButton = (ImageView) findViewById(R.id.id_crop_share_weixin);
        qqZoneButton = (ImageView) findViewById(R.id.id_crop_share_qq_zone);
        // If the file is missing or unreadable, this returns null and the method stops early. The
        // views exist but no ShareDialog is created, and the QR callback later exits on its own
        // bitmap check.
        bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return;
        }
        shareHelper = new ShareDialog(this, "截屏分享页");
        shareHelper.setCategory("comic");
        shareHelper.setComicId(String.valueOf(comicId));
        shareHelper.setComicType(comicName);
        shareHelper.setChapterId(chapterId);
        shareHelper.setShareMode(1);
        shareHelper.setShareTitle("示例应用");
        // Starts as the plain screenshot, which loadShareQr later replaces with the merged image.
        shareHelper.setThumbnail(bitmap);
        shareHelper.setShareListener(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showDialog2("", "正在分享......");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                hideLoading();
                showToast2("分享成功");
                finish();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                hideLoading();
                showToast2(getString(com.u17.commonui.R.string.share_failure));
                finish();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                hideLoading();
                showToast2("分享取消");
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any loading dialog still showing from a share's onStart.
        hideLoading();
        loadShareQr(comicId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.getInstance(this).onActivityResult(requestCode, resultCode, data, this);
    }

    // 加载二维码并拼接到分享图片下方
    private void loadShareQr(int comicId) {
        if(qrLoaded){
            return;
        }

        GsonVolleyLoaderForObject<ShareImageQR> qrLoader = ResponseLoaderFactory.createLoader(this,
                ApiUrls.shareImageUrl(AppConfig.getContext(), comicId, AppConfig.getDeviceId2()),
                ShareImageQR.class);
        qrLoader.load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ShareImageQR>() {
            @Override
            public void onSuccess(ShareImageQR shareImageQR) {
                // The bitmap check also guarantees shareHelper exists, since both are set or
                // skipped together in initViews.
                if(shareImageQR == null || isFinishing() || bitmap == null){
                    return;
                }
                String qrStr = shareImageQR.getImage();
                if(qrStr == null){
                    return;
                }
                // Expects "prefix,payload", for example "data:image/png;base64,AAAA" gives
                // urlSegs[1] = "AAAA". With no comma, urlSegs[1] throws, and the catch below
                // handles it.
                String[] urlSegs = qrStr.split(",");
                try {
                    byte[] decodedString = Base64.decode(urlSegs[1], Base64.DEFAULT);
                    Bitmap qr = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    Bitmap newThumb = CommonUtil.concatBitmapsVertically(bitmap, qr, true);
                    shareHelper.setThumbnail(newThumb);
                    // qr is needed only for the merge, so it is recycled straight after.
                    qr.recycle();
                    qrLoaded = true;
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Errors are ignored, and qrLoaded stays false, so the next onResume requests the QR
            // again.
            @Override
            public void onError(int errorCode, String message) {

            }
        }, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmap is null when decoding failed, hence the check before recycling.
        if(bitmap != null){
            bitmap.recycle();
        }
    }
}
