/*
 * Caches the three views of a chapter row, looked up by id once when the holder is created, so
 * binding code can set text and clicks without repeating findViewById on every bind.
 */
package app.bookdetail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class ChapterViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout chapterItemLayout;
    public TextView catalogueText;
    public TextView updateChapterText;


    public ChapterViewHolder(@NonNull View itemView) {
        super(itemView);
        chapterItemLayout = itemView.findViewById(R.id.rl_book_detail_chapter_item);
        catalogueText = itemView.findViewById(R.id.tv_catalogues);
        updateChapterText = itemView.findViewById(R.id.tv_update_chapter);
    }
}
