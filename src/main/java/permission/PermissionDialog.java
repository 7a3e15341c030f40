/*
 * Builds an alert that lists each denied permission's name and, when present, its use. One button
 * opens the app's system settings and the other only dismisses. Example: items for storage and
 * camera give the intro line followed by two name-and-use lines.
 */
package permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.util.List;

/**
 * 列出被拒绝的权限及其用途，引导用户到系统设置中开启
 */
public class PermissionDialog extends AlertDialog {

    public PermissionDialog(final Activity activity, List<PermissionItem> items) {
        super(activity);
        StringBuilder message = new StringBuilder("为了正常使用，请在设置中开启以下权限：");
        if (items != null) {
            for (PermissionItem item : items) {
                message.append("\n").append(item.name);
                if (item.desc != null && item.desc.length() > 0) {
                    message.append("：").append(item.desc);
                }
            }
        }
        setTitle("权限申请");
        setMessage(message.toString());
        setButton(BUTTON_POSITIVE, "去设置", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionHelper.openPermissionSettings(activity);
            }
        });
        // A null listener leaves only the dialog's default dismissal on click.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
