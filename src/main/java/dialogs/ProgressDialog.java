/*
 * Android ProgressDialog whose message comes from a string resource id; it cannot be dismissed by
 * touching outside it.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;

/**
 * 带文字的进度对话框，文字取自字符串资源
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context, int progressTextId) {
        super(context);
        // getString throws for an unknown resource id, so the id must exist in the caller's
        // resources.
        setMessage(context.getString(progressTextId));
        setCanceledOnTouchOutside(false);
    }

    public void setProgressText(int progressTextId) {
        setMessage(getContext().getString(progressTextId));
    }

    /**
     * 宿主页面已结束或对话框未显示时不做任何事
     */
    public void dismissSafely() {
        Context context = getContext();
        // Returns early when the context is an Activity that is finishing. Any other context goes
        // on to the isShowing check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
