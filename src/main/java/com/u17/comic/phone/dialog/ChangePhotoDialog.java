/*
 * Bottom dialog offering camera, album and cancel choices for a new profile picture. The three
 * text views are found in createContentView and wired in onLayoutReady to one shared listener,
 * which tells the choices apart by the clicked view's id.
 */
package com.u17.comic.phone.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.dialog.BottomTopBaseCustomDialog;
import com.u17.utils.ViewFindUtils;

/**
 * 修改头像窗口
 */

public class ChangePhotoDialog extends BottomTopBaseCustomDialog<ChangePhotoDialog>{

    private TextView cameraTextView;
    private TextView albumTextView;
    private TextView cancelTextView;
    private View.OnClickListener photoClickListener;

    public void setPhotoClickListener(View.OnClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public ChangePhotoDialog(Context context) {
        super(context, 1);
    }

    @Override
    public View createContentView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_photo, parent, false);
        cameraTextView = ViewFindUtils.findView(view, R.id.dialog_change_photo_camera);
        albumTextView = ViewFindUtils.findView(view, R.id.dialog_change_photo_album);
        cancelTextView = ViewFindUtils.findView(view, R.id.dialog_change_photo_cancel);
        return view;
    }

    @Override
    public void onLayoutReady() {
        // The listener is read only here, so it must be set before the layout is ready; otherwise
        // none of the three entries, cancel included, responds to taps.
        if(photoClickListener != null){
            cameraTextView.setOnClickListener(photoClickListener);
            albumTextView.setOnClickListener(photoClickListener);
            cancelTextView.setOnClickListener(photoClickListener);
        }
    }
}
