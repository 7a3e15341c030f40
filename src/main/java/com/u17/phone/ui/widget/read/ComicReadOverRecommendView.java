/*
 * Recommendation panel built from an inflated layout: onFinishInflate finds the title, content and
 * tip views by id. bindRecommend then fills the content view from the CardFactory given to
 * setViewHeap, using the metadata made in the constructor. setViewHeap must come before
 * bindRecommend, which also needs inflation to have run.
 */
package com.u17.phone.ui.widget.read;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.phone.ui.widget.CardFactory;
import com.u17.phone.ui.widget.RecommendClickListener;
import com.u17.phone.ui.widget.RecommendItemContentView;
import com.u17.phone.ui.widget.RecommendMetaData;
import com.u17.phone.ui.widget.RecommendMetaDataFactory;

public class ComicReadOverRecommendView extends LinearLayout {
	
	private RecommendMetaData metaData;
	
	private CardFactory viewHeap;

	private TextView titleView;
	
	private RecommendItemContentView contentView;
	
	private TextView tipView;
	
	public ComicReadOverRecommendView(Context context) {
		this(context,null);
	}

	/**
	 * Delegates to the two-argument constructor, so defStyle has no effect.
	 */
	public ComicReadOverRecommendView(Context context, AttributeSet attrs,
			int defStyle) {
		this(context, attrs);
	}

	public ComicReadOverRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.metaData = RecommendMetaDataFactory.create();
	}

	public void setViewHeap(CardFactory viewHeap) {
		this.viewHeap = viewHeap;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		titleView = (TextView) findViewById(R.id.id_recommend_title_tv);
		contentView = (RecommendItemContentView) findViewById(R.id.id_recommend_content);
		tipView = (TextView) findViewById(R.id.id_recommend_tip);

	}

	/**
	 * Hands the content view the metadata, then the factory, then the click listener; without a
	 * factory nothing is bound, not even the listener.
	 */
	public void bindRecommend(RecommendClickListener recommendClickListener) {
		if (viewHeap != null) {
			contentView.setMetaData(metaData);
			contentView.populate(viewHeap);
			contentView.setOnRecommendItemClickListener(recommendClickListener);
		}
	}
	
	public TextView getTvTitle() {
		return this.titleView;
	}
	
	public RecommendItemContentView getContent() {
		return contentView;
	}
	
	public TextView getTvTip() {
		return this.tipView;
	}
}
