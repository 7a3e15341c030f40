/*
 * Caches the cover image and name text of one classify-edit entry, found by id once in the
 * constructor. An id missing from the inflated layout leaves its field null.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

/**
 * 分类编辑条目
 */

public class ClassifyEditHolder extends RecyclerView.ViewHolder{
    public U17DraweeView cover;
    public TextView name;

    public ClassifyEditHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView) itemView.findViewById(R.id.item_classify_edit_cover);
        name = (TextView) itemView.findViewById(R.id.item_classify_edit_name);
    }
}
