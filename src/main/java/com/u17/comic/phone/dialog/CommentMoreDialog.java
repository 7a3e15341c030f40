/*
 * A bottom sheet of comment actions whose option views all send their clicks to one
 * caller-supplied listener, which tells them apart by view id. The delete option shows for the
 * user's own comment and the report option for anyone else's, while the community-skip option
 * shows only on request. show and dismiss act only when the context is a BaseActivity that is not
 * finishing, and they skip calls that would not change the state.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;

public class CommentMoreDialog extends BottomSheetDialog {
    
    /**
     * Kept as passed in, so that show and dismiss can test it against BaseActivity.
     */
    private Context context;
    
    private View.OnClickListener clickListener;
    
    public CommentMoreDialog(@NonNull Context context, View.OnClickListener clickListener, boolean isOwn) {
        // This shorter form hides the community-skip option.
        this(context, clickListener, isOwn, false);
    }
    
    public CommentMoreDialog(@NonNull Context context, View.OnClickListener clickListener, boolean isOwn,
            boolean showSkipCommunity) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        View view = View.inflate(getContext(), R.layout.dialog_comment_more, null);
        setContentView(view);
        bindOptions(view, isOwn, showSkipCommunity);
    }
    
    private void bindOptions(View view, boolean isOwn, boolean showSkipCommunity) {
        
        TextView deleteView = view.findViewById(R.id.tv_delete);
        TextView accusationView = view.findViewById(R.id.tv_accusation);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView skipCommunityView = view.findViewById(R.id.tv_skip_community_detail);
        
        // The cancel option goes to the same listener, so closing the sheet after any option is
        // left to that listener.
        accusationView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
        skipCommunityView.setOnClickListener(clickListener);
        
        // Exactly one of delete and report stays visible.
        if (isOwn) {
            accusationView.setVisibility(View.GONE);
            // Each visibility change is mirrored to the GrowingIO agent.
            VdsAgent.onSetViewVisibility(accusationView, View.GONE);
        } else {
            deleteView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(deleteView, View.GONE);
        }
        
        if (showSkipCommunity) {
            skipCommunityView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(skipCommunityView, View.VISIBLE);
        } else {
            skipCommunityView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(skipCommunityView, View.GONE);
        }
    }
    
    @Override
    public void show() {
        // only show while the hosting activity is alive
        if (context instanceof BaseActivity) {
            // A context that is not a BaseActivity skips this whole block, so the sheet is never
            // shown.
            if (((BaseActivity) context).isFinishing()) {
                return;
            }
            // Skips a second show, so repeated calls have no effect.
            if (isShowing()) {
                return;
            }
            super.show();
            VdsAgent.showDialog(this);
        }
    }
    
    @Override
    public void dismiss() {
        // only dismiss while the hosting activity is alive
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isFinishing()) {
                return;
            }
            // Skips dismissing a sheet that is not showing.
            if (isShowing() == false) {
                return;
            }
            super.dismiss();
        }
    }
}
