/*
 * Caches the views of one row in the game download manager list: cover, title, a progress bar with
 * percent and speed text, a selection checkbox, a state image button and a text control button.
 * Every lookup happens once in the constructor, and the adapter reads and writes the public fields
 * directly on each bind.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class GameDownLoadManagerViewHolder extends RecyclerView.ViewHolder{
    public U17DraweeView cover;
    public TextView title;
    public ProgressBar progress;
    public TextView percent;
    public TextView speed;
    public CheckBox selector;
    public ImageButton state;

    /**
     * The control button is a TextView, so it shows a text label, while state shows an image.
     */
    public TextView controlButton;
    public GameDownLoadManagerViewHolder(View view){

        super(view);
        cover = (U17DraweeView) view.findViewById(R.id.id_download_game_cover);
        title = (TextView) view.findViewById(R.id.id_download_game_title);
        progress = (ProgressBar) view.findViewById(R.id.id_download_game_progress);
        percent = (TextView) view.findViewById(R.id.id_download_game_percent);
        speed = (TextView) view.findViewById(R.id.id_download_game_speed);
        selector = (CheckBox) view.findViewById(R.id.id_download_game_selector);
        state = (ImageButton) view.findViewById(R.id.id_download_game_state);
        controlButton = (TextView) view.findViewById(R.id.id_download_game_control_button);
    }
}
