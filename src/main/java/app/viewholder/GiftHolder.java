/*
 * Holds one gift cell that shows an image, name and price. The image and name ids resolve through
 * the commonui R class, while the price lookup goes through the app's own R class.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.commonui.R;
import com.u17.commonui.drawee.U17DraweeView;

/**
 * Description: 礼物 holder
 */
public class GiftHolder extends RecyclerView.ViewHolder {

    public U17DraweeView image;
    public TextView name;
    public TextView price;
    public RelativeLayout container;

    public GiftHolder(View itemView) {
        super(itemView);
        image = (U17DraweeView)itemView.findViewById(R.id.gift_img);
        name = (TextView)itemView.findViewById(R.id.gift_name);
        price = (TextView)itemView.findViewById(com.u17.comic.phone.R.id.gift_price);
    }
}
