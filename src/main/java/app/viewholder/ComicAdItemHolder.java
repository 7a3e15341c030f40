/*
 * Extends the comic row holder with views for an ad row: a kind label, an ad label, and extra
 * cover and subtitle references.
 */
package app.viewholder;

import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.commonui.drawee.U17DraweeView;

public class ComicAdItemHolder extends ComicItemHolder {
	public TextView subTitle;
	public TextView kind;
	public U17DraweeView cover2;
	public TextView ad;

	public ComicAdItemHolder(View itemView) {
		super(itemView);
		// Uses the same id as the inherited cover, so cover2 and cover reference one view.
		cover2 = (U17DraweeView) itemView.findViewById(R.id.iv_cover);
		// Uses the same id as the inherited title, so subTitle and title reference one view.
		subTitle = (TextView) itemView.findViewById(com.u17.utils.R.id.tv_title);
		kind = (TextView) itemView.findViewById(R.id.tv_kind);
		ad = (TextView) itemView.findViewById(R.id.tv_ad);
	}
}
