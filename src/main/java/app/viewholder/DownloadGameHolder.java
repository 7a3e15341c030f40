/*
 * Holds one game download row. The row has a cover image, title, progress bar with percent and
 * speed text, a selection checkbox, a state image button and a text control button. Views are
 * looked up once in the constructor and exposed as public fields, so the adapter updates progress
 * and wires both buttons directly.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

/**
 * Description: 游戏下载 holder
 */
public class DownloadGameHolder extends RecyclerView.ViewHolder {

    public U17DraweeView cover;
    public TextView title;
    public ProgressBar progress;
    public TextView percent;
    public TextView speed;
    public CheckBox selector;
    public ImageButton stateButton;
    public TextView controlButton;


    /**
     * These ids belong to the game row layout. Inflating a different layout leaves any unmatched
     * field null.
     */
    public DownloadGameHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView)itemView.findViewById(R.id.id_download_game_cover);
        title = (TextView) itemView.findViewById(R.id.id_download_game_title);
        progress = (ProgressBar)itemView.findViewById(R.id.id_download_game_progress);
        percent =(TextView)itemView.findViewById(R.id.id_download_game_percent);
        speed = (TextView)itemView.findViewById(R.id.id_download_game_speed);
        selector =(CheckBox)itemView.findViewById(R.id.id_download_game_selector);
        stateButton = (ImageButton)itemView.findViewById(R.id.id_download_game_state);
        controlButton = (TextView)itemView.findViewById(R.id.id_download_game_control_button);
    }
}
