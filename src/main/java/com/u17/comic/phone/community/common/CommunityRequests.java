/*
 * Static helpers for community actions: pinning and deleting a post, following or unfollowing a
 * user, copying text, and building a label with a trailing icon. Each network call builds its URL
 * from ApiUrls, logs it when DEBUG is on, and loads through ResponseLoaderFactory. It then shows a
 * toast for the outcome and forwards the result to an optional RequestCallback. Following also
 * adjusts the current user's follow count in UserManager.
 */
package com.u17.comic.phone.community.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;

import com.u17.ToastUtils;
import com.u17.comic.phone.community.ui.ResizableImageSpan;
import com.u17.configs.ApiUrls;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.community.AttentionReturnData;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

public class CommunityRequests {
    /**
     * Mirrors LogUtils.DEBUG and only gates the Log.i output of request URLs.
     */
    public static final boolean DEBUG = LogUtils.DEBUG;

    /**
     * Optional result hook: callers may pass null, and the toasts are shown either way.
     */
    public interface RequestCallback{
        void onFailure(int errorCode, String reason);
        void onSuccess(Object data);
    }

    /**
     * top goes straight into the URL, and success shows the pin message whatever its value.
     */
    public static void toTopDynamic(final Context context , String id, int top , final RequestCallback callback){
        String url = ApiUrls.communityUpUrl(context,id,top);
        if (DEBUG){
            Log.i("testtop", "toTopCommunityDynamicByNet: "+url);
        }
        ResponseLoaderFactory.createLoader(context,url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showToast(context,"置顶成功~");
                        if (callback != null){
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        // The server reason is preferred for the toast; an empty or null reason
                        // falls back to the generic failure text.
                        if (TextUtils.isEmpty(reason)){
                            ToastUtils.showToast(context,"置顶失败");
                        }else {
                            ToastUtils.showToast(context,reason);
                        }
                        if (callback != null){
                            callback.onFailure(errorCode,reason);
                        }
                    }
                },context);
    }

    /**
     * Same flow as toTopDynamic, with delete messages; data is passed to the callback untouched.
     */
    public static void deleteDynamic(final Context context, String id, final RequestCallback callback){
        String url = ApiUrls.communityDelUrl(context,id);
        if (DEBUG){
            Log.i("testtop", "deleteCommunityDynamicByNet: "+url);
        }
        ResponseLoaderFactory.createLoader(context,url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showToast(context,"删除成功~");
                        if (callback != null){
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        if (TextUtils.isEmpty(reason)){
                            ToastUtils.showToast(context,"删除失败");
                        }else {
                            ToastUtils.showToast(context,reason);
                        }
                        if (callback != null){
                            callback.onFailure(errorCode,reason);
                        }
                    }
                },context);
    }

    public static void addOrRemoveFollow(final Context context, final boolean follow, int uid, final RequestCallback callback) {
        String url = ApiUrls.getFollowUrl(context,follow,uid);
        if (DEBUG){
            Log.i("testfollow", "addOrRemoveFollow: url:"+url);
        }
        ResponseLoaderFactory.createLoader(context, url, AttentionReturnData.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<AttentionReturnData>() {
                    @Override
                    public void onSuccess(AttentionReturnData data) {
                        // The toast and the count change depend on the response. A non-null
                        // response with status 1 counts as a follow. A null response counts as an
                        // unfollow only when follow is false. Any other case changes nothing, but
                        // still reaches the callback.
                        if (data != null) {
                            if (data.getStatus() ==1){
                                ToastUtils.showToast(context,"成功捕获一只大佬~");
                                updateFollowTotal(true);
                            }
                        } else{
                            if (!follow){
                                ToastUtils.showToast(context,"与这只大佬挥手再见~");
                                updateFollowTotal(false);
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String reason) {
                        // The failure toast is chosen by follow; the server reason is not shown
                        // but is passed to the callback.
                        if (follow) {
                            ToastUtils.showToast(context,"关注失败");
                        } else {
                            ToastUtils.showToast(context,"取消关注失败");
                        }
                        if (callback != null) {
                            callback.onFailure(errorCode, reason);
                        }
                    }
                }, context);

    }

    /**
     * Acts only when UserManager has a current user. A removal never goes below zero, so 0 stays 0
     * while 3 becomes 2.
     */
    private static void updateFollowTotal(boolean add){
        if (UserManager.getCurrentUser()!= null){
            int followTotal = UserManager.getCurrentUser().getFollow_total();
            if (add){
                followTotal++;
            }else {
                if (followTotal >0){
                    followTotal--;
                }
            }
            UserManager.getCurrentUser().setFollow_total(followTotal);
        }
    }

    /**
     * Empty or null text shows a failure toast and leaves the clipboard alone.
     */
    public static void copyToClipboard(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, "复制失败");
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
        ToastUtils.showToast(context, "复制成功");
    }

    public static SpannableString buildIconText(Context context, int iconResId, int textSize, String text){
        // Two spaces are appended and the icon span covers the second one. For "abc" the string is
        // "abc  " with start 4 and end 5, so the first space separates the text from the icon.
        SpannableString obj = new SpannableString(text+"  ");
        // The icon is a square whose sides are textSize dp, converted to pixels.
        int newSize  = DensityUtils.dip2px(context,textSize);
        Drawable     d = context.getResources().getDrawable(iconResId);
        d.setBounds(0,0,newSize,newSize);
        int start = text.length()+1;
        int end = start+1;
        ResizableImageSpan span = new ResizableImageSpan(d);
        obj.setSpan(span,start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return obj;
    }

}
