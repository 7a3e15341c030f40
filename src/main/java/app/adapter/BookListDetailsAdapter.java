/*
 * Shows the comics of one book list. Each row gets the comic name, formatted click count, author,
 * theme tags, a type label and a cover image. The cover is loaded through a Drawee controller
 * built from a CoverImageRequest sized by coverHeight, which the constructor reads once from a
 * dimension resource.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.commonui.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.BookListDetailsEntity;

import app.viewholder.ComicListDetailHolder;
import com.u17.loader.imageloader.CoverImageRequest;

import java.util.ArrayList;

public class BookListDetailsAdapter extends HeaderFooterAdapter {

    /**
     * Pixel height passed to every cover request.
     */
    private int coverHeight;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindItem((ComicListDetailHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
    public BookListDetailsAdapter(Context context) {
        super(context);
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_height);
    }


    public ComicListDetailHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(com.u17.comic.phone.R.layout.item_book_list_details, parent, false);
        return new ComicListDetailHolder(view);
    }

    public void bindItem(ComicListDetailHolder holder, int position) {
        // A null items list or a position past the end leaves the holder showing whatever it was
        // last bound to.
        if (items == null || items.size() <= position) {
            return;
        }

        BookListDetailsEntity entity = (BookListDetailsEntity) items.get(position);
        if (entity == null) {
            return;
        }
        holder.nameView.setText(entity.getComicName());
        String clickCount = CommonUtil.formatCount(entity.getTotalClick());
        holder.clickCountView.setText(clickCount);
        String author = entity.getAuthor();
        holder.authorView.setText(author);
        ArrayList<String> themes = entity.getTheme_ids();
        // Themes are joined with a trailing space after each, e.g. ["a","b"] gives "a b "; a null
        // or empty list hides the tag view instead.
        if (!CommonUtil.isEmptyList(themes)) {
            String theme="";
            for (String s : themes) {
                theme+=s+" ";
            }
            holder.tableView.setText(theme);
            holder.tableView.setVisibility(View.VISIBLE);
        }else {
            holder.tableView.setVisibility(View.GONE);
        }
        // Type 1 gets the comic label; every other value gets the light-novel label.
        holder.typeView.setText(entity.getType()==1?"漫画":"轻小说");
        String cover = entity.getCover();

        CoverImageRequest imageRequest = new CoverImageRequest(cover, coverHeight,
                AppConfig.IMAGE_REQUEST_CONFIG);
        // Tap-to-retry is off and animated covers play; the new controller replaces whatever the
        // recycled view showed before.
        AbstractDraweeController controller = holder.coverView.getControllerBuilder().setImageRequest(imageRequest)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        holder.coverView.setController(controller);
    }

    @Override
    public int getDataViewType(int position) {
        // Every data row uses the same view type.
        return 1;
    }
}
