/*
 * Binds chapter entries into catalog rows, in data order or reversed, and marks the row whose
 * chapter index equals currentChapter. setOrder refreshes the list through onDataChanged.
 * setCurrentChapter only stores the value, so rows already bound keep their old highlight until
 * the adapter is refreshed.
 */
package reader.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.loader.entitys.bookread.readermodel.BookChapterInfoData;

public class CatalogAdapter extends BaseRecyclerAdapter<BookChapterInfoData, CatalogViewHolder> {
    private int order;
    /**
     * Compared against the data index, not the display position, so the highlight stays on the
     * same chapter in either order.
     */
    private int currentChapter;

    public CatalogAdapter(Context context) {
        super(context);
    }

    public void setCurrentChapter(int currentChapter) {
        this.currentChapter = currentChapter;
    }

    public void setOrder(int order) {
        this.order = order;
        onDataChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_catalog, parent, false);
        CatalogViewHolder holder = new CatalogViewHolder(view);
        return holder;
    }

    @Override
    public void onBindItem(CatalogViewHolder holder, int position) {
        boolean isCurrentChapter;
        // order 1 lists the chapters in reverse
        if (order == 1) {
            // With 10 items, display position 0 reads index 9 and position 9 reads index 0.
            position = getItemCount() - 1 - position;
        }
        BookChapterInfoData chapter = getItem(position);
        // Checked after the mapping, so it uses the real chapter index.
        isCurrentChapter = position == currentChapter;

        holder.bind(chapter, isCurrentChapter, chapter.is_view, chapter.type);
    }

}
