/*
 * Keeps the app's installed-package set in step with package add and remove broadcasts and
 * notifies the current activity. This happens only when that set already has entries and an
 * activity is current.
 */
package com.u17.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.u17.core.util.DataTypeUtils;
import com.u17.phone.U17Comic;
import com.u17.phone.ui.BaseActivity;

public class UninstalledApkReceiver extends BroadcastReceiver {
	private static   String tag = UninstalledApkReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		BaseActivity activity = U17Comic.getInstance().getCurrentActivity();
		// 如果已安装的游戏为空，退出本次流程
		if (DataTypeUtils.isEmpty(U17Comic.installedPackages) || activity == null) {
			return;
		}

		String action = intent.getAction();
		String packageName = intent.getDataString();

		// Anything shorter than 9 characters holds no name after the 8-character "package:"
		// prefix.
		if(packageName == null||packageName.length()<9){
			return;
		}

		packageName = packageName.substring(8);

		// Actions other than added and removed are ignored once the prefix has been stripped.
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {//如果是卸载
			U17Comic.installedPackages.remove(packageName);
			
			activity.onPackageRemoved(packageName);
		}else if(action.equals(Intent.ACTION_PACKAGE_ADDED)){//安装
			U17Comic.installedPackages.add(packageName);
			
			activity.onPackageAdded(packageName);
		}
	}
	
	
}
