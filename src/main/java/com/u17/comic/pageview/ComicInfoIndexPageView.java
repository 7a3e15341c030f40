/*
 * Shows a comic's summary: author, category and groups, click, tucao and ticket totals, and the
 * description. The constructor looks up the text views once, and setData copies values from a
 * ComicDetail into them. A null detail is stored but leaves the texts as they were. visible and
 * disVisible add this view to the container or remove it.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.phone.model.ComicDetail;
import com.u17.core.util.ContextUtil;

/**
 * 
 * 漫画信息概述页面
 */
public class ComicInfoIndexPageView extends BasePageView {

	/**
	 * 信息布局
	 */
	private LinearLayout infoLayout;
	/**
	 * 作者UI
	 */
	private TextView authorView;
	/**
	 * 标签
	 */
	private TextView tagView;
	/**
	 * 人气UI
	 */
	private TextView clickView;
	/**
	 * 月票View
	 */
	private TextView ticketView;
	/**
	 * 吐槽View
	 */
	private TextView tucaoView;
	/**
	 * 描述View
	 */
	private TextView descriptionView;
	/**
	 * 漫画详情
	 */
	private ComicDetail comicDetail;

	/**
	 * 容器
	 */
	private ViewGroup container;

	public ComicInfoIndexPageView(Context context, ViewGroup container) {
		super(context);
		this.container = container;
		ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.comicdetail_index, this);
		authorView = (TextView) findViewById(R.id.author);
		tagView = (TextView) findViewById(R.id.cataAndtag);
		clickView = (TextView) findViewById(R.id.top_click);
		ticketView = (TextView) findViewById(R.id.top_ticket);
		tucaoView = (TextView) findViewById(R.id.top_tucao);
		descriptionView = (TextView) findViewById(R.id.description_info);
		infoLayout = (LinearLayout) findViewById(R.id.info_layout);
	}

	/**
	 * 给view添加数据
	 * 
	 * @param comicDetail
	 */
	public void setData(ComicDetail comicDetail) {
		this.comicDetail = comicDetail;

		if (this.comicDetail != null) {
			authorView.setText(this.comicDetail.getAuthorName());
			// The category id and the numeric totals are turned into text with String.valueOf
			// before they are shown.
			String cateId = String.valueOf(this.comicDetail.getCateId());
			String groupIds = this.comicDetail.getGroupIds();
			// Shown as "category,groups". A null groups part prints as "null".
			tagView.setText(cateId + "," + groupIds);
			clickView.setText(String.valueOf(this.comicDetail.getTotalClick()));
			tucaoView.setText(String.valueOf(this.comicDetail.getTotalTucao()));
			ticketView.setText(String.valueOf(this.comicDetail.getTotalTicket()));
			// Two full-width spaces are put before the description as a first-line indent.
			descriptionView.setText("　　" + this.comicDetail.getDescription());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void visible() {
		// addView throws IllegalStateException if the view already has a parent. Calls to visible
		// must therefore alternate with disVisible.
		container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		super.visible();
	}

	@Override
	public void disVisible() {
		container.removeView(this);
		super.disVisible();
	}

	@Override
	public void onDestroy() {

	}
}
