/*
 * Holds one chapter row on a download screen. The row has a selection checkbox, title, percent
 * text, progress bar, state button, state text, VIP hint and progress image. Views are found once
 * in the constructor and kept private, so callers reach them only through the getters, which
 * return the same instances on every call.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class DownloadChapterHolder extends RecyclerView.ViewHolder {

    private CheckBox selector;
    private TextView title;
    private TextView percent;
    private ProgressBar progress;
    private ImageButton stateButton;
    private TextView stateText;
    private TextView vipHint;
    private ImageView progressImage;

    /**
     * Every lookup assumes the inflated layout contains these ids. If an id is missing,
     * findViewById leaves that field null and the matching getter returns null.
     */
    public DownloadChapterHolder(View itemView) {
        super(itemView);
        selector = (CheckBox) itemView.findViewById(R.id.id_download_chapter_selector);
        title = (TextView) itemView.findViewById(R.id.id_chapter_title);
        percent = (TextView) itemView.findViewById(R.id.id_chapter_percent);
        progress = (ProgressBar) itemView.findViewById(R.id.id_download_chapter_progress);
        stateButton = (ImageButton) itemView.findViewById(R.id.id_download_chapter_state);
        stateText = (TextView) itemView.findViewById(R.id.id_chapter_state);
        vipHint = (TextView) itemView.findViewById(R.id.id_chapter_state_vip_hint);
        progressImage = (ImageView) itemView.findViewById(R.id.iv_download_chapter_progress);
    }

    public TextView getStateText() {
        return stateText;
    }

    public CheckBox getSelector() {
        return selector;
    }

    public TextView getTitleView() {
        return title;
    }

    public TextView getPercentView() {
        return percent;
    }

    public ProgressBar getProgressBar() {
        return progress;
    }

    /**
     * Returns the ImageButton typed as ImageView. Callers that need ImageButton-specific methods
     * have to cast it back.
     */
    public ImageView getStateButton() {
        return stateButton;
    }

    /**
     * The progress image is a separate view, with its own id, from the ProgressBar returned by
     * getProgressBar.
     */
    public ImageView getProgressImage() {
        return progressImage;
    }

    public TextView getVipHintView() {
        return vipHint;
    }
}
