/*
 * Adds nothing to SealComicItemHolder; it only gives this cell variant its own class.
 */
package app.viewholder;

import android.view.View;

public class SealComicVariantThreeHolder extends SealComicItemHolder {

    public SealComicVariantThreeHolder(View itemView) {
        super(itemView);
    }
}
