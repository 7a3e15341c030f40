/*
 * Holder for a blank classify-grid row; it wraps the item view and caches no child views.
 */
package app.viewholder;

import android.view.View;

public class ClassifyBlankHolder extends ClassifyBaseHolder {
    public ClassifyBlankHolder(View itemView) {
        super(itemView);
    }
}
