/*
 * Shows one ad image in a full-screen dialog. The image is at most 80% of the screen width and
 * never wider than its own width, and it keeps the ad's aspect ratio. Tapping the image routes the
 * ad through UrlRouter, and the close view dismisses the dialog. show refuses to open for a null
 * context or a finishing Activity, and it stretches the window over the whole screen. dismiss
 * closes the dialog only for a BaseActivity context that is not finishing.
 */
package com.u17.commonui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.R;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.AD;
import com.u17.utils.DensityUtils;
import com.u17.loader.imageloader.SizedImageRequest;

/**
 * Description: 全屏广告
 */

public class AdFullScreenDialog extends Dialog {


    private Context context;
    private AD ad;
    /**
     * Fraction of the screen width that the image may take.
     */
    private final float widthRatio = 0.8f;
    private int screenWidth;

    public AdFullScreenDialog(@NonNull Context context,AD ad) {
        super(context, R.style.u17comic_dialog_theme);
        this.ad = ad;
        // The screen width is read once, here, and is not refreshed later.
        screenWidth = DensityUtils.getScreenWidth(getContext());
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad_full_screen);

        View iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        U17DraweeView iv_ad = (U17DraweeView) findViewById(R.id.iv_ad);
        String coverUrl = ad.getCoverUrl();
        int image_width = ad.getImage_width();
        int image_height = ad.getImage_height();

        // Example: a 1080 px screen gives 864; a 600x900 image is capped to 600 wide and 900 high,
        // while a 1200x600 image shows at 864x432.
        int needShowWidth = (int) (screenWidth * widthRatio);
        if(needShowWidth > image_width){
            needShowWidth = image_width;
        }
        int needShowHeight = (int) (image_height/(float)image_width*needShowWidth);
        // The layout params of the inflated view are changed in place, before the image request is
        // built.
        iv_ad.getLayoutParams().width = needShowWidth;
        iv_ad.getLayoutParams().height = needShowHeight;
        // The image request is sized to the longer side of the display size computed above.
        SizedImageRequest imageRequest = new SizedImageRequest(coverUrl, Math.max(needShowWidth, needShowHeight), AppConfig.IMAGE_REQUEST_TAG);
        iv_ad.setController(iv_ad.getControllerBuilder()
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build());
        iv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The ad field set in the constructor decides where the tap leads.
                UrlRouter.routeAd(getContext(),ad);
            }
        });


    }

    @Override
    public void show() {
        // With a null context or a finishing Activity the dialog is never shown.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        super.show();
        VdsAgent.showDialog(this);
        // After the window is shown, it is pinned to the bottom, set to MATCH_PARENT in both
        // directions, and given zero decor padding so the layout reaches the edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // With any context that is not a BaseActivity, this method does nothing, and the close
        // button leaves the dialog open.
        if (context instanceof BaseActivity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if(isShowing()){
                super.dismiss();
            }
        }

    }
}
