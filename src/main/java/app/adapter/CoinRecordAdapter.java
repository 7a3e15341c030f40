/*
 * Binds a coin transaction list in which every row is either a recharge or a spend record, chosen
 * once by the type given to the constructor rather than per row. Each bind prints the signed
 * amount with a smaller currency label appended, plus the creation time formatted from seconds.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.CoinRecordItem;
import com.u17.utils.DensityUtils;

import app.viewholder.CoinRechargeHolder;
import app.viewholder.CoinSpendViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CoinRecordAdapter extends HeaderFooterAdapter<CoinRecordItem,RecyclerView.ViewHolder> {

    public static final int TYPE_SPEND = 1;

    /**
     * One formatter and one Date serve every bind; each bind resets the Date's time before
     * formatting, so no row's time carries over to the next.
     */
    private SimpleDateFormat dateFormat;
    private Date date;
    private int recordType;

    /**
     * recordType is compared against this value; any other value gives spend rows.
     */
    public static final int TYPE_RECHARGE = 0;

    public CoinRecordAdapter(Context context,int type) {
        super(context);
        date = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        this.recordType=type;
    }

    /**
     * Always 1, because the layout is decided by recordType, not by position.
     */
    @Override
    public int getDataViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        if (recordType == TYPE_RECHARGE) {
            return new CoinRechargeHolder(View.inflate(context, R.layout.item_coin_recharge, null));
        } else {
            return new CoinSpendViewHolder(View.inflate(context, R.layout.item_coin_spend, null));
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        CoinRecordItem item= getItem(position);
        if(item==null){
            return;
        }
        String mYaoQiBi = context.getString(com.u17.commonui.R.string.text_yaoqibi);
        //使描述性文字变小
        Spannable spannable = new SpannableString(mYaoQiBi);
        // The span sets an absolute 16 dp size over the whole label, while the number placed
        // before it keeps the view's own text size.
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.dip2px(context, 16)), 0, mYaoQiBi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (holder instanceof CoinRechargeHolder) {
            CoinRechargeHolder rechargeViewHolder = (CoinRechargeHolder) holder;
            //末尾加入文字
            rechargeViewHolder.cast.setText("+" + item.getNum() + " ");
            // append keeps the span, so the number and the smaller label end up in one styled
            // text.
            rechargeViewHolder.cast.append(spannable);
            String pay_way = item.getWay();
            // Rows without a payment way show a fallback string.
            if (TextUtils.isEmpty(pay_way)) {
                pay_way = context.getString(com.u17.commonui.R.string.text_other_way);
            }
            rechargeViewHolder.payWay.setText(pay_way);
            rechargeViewHolder.orderNo.setText(context.getString(com.u17.commonui.R.string.text_orderNo)+item.getLog_id());
            // create_time holds seconds; the cast to long comes before the multiply by 1000 so the
            // product cannot overflow int.
            date.setTime((long) item.getCreate_time() * 1000);
            String rechargeTime= dateFormat.format(date);
            rechargeViewHolder.time.setText(rechargeTime);
        } else if (holder instanceof CoinSpendViewHolder) {
            CoinSpendViewHolder spendViewHolder = (CoinSpendViewHolder) holder;
            spendViewHolder.castText.setText("-" + item.getNum() + " ");
            spendViewHolder.castText.append(spannable);
            spendViewHolder.contentText.setText(item.getMessage());

            date.setTime((long) item.getCreate_time() * 1000);
            String rechargeTime= dateFormat.format(date);
            spendViewHolder.timeText.setText(rechargeTime);
        }
    }
}
