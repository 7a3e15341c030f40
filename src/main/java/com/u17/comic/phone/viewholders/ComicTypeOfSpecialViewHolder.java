/*
 * Caches the four child views of one comic list row (title, subtitle, cover image and tag icon) so
 * an adapter can rebind them without repeated lookups. The constructor does every lookup once; its
 * Context argument is neither stored nor used.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ComicTypeOfSpecialViewHolder extends RecyclerView.ViewHolder{

    public TextView title;//漫画名称、剧名
    public TextView subTitle;//作者
    public U17DraweeView cover;//封面
    public ImageView tag;//标签

    public ComicTypeOfSpecialViewHolder(View itemView, Context context) {
        super(itemView);
        title =(TextView)itemView.findViewById(R.id.item_comiclist_type4_title);
        subTitle =(TextView)itemView.findViewById(R.id.item_comiclist_type4_subTitle);
        cover =(U17DraweeView)itemView.findViewById(R.id.item_comiclist_type4_cover);
        tag =(ImageView) itemView.findViewById(R.id.item_comiclist_type4_tag);
    }
}
