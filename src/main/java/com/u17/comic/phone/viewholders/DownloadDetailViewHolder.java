/*
 * Wraps one chapter row in a download list: a selection checkbox, the title, percent text, a
 * progress bar, a state button and state text. Views are looked up once in the constructor and
 * kept private, so callers reach them only through the getters and cannot replace the references.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class DownloadDetailViewHolder extends RecyclerView.ViewHolder{

    private CheckBox selector;
    private TextView title;
    private TextView percent;
    private ProgressBar progress;
    private ImageButton stateButton;
    private TextView chapterState;

    public DownloadDetailViewHolder(View view){
        super(view);
        selector = (CheckBox) view.findViewById(R.id.id_download_chapter_selector);
        title = (TextView) view.findViewById(R.id.id_chapter_title);
        percent = (TextView) view.findViewById(R.id.id_chapter_percent);
        progress = (ProgressBar) view.findViewById(R.id.id_download_chapter_progress);
        stateButton = (ImageButton) view.findViewById(R.id.id_download_chapter_state);
        chapterState = (TextView)view.findViewById(R.id.id_chapter_state);
    }

    public TextView getChapterState(){
        return chapterState;
    }

    public CheckBox getSelector() {
        return selector;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getPercent() {
        return percent;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    /**
     * Declared to return ImageView although the field is an ImageButton; since ImageButton extends
     * ImageView, callers get the same object but see only ImageView methods unless they cast.
     */
    public ImageView getStateButton() {
        return stateButton;
    }
}
