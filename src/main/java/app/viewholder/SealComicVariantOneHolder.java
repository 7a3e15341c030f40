/*
 * Adds nothing to SealComicItemHolder; it only gives this cell variant its own class.
 */
package app.viewholder;

import android.view.View;

public class SealComicVariantOneHolder extends SealComicItemHolder {

    public SealComicVariantOneHolder(View itemView) {
        super(itemView);
    }
}
