/*
 * Extends the bookshelf comic holder with the extra views a reading-history row shows, including a
 * delete check box for selection. The base constructor runs first and looks up its own ids; this
 * constructor then finds the history-row ids, and callers reach each view through a getter.
 */
package com.u17.comic.phone.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class BookShelfComicHistoryHolder extends BookShelfComicViewHolder {
    /**
     * Separate from the base class's cover field; getCover2 returns this one, while getCover
     * returns the base one.
     */
    private U17DraweeView cover;
    /**
     * Kept apart from the base class's name field; read it through getName2.
     */
    private TextView name2;
    private TextView updateTag;
    private TextView readChapter;
    private TextView updateChapter;
    private TextView continueRead;
    private TextView updateTime;
    private TextView vipView;
    private CheckBox deleteCheckBox;

    public BookShelfComicHistoryHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.id_comic_cover);
        name2 = (TextView) itemView.findViewById(R.id.id_comic_name);
        updateTag = (TextView) itemView.findViewById(R.id.id_comic_update_tag);
        readChapter = (TextView) itemView.findViewById(R.id.id_comic_read_chapter);
        updateChapter = (TextView) itemView.findViewById(R.id.id_comic_update_chapter);
        continueRead = (TextView) itemView.findViewById(R.id.id_comic_history_continue_read);
        updateTime = (TextView)itemView.findViewById(R.id.id_comic_update_time);
        vipView = (TextView) itemView.findViewById(R.id.tvIsVip);
        deleteCheckBox = (CheckBox)itemView.findViewById(R.id.id_comic_history_delete_cb);
    }

    public TextView getName2() {
        return name2;
    }

    public TextView getReadChapter() {
        return readChapter;
    }

    public TextView getUpdateChapter() {
        return updateChapter;
    }

    public TextView getUpdateTime() {
        return updateTime;
    }

    public U17DraweeView getCover2() { return cover; }

    public TextView getUpdateTag() {
        return updateTag;
    }

    public TextView getVipView() {
        return vipView;
    }
    public TextView getContinueRead(){ return continueRead; }
    public CheckBox getDeleteCheckBox() { return deleteCheckBox; }
}
