/*
 * Caches the views of a read record row: cover, name, chapter, update text, continue-read icon, a
 * cap overlay with delete state views, and a type label.
 */
package app.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ReadRecordHolder extends BaseHolder {

    public U17DraweeView coverView;
    public TextView nameView;
    public TextView chapterView;
    public TextView updateTextView;
    public ImageView continueReadIcon;
    public View capView;
    public ImageView deleteBg;
    public RelativeLayout deleteLayout;
    public TextView typeView;
    public View typeContainer;
    public ImageView arrowIcon;

    public ReadRecordHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.id_read_record_cover);
        nameView = itemView.findViewById(R.id.id_read_record_name);
        chapterView = itemView.findViewById(R.id.id_read_record_update_chapter);
        updateTextView = itemView.findViewById(R.id.id_read_record_update_text);
        continueReadIcon = itemView.findViewById(R.id.id_read_record_continue_read);
        capView = itemView.findViewById(R.id.item_read_record_cap);
        // Delete views are searched inside the cap and the type label inside the type container,
        // so both containers must be in the row layout and are found before their children.
        deleteLayout = capView.findViewById(R.id.rl_delete_state_cap);
        deleteBg = capView.findViewById(R.id.iv_delete_bg);
        typeContainer = itemView.findViewById(R.id.item_read_record_type);
        typeView = typeContainer.findViewById(R.id.tv_bookshelf_works_type);

    }
}
