/*
 * Looks up every view of one bookshelf item once, in the constructor, and hands them out through
 * getters, so binding code avoids repeated findViewById calls. Subclasses call this constructor
 * first, so the item layout is searched for these ids as well as for their own.
 */
package com.u17.comic.phone.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

/**
 * Desc: 带图片的历史记录和订阅漫画ViewHolder
 */
public class BookShelfComicViewHolder extends RecyclerView.ViewHolder {
    private ImageView corner;
    private U17DraweeView cover;
    private ImageView vip;
    private TextView name;
    private TextView record;
    private ImageView deleteImage;

    public BookShelfComicViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id the layout lacks, and the matching getter then
        // returns null.
        this.corner = (ImageView) itemView.findViewById(R.id.iv_item_bookshelf_recycler_corner);
        this.cover = (U17DraweeView) itemView.findViewById(R.id.iv_item_bookshelf_recycler_cover);
        this.vip = (ImageView) itemView.findViewById(R.id.iv_item_bookshelf_recycler_vip);
        this.name = (TextView) itemView.findViewById(R.id.tv_item_bookshelf_recycler_name);
        this.record = (TextView) itemView.findViewById(R.id.tv_item_bookshelf_recycler_record);
        this.deleteImage = (ImageView) itemView.findViewById(R.id.iv_item_bookshelf_recycler_delete_image);
    }

    public U17DraweeView getCover() {
        return cover;
    }

    public ImageView getVip() {
        return vip;
    }

    public TextView getName() {
        return name;
    }

    public TextView getRecord() {
        return record;
    }

    public ImageView getDeleteImage() {
        return deleteImage;
    }

    public ImageView getCorner() {
        return corner;
    }
}
