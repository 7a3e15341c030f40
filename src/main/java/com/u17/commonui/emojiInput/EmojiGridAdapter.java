/*
 * Binds emoji cells in a grid list. Each data position gets an EmojiViewHolder inflated from the
 * emotion item layout, and its image comes either from a bitmap cache keyed by the item's URL or
 * from a local drawable resource. Every data row reports the same view type, so the header/footer
 * base class only routes onCreateItem and onBindItem to the two helpers here.
 */
package com.u17.commonui.emojiInput;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.commonui.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.utils.DensityUtils;

public class EmojiGridAdapter extends HeaderFooterAdapter {

    public EmojiGridAdapter(Context context) {
        super(context);
    }

    public EmojiViewHolder inflateViewHolder(ViewGroup parent, int dataType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.emotion_item, parent,false);
        EmojiViewHolder viewHolder = new EmojiViewHolder(itemView);
        return viewHolder;
    }

    public void bindViewHolder(EmojiViewHolder holder, int dataPosition) {
        EmojiItem item = (EmojiItem) getItem(dataPosition);
        if(item == null){
            return;
        }

        // Position 17 is drawn from the item's resource id, and every other position loads its
        // bitmap by URL.
        if(dataPosition != 17){
            String emoticonUrl = item.getUrl();

            // A null or empty URL leaves the image view untouched.
            if(emoticonUrl != null && !emoticonUrl.equals("")){
                Bitmap bitmap = EmoticonBitmapCache.getInstance().loadBitmap(emoticonUrl);
                holder.emotionImage.setImageBitmap(bitmap);
            }

        }else{
            holder.emotionImage.setImageResource(item.getResourceId());
        }

    }

    @Override
    public int getDataViewType(int dataPosition) {
        return 1;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int dataIndex) {
        bindViewHolder(((EmojiViewHolder) holder), dataIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int dataViewType) {
        return inflateViewHolder(parent, dataViewType);
    }

    private int getItemWidth() {
        return (int) (DensityUtils.getScreenWidth(context) / 6.0);
    }

}
