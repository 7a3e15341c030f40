/*
 * Binds a list of AD items into cards inflated from item_comic_periphery, each showing the item's
 * cover image and title. A tap passes the tapped view's id and the bound AD to an optional
 * ValueCallback2 listener set through setItemListener.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.loader.entitys.AD;

import app.callback.ValueCallback2;

/**
 * 漫画详情页的周边列表(横向)：每项显示周边的封面和标题，点击时把该周边(AD)交给 itemListener
 */
public class PeripheryAdapter extends BaseRecyclerAdapter<AD, PeripheryAdapter.PeripheryHolder> {

    /**
     * Optional: while it is null, taps do nothing. The click handler reads this field at tap time,
     * so setting it after binding still takes effect.
     */
    private ValueCallback2 itemListener;

    public PeripheryAdapter(Context context) {
        super(context);
    }

    public void setItemListener(ValueCallback2 itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_comic_periphery, parent, false);
        return new PeripheryHolder(view);
    }

    @Override
    public void onBindItem(PeripheryHolder holder, int position) {
        final AD ad = getItem(position);
        // A null item is skipped without touching the holder's views.
        if (ad == null) {
            return;
        }
        holder.cover.setImageURI(ad.getCover());
        holder.title.setText(ad.getTitle());
        // Each bind installs a new listener that captures this position's AD, replacing whatever
        // listener a recycled holder still carried.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onValueChanged(v.getId(), ad);
                }
            }
        });
    }

    /**
     * Looks up the two child views once per inflated item, so binding does not repeat
     * findViewById.
     */
    static class PeripheryHolder extends RecyclerView.ViewHolder {
        U17DraweeView cover;
        TextView title;

        PeripheryHolder(View itemView) {
            super(itemView);
            cover = (U17DraweeView) itemView.findViewById(R.id.iv_periphery_cover);
            title = (TextView) itemView.findViewById(R.id.tv_periphery_title);
        }
    }
}
