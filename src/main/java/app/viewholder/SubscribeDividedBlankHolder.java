/*
 * Blank spacer row for subscribe lists, with no views or bind logic of its own.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;

public class SubscribeDividedBlankHolder extends DividedItemHolder {

    public SubscribeDividedBlankHolder(View view ,Context context) {
        super(view,context);
    }

}
