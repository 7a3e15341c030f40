/*
 * Shows a ticket history as rows of message, signed amount and time. onBindItem turns each entry's
 * timestamp, given in seconds, into a date string through one shared formatter. It takes the sign,
 * color and message wording from the entry type, and type 2 is shown with a plus sign.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.loader.entitys.ConsumptionData;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TicketInfoAdapter extends HeaderFooterAdapter<ConsumptionData, TicketInfoAdapter.TicketViewHolder> {
    public TicketInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public TicketViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout's own root params, so full width and
        // wrap-content height are set explicitly.
        View view = View.inflate( context , R.layout.item_ticket_info , null);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));

        return new TicketViewHolder(view);
    }
    /**
     * One formatter is reused for every bind, so binding has to stay on one thread.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    @Override
    public void onBindItem(TicketViewHolder holder, int position) {
        ConsumptionData item = getItem(position);
        // getDate is in seconds, and multiplying by 1000L yields a long millisecond value; for
        // example, 1 becomes 1000.
        String time = dateFormat.format(item.getDate() * 1000L);

        holder.time.setText(time);

        String messageText;
        // Type 2 shows the message unchanged with a plus sign and a green amount. Every other type
        // wraps the message in a fixed tipping sentence and shows a minus sign in grey, so num 5
        // becomes "-5".
        if(item.getType() == 2) {
            messageText = item.getMessage();
            holder.number.setText("+" + item.getNum());
            holder.number.setTextColor(Color.parseColor("#1DDD8F"));
        } else {

            messageText = "为《"+ item.getMessage() +"》打赏月票";
            holder.number.setText("-" + item.getNum());
            holder.number.setTextColor(ContextCompat.getColor(context , com.u17.commonui.R.color.color_BBBBBB));
        }

        holder.message.setText(messageText);
    }

    @Override
    public int getDataViewType(int position) {
        // All data rows share view type 0.
        return 0;
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {
        TextView message;
        TextView number;
        TextView time;

        public TicketViewHolder(@NonNull View itemView) {
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.tv_ticket_massage);
            number = (TextView) itemView.findViewById(R.id.tv_ticket_number);
            time = (TextView) itemView.findViewById(R.id.tv_ticket_time);
        }
    }
}
