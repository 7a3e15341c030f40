/*
 * Holds a blank row view and binds no data.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;

public class VipBlankHolder extends DividedItemHolder2 {
    public VipBlankHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
