/*
 * Shows a bottom-anchored dialog for a VIP-only chapter that offers two ways forward: share the
 * chapter, or open the pay screen. After a successful share it computes an MD5-signed token and
 * sends it to the VIP-share endpoint. The server's reply switches the dialog from its main panel
 * to a success or failure panel, and success also notifies the optional OnShareListener. The OK
 * button on the success panel relaunches the reader at the stored chapter. The setters must be
 * called before the user taps anything, because the click handlers read those fields then.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.PayActivity;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.U17DialogBase;
import com.u17.commonui.UmengShareShell;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.loader.GsonVolleyLoaderFactory;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.entitys.VipShareResult;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.utils.MD5;
import com.umeng.analytics.MobclickAgent;

public class VIPChapterDialog extends U17DialogBase {

    /**
     * State codes accepted by showState and showStateWithMessage; neither switch has a case for
     * STATE_NONE, so passing it leaves every view as it is.
     */
    public static final int STATE_NONE = 2;
    public static final int STATE_SHARE_SUCCESS = 3;
    public static final int STATE_SHARE_FAILED = 4;

    private Context context;

    private RelativeLayout backgroundLayout;
    private LinearLayout mainLayout;
    private LinearLayout shareResultLayout;

    private TextView shareButton, becomeVipButton;

    private TextView shareResultTitle, shareFailResultTitle, shareResultTips, shareResultOkButton, shareResultMessage;

    private String coverUrl;

    private int chapterId, chapterIndex;

    private OnShareListener shareListener;

    /**
     * Each flag is set just before dismiss() on one of the two exit paths (read again, become
     * VIP), so the dismiss listener can tell those exits apart from a background or outside tap.
     */
    private boolean returnToReadFlag = false;
    private boolean openVipFlag = false;

    private String comicName;

    /**
     * Only handed on to ShareHelper.share.
     */
    private FragmentManager fragmentManager;

    public VIPChapterDialog(Context context, FragmentManager fragmentManager) {
        super(context);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_vip_chapter);

        // Anchors the window at the bottom with full width, wrapped height and zero decor padding,
        // so the layout reaches the screen edges.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animation_bottom_dialog);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        setCanceledOnTouchOutside(true);

        backgroundLayout = (RelativeLayout) findViewById(R.id.id_vip_chapter_background);

        mainLayout = (LinearLayout) findViewById(R.id.id_vip_chapter_main_layout);
        shareButton = (TextView) findViewById(R.id.id_vip_chapter_share);
        becomeVipButton = (TextView) findViewById(R.id.id_vip_chapter_become_vip);
        shareResultLayout = (LinearLayout) findViewById(R.id.id_vip_chapter_share_result_layout);
        shareResultTips = (TextView) findViewById(R.id.id_vip_chapter_share_result_tips);
        shareResultMessage = (TextView) findViewById(R.id.id_vip_chapter_share_result_message);
        shareFailResultTitle = (TextView) findViewById(R.id.id_vip_chapter_share_fail_result_title);
        shareResultTitle = (TextView) findViewById(R.id.id_vip_chapter_share_result_title);
        shareResultOkButton = (TextView) findViewById(R.id.id_vip_chapter_share_result_ok);

        // Logs the event only when the dialog closed through the OK or become-VIP buttons; a
        // background tap, an outside touch or back leaves both flags false and logs nothing.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if(returnToReadFlag || openVipFlag){
                    MobclickAgent.onEvent(context, "vip_chapter_power_cancel_V3");
                }
            }
        });

        // The main panel has no branch in onClick, so a tap on it does nothing instead of reaching
        // the background layout, whose tap dismisses.
        mainLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        becomeVipButton.setOnClickListener(this);
        shareResultOkButton.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
    }

    /**
     * Hides the main panel and shows the result panel. On success the tips, message, OK button and
     * success title are visible; on failure only the failure title is, so the dialog can then only
     * be closed by the background, an outside touch or back.
     */
    public void showState(int state){
        switch (state){
            case STATE_SHARE_SUCCESS:
                mainLayout.setVisibility(View.GONE);
                shareResultLayout.setVisibility(View.VISIBLE);
                shareResultTips.setVisibility(View.VISIBLE);
                shareResultMessage.setVisibility(View.VISIBLE);
                shareResultOkButton.setVisibility(View.VISIBLE);
                shareResultTitle.setVisibility(View.VISIBLE);
                shareFailResultTitle.setVisibility(View.GONE);
                break;
            case STATE_SHARE_FAILED:
                mainLayout.setVisibility(View.GONE);
                shareResultLayout.setVisibility(View.VISIBLE);
                shareResultTips.setVisibility(View.GONE);
                shareResultMessage.setVisibility(View.GONE);
                shareResultOkButton.setVisibility(View.GONE);
                shareResultTitle.setVisibility(View.GONE);
                shareFailResultTitle.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same layout switch as showState, but on failure an empty or null message keeps whatever text
     * the failure title already had, which may be a message from an earlier failure.
     */
    public void showStateWithMessage(int state, String message){
        switch (state){
            case STATE_SHARE_SUCCESS:
                mainLayout.setVisibility(View.GONE);
                shareResultLayout.setVisibility(View.VISIBLE);
                shareResultTips.setVisibility(View.VISIBLE);
                shareResultMessage.setVisibility(View.VISIBLE);
                shareResultOkButton.setVisibility(View.VISIBLE);
                shareResultTitle.setVisibility(View.VISIBLE);
                shareFailResultTitle.setVisibility(View.GONE);
                break;
            case STATE_SHARE_FAILED:
                mainLayout.setVisibility(View.GONE);
                shareResultLayout.setVisibility(View.VISIBLE);
                shareResultTips.setVisibility(View.GONE);
                shareResultMessage.setVisibility(View.GONE);
                shareResultOkButton.setVisibility(View.GONE);
                shareResultTitle.setVisibility(View.GONE);
                shareFailResultTitle.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(message)){
                    shareFailResultTitle.setText(message);
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.id_vip_chapter_share){
            // The link uses chapterId as set by setChapterId; if that was never called it is 0.
            final String url = "http://m.comic.example/c/" + chapterId +".html";
            ShareHelper.init(context);
            // The share text joins the comic name and the link; comicName and coverUrl are null if
            // their setters were never called.
            ShareHelper.share(context, fragmentManager, comicName, coverUrl, "《" + comicName + "》真的很不错！" + url, url, new UmengShareShell.ShareListener() {
                @Override
                public void onSuccess(String shareMedium) {

                    // sign the request with salt, nonce, timestamp and user id
                    StringBuilder sb = new StringBuilder();
                    // Keeps the middle digits of a random double's string: for
                    // "0.1234567890123456" (length 18), substring(2, 8) gives "123456", which
                    // drops the leading "0." and the last ten characters.
                    String nonce = Math.random() + "";
                    nonce = nonce.substring(2, nonce.length() - 10);
                    String timestamp = System.currentTimeMillis() + "";

                    // The digest input is salt, then nonce, then timestamp, then user id in that
                    // order; nonce and timestamp also go into the request URL next to the token.
                    sb.append("YOUR_SIGN_SALT")
                            .append(nonce)
                            .append(timestamp)
                            .append("" + U17UserCfg.getCurrentUser().getUserId());

                    String token = MD5.getMD5(sb.toString());
                    // The request is only made after the platform reports a successful share; its
                    // own result decides which panel appears.
                    GsonVolleyLoaderFactory.create(context, U17NetCfg.getVipShareUrl(context, nonce, timestamp, token), VipShareResult.class)
                            .load(new GsonVolleyLoaderForObject.GsonLoaderCallback<VipShareResult>() {

                            @Override
                            public void onSuccess(VipShareResult response) {
                                showState(STATE_SHARE_SUCCESS);
                                // The listener is optional and hears only about a share the server
                                // accepted, not about the platform share alone.
                                if(shareListener != null){
                                    shareListener.onShareSuccess();
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                // The loader's error message replaces the failure title when it is
                                // non-empty.
                                showStateWithMessage(STATE_SHARE_FAILED, message);
                            }
                        }, context)
                    ;
                }

                // A cancelled or failed platform share shows the failure panel without any server
                // request.
                @Override
                public void onCancel2(String platform) {
                    showState(STATE_SHARE_FAILED);
                }

                @Override
                public void onFailure(String error) {
                    showState(STATE_SHARE_FAILED);
                }
            });
            // Logged as soon as the share starts, whatever its later outcome.
            MobclickAgent.onEvent(context, "vip_chapter_power_share_V3");
        }else if(id == R.id.id_vip_chapter_become_vip){
            Bundle bundle = new Bundle();
            bundle.putInt("ui_tag", 1);
            PayActivity.startPayWithBundle(context, bundle);
            // Set before dismiss() so the dismiss listener, which runs during dismiss, sees it.
            openVipFlag = true;
            MobclickAgent.onEvent(context, "vip_chapter_power_become_vip_V3");
            dismiss();
        }else if(id == R.id.id_vip_chapter_share_result_ok){
            // Opens the reader with the stored chapter id and index; the flag is set before
            // dismiss() for the same reason as openVipFlag.
            ComicReadActivity.launch(context, chapterId, chapterIndex, 0);
            returnToReadFlag = true;
            dismiss();
        }else if(id == R.id.id_vip_chapter_background){
            dismiss();
        }
    }

    /**
     * Like the other setters, this only stores a value that is read when the user taps a button.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setComicName(String comicName){
        this.comicName = comicName;
    }

    public void setOnShareListener(OnShareListener shareListener){
        this.shareListener = shareListener;
    }

    /**
     * Called on the UI callback after the VIP-share request succeeds.
     */
    public interface OnShareListener{
        public void onShareSuccess();
    }
}
