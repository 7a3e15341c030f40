/*
 * Empty RecyclerView holder that the Today comics, cover and title holders extend.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TodayBaseHolder extends RecyclerView.ViewHolder {
    public TodayBaseHolder(View itemView) {
        super(itemView);
    }
}
