/*
 * Forwards the row view and Context to BoutiqueDividedHolder, adding nothing.
 */
package app.viewholder;

import android.content.Context;
import android.view.View;

public class ContextHolder extends BoutiqueDividedHolder {
    public ContextHolder(View itemView, Context context) {
        super(itemView, context);
    }
}
