/*
 * A RelativeLayout holding a recommendation's title text and image, found by id once its XML
 * children are inflated.
 */
package com.u17.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;

public class RecommendItemView extends RelativeLayout {

	private TextView titleView;
	private ImageView imageView;

	public RecommendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendItemView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		// The lookups run after inflation so the ids exist; before that, both getters return null.
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.id_recommend_item_tv);
		imageView = (ImageView) findViewById(R.id.id_recommend_item_iv);
	}

	public TextView getImageTitle() {
		return titleView;
	}

	public ImageView getIamgeView() {
		return imageView;
	}
}
