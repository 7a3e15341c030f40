/*
 * Shows a fixed list of nine VIP rights, each an icon and title taken by position from two
 * parallel arrays rather than from the adapter's item list. The last entry is drawn in grey, the
 * others in the title color.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.loader.entitys.VipRight;

import app.viewholder.VipRightsHolder;

public class VipRightsAdapter extends BaseRecyclerAdapter<VipRight,VipRightsHolder> {
    /**
     * Aligned by index with titles; getItemCount uses this length and onBindItem reads titles at
     * the same position.
     */
    public int[] icons = new int[]{
            R.mipmap.icon_vip_new_0,
            R.mipmap.icon_vip_new_1,
            R.mipmap.icon_vip_new_3,
            R.mipmap.icon_vip_new_4,
            R.mipmap.icon_vip_new_5,
            R.mipmap.icon_vip_new_6,
            R.mipmap.icon_vip_new_7,
            R.mipmap.icon_vip_new_8,
            R.mipmap.icon_vip_new_9
    };

    public String[] titles = new String[]{
            "阅读劵礼包",
            "精品免费看",
            "免费月票",
            "付费作品限免",
            "付费作品折扣",
            "昵称修改",
            "专属皮肤",
            "尊贵皇冠",
            "敬请期待"
    };

    public VipRightsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VipRightsHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the inflater does not apply the item root's layout params.
        View view = View.inflate(context, R.layout.item_vip_rights,null);
        return new VipRightsHolder(view,false);
    }

    @Override
    public void onBindItem(VipRightsHolder holder, final int position) {
        holder.vipIcon.setImageResource(icons[position]);
        holder.rightsNameView.setText(titles[position]);
        // Position 8 is the last of the nine entries and the only one drawn in grey.
        if(position!=8)
            holder.rightsNameView.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.colorTitle));
        else
            holder.rightsNameView.setTextColor(ContextCompat.getColor(context, com.u17.commonui.R.color.color_BBBBBB));
    }

    @Override
    public int getItemCount() {
        return icons.length;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so holders are reused only for the same right.
        return position;
    }
}
