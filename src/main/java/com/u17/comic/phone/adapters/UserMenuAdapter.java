/*
 * Binds user menu entries into fixed-height grid cells of a RecyclerView. The constructor derives
 * the cell height from the screen width and the red-dot offsets from the icon dimensions.
 * onBindItemViewHolder applies these values, chooses which badge views show, and blanks and
 * disables the last cell when the app config flag for it is off. Taps are routed to the inherited
 * item click listener with the bound position.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.models.UserMenuItem;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.configs.SPHelper;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17UserCfg;
import com.u17.utils.ContextUtil;

public class UserMenuAdapter extends BaseRecyclerViewAdapter<UserMenuItem, UserMenuAdapter.UserMenuViewHolder>{

    private Context context;

    /**
     * Cell height in pixels, computed once in the constructor from the screen width.
     */
    private int itemWidth;

    private int pointLeftMargin;

    private int pointTopMargin;

    public UserMenuAdapter(Context context) {
        super(context);
        this.context = context;
        itemWidth = computeItemWidth();

        // The red-dot offsets scale the icon dimension resources by fixed ratios, so an icon 204
        // px wide gives a left margin of 204*170/204 = 170 px. Multiplying before dividing means
        // integer division truncates only once.
        pointLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.user_menu_icon_width)*170/204;
        pointTopMargin = context.getResources().getDimensionPixelSize(R.dimen.user_menu_icon_height)*48/204;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public UserMenuViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new UserMenuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_menu_list_item,parent,false));
    }

    @Override
    public void onBindItemViewHolder(UserMenuViewHolder holder, final int position) {
        final UserMenuItem item = getItem(position);
        if(null != item) {
            // Height is written on every bind because holders are recycled between positions.
            holder.itemLayout.getLayoutParams().height = itemWidth;
            // The sign marker shows only for the entry titled "签到". Both branches set visibility,
            // so a recycled holder never keeps the previous item's state.
            if(item.getTitle().equals("签到")){
                holder.signPointView.setVisibility(View.VISIBLE);
            }else{
                holder.signPointView.setVisibility(View.GONE);
            }
            holder.iconView.setImageResource(item.getIconId());
            holder.titleView.setText(item.getTitle());
            updateSignPoint(holder,item);
            //最后一项在该开关关闭时不可点击，并隐藏文字和图片
            if(position == getDataItemCount()-1 && !U17AppCfg.getInstance().isLastMenuItemShown()){
                holder.itemLayout.setEnabled(false);
                holder.titleView.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.GONE);
            }else{
                holder.itemLayout.setEnabled(true);
                holder.titleView.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.itemLayout.getLayoutParams().width = ContextUtil.getScreenWidth(context)/3;
            }
            // The listener captures the position at bind time, and each bind replaces the previous
            // listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != UserMenuAdapter.this.itemClickListener){
                        UserMenuAdapter.this.itemClickListener.onItemClick(v,position);
                    }
                }
            });
        }
    }

    /**
     * The red dot applies only to the "消息/优惠券" entry while a user is logged in. It stays hidden
     * while the latest message stamp is no newer than the read stamp and the newest coupon time is
     * no newer than the stored one, which defaults to 0. If either is newer, the dot shows, e.g.
     * latest 120 against read 100. The cast requires the dot's parent to be a RelativeLayout.
     */
    private void updateSignPoint(UserMenuViewHolder holder,UserMenuItem item){
        if(item.getTitle().equals("消息/优惠券") && U17UserCfg.getUser()!=null){
            if((U17AppCfg.getInstance().getLatestMessageStamp() <= U17AppCfg.getInstance().getReadMessageStamp())
                    && U17AppCfg.newCouponCreateTime <= SPHelper.getLong("sp_user_ner_coupon_create_time", 0l)){

                holder.signRedPointView.setVisibility(View.GONE);
            }else{
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.signRedPointView.getLayoutParams();
                layoutParams.leftMargin = pointLeftMargin;
                layoutParams.topMargin = pointTopMargin;
                holder.signRedPointView.setVisibility(View.VISIBLE);
            }
        }else{
            holder.signRedPointView.setVisibility(View.GONE);
        }
    }

    //每项宽度按屏幕宽度的固定比例计算
    private int computeItemWidth(){
        // The cast truncates, e.g. a 1080 px screen gives 1080/3.336448598130841 ≈ 323.7, stored
        // as 323 px.
        int itemWidth = (int) (ContextUtil.getScreenWidth(context)/3.336448598130841);
        return itemWidth;
    }

    /**
     * Caches the child views once per inflated row, so binding does no repeated lookups. The casts
     * assume the layout's view types.
     */
    class UserMenuViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        private ImageView iconView;
        private TextView titleView;
        private ImageView signPointView;
        private View signRedPointView;
        public UserMenuViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.id_user_menu_item);
            iconView = (ImageView) itemView.findViewById(R.id.id_user_menu_icon);
            titleView = (TextView) itemView.findViewById(R.id.id_user_menu_title);
            signPointView = (ImageView) itemView.findViewById(R.id.id_user_menu_sign_point);
            signRedPointView = itemView.findViewById(R.id.id_user_menu_sign_red_point);
        }
    }
}
