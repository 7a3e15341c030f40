/*
 * Fills a grid of emotion icons from emotion entities. Each cell loads a 30dp square bitmap from
 * the entity's code. The cell at position 17 instead shows a drawable whose resource id is stored
 * in the entity's sequence.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.comic.phone.models.EmotionEntity;
import com.u17.comic.phone.viewholders.EmotionViewHolder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.ImageLoadHelper;
import com.u17.utils.ContextUtil;

/**
 *<p>名称：表情grid的adapter</p>
 */
public class EmotionGridAdapter extends HFRecyclerViewAdapter {

    /**
     * Holds the same context that is passed to the base adapter. getItemWidth reads the base
     * class's copy instead.
     */
    private Context context;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((EmotionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public EmotionGridAdapter(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    @Override
    public int getItemType(int pos) {
        // All cells share one view type.
        return 1;
    }

    public EmotionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.emotion_item, parent, false);
        return new EmotionViewHolder(view);
    }

    public void bindViewHolder(EmotionViewHolder holder, int position) {
        EmotionEntity entity = (EmotionEntity) getItem(position);
        if (entity != null) {
            // 位置17的表情直接使用资源图片
            if (position != 17) {
                String code = entity.getCode();
                // An empty or null code returns before any image is set, so a recycled cell keeps
                // its previous image.
                if (code == null || code.equals(""))
                    return;
                // The size is converted from 30dp to pixels so the decoded bitmap matches the cell
                // on any screen density.
                int size = ContextUtil.dipToPx(context, 30.0F);
                Bitmap bmp = ImageLoadHelper.getInstance().loadBitmap(code,size,size);
                holder.image.setImageBitmap(bmp);
            } else {
                holder.image.setImageResource(entity.getSequence());
            }
        }
    }

    private int getItemWidth() {
        return (int) ((ContextUtil.getScreenWidth(super.context)/6D));
    }
}
