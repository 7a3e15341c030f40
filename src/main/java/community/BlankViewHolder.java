/*
 * Holds a row view that shows no content of its own, and sets that view's tag to false when the
 * holder is created.
 */
package community;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BlankViewHolder extends RecyclerView.ViewHolder {


    public BlankViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setTag(false);
    }
}
