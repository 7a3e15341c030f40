/*
 * Plain RecyclerView ViewHolder base that FavoriteHolder and ReadRecordHolder extend, adding
 * nothing.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }
}
