/*
 * Holds the date and message views of one consumption-record row. They are found once when the
 * holder is created and exposed through getters for the adapter to fill.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class ConsumptionViewHolder extends RecyclerView.ViewHolder {

    private TextView dateText;

    private TextView messageText;

    public TextView getDateText() {
        return dateText;
    }

    public TextView getMessageText() {
        return messageText;
    }

    public ConsumptionViewHolder(View view) {
        super(view);
        this.dateText = view.findViewById(R.id.consumption_date);
        this.messageText = view.findViewById(R.id.consumption_message);
    }

}
