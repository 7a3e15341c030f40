/*
 * VIP list holder with no views or binding of its own; it only passes the view and context to the
 * parent.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.view.View;

public class NewVipDividedHolder_Decoration extends NewVipRecyclerViewHolder{


    public NewVipDividedHolder_Decoration(View itemView, Context context) {
        super(itemView, context);
    }
}
