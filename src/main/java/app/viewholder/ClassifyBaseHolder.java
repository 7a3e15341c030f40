/*
 * Shared base for the classify grid holders; it adds no state or behaviour to
 * RecyclerView.ViewHolder.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ClassifyBaseHolder extends RecyclerView.ViewHolder {
    public ClassifyBaseHolder(View itemView) {
        super(itemView);
    }
}
