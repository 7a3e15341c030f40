/*
 * Receives the skin-check result and, on the foreground BaseActivity, either reports a load
 * failure or installs the named skin package through SkinCompatManager. Both branches do nothing
 * when the top activity is missing, is not a BaseActivity or is finishing. Debug toasts appear
 * only when CheckSkinService.DEBUG is set. A failed install deletes everything under the skin
 * directory, and a successful one records that the festival skin has been shown.
 */
package com.u17.comic.phone.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.u17.commonui.ActivityStack;
import com.u17.commonui.BaseActivity;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.utils.FileUtils2;
import com.u17.utils.LogUtils;

import skinloader.SkinPathUtils;
import skin.support.SkinCompatManager;

public class SkinUpdateReceiver extends ResultReceiver {

    public static final boolean DEBUG = LogUtils.DEBUG;
    public static final String TAG = SkinUpdateReceiver.class.getName();

    private BaseActivity activity;

    public SkinUpdateReceiver(BaseActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(final int resultCode, final Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // resultData must be non-null; the name is read before resultCode is checked.
        String skinApkName = resultData.getString("com.u17.comic.phone.service.checkskinservice.skinname");
        if (DEBUG) {
            LogUtils.logDebug(TAG, "onReceiveResult: skinApkName66:" + skinApkName);
        }
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity != null && topActivity instanceof BaseActivity) {
            if (topActivity.isFinishing()) return;
            // Code 2 carries a failure message under a separate key, and that message is only
            // toasted in debug builds.
            if (resultCode == 2) {
                //皮肤包加载失败显示msg
                String message = resultData.getString("com.u17.comic.phone.service.checkskinservice.skin.load.resultmessage");
                if (CheckSkinService.DEBUG) {
                    ((BaseActivity) topActivity).showToast2(message);
                }
            } else {
                //更新皮肤
                if (!AppConfig.getInstance().isSkinSwitchManage()) return;

                // A blank name only stops here when CheckSkinService.DEBUG is true; otherwise it
                // is still passed to loadSkin.
                if (CommonUtil.isBlank(skinApkName) && CheckSkinService.DEBUG) {
                    ((BaseActivity) topActivity).showToast2("缺少皮肤包本地地址，安装失败");
                    return;
                }

                if (DEBUG) {
                    LogUtils.logDebug(TAG, "onReceiveResult: skinApkName11:" + skinApkName);
                }

                // The listener uses topActivity captured above, not the constructor's activity;
                // onStart does nothing.
                SkinCompatManager.getInstance().loadSkin(skinApkName, new SkinCompatManager.SkinLoaderListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        AppConfig.getInstance().setFestivalSkinTimeShown(true);
                    }

                    // Clears the whole skin directory for topActivity, not just this one package.
                    @Override
                    public void onFailed(String errMsg) {
                        //皮肤失败，则删除皮肤包目录下所有文件
                        FileUtils2.deleteRecursively(SkinPathUtils.getSkinPath(topActivity));
                        if (CheckSkinService.DEBUG) {
                            ((BaseActivity) topActivity).showToast2("皮肤包安装失败:" + errMsg);
                        }
                        if (DEBUG) {
                            LogUtils.logInfo(TAG, "install skin failed:" + errMsg);
                        }
                    }
                }, Integer.MAX_VALUE - 8);
            }
        }
    }
}
