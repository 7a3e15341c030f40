/*
 * Handles unlocking a sealed image, with type choosing among login, pay, recharge and refresh. The
 * type sets the message and the right-button text, and onSaveState dispatches on it. Login and
 * refresh start an activity for a result, recharge starts another, and pay sends a purchase
 * request. When a fragment is set, activities start from it; otherwise they start from the
 * activity. A successful purchase tracks an event, shows a toast, passes the entity to a
 * SealPictureCallback host, and stores the returned coin balance on the current user.
 * onCreateState only closes the dialog.
 */
package com.u17.commonui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.u17.TrackUtil;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.models.UserEntity;
import app.callback.SealPictureCallback;

/**
 * 封印图解印会出现这类dialog
 */

public class SealPurchaseDialog extends TwoButtonDialog {

    /**
     * Request codes passed to startActivityForResult: 4101 for login, 4102 for refresh and 4098
     * for recharge. The host reads them in its result callback.
     */
    public static final int REQUEST_BUY = 4098;
    public static final int REQUEST_LOGIN = 4101;
    public static final int REQUEST_REFRESH = 4102;
    public static final int TYPE_LOGIN = 0;// 登录
    public static final int TYPE_PAY = 1;// 购买
    public static final int TYPE_RECHARGE = 2;// 充值
    public static final int TYPE_REFRESH = 3;// 刷新
    private int type;
    private BaseActivity activity;
    private BaseFragment fragment;

    private int comicId;
    private int index;
    private int imageId;
    private int coinAmount;
    private String fromSource;

    /**
     * updateMessage runs here, during construction, and reads coinAmount for TYPE_PAY, so
     * coinAmount is assigned first.
     */
    public SealPurchaseDialog(BaseActivity activity, int type, int comicId, int index, int imageId, int coinAmount, String from) {
        super(activity);
        this.activity = activity;
        this.imageId = imageId;
        this.comicId = comicId;
        this.index = index;
        this.type = type;
        this.coinAmount = coinAmount;
        this.fromSource = from;
        updateMessage(type);
    }

    @Override
    protected String getLeftText() {
        return "放弃";
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    /**
     * This constructor leaves type at 0 (TYPE_LOGIN), sets no message and leaves activity null, so
     * showProgress and hideProgress do nothing. Callers set the ids and then call setType.
     */
    public SealPurchaseDialog(BaseFragment fragment, String from) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.fromSource = from;
    }

    @Override
    protected String getRightText() {
        switch (type) {
            case TYPE_LOGIN:
                return "登录";
            case TYPE_PAY:
                return "确定";
            case TYPE_RECHARGE:
                return "立即充值";
            case TYPE_REFRESH:
                // TYPE_REFRESH shows the same login label because it launches the same activity as
                // TYPE_LOGIN; an unknown type gets an empty label.
                return "登录";
            default:
                break;
        }
        return "";
    }

    @Override
    public Bundle getRightBundle() {
        Bundle bundle = new Bundle();
        // The bundle carries only the current type.
        bundle.putInt("type", type);
        return bundle;
    }

    @Override
    public void onCreateState(Bundle bundle) {
        safeDismiss();
    }

    @Override
    public void onSaveState(Bundle bundle) {
        // Each known type closes the dialog after its action; an unknown type leaves it open.
        switch (type) {
            case TYPE_LOGIN:
                startActionActivity(REQUEST_LOGIN);
                safeDismiss();
                break;
            case TYPE_PAY:
                purchaseSealPicture();
                safeDismiss();
                break;
            case TYPE_RECHARGE:
                startRechargeActivity();
                safeDismiss();
                break;
            case TYPE_REFRESH:
                startActionActivity(REQUEST_REFRESH);
                safeDismiss();
                break;
            default:
                break;
        }

    }

    private void updateMessage(int type) {
        switch (type) {
            case TYPE_LOGIN:
                message = "解印前，请先登录";
                break;
            case TYPE_PAY:
                // A coinAmount of zero or less is shown as 100: 0 displays 100, 250 displays 250.
                // The tracked event still uses the real coinAmount.
                int amount = coinAmount <= 0 ? 100 : coinAmount;
                message = "您将支付" + amount + "妖气币解印该图";
                break;
            case TYPE_RECHARGE:
                message = "您的妖气币不足，当前剩余" + UserManager.getCurrentUser().getCoin() + "妖气币";
                break;
            case TYPE_REFRESH:
                message = "封印图需要刷新，请先登录";
                break;
            default:break;
        }
        // Pushes the new message and button texts, so a setType call after construction re-renders
        // the dialog.
        refreshContent();
    }

