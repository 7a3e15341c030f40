/*
 * Adds nothing to SealComicItemHolder; it only gives this cell variant its own class.
 */
package app.viewholder;

import android.view.View;

public class SealComicVariantTwoHolder extends SealComicItemHolder {

    public SealComicVariantTwoHolder(View itemView) {
        super(itemView);
    }
}
