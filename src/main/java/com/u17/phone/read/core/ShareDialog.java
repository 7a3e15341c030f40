/*
 * Bottom sheet for the reader that offers five share targets plus collect and report actions. It
 * wraps a commonui ShareDialog, created in the constructor, and forwards share-target clicks to
 * that helper's onShareClick. setShareInfo stores the texts, writes the heading and pushes mode,
 * category, title, description, URL and callback to the helper, so it should run before a target
 * is tapped. setShareTitle, setShareContent and setShareLink pass through to the helper's comic
 * id, comic type and chapter id. show and dismiss act only while the hosting BaseActivity is not
 * finishing.
 */
package com.u17.phone.read.core;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.BaseActivity;
import com.u17.read.core.R;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener{

    private View  contentView;

    private LinearLayout weixinButton;
    private LinearLayout friendsButton;
    private LinearLayout qqButton;
    private LinearLayout qqZoneButton;
    private LinearLayout weiboButton;
    private LinearLayout accuseButton;
    private LinearLayout spareButton;
    private LinearLayout bottomParent;

    private TextView titleView;
    private TextView cancelButton;

    private com.u17.commonui.ShareDialog shareHelper;

    private Context context;

    private com.u17.commonui.ShareDialog.ShareCallback shareListener;

    private String comicTitle;
    private String chapterTitle;

    private String summary;
    private String shareUrl;

    private boolean hideSpare;

    /**
     * The order matters. hideSpare must be set before bindViews reads it, and the helper and views
     * must exist before listeners are attached.
     */
    public ShareDialog(@NonNull Context context, int themeResId, boolean hideSpare, com.u17.commonui.ShareDialog.ShareCallback listener) {
        super(context, themeResId);
        this.context = context;
        this.shareListener = listener;
        this.hideSpare = hideSpare;
        contentView = View.inflate(context, R.layout.dialog_read_share, null);
        this.setContentView(contentView);

        bindViews(contentView);
        createShareHelper();
        bindClickListeners();
    }

    private void createShareHelper(){
        shareHelper = new com.u17.commonui.ShareDialog(context, 0,"阅读页");
    }

    private void configureShare(){
        shareHelper.setShareMode(2);
        shareHelper.setCategory("comic");
        shareHelper.setShareTitle(comicTitle);
        shareHelper.setDescription(summary);
        shareHelper.setShareUrl(shareUrl);
        shareHelper.setShareCallback(shareListener);
    }

    public void setShareTitle(String comic_id) {
        shareHelper.setComicId(comic_id);
    }

    public void setShareContent( String comic_name) {
        shareHelper.setComicType(comic_name);
    }

    public void setShareLink( String chapter_id) {
        shareHelper.setChapterId(chapter_id);
    }

    private void bindClickListeners(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                cancel();
            }
        });

        spareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Collect and report act only when the dialog sits on a ComicReadActivity; under
                // any other context the tap does nothing.
                if(context instanceof ComicReadActivity){
                    ((ComicReadActivity) context).toggleCollectWithDefault(null);
                }
            }
        });

        accuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(context instanceof  ComicReadActivity){
                    ((ComicReadActivity)context).reportCurrentImage();
                }
            }
        });

        // The five share targets use this dialog's onClick, which forwards the view to the helper
        // so it can tell which target was tapped.
        weixinButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);

    }

    private void bindViews(View view){

        weixinButton = (LinearLayout)view.findViewById(R.id.id_crop_share_weixin);
        friendsButton = (LinearLayout)view.findViewById(R.id.id_crop_share_friends);
        qqButton = (LinearLayout)view.findViewById(R.id.id_crop_share_qq);
        qqZoneButton = (LinearLayout)view.findViewById(R.id.id_crop_share_qq_zone);
        weiboButton = (LinearLayout) view.findViewById(R.id.id_crop_share_weibo);
        accuseButton = (LinearLayout) view.findViewById(R.id.ll_read_more_accusation);
        spareButton = (LinearLayout) view.findViewById(R.id.ll_read_more_spare);
        cancelButton = (TextView) view.findViewById(R.id.tv_read_more_cancel);
        titleView = (TextView) view.findViewById(R.id.tv_read_more_title);
        bottomParent = (LinearLayout)view.findViewById(R.id.ll_bottom_parent);
        // When the collect button is hidden, a zero-size spacer with weight 1 takes a weighted
        // share of the bottom row in its place.
        if(hideSpare){
            if(bottomParent != null){
                View space = new View(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,0);
                layoutParams.weight = 1.0f;
                space.setLayoutParams(layoutParams);
                bottomParent.addView(space);
            }
            spareButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(spareButton, View.GONE);
        }
    }

    /**
     * Also rewrites the heading from the comic title, for example "分享漫画《Name》到", and reapplies the
     * whole helper configuration on each call.
     */
    public void setShareInfo(String comicTitle, String chapterTitle, String summary, String shareUrl){
        this.comicTitle = comicTitle;
        this.chapterTitle = chapterTitle;
        this.summary = summary;
        this.shareUrl = shareUrl;

        titleView.setText("分享漫画《" + comicTitle + "》到");

        configureShare();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        shareHelper.onShareClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        adjustPeekHeight();
    }

    private void adjustPeekHeight(){
        if (contentView == null) return;
        // The behavior belongs to the content view's parent, the sheet container. measure(0,0)
        // uses UNSPECIFIED specs, so the peek height equals the content's natural height and the
        // sheet opens showing all of it.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
        contentView.measure(0,0);
        behavior.setPeekHeight(contentView.getMeasuredHeight());
    }

    @Override
    public void show() {
        // Shows only when the context is a BaseActivity that is not finishing and the sheet is not
        // already visible; under any other context show does nothing.
        if (context instanceof BaseActivity && !((BaseActivity)context).isFinishing() && !super.isShowing()){
            super.show();
            VdsAgent.showDialog((Dialog) this);
        }
    }

    @Override
    public void dismiss() {
        // Dismisses only while the hosting BaseActivity is still alive and the sheet is showing.
        if (context instanceof BaseActivity && !((BaseActivity)context).isFinishing() && super.isShowing()){
            super.dismiss();
        }
    }
}
