/*
 * Adds no views or binding of its own; a decoration row uses only the shared base holder
 * behaviour.
 */
package com.u17.comic.phone.viewholders;

import android.content.Context;
import android.view.View;

public class NewBoutiqueDividedHolder_Decoration extends NewBoutiqueRecyclerViewHolder {
    public NewBoutiqueDividedHolder_Decoration(View itemView, Context activityContext) {
        super(itemView, activityContext);
    }
}
