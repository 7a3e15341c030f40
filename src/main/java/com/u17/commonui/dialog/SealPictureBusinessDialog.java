/*
 * Shows a two-button prompt about a sealed (locked) comic page. Its message and labels depend on
 * an action code: login, buy, recharge or refresh login. The positive button runs that same
 * action. Login and pay screens are started for a result through the fragment or activity given to
 * the constructor. Buying calls the server and reports the outcome to that host when it implements
 * UnsealPictureListener. The loading indicator works only through the activity field, so the
 * fragment constructors never show it.
 */
package com.u17.commonui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.callback.UnsealPictureListener;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.comic.SealPictureEntity;
import com.u17.models.UserEntity;
import com.umeng.analytics.MobclickAgent;

/**
 * 解封图相关状态的对话框
 * 根据状态处理逻辑：登录、购买、充值、刷新登录
 * 同时兼容了activity和fragment
 */
public class SealPictureBusinessDialog extends DialogTwoButton {

    /**
     * Request codes handed to startActivityForResult; the host tells the results apart by them in
     * its onActivityResult.
     */
    public static final int REQUEST_PAY = 0x1002;
    public static final int REQUEST_LOGIN = 0x1005;
    public static final int REQUEST_REFRESH_LOGIN = 0x1006;

    /**
     * Action codes stored in extraData; the same value picks the texts in updateContent and the
     * flow in handleAction.
     */
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_BUY = 1;
    public static final int ACTION_RECHARGE = 2;
    public static final int ACTION_REFRESH_LOGIN = 3;
    private BaseActivity activity;
    private int pageIndex;
    private int pageCount;
    private int comicId;
    private BaseFragment fragment;
    private String fromTag;
    private int coinPrice;

    public SealPictureBusinessDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public SealPictureBusinessDialog(BaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * fromTag gets ",seal_pictrue" appended. A null tag becomes the text "null,seal_pictrue" by
     * string concatenation.
     */
    public SealPictureBusinessDialog(BaseFragment fragment,String fromTag) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.fromTag = fromTag + ",seal_pictrue";
    }

    /**
     * Unlike the fragment constructors, both constructors with extraData fill in the texts at
     * once. With a fragment, call setExtraData before showing.
     */
    public SealPictureBusinessDialog(BaseActivity activity, int extraData,
                                     int pageCount, int pageIndex, int comicId,int coinPrice) {
        super(activity,extraData);
        this.activity = activity;
        this.comicId = comicId;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        this.extraData = extraData;
        this.coinPrice = coinPrice;
        // Runs after coinPrice is set so the buy message shows the given price rather than the
        // default.
        updateContent(extraData);
    }

