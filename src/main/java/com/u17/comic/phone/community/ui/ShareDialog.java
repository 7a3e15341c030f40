/*
 * Shows a bottom sheet with share targets and post actions for a community post, and hands the
 * actual sharing to a helper instance of the common share dialog class. The constructor inflates
 * the layout, creates and configures the helper, finds the views, makes this dialog the single
 * click listener and hides items by type and compact; setCancelFollowShown can then redo the item
 * visibility. Clicks on share targets go to the helper unless status blocks them, clicks on post
 * actions go to the caller's listener, and the cancel text closes the sheet. show and dismiss act
 * only while the context is a BaseActivity that is not finishing.
 */
package com.u17.comic.phone.community.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.ToastUtils;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.ShareDialog.ShareCallback;
import com.u17.loader.entitys.community.ShareEntity;

/**
 * Bottom sheet dialog for sharing a community post and for its extra actions
 */

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * Panel types read by adjustLayoutForType and setCancelFollowShown; any other type value
     * matches no case, so item visibility and spacer weight stay as inflated.
     */
    public static final int TYPE_FULL = 0;
    public static final int TYPE_SIMPLE = 1;

    private Context context;

    /* UI controls */
    private LinearLayout shareWeixin;
    private LinearLayout shareFriends;
    private LinearLayout shareQq;
    private LinearLayout shareQqZone;
    private LinearLayout shareWeibo;

    private LinearLayout accusation;
    private LinearLayout top;
    private LinearLayout delete;
    private LinearLayout edit;
    private LinearLayout copyUrl;
    private LinearLayout cancelFollow;
    private TextView shareTitleView;
    private TextView cancelView;
    private ImageView imageView;
    private View vacancyView;
    private LinearLayout bottomParent;

    /**
     * Post status checked on share clicks: 1 or 4 blocks sharing with a toast. It starts at 0, so
     * sharing is allowed until setStatus says otherwise.
     */
    private int status;
    private View contentView;
    /**
     * 用于分享的实际功能类
     */
    private com.u17.commonui.ShareDialog shareHelper;

    /**
     * Delegate click listener for the non-share actions
     */
    private View.OnClickListener clickListener;

    /**
     * type picks the panel layout; compact only changes the layout chosen in adjustLayoutForType
     * for TYPE_SIMPLE.
     */
    private int type;
    private boolean compact;

    /**
     * Share Title
     */
    private String title;
    /**
     * Share Thumb
     */
    private String imageUrl;
    /**
     * Share Desc
     */
    private String description;
    /**
     * Share url
     */
    private String shareUrl;

    private ShareCallback shareCallback;

    /**
     * The call order below matters: the helper must exist before setShareData configures it, and
     * views must be found before listeners are bound, the layout is adjusted or the title view
     * gets its text.
     */
    public ShareDialog(
            @NonNull Context context,
            ShareEntity entity,
            int theme,
            int type,
            boolean compact,
            ShareCallback shareCallback,
            View.OnClickListener clickListener) {
        super(context, theme);
        this.context = context;
        this.type = type;
        this.compact = compact;
        this.shareCallback = shareCallback;
        this.clickListener = clickListener;

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_community_share, null);
        setContentView(contentView);

        createShareHelper();
        findViews(contentView);
        bindClickListeners();
        adjustLayoutForType();

        // With a null entity no share values are stored and the helper stays unconfigured until a
        // later setShareData call.
        if (entity != null) {
            setShareData(entity.title, entity.image_url, entity.description, entity.share_url);
        }
    }

    /**
     * 按类别设置不同的分享面板
     */
    private void adjustLayoutForType() {
        // The spacer must sit in a LinearLayout, or this cast throws ClassCastException; every
        // branch sets its weight together with the item visibilities.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vacancyView.getLayoutParams();
        switch (type) {
            // In the full type both compact values give the same result: report, pin, delete and
            // edit hidden, copy-URL shown, spacer weight 4.
            case TYPE_FULL:
                if (compact) {
                    accusation.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(accusation, View.GONE);
                    top.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(top, View.GONE);
                    delete.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(delete, View.GONE);
                    edit.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(edit, View.GONE);
                    copyUrl.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(copyUrl, View.VISIBLE);

                    layoutParams.weight = 4;
                } else {
                    accusation.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(accusation, View.GONE);
                    top.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(top, View.GONE);
                    delete.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(delete, View.GONE);
                    edit.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(edit, View.GONE);
                    copyUrl.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(copyUrl, View.VISIBLE);

                    layoutParams.weight = 4;
                }
                break;
            case TYPE_SIMPLE:
                // Simple and compact hides only the report item and gives the spacer weight 1; the
                // other items keep their inflated visibility.
                if (compact) {
                    accusation.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(accusation, View.GONE);

                    layoutParams.weight = 1;
                } else {
                    // Simple and not compact hides pin, delete and edit, leaves report and
                    // copy-URL as inflated, and gives the spacer weight 3.
                    top.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(top, View.GONE);
                    delete.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(delete, View.GONE);
                    edit.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(edit, View.GONE);

                    layoutParams.weight = 3;
                }
                break;
        }
    }

    /**
     * Only stored; it takes effect on the next share click.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Set whether cancelFollow item shown in dialog
     *
     * @param help True if current item need to show cancelFollow option
     */
    public void setCancelFollowShown(boolean help) {
        // Overrides the visibility that adjustLayoutForType set for all six action items, whatever
        // compact was. Pin, delete and edit are always hidden, copy-URL is always shown, report is
        // shown only in TYPE_SIMPLE, and unfollow follows help. The spacer weight drops by one per
        // shown action: full with help shows copy-URL and unfollow and sets 3, full without help
        // shows copy-URL alone and sets 4, so shown actions plus weight stay at 5.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vacancyView.getLayoutParams();
        switch (type) {
            case TYPE_FULL:
                if (help) {

                    top.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(top, View.GONE);
                    delete.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(delete, View.GONE);
                    edit.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(edit, View.GONE);
                    accusation.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(accusation, View.GONE);
                    copyUrl.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(copyUrl, View.VISIBLE);
                    cancelFollow.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(cancelFollow, View.VISIBLE);

                    layoutParams.weight = 3;
                } else {
                    top.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(top, View.GONE);
                    delete.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(delete, View.GONE);
                    edit.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(edit, View.GONE);
                    accusation.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(accusation, View.GONE);
                    copyUrl.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(copyUrl, View.VISIBLE);
                    cancelFollow.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(cancelFollow, View.GONE);

                    layoutParams.weight = 4;
                }
                break;
            case TYPE_SIMPLE:
                // Simple with help shows report, copy-URL and unfollow, three actions, so the
                // weight is 2; without help it shows two actions and the weight is 3.
                if (help) {
                    accusation.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(accusation, View.VISIBLE);
                    top.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(top, View.GONE);
                    delete.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(delete, View.GONE);
                    edit.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(edit, View.GONE);
                    accusation.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(accusation, View.VISIBLE);
                    copyUrl.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(copyUrl, View.VISIBLE);
                    cancelFollow.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(cancelFollow, View.VISIBLE);

                    layoutParams.weight = 2;
                } else {
                    top.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(top, View.GONE);
                    delete.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(delete, View.GONE);
                    edit.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(edit, View.GONE);
                    accusation.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(accusation, View.VISIBLE);
                    copyUrl.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(copyUrl, View.VISIBLE);
                    cancelFollow.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(cancelFollow, View.GONE);

                    layoutParams.weight = 3;
                }
                break;
        }
    }

    /**
     * Set the on click listeners for all clickable items
     */
    private void bindClickListeners() {
        // Every item shares this dialog as its listener, so onClick dispatches on view id;
        // findViews must have run first or these calls hit null fields.
        shareWeixin.setOnClickListener(this);
        shareWeibo.setOnClickListener(this);
        shareQqZone.setOnClickListener(this);
        shareQq.setOnClickListener(this);
        shareFriends.setOnClickListener(this);

        accusation.setOnClickListener(this);
        top.setOnClickListener(this);
        delete.setOnClickListener(this);
        edit.setOnClickListener(this);
        copyUrl.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        cancelFollow.setOnClickListener(this);
    }

    /**
     * Set base data for this share dialog, used by the shareHelper later on
     *
     * @param title       Title
     * @param imageUrl    Thumb url
     * @param description Description
     * @param shareUrl    Share url
     */
    public void setShareData(String title, String imageUrl, String description, String shareUrl) {
        // May be called again after construction; each call replaces the stored values and
        // reconfigures the same helper.
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.shareUrl = shareUrl;
        // The title text is fixed and does not use the given title, which only goes to the helper.
        shareTitleView.setText("分享");
        configureShareHelper();
    }

    /**
     * 根据参数配置shareHelper
     */
    private void configureShareHelper() {
        // The helper receives all four share values again on every call, together with the
        // callback given to the constructor.
        // Mode 2 (thumbnail) shares the given title, description and image as they are.
        shareHelper.setShareMode(com.u17.commonui.ShareDialog.MODE_THUMBNAIL);
        shareHelper.setCategory(com.u17.commonui.ShareDialog.TYPE_COMMUNITY);
        shareHelper.setShareTitle(title);
        shareHelper.setImageUrl(imageUrl);
        shareHelper.setDescription(description);
        shareHelper.setShareUrl(shareUrl);
        shareHelper.setShareCallback(shareCallback);
    }

    /**
     * Init the view objects
     */
    private void findViews(View v) {
        // Each lookup assumes the id exists in dialog_community_share; a missing id leaves the
        // field null, and later calls on it throw NullPointerException.
        shareWeixin = v.findViewById(R.id.id_crop_share_weixin);
        shareFriends = v.findViewById(R.id.id_crop_share_friends);
        shareQq = v.findViewById(R.id.id_crop_share_qq);
        shareQqZone = v.findViewById(R.id.id_crop_share_qq_zone);
        shareWeibo = v.findViewById(R.id.id_crop_share_weibo);

        accusation = v.findViewById(R.id.ll_community_accusation);
        top = v.findViewById(R.id.ll_community_top);
        delete = v.findViewById(R.id.ll_community_delete);
        edit = v.findViewById(R.id.ll_community_edit);
        copyUrl = v.findViewById(R.id.ll_community_copy_url);
        cancelFollow = v.findViewById(R.id.ll_community_cancel_follow);

        vacancyView = v.findViewById(R.id.v_vacancy);

        shareTitleView = v.findViewById(R.id.tv_community_share_title);
        cancelView = v.findViewById(R.id.tv_community_cancel);

        bottomParent = v.findViewById(R.id.ll_bottom_parent);
    }

    /**
     * 创建分享功能实现类
     */
    private void createShareHelper() {
        // Created once per dialog; setShareData reconfigures this same instance rather than
        // replacing it.
        shareHelper = new com.u17.commonui.ShareDialog(context, 0, "阅读页");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The VdsAgent hook is called for every click before dispatch, including ids the switch
        // ignores.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            case R.id.id_crop_share_friends:
            case R.id.id_crop_share_qq_zone:
            case R.id.id_crop_share_qq:
            case R.id.id_crop_share_weibo:
            case R.id.id_crop_share_weixin:
                // Status 1 or 4 shows a toast and keeps the dialog open; any other status,
                // including the default 0, goes on to share.
                if (status == 1||status == 4) {
                    ToastUtils.showToast(context,"动态未通过审核，还不能分享");
                } else{
                    // The clicked view is passed on to the helper, then the sheet closes, as far
                    // as the guard in dismiss allows.
                    shareHelper.onShareClick(v);
                    dismiss();
                }
                break;

            case R.id.ll_community_accusation:
            case R.id.ll_community_top:
            case R.id.ll_community_delete:
            case R.id.ll_community_edit:
            case R.id.ll_community_copy_url:
            case R.id.ll_community_cancel_follow:
                // Post actions go to the caller's listener and leave the dialog open; with no
                // listener the click does nothing.
                if (null != clickListener) {
                    clickListener.onClick(v);
                }
                break;
            case R.id.tv_community_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // Shows nothing if the context is not a BaseActivity or the activity is finishing, and
        // never shows twice; the VdsAgent call follows only a real show.
        if (context instanceof BaseActivity && !((BaseActivity) context).isFinishing()) {
            if (!isShowing()) {
                super.show();
                VdsAgent.showDialog(this);
            }
        }
    }

    @Override
    public void dismiss() {
        // Same guard as show: with a context that is not a BaseActivity this method never closes
        // the sheet, including when onClick calls it.
        if (context instanceof BaseActivity && !((BaseActivity) context).isFinishing()) {
            if (isShowing()) {
                super.dismiss();
            }
        }
    }
}
