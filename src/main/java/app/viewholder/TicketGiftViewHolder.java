/*
 * Caches the ticket and gift counts and two clickable areas, wiring both areas to one listener,
 * which receives the clicked view to tell them apart.
 */
package app.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class TicketGiftViewHolder extends RecyclerView.ViewHolder {

    /**
     * The two number labels only hold text; clicks are attached to ticketView and giftView.
     */
    public TextView ticketNumber;
    public TextView giftNumber;
    public View ticketView;
    public View giftView;

    public TicketGiftViewHolder(@NonNull View itemView, View.OnClickListener clickListener) {
        super(itemView);
        ticketNumber = (TextView)itemView.findViewById(R.id.tv_ticket_number);
        giftNumber = (TextView)itemView.findViewById(R.id.tv_gift_number);
        ticketView = itemView.findViewById(R.id.v_ticket);
        giftView = itemView.findViewById(R.id.v_gift);
        ticketView.setOnClickListener(clickListener);
        giftView.setOnClickListener(clickListener);
    }
}
