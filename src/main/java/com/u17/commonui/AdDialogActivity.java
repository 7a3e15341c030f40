/*
 * Shows one advertisement as a dialog-style screen anchored to the bottom of the window. The AD
 * arrives as a Parcelable extra under AD_TAG_EXTRA; without it the screen closes at once.
 * setupViews sizes the image to at most 80% of the screen width while keeping the ad's aspect
 * ratio. Tapping the image closes the screen and routes to the ad's target; the close button or a
 * touch outside only closes it.
 */
package com.u17.commonui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.AD;
import com.u17.utils.DensityUtils;

import java.util.Observable;

import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.loader.imageloader.ImageRequest;

/**
 * 弹窗广告
 */
public class AdDialogActivity extends BaseActivity {

    public static final String AD_TAG_EXTRA = "ad_tag";

    /**
     * Share of the screen width the image may use, and the cap applied in setupViews.
     */
    private final float WIDTH_RATIO = 0.8f;

    private AD ad;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_dialog);
        // The BaseActivity.update method puts the AD here; a missing extra ends the screen before
        // any view is touched.
        ad = getIntent().getParcelableExtra(AD_TAG_EXTRA);
        if (ad == null) {
            finish();
            return;
        }
        setFinishOnTouchOutside(true);
        screenWidth = DensityUtils.getScreenWidth(getApplicationContext());
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.getWindow().getDecorView().setPadding(0,0,0,0);
        this.getWindow().setAttributes(params);
        setupViews();
    }


    private void setupViews() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AdDialogActivity.this.finish();
            }
        });
        U17DraweeView simpleDraweeView = (U17DraweeView) findViewById(R.id.iv_ad);
        String url = ad.getCoverUrl();
        int imageWidth = ad.getImage_width();
        int imageHeight = ad.getImage_height();
        // Example: screen 1080 px gives showWidth 864; a 600x900 image keeps width 600 (smaller
        // than 864) and gets height 600 * 1.5 = 900.
        int showWidth = (int) (screenWidth * WIDTH_RATIO);
        int maxWidth = Math.min(showWidth, imageWidth);
        // A zero image width makes maxWidth 0, and 0 times the infinite ratio is NaN, which the
        // int cast turns into 0, so the view gets no size.
        int showHeight = (int) (maxWidth * ((float) imageHeight / imageWidth));
        simpleDraweeView.getLayoutParams().width = maxWidth;
        simpleDraweeView.getLayoutParams().height = showHeight;
        // The larger side is the decode size; in the example above that is 900.
        ImageRequest request = new ImageRequest(url, Math.max(maxWidth, showHeight),
                AppConfig.AD_IMAGE_CONFIG);
        simpleDraweeView.setController(((ImageLoaderDraweeControllerBuilder) simpleDraweeView
                .getControllerBuilder()
                .setImageRequest(request))
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build());
        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // finish only schedules the close, so the activity is still a usable context for
                // routing.
                AdDialogActivity.this.finish();
                UrlRouter.routeAd(AdDialogActivity.this, ad);
            }
        });
    }

    /**
     * Left empty so this screen ignores ad notifications while resumed and never stacks a second
     * ad dialog.
     */
    @Override
    public void update(Observable o, Object arg) {

    }
}
