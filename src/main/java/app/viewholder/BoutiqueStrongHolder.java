/*
 * Binds a cell whose only behaviour is the inherited click handling; bindStrongItem passes 0 as
 * the size argument.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;

import com.u17.loader.entitys.BoutiqueDividedItem_strong;

public class BoutiqueStrongHolder extends BoutiqueDividedHolder {


    public BoutiqueStrongHolder(View itemView, Context context) {
        super(itemView, context);
    }

    public void bindStrongItem(BoutiqueDividedItem_strong item) {
        bindItemClick(item, 0);
    }

}
