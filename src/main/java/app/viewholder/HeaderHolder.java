/*
 * Holds the single text view of a list header, found once at construction.
 */
package app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;

/**
 * 头布局
 * 
 */
public class HeaderHolder extends RecyclerView.ViewHolder {

	public TextView headerText;

	public HeaderHolder(View itemView) {
		super(itemView);

		headerText = (TextView) itemView.findViewById(R.id.header_text);
	}
}
