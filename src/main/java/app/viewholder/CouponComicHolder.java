/*
 * Holds a coupon-applicable comic row, marked deprecated. Its cover, name, count text and action
 * button are looked up once in the constructor and exposed as public fields, so the adapter can
 * fill them and wire the button directly.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

/**
 * 代金券适用漫画 holder
 */
@Deprecated
public class CouponComicHolder extends RecyclerView.ViewHolder {

    public U17DraweeView cover;
    public TextView name;
    public TextView count;
    public Button button;

    public CouponComicHolder(View itemView) {
        super(itemView);
        cover = (U17DraweeView)itemView.findViewById(R.id.iv_coupon_comic_cover);
        name = (TextView)itemView.findViewById(R.id.tv_coupon_comic_name);
        count = (TextView)itemView.findViewById(R.id.tv_coupon_comic_count);
        button = (Button)itemView.findViewById(R.id.btn_coupon_comic);
    }


}
