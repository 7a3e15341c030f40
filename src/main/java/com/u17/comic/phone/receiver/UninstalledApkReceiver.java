/*
 * Keeps U17App.installedSet in step with package install and uninstall broadcasts. For each change
 * it posts an InOrUninstall event on EventBus carrying the package name and whether the package
 * was added. All work is skipped until that set has entries and an activity sits on top of the
 * stack.
 */
package com.u17.comic.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.U17App;
import com.u17.commonui.ActivityStack;
import com.u17.commonui.BaseActivity;
import com.u17.configs.CommonUtil;
import com.u17.utils.event.InOrUninstall;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用安装或卸载后，更新已安装包集合并发送安装状态变化的事件
 */
public class UninstalledApkReceiver extends BroadcastReceiver {

    private static String TAG = "UninstalledApkReceiver";
    private static final boolean DEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        BaseActivity top = ActivityStack.getInstance().getTopActivity();

        // An empty installed set means nothing is being tracked yet, so the broadcast is ignored.
        if (CommonUtil.isEmptyCollection(U17App.installedSet) || top == null) {
            return;
        }
        if (intent == null || !(top instanceof BaseActivity)) {
            return;
        }
        String action = intent.getAction();
        String dateString = intent.getDataString();
        //检查空指针以及字符串长度
        if (dateString == null || dateString.length() <= 8) {
            return;
        }
        // The data string has the form "package:<name>". A length of 8 or less holds no name after
        // the 8-character prefix; for example, "package:com.example.app" yields "com.example.app".
        String packageName = dateString.substring("package:".length());
        // Other actions leave the set unchanged and post no event.
        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            U17App.installedSet.remove(packageName);
            EventBus.getDefault().post(new InOrUninstall(packageName, false));

        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)){
            U17App.installedSet.add(packageName);
            EventBus.getDefault().post(new InOrUninstall(packageName, true));

        }
    }
}
