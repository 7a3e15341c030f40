/*
 * Draws coupon rows whose look depends on two things: the coupon's own discount type and the list
 * status fixed at construction (usable, used or expired). onBindItem first decides whether the row
 * is a cash voucher, which sets the size of the name and the cash label. It then fills the name,
 * info and optional tag, and finally applies the background, text colors, time text and tag color
 * for the status. Each branch sets every property the other branch sets, so a recycled holder does
 * not keep values from its previous coupon.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewholder.CouponDetailHolder;
import com.u17.commonui.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.CouponItem;
import com.u17.utils.DensityUtils;

public class CouponAdapter extends HeaderFooterAdapter<CouponItem, RecyclerView.ViewHolder> {
    /**
     * Chooses one of three styling branches in onBindItem. Any other value leaves the
     * status-dependent views as they were.
     */
    private int status;//0:可使用优惠券,1:已使用优惠券,2:过期优惠券
    private CouponSelectListener listener;
    private int padding;
    private int coverHeight;
    private boolean enabled;
    /**
     * The type used for a coupon whose own discount type is not "5". It decides whether non-"5"
     * coupons are styled as vouchers.
     */
    private String filterType;

    public void setListener(CouponSelectListener listener) {
        this.listener = listener;
    }

    public CouponAdapter(Context context, int status, boolean enabled,String filterType) {
        super(context);
        this.status = status;
        this.enabled = enabled;
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.book_shelf_comic_cover_default_height);
        padding = DensityUtils.dip2px(context, 16);
        this.filterType = filterType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.u17.comic.phone.R.layout.item_new_coupon, parent, false);
        return new CouponDetailHolder(view);
    }

    @Override
    public int getDataViewType(int position) {
        // Every data row uses the same view type and holder.
        return 1;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        if (null == holder) {
            return;
        }

        // Holders of other classes are left untouched.
        if (holder instanceof CouponDetailHolder) {
            CouponDetailHolder couponDetailHolder = (CouponDetailHolder) holder;
            CouponItem coupon = getItem(position);
            if (null == coupon) {
                return;
            }
            String discountType = coupon.getDiscount_type();
            // A discount type of "5" always means a cash voucher. Otherwise filterType decides.
            // For example, filterType "discount_voucher" makes every coupon in this list a
            // voucher.
            if(!TextUtils.isEmpty(discountType) && discountType.equals("5")){
                discountType = "discount_voucher";
            }else{
                discountType = filterType;
            }
            if("discount_voucher".equals(discountType)){
                couponDetailHolder.couponName.setTextSize(17);
                // Vouchers show the cost in a 93 by 91 dp cash label beside a smaller 17 sp name.
                couponDetailHolder.cashCouponName.setVisibility(View.VISIBLE);
                couponDetailHolder.cashCouponName.setText("¥"+coupon.getCost_num());
                ViewGroup.LayoutParams layoutParams = couponDetailHolder.cashCouponName.getLayoutParams();
                layoutParams.height = DensityUtils.dip2px(context,93);
                layoutParams.width = DensityUtils.dip2px(context,91);
                couponDetailHolder.cashCouponName.setLayoutParams(layoutParams);
            }else{
                couponDetailHolder.couponName.setTextSize(21);
                // INVISIBLE still takes up space, so the label is also shrunk to 18 by 16 dp to
                // free room for the 21 sp name.
                couponDetailHolder.cashCouponName.setVisibility(View.INVISIBLE);
                couponDetailHolder.cashCouponName.setText("");
                ViewGroup.LayoutParams layoutParams = couponDetailHolder.cashCouponName.getLayoutParams();
                layoutParams.height = DensityUtils.dip2px(context,18);
                layoutParams.width = DensityUtils.dip2px(context,16);
                couponDetailHolder.cashCouponName.setLayoutParams(layoutParams);
            }
            couponDetailHolder.couponName.setText(coupon.getCoupon_name());
            couponDetailHolder.info.setText(coupon.getMessage());
            String tag = coupon.getTag();
            // INVISIBLE rather than GONE keeps the row layout the same whether or not a tag is
            // present.
            if(TextUtils.isEmpty(tag)){
                couponDetailHolder.tag.setVisibility(View.INVISIBLE);
            }else {
                couponDetailHolder.tag.setVisibility(View.VISIBLE);
                couponDetailHolder.tag.setText(tag);
            }

            // Usable coupons show the deadline, a use button and dark text. The tag color depends
            // on its text.
            if (status == 0) {//未使用优惠券
                couponDetailHolder.time.setText("有效期:"+ coupon.getDeadline());//截止日期
                couponDetailHolder.use.setVisibility(View.VISIBLE);
                couponDetailHolder.outTime.setVisibility(View.GONE);
                couponDetailHolder.itemView.setBackgroundResource(com.u17.comic.phone.R.mipmap.bg_coupon_item);
                couponDetailHolder.couponName.setTextColor(Color.parseColor("#353535"));
                couponDetailHolder.info.setTextColor(Color.parseColor("#353535"));
                couponDetailHolder.cashCouponName.setTextColor(Color.parseColor("#353535"));
                if(couponDetailHolder.tag.getVisibility() == View.VISIBLE){
                    // mutate gives this view its own drawable state, so recoloring does not spread
                    // to other tags that share the same background resource.
                    GradientDrawable drawable = (GradientDrawable) couponDetailHolder.tag.getBackground().mutate();
                    if (couponDetailHolder.tag.getText().equals("VIP")) {
                        drawable.setColor(Color.parseColor("#4FC6D8"));
                    }else if (couponDetailHolder.tag.getText().equals("付费")) {
                        drawable.setColor(Color.parseColor("#FED240"));
                    }else if (couponDetailHolder.tag.getText().equals("定向")) {
                        drawable.setColor(Color.parseColor("#8D6DFE"));
                    } else {
                        // Tags other than the three known labels fall back to the primary color.
                        drawable.setColor(context.getResources().getColor(com.u17.read.core.R.color.colorPrimary));
                    }
                }
            } else if (status == 1) {//已使用优惠券
                // Used coupons hide the use button, gray out the text and tag, and show the time
                // of use in place of the deadline.
                couponDetailHolder.outTime.setVisibility(View.VISIBLE);
                couponDetailHolder.outTime.setText("已使用");
                couponDetailHolder.itemView.setBackgroundResource(com.u17.comic.phone.R.mipmap.bg_coupon_out_item);
                couponDetailHolder.use.setVisibility(View.GONE);
                couponDetailHolder.couponName.setTextColor(Color.parseColor("#BBBBBB"));
                couponDetailHolder.info.setTextColor(Color.parseColor("#BBBBBB"));
                couponDetailHolder.cashCouponName.setTextColor(Color.parseColor("#BBBBBB"));
                couponDetailHolder.time.setText("使用日期:"+coupon.getUsed_time());
                if(couponDetailHolder.tag.getVisibility() == View.VISIBLE){
                    GradientDrawable drawable1 = (GradientDrawable) couponDetailHolder.tag.getBackground();
                    drawable1.setColor(context.getResources().getColor(R.color.color_BBBBBB));
                }
            } else if (status == 2) {//过期优惠券
                // Expired coupons are styled like used ones but show the deadline and the label
                // "已过期".
                couponDetailHolder.time.setText("失效日期:"+coupon.getDeadline());
                couponDetailHolder.outTime.setVisibility(View.VISIBLE);
                couponDetailHolder.itemView.setBackgroundResource(com.u17.comic.phone.R.mipmap.bg_coupon_out_item);
                couponDetailHolder.outTime.setText("已过期");
                couponDetailHolder.couponName.setTextColor(Color.parseColor("#BBBBBB"));
                couponDetailHolder.info.setTextColor(Color.parseColor("#BBBBBB"));
                couponDetailHolder.cashCouponName.setTextColor(Color.parseColor("#BBBBBB"));
                couponDetailHolder.use.setVisibility(View.GONE);

                if(couponDetailHolder.tag.getVisibility() == View.VISIBLE){
                    GradientDrawable drawable1 = (GradientDrawable) couponDetailHolder.tag.getBackground();
                    drawable1.setColor(context.getResources().getColor(R.color.color_BBBBBB));
                }
            }

        }
    }

    /**
     * Callback taking the position of a chosen coupon. The adapter only stores it through
     * setListener.
     */
    public interface CouponSelectListener {
        void onItemSelected(int position);
    }
}
