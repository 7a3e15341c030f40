/*
 * Spacer row in the boutique list. It adds no views or logic beyond the BoutiqueDividedHolder base
 * constructor.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;

/**
 * Description: 间隔栏 holder
 */
public class BoutiqueSpaceHolder extends BoutiqueDividedHolder {

    public BoutiqueSpaceHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
