/*
 * Shows an ad card in a popup with a title, description, logo and download button. The constructor
 * sets the layout, finds the views and wires the button. initData fills the text at once, loads
 * the logo on a pool thread and posts the bitmap back to the view. A click reports tracking URLs
 * and starts an APK download; show picks one of two placements.
 */
package com.tencent.klevin.ad.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.klevin.KleinManager;
import com.tencent.klevin.R;
import com.tencent.klevin.util.BitmapUtils;
import com.tencent.klevin.util.DeviceUtils;
import com.tencent.klevin.util.DownloadUtil;
import com.tencent.klevin.util.NoDoubleClickUtils;
import com.tencent.klevin.util.ReportManager;
import com.tencent.klevin.util.ThreadPoolUtil;

import java.util.List;

public class AdPopWindow extends BasePopWindow {
    public static String TAG = "KLEINSDK_AdPopWindow";
    public TextView mTitle;
    public TextView mDescription;
    public Button mDownload;
    public ImageView mLogo;

    public List<String> clickTrackUrl;
    public List<String> downTrackUrl;
    public String downUrl;

    public AdPopWindow(View view) {
        // The order matters: initView looks up views in the layout set just before, and
        // initListener needs mDownload from initView.
        super(view, false, null);
        setLayout(R.layout.dialog_bottom_ad);
        initView();
        initListener();
    }

    private void initListener() {
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps rejected by the guard send no event, report or download.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                if (KleinManager.getInstance().getCallBack() != null) {
                    KleinManager.getInstance().getCallBack().onEvent(3004);
                }
                //反馈上报
                ReportManager.getInstance().report(clickTrackUrl);
                // Casts the anchor's context to Activity, so the anchor must belong to an
                // Activity.
                DownloadUtil.downApk((Activity) mAnchor.getContext(), downUrl, downTrackUrl);
            }
        });
    }

    private void initView() {
        mTitle = root.findViewById(R.id.tv_ad_title);
        mDescription = root.findViewById(R.id.tv_ad_description);
        mDownload = root.findViewById(R.id.btn_download);
        mLogo = root.findViewById(R.id.iv_ad_logo);
    }

    public void initData(final JsonObject iCard, String downUrl, List<String> clickTrackUrl, List<String> downTrackUrl) {
        try {
            this.clickTrackUrl = clickTrackUrl;
            this.downTrackUrl = downTrackUrl;
            this.downUrl = downUrl;

            // Missing keys fall back to placeholder text instead of throwing.
            mTitle.setText((iCard.has("title")) ? iCard.get("title").getAsString() : "消息卡标题");
            mDescription.setText((iCard.has("desc"))? iCard.get("desc").getAsString(): "消息卡描述");
            ThreadPoolUtil.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
                    // Without an icon key, null is passed to the loader; the bitmap is loaded off
                    // the UI thread and the view update is posted back.
                    final Bitmap bitmap = BitmapUtils.loadImageBitmap((iCard.has("icon"))?iCard.get("icon").getAsString():null);
                    //在UI线程中更新UI
                    mLogo.post(new Runnable() {
                        @Override
                        public void run() {
                            mLogo.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Catches only errors in the synchronous setup above, not failures inside the
            // background task.
            e.getMessage();
            Log.e(TAG, "adsPop init fail");
        }
    }

    public void show(long popShowMode) {
        // Mode 102 passes screen width minus 40dp, then 90dp, 20dp and 20dp; any other mode passes
        // 335dp, 70dp, screen width minus 355dp and 20dp, each converted with dip2px.
        if (popShowMode == 102) {
            showLeft(DeviceUtils.getScreenWidth(mContext)- DeviceUtils.dip2px(mContext,40), DeviceUtils.dip2px(mContext,90),
                    DeviceUtils.dip2px(mContext,20), DeviceUtils.dip2px(mContext,20));
        } else {
            showLeft(DeviceUtils.dip2px(mContext,335), DeviceUtils.dip2px(mContext,70),
                    DeviceUtils.getScreenWidth(mContext)-DeviceUtils.dip2px(mContext,355), DeviceUtils.dip2px(mContext,20));
        }
    }
}