    public SealPictureBusinessDialog(BaseActivity activity, int extraData,
                                     int pageCount, int pageIndex, int comicId,int coinPrice,String fromTag) {
        super(activity,extraData);
        this.activity = activity;
        this.comicId = comicId;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        this.extraData = extraData;
        this.coinPrice = coinPrice;
        this.fromTag = fromTag + ",seal_pictrue";
        updateContent(extraData);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setCoinPrice(int coinPrice) {
        this.coinPrice = coinPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the positive button gets a handler here.
        bindClickListeners();
    }

    private void bindClickListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // extraData is read at click time, so a setExtraData call after creation changes
                // which action runs.
                handleAction(extraData);
            }
        });
    }

    private void updateContent(int extraData) {
        switch (extraData) {
            case ACTION_LOGIN:
                messageText = "解印前，请先登录";
                negativeText = "放弃";
                positiveText = "登陆";
                break;
            case ACTION_BUY:
                // A price of zero or less shows "100" in the text. For example, coinPrice 0 shows
                // 100 and coinPrice 30 shows 30.
                messageText = "您将支付" + (coinPrice <= 0 ? "100" : String.valueOf(coinPrice)) + "妖气币解印该图";
                negativeText = "放弃";
                positiveText = "确定";
                break;
            case ACTION_RECHARGE:
                // The balance is read when the texts are built. It reflects the coins saved by a
                // successful buy only if the texts are rebuilt afterwards.
                messageText = "您的妖气币不足，当前剩余" + U17UserCfg.getCurrentUser().getCoin() + "妖气币";
                negativeText = "放弃";
                positiveText = "立即充值";
                break;
            case ACTION_REFRESH_LOGIN:
                messageText = "封印图需要刷新，请先登录";
                negativeText = "放弃";
                positiveText = "登陆";
                break;
            // An unknown code keeps the previous texts but still rebinds them.
            default:
                break;
        }
        bindTexts();
    }

    @Override
    public void setExtraData(int extraData) {
        this.extraData = extraData;
        updateContent(extraData);
    }

    /**
     * Public so callers can run an action without a click. Each known action starts its flow and
     * then calls dismissIfNeeded; an unknown code does nothing.
     */
    public void handleAction(int action) {
        switch (action) {
            case ACTION_LOGIN:
                // 做登录跳转操作
                startLoginActivity(REQUEST_LOGIN);
                dismissIfNeeded();
                break;
            case ACTION_BUY:
                // 做解封图操作
                buyPage();
                dismissIfNeeded();
                break;
            case ACTION_RECHARGE:
                // 做解封跳转到充值界面操作
                startPayActivity();
                dismissIfNeeded();
                break;
            case ACTION_REFRESH_LOGIN:
                // 刷新封印图，重新登录
                startLoginActivity(REQUEST_REFRESH_LOGIN);
                dismissIfNeeded();
                break;
            default:
                break;
        }
    }

    private void startPayActivity() {
        // The fragment is checked first so the result comes back to the fragment's
        // onActivityResult rather than its activity's. fromTag is null when an activity
        // constructor without a tag was used.
        if (fragment != null) {// 跳转到支付
            Intent payIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 3);
            bundle.putString("from", fromTag);
            payIntent.putExtras(bundle);
            payIntent.setAction("com.u17.comic.pay");
            fragment.startActivityForResult(payIntent, REQUEST_PAY);
        } else if (activity != null) {// 跳转到支付
            Intent payIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 3);
            bundle.putString("from", fromTag);
            payIntent.putExtras(bundle);
            payIntent.setAction("com.u17.comic.pay");
            activity.startActivityForResult(payIntent, REQUEST_PAY);
        }
    }

    /**
     * The request code separates a plain login from a refresh login when the result comes back.
     */
    private void startLoginActivity(int requestCode) {
        if (fragment != null) {// 跳转到登录界面
            Intent intent = new Intent();
            intent.setAction(".activitys.LoginActivity");
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {// 跳转到登录界面
            Intent intent = new Intent();
            intent.setAction(".activitys.LoginActivity");
            activity.startActivityForResult(intent, requestCode);
        }
    }

    // 买封印图
    public void buyPage() {
        // With pageCount 0, the default unless a setter or activity constructor set it, nothing
        // happens at all. A request is sent only when a login key is present. The URL is built
        // from comicId, pageIndex and that key.
        if (pageCount > 0) {
            showLoading("购买封印图", "正在购买封印图...");
            if (!TextUtils.isEmpty(U17UserCfg.getLoginKey())) {
                String url = U17NetCfg.getBuySealPictureUrl(U17AppCfg.getAppContext(),
                        comicId, pageIndex, U17UserCfg.getLoginKey());
                GsonVolleyLoaderFactory.createObjectLoader(U17AppCfg.getAppContext(), url, SealPictureEntity.class)
                        .load(new GsonVolleyLoaderForObject.GsonLoaderCallback<SealPictureEntity>() {
                    @Override
                    public void onSuccess(SealPictureEntity entity) {
                        // A null context skips all result handling.
                        if (context != null) {
                            hideLoading();
                            // A null entity only hides the loading view, with no toast, listener
                            // call or coin update.
                            if (entity != null) {
                                Toast.makeText(context, "封印图购买成功", Toast.LENGTH_LONG).show();
                                // The fragment is preferred. The activity is tried only when no
                                // fragment listener applies.
                                if (fragment != null && fragment instanceof UnsealPictureListener) {
                                    ((UnsealPictureListener) fragment).onPictureUnsealed(pageIndex, entity);
                                } else if (activity != null && activity instanceof UnsealPictureListener) {
                                    ((UnsealPictureListener) activity).onPictureUnsealed(pageIndex, entity);
                                }
                                // The coin balance returned by the purchase replaces the stored
                                // user's balance.
                                UserEntity userEntity = U17UserCfg.getCurrentUser();
                                userEntity.setCoin(entity.getCoin());
                                U17UserCfg.setCurrentUser(userEntity);
                                // Records a Umeng analytics event for the successful purchase.
                                MobclickAgent.onEvent(context,"read_page_buy_seal_pic_click_V3");
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (context != null) {
                            hideLoading();
                            // Failures are passed on with the error code and the page index.
                            if (fragment != null && fragment instanceof UnsealPictureListener) {
                                ((UnsealPictureListener) fragment).onUnsealProgress(errorCode, pageIndex);
                            } else if (activity != null && activity instanceof UnsealPictureListener) {
                                ((UnsealPictureListener) activity).onUnsealProgress(errorCode, pageIndex);
                            }
                        }
                    }
                }, SealPictureBusinessDialog.this);
            }
        }
    }

    /**
     * Works only with an activity host that is not finishing. A progress dialog already showing is
     * hidden first so only one is shown.
     */
    public void showLoading(String title, String msg) {
        if (activity != null && !activity.isFinishing()) {
            if (activity.isProgressDialogShowing()) {
                ((BaseActivity) context).hideLoading();
            }
            activity.showDialog2(title, msg);
        }
    }

    /**
     * Like showLoading, this does nothing with a fragment host, since the activity field is then
     * null.
     */
    public void hideLoading() {
        if (activity != null && !activity.isFinishing()) {
            activity.hideLoading();
        }
    }
}