    private void refreshContent() {
        setMessage(message);
        refresh();
    }

    public void setType(int type) {
        this.type = type;
        updateMessage(type);
    }

    private void startRechargeActivity() {
        if (fragment != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Adds ui_tag 3 and the source string as extras to the action that AppConfig maps to
            // index 6.
            bundle.putInt("ui_tag", 3);
            bundle.putString("from", fromSource);
            intent.putExtras(bundle);
            intent.setAction(AppConfig.getActivityClassName(6));
            fragment.startActivityForResult(intent, REQUEST_BUY);
        } else if (activity != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 3);
            bundle.putString("from", fromSource);
            intent.putExtras(bundle);
            intent.setAction(AppConfig.getActivityClassName(6));
            activity.startActivityForResult(intent, REQUEST_BUY);
        }

    }

    private void startActionActivity(int code) {
        // The fragment is checked first, so the result goes to that fragment when one is set.
        if (fragment != null) {
            Intent intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(4));
            fragment.startActivityForResult(intent, code);
        } else if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(AppConfig.getActivityClassName(4));
            activity.startActivityForResult(intent, code);
        }
    }

    public void purchaseSealPicture() {
        // The comicId check comes before showProgress and the login-key check comes after it;
        // failing either sends no request.
        if (comicId <= 0) return;
        showProgress("购买封印图", "正在购买封印图...");
        if (TextUtils.isEmpty(UserManager.getLoginKey())) return;
        // The URL is built from imageId, index and the login key; comicId is used only for the
        // tracked event.
        String url = ApiUrls.buyLockedImageUrl(AppConfig.getContext(), imageId, index, UserManager.getLoginKey());
        ResponseLoaderFactory.createLoader(AppConfig.getContext(), url, SealPictureEntity.class).load(
                new GsonVolleyLoaderForObject.ObjectLoadCallback<SealPictureEntity>() {
                    @Override
                    public void onSuccess(SealPictureEntity response) {
                        // Returns before touching the UI or callbacks when context is null.
                        if (context == null) return;
                        hideProgress();
                        if (response == null) {
                            return;
                        }
                        int userId = UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getUserId() : 0;
                        // RMB_var is computed with integer division: 250 coins becomes 2 and 99
                        // becomes 0.
                        TrackUtil.trackEventWithParams("app_fengyintu", new Object[]{
                                "manhua_id_var", comicId + "",
                                "yaoqibi_amount_var", coinAmount + "",
                                "imageId_var", imageId + "",
                                "userId_var", String.valueOf(userId),
                                "RMB_var", coinAmount / 100});
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).showToast2("封印图购买成功");
                        }
                        // The fragment takes precedence over the activity as the receiver of the
                        // updated picture.
                        if (fragment != null && fragment instanceof SealPictureCallback) {
                            ((SealPictureCallback) fragment).onPictureUpdated(index, response);
                        } else if (activity != null && activity instanceof SealPictureCallback) {
                            ((SealPictureCallback) activity).onPictureUpdated(index, response);
                        }
                        UserEntity userEntity = UserManager.getCurrentUser();
                        // The balance returned by the server replaces the local one, and login
                        // re-stores the user with it.
                        userEntity.setCoin(response.getCoin());
                        UserManager.login(userEntity);
                    }

                    @Override
                    public void onError(int code, String info) {
                        if (context == null) return;
                        hideProgress();
                        // Failures reach the host through onSizeChanged, along with the error code
                        // and the image index.
                        if (fragment != null && fragment instanceof SealPictureCallback) {
                            ((SealPictureCallback) fragment).onSizeChanged(code, index);
                        } else if (activity != null && activity instanceof SealPictureCallback) {
                            ((SealPictureCallback) activity).onSizeChanged(code, index);
                        }
                    }
                }, this);
    }

    public void showProgress(String title, String desc) {
        if (activity != null && !activity.isFinishing()) {
            // Any loading dialog already showing is hidden before the new one opens, so only one
            // is shown at a time.
            if (activity.isProgressDialogShowing()) {
                ((BaseActivity) context).hideLoading();
            }
            activity.showDialog2(title, desc);
        }
    }

    public void hideProgress() {
        // Only dialogs built with the activity constructor have an activity, so those built from a
        // fragment skip this.
        if (activity != null && !activity.isFinishing()) {
            activity.hideLoading();
        }
    }

}
