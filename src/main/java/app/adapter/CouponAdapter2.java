/*
 * RecyclerView adapter that shows coupon summary rows and opens a coupon screen when a row is
 * tapped. The constructor and setItems both store the given list directly, with null becoming an
 * empty list, so getItemCount and bindItem never meet a null list. Each bound row shows a title
 * and count line, a description and an optional icon loaded at a fixed pixel size. The card's
 * click listener sends the row's voucher tag and title to a fragment inside MineSecondActivity.
 */
package app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.comic.phone.fragments.CouponComicFragment;
import com.u17.comic.phone.fragments.CouponDetailsFragment;
import com.u17.configs.AppConfig;
import com.u17.loader.entitys.CouponTotalItemContent;
import com.u17.utils.DensityUtils;

import com.u17.loader.imageloader.SizedImageRequest;
import app.viewholder.CouponTotalHolder;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CouponAdapter2 extends RecyclerView.Adapter<CouponTotalHolder> {

    private LayoutInflater inflater;

    private List<CouponTotalItemContent> items;

    private Context context;

    /**
     * Icon request size in pixels, converted once from 27dp in the constructor and reused for
     * every row.
     */
    private int iconSize;

    public CouponAdapter2(final Context context, List<CouponTotalItemContent> data){
        this.context = context;
        iconSize = DensityUtils.dp2px(context,27.0f);
        if (data == null){
            data = new ArrayList<>();
        }
        inflater = LayoutInflater.from(context);
        items = data;
    }

    @Override
    public CouponTotalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    public CouponTotalHolder createItemHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.item_coupon_total_item_content,parent,false);
        return new CouponTotalHolder(view);
    }

    @Override
    public void onBindViewHolder(final CouponTotalHolder holder, int position) {
        bindItem(holder,position);
    }
    public void bindItem(CouponTotalHolder holder,int position){
        // A null entry leaves the holder's text, icon and click listener exactly as an earlier
        // bind left them.
        final CouponTotalItemContent item = items.get(position);
        if (item != null){
            // The separator is a full-width colon, so title "A" with count 3 shows as "A：3".
            holder.name.setText(item.getTitle() + "：" + item.getCount());
            holder.content.setText(item.getDescription());
            String icon = item.getIcon();
            // With an empty icon URL no request is made, and the holder keeps whatever controller
            // it already had.
            if (!TextUtils.isEmpty(icon)){
                SizedImageRequest request = new SizedImageRequest(icon , iconSize, AppConfig.imageOptions);
                AbstractDraweeController controller = holder.icon.getControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();

                holder.icon.setController(controller);
            }
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Navigation only happens when the adapter was built with a MineSecondActivity
                    // context; with any other context the tap does nothing.
                    if (context != null && context instanceof MineSecondActivity){
                        Bundle bundle = new Bundle();
                        bundle.putString("voucherTag",item.getVoucherTag());
                        bundle.putString("title",item.getTitle());
                        // An action_type of 1 opens the comic list fragment, and any other value
                        // opens the details fragment; both receive the same bundle.
                        if (item.getAction_type() == 1){
                            ((MineSecondActivity) context).showFragment(CouponComicFragment.class.getName(),true,bundle);
                        }else{
                            ((MineSecondActivity) context).showFragment(CouponDetailsFragment.class.getName(),true,bundle);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the whole list and redraws every row, because notifyDataSetChanged gives
     * RecyclerView no finer change information.
     */
    public void setItems(List<CouponTotalItemContent> content) {
        if (content == null){
            content = new ArrayList<>();
        }
        this.items = content;
        notifyDataSetChanged();
    }
}
