/*
 * Holds the views of one comic list item; it is not itself a View. The constructor inflates the
 * item layout without a parent and keeps references to its children. setComicListItem() binds
 * badge, description and author and clears the keyword. setKeyword() writes the title,
 * highlighting every match. setUpdateTvVisiable() turns the item's update time into a relative
 * label. setComicListItem() must come first, because the other two read the bound item.
 */
package com.u17.comic.listview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.imageloader.RecyclingImageView;
import com.u17.comic.model.ComicListItem;
import com.u17.core.util.DataTypeUtils;

import java.util.Calendar;
import java.util.Date;

public class ComicListView {
	private ComicListItem item = null;
	private String keyword = null;
	
	private Context context;
	private LinearLayout rootView;
	private TextView titleView = null;
	/**
	 * Public so callers can load the cover image into it directly.
	 */
	public RecyclingImageView coverIv = null;
	private ImageView badgeIcon = null;
	private TextView updateTimeView = null;
	private TextView descriptionView = null;
	private TextView authorView = null;
	
	public ComicListView(Context context) {
		super();
		this.context = context;
		// Inflated with no parent; callers get it through getRootView() and attach it themselves.
		rootView = (LinearLayout) View.inflate(context, 2130903091, null);
		titleView = (TextView) rootView.findViewById(R.id.listview_item_title_tv);
		coverIv = (RecyclingImageView) rootView.findViewById(R.id.listview_item_cover_riv);
		badgeIcon = (ImageView) rootView.findViewById(R.id.listview_item_badge_iv);
		updateTimeView = (TextView) rootView.findViewById(R.id.listview_item_update_tv);
		descriptionView = (TextView) rootView.findViewById(R.id.listview_item_desc_tv);
		authorView = (TextView) rootView.findViewById(R.id.listview_item_auther_tv);
	}

	/**
	 * Replacing the root does not re-find the child views, so the field references still point
	 * into the originally inflated layout.
	 */
	public void setRootView(LinearLayout rootView) {
		this.rootView = rootView;
	}
	
	public LinearLayout getRootView() {
		return rootView;
	}

	public void setKeyword(String keyword) {
		// Work is skipped only when the stored keyword is non-empty and equals the new one.
		// setComicListItem() clears the keyword so the next call always rewrites the title.
		if (DataTypeUtils.isEmpty(this.keyword) || !this.keyword.equals(keyword)) {
			this.keyword = keyword;
			if (DataTypeUtils.isEmpty(this.keyword)) {
				this.titleView.setText(this.item.getName());
			} else {
				String sourceTitle = this.item.getName();
				SpannableStringBuilder style = new SpannableStringBuilder(sourceTitle);
				int index = sourceTitle.indexOf(this.keyword);
				// Each search restarts one character past the last match, so overlapping matches
				// are found. Title "ABAB" with keyword "AB" colors 0–2 and 2–4, then the search
				// from 3 returns -1.
				while (index != -1) {
					style.setSpan(
							new ForegroundColorSpan(context.getResources().getColor(2131361796)),
							index, index + this.keyword.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					index = sourceTitle.indexOf(this.keyword, index + 1);
				}
				this.titleView.setText(style);
			}
		}
	}

	//刷新更新状态 
	public void setUpdateTvVisiable(Calendar calendar,long currentSecond) {
		int currentDate = 0;
		long timeDistance = 0L;
		String updateStr = "";
		if (item.getUpdateTime() != 0L) {
			timeDistance = currentSecond
					- (item.getUpdateTime() * 1000L);
			// A future update time gives a negative distance, which is clamped to 0 so it lands in
			// the last branch.
			if (timeDistance < 0) {
				timeDistance = 0L;
			}
			calendar.setTime(new Date(item.getUpdateTime() * 1000l));
			int updateDate = calendar.get(Calendar.DAY_OF_YEAR);
			int updateYear = calendar.get(Calendar.YEAR);
			calendar.setTime(new Date(currentSecond));
			currentDate = calendar.get(Calendar.DAY_OF_YEAR);
			int currentYear = calendar.get(Calendar.YEAR);
			// The millisecond distance picks a band, and within the lower bands the calendar-day
			// difference refines the label. A distance of 100,000,000 lies between 86400000 and
			// 172800000; a day difference of 2 there gives "前日更新", while a difference of 1 gives
			// "昨日更新".
			if (timeDistance >= 691200000L) {
				updateStr = "一周前更新";
			} else if (timeDistance >= 259200000L) {
				updateStr = "三天前更新";
			} else if (timeDistance > 172800000L) {
				int deltaDay = 0;
				if (updateYear == currentYear) {
					deltaDay = currentDate - updateDate;
				} else {
					// Across a year boundary the difference wraps with 365: update day 364 and
					// current day 1 give 365 - 364 + 1 = 2.
					deltaDay = 365 - updateDate
							+ currentDate;
				}
				if (deltaDay >= 3) {
					updateStr = "三天前更新";
				} else {
					updateStr = "前日更新";
				}
			} else if (timeDistance > 86400000L) {
				int deltaDay = 0;
				if (updateYear == currentYear) {
					deltaDay = currentDate - updateDate;					
				} else {
					deltaDay = 365 - updateDate
							+ currentDate;
				}
				if (deltaDay >= 2) {
					updateStr = "前日更新";
				} else {
					updateStr = "昨日更新";
				}
			} else {
				int deltaDay = 0;
				if (updateYear == currentYear) {
					deltaDay = currentDate - updateDate;
				} else {
					deltaDay = 365 - updateDate
							+ currentDate;
				}
				if (deltaDay > 0) {
					updateStr = "昨日更新";
				} else {
					updateStr = "今日更新";
				}
			}
		} else {
			// An update time of 0 is labelled the same as the oldest band.
			updateStr = "一周前更新";
		}
		updateTimeView.setText(updateStr);
	}

	//刷新图片、文字等信息 
	public void setComicListItem(ComicListItem item) {
		this.item = item;
		this.keyword = null;
		// The combined case is checked first; it uses the same badge as the accredit-only case, so
		// reordering these checks would change which badge shows.
		if (this.item.getExclusive() == 1 && this.item.getAccredit() == 2) {
			this.badgeIcon.setImageResource(2130837690);
		} else if (this.item.getExclusive() == 1) {
			this.badgeIcon.setImageResource(2130837683);
		} else if (this.item.getAccredit() == 2) {
			this.badgeIcon.setImageResource(2130837690);
		} else {
			// Clears the badge so a reused holder does not keep the previous item's image.
			this.badgeIcon.setImageDrawable(null);
		}
		String desc = this.item.getDescription();
		descriptionView.setText(desc);
		String auther = this.item.getNickname();
		// A null nickname leaves only the "作者:" prefix.
		authorView.setText(auther == null ? "作者:" : "作者:" + auther);
	}
	
}
