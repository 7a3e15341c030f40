/*
 * Shows a bottom-sheet share panel for the reader. Tapping any of the five platform buttons passes
 * the tapped view to a ShareHelper and closes the sheet. The report button forwards the tap to the
 * listener given by the caller, and cancel closes the sheet. setShareData stores the book's title,
 * image path, description, link and id and copies them into the helper, so it must run before a
 * platform button is tapped. show and dismiss act only when the context is a BaseActivity that is
 * not finishing; any other context makes both calls do nothing.
 */
package com.u17.comic.phone.bookreader.reader.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.ShareHelper;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {

    private Context context;
    private LinearLayout weixinButton, friendsButton, qqButton, qqZoneButton, weiboButton, accusationButton;
    private View bottomParent;
    private TextView titleText, cancelButton;
    private ShareHelper shareHelper;
    private String title, imagePath, description, shareUrl, novelId;
    private boolean hideBottom;
    private com.u17.commonui.ShareDialog.ShareCallback shareCallback;
    private View.OnClickListener accusationListener;
    private View contentView;

    /**
     * Inflates the layout and makes it the sheet's content, then creates the helper, then finds
     * the views and binds this object to them. The views must be found before binding, or the
     * listener calls would hit null fields.
     */
    public ShareDialog(@NonNull Context context, int themeResId, com.u17.commonui.ShareDialog.ShareCallback callback, View.OnClickListener onClickListener) {
        super(context, themeResId);
        this.context = context;
        this.shareCallback = callback;
        this.accusationListener = onClickListener;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_book_share, null);
        setContentView(contentView);
        createShareHelper();
        findViews(contentView);
        bindClickListeners();
    }

    private void createShareHelper() {
        shareHelper = new ShareHelper(context, 0, "阅读页");
    }

    /**
     * Passing true hides the bottom row if it is currently visible. Passing false only records the
     * flag and does not show the row again.
     */
    public void hideBottomParent(boolean hide) {
        hideBottom = hide;
        if (hide && bottomParent != null && bottomParent.getVisibility() == View.VISIBLE) {
            bottomParent.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        weixinButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        accusationButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void findViews(View view) {
        titleText = (TextView) view.findViewById(R.id.tv_book_share_title);
        weixinButton = (LinearLayout) view.findViewById(R.id.id_crop_share_weixin);
        friendsButton = (LinearLayout) view.findViewById(R.id.id_crop_share_friends);
        qqButton = (LinearLayout) view.findViewById(R.id.id_crop_share_qq);
        qqZoneButton = (LinearLayout) view.findViewById(R.id.id_crop_share_qq_zone);
        weiboButton = (LinearLayout) view.findViewById(R.id.id_crop_share_weibo);
        accusationButton = (LinearLayout) view.findViewById(R.id.ll_book_accusation);
        cancelButton = (TextView) view.findViewById(R.id.tv_book_cancel);
        bottomParent = view.findViewById(R.id.ll_bottom_parent);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.id_crop_share_weixin:
            case R.id.id_crop_share_friends:
            case R.id.id_crop_share_qq:
            case R.id.id_crop_share_qq_zone:
            case R.id.id_crop_share_weibo:
                // When the helper is null the tap is ignored and the sheet stays open.
                if (shareHelper != null) {
                    shareHelper.onShareClick(v);
                    dismiss();
                }
                break;
            case R.id.ll_book_accusation: // 举报
                if (accusationListener != null) accusationListener.onClick(v);
                break;
            case R.id.tv_book_cancel: // 取消
                dismiss();
                break;
        }
    }

    public void setShareData(String title, String imagePath, String description, String shareUrl, String novelId) {
        this.title = title;
        this.imagePath = imagePath;
        this.description = description;
        this.shareUrl = shareUrl;
        // The heading is always set to the fixed text 分享到; the title argument is only handed to
        // the helper.
        titleText.setText("分享到");
        this.novelId = novelId;
        applyShareData();
    }

    private void applyShareData() {
        shareHelper.setShareMode(2);
        shareHelper.setCategory("book");
        shareHelper.setShareTitle(title);
        shareHelper.setNovelId(novelId);
        shareHelper.setNovelType(title);
        shareHelper.setImagePath(imagePath);
        shareHelper.setDescription(description);
        shareHelper.setShareUrl(shareUrl);
        shareHelper.setShareCallback(shareCallback);
    }

    @Override
    public void show() {
        // Also skips the call when the sheet is already showing, so repeated calls do not show it
        // twice.
        if (context instanceof BaseActivity && !((BaseActivity) context).isFinishing()) {
            if (!isShowing()) super.show();
        }
    }

    @Override
    public void dismiss() {
        if (context instanceof BaseActivity && !((BaseActivity) context).isFinishing() && isShowing()) super.dismiss();
    }

}
