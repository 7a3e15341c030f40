/*
 * Holds the text and the icon of an expand row. Both are found once in the constructor so an
 * adapter can update them directly when the row is bound.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class ExpandViewHolder extends RecyclerView.ViewHolder {

    public TextView expandText;
    public ImageView expandIcon;

    public ExpandViewHolder(View itemView) {
        super(itemView);

        expandText = (TextView) itemView.findViewById(R.id.tv_expand);
        expandIcon = (ImageView) itemView.findViewById(R.id.iv_expand);

    }
}
