/*
 * Caches the three text views of one coin-spend row (time, content and cast). They are looked up
 * once in the constructor so an adapter can set them directly on each bind.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class CoinSpendViewHolder extends RecyclerView.ViewHolder {

    public TextView timeText;
    public TextView contentText;
    public TextView castText;

    public CoinSpendViewHolder(View itemView) {
        super(itemView);

        timeText = (TextView) itemView.findViewById(R.id.tv_coin_spend_time);
        contentText = (TextView) itemView.findViewById(R.id.tv_coin_spend_content);
        castText = (TextView) itemView.findViewById(R.id.tv_coin_spend_cast);

    }
}
