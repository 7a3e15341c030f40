/*
 * Holds the icon, name, count and clickable container views of one tag search row, found by id in
 * the inflated item; TagSearchAdapter sets the name, count and click listener.
 */
package viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class TagViewHolder extends RecyclerView.ViewHolder {
	public ImageView tagIcon;
	public TextView tagName;
	public TextView tagNum;
	public RelativeLayout tagItem;

    public TagViewHolder(@NonNull View itemView) {
        super(itemView);
		tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag);
		tagName = (TextView) itemView.findViewById(R.id.tv_tag_name);
		tagNum = (TextView) itemView.findViewById(R.id.tv_tag_num);
		// The cast requires rl_tag_item to be a RelativeLayout in the layout.
		tagItem = (RelativeLayout) itemView.findViewById(R.id.rl_tag_item);
	}
}
