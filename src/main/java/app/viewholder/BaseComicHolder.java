/*
 * Plain RecyclerView holder with no views of its own; ComicItemHolder builds on it.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseComicHolder extends RecyclerView.ViewHolder {
	public BaseComicHolder(View itemView) {
		super(itemView);
	}
}
