/*
 * Caches the views of one comic row so an adapter can bind data without repeated lookups: cover,
 * update badge, title, tag container, author, description and an operate label. Each view is found
 * once in the constructor.
 */
package app.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ComicItemHolder extends BaseComicHolder {
	public U17DraweeView cover;
	public U17DraweeView updateIcon;
	public TextView title;
	public LinearLayout tagContainer;
	public TextView author;
	public TextView description;
	public TextView operate;

	public ComicItemHolder(View itemView) {
		super(itemView);
		cover = (U17DraweeView) itemView.findViewById(R.id.iv_cover);
		// The badge and title ids come from shared resource modules, not the app's own R; a layout
		// that lacks them leaves these fields null.
		updateIcon = (U17DraweeView) itemView.findViewById(com.u17.commonui.R.id.iv_update);
		title = (TextView) itemView.findViewById(com.u17.utils.R.id.tv_title);
		tagContainer = (LinearLayout) itemView.findViewById(R.id.tv_tagContainer);
		author = (TextView) itemView.findViewById(R.id.tv_author);
		description = (TextView) itemView.findViewById(R.id.tv_description);
		operate = (TextView) itemView.findViewById(R.id.tv_operate);
	}


}
