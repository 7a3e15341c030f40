/*
 * Lists consumption records, showing each entry's formatted time and a message with its amount
 * colored red. The mode chosen at construction picks the wording: reading tickets, coins or
 * monthly tickets. Within each mode, an item type of 2 selects a second wording. Each branch
 * builds the message and computes the start and end of the amount inside it, and a single guarded
 * span applies the color.
 */
package app.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import app.viewholder.ConsumptionViewHolder;
import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.ConsumptionData;

import java.text.SimpleDateFormat;
import java.util.Locale;

//消费记录
public class ConsumptionAdapter extends HeaderFooterAdapter<ConsumptionData,ConsumptionViewHolder> {

    /**
     * Fixed for the adapter's lifetime and read on every bind. Any value other than 0, 1 or 2
     * leaves the message null.
     */
    int mode;//0:阅读券 1:妖气币 2:月票
    SimpleDateFormat dateFormat;

    public ConsumptionAdapter(Context context, int mode) {
        super(context);
        this.mode=mode;
        // A single formatter is reused for every row, so binding must stay on one thread.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    }

    @Override
    public ConsumptionViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so its width and height are set by hand to match
        // the parent and wrap the content.
        View itemView=View.inflate(context,R.layout.item_consumption,null);
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(layoutParams);
        return new ConsumptionViewHolder(itemView);
    }

    @Override
    public void onBindItem(ConsumptionViewHolder holder, int position) {
        ConsumptionData consumptionData=getItem(position);
        // getDate is treated as seconds. Multiplying by the long 1000L keeps the millisecond value
        // from overflowing an int.
        String time= dateFormat.format(consumptionData.getDate()*1000L);//毫秒
        holder.getDateText().setText(time);
        String message=null;
        int startIndex=0;
        int endIndex=0;
        if(mode==0){//阅读券
            if (consumptionData.getType()==2){
                message=consumptionData.getMessage()+consumptionData.getNum()+"阅读券";
                // The amount sits just before the unit. For example, message "abc" and num 15 give
                // "abc15阅读券" (length 8), so start = 8 - 3 - 2 = 3 and end = 5, which covers "15".
                startIndex=message.length()-"阅读券".length()-String.valueOf(consumptionData.getNum()).length();
                endIndex=startIndex+String.valueOf(consumptionData.getNum()).length();
            }else{
                message=consumptionData.getMessage();
                // If the search finds nothing, startIndex is -1 and the guard below leaves the
                // text uncolored.
                startIndex=message.indexOf(consumptionData.getNum());
                endIndex=startIndex+String.valueOf(consumptionData.getNum()).length();
            }
        }else if(mode==1){//妖气币
            if (consumptionData.getType()==2){
                message=consumptionData.getMessage()+consumptionData.getNum()+"妖气币";
                startIndex=2;
                endIndex=message.length()-"妖气币".length();
            }else{
                message="消费"+consumptionData.getNum()+"妖气币"+consumptionData.getMessage();
                // The amount follows the two-character prefix. For num 30 the span is 2 to 4.
                startIndex="消费".length();
                endIndex="消费".length()+String.valueOf(consumptionData.getNum()).length();
            }
        }else if(mode==2){//月票
            if (consumptionData.getType()==2){
                message=consumptionData.getMessage()+"发放"+consumptionData.getNum()+"张月票";
                startIndex=message.length()-"张月票".length()-String.valueOf(consumptionData.getNum()).length();
                endIndex=startIndex+String.valueOf(consumptionData.getNum()).length();
            }else{
                message="为《"+consumptionData.getMessage()+"》打赏了"+consumptionData.getNum()+"张月票";
                // Here the span runs to the end of the message, so the unit "张月票" is colored along
                // with the amount.
                startIndex=message.length()-"张月票".length()-String.valueOf(consumptionData.getNum()).length();
                endIndex=message.length();
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        // The guard skips coloring when the search failed or the range is empty.
        if (startIndex>=0&&endIndex>startIndex){
            ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff4f32));
            builder.setSpan(redSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.getMessageText().setText(builder);
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }
}
