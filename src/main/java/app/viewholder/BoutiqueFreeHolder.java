/*
 * Holds the views of one free-section cell and fills them from a BoutiqueDividedItem_free. The
 * constructor looks up four child views once; bindFreeItem pushes the item's cover, name and
 * author into them and then wires the click through the inherited helper.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.loader.entitys.BoutiqueDividedItem_free;

public class BoutiqueFreeHolder extends BoutiqueDividedHolder {

    public U17DraweeView cover;
    public TextView name;
    public TextView author;
    public TextView read;

    public BoutiqueFreeHolder(View itemView, Context context) {
        super(itemView, context);
        this.cover = itemView.findViewById(R.id.boutique_divided_free_cover);
        this.name = itemView.findViewById(R.id.boutique_divided_free_name);
        this.author = itemView.findViewById(R.id.boutique_divided_free_author);
        this.read = itemView.findViewById(R.id.boutique_divided_free_read);
    }

    /**
     * coverHeight goes unchanged to both loadImage and bindItemClick. The read view is never
     * written here.
     */
    public void bindFreeItem(BoutiqueDividedItem_free item, int coverHeight) {
        String url = item.getCover();
        loadImage(url, cover, coverHeight);
        name.setText(item.getName());
        author.setText(item.getAuthorName());
        bindItemClick(item, coverHeight);
    }

}
