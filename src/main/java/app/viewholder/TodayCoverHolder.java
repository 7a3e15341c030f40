/*
 * Holds the card, cover image and read label of a Today cover item, each found once at
 * construction.
 */
package app.viewholder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class TodayCoverHolder extends TodayBaseHolder {

    public CardView cardView;
    public U17DraweeView cover;
    public TextView read;

    public TodayCoverHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.today_item_cover_cardView);
        cover = (U17DraweeView) itemView.findViewById(R.id.today_item_cover_image);
        read = (TextView) itemView.findViewById(R.id.today_item_cover_read);
    }
}
