/*
 * Binds comic list rows showing a cover, name, tags, author and description, plus a subtitle and
 * an optional top-three ranking icon, both of which depend on the list type. The list type and
 * unit label arrive through the IArgConSet setters. For list type 2 the subtitle is the relative
 * update time and the newest chapter, with conTag read as seconds. For other types it is the unit
 * label followed by conTag formatted as a number and split into two parts. Ranking icons appear
 * only when the six-argument constructor's ranking flag is set and the list type isn't 2.
 */
package com.u17.comic.phone.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.fragments.U17ToolBarRecyclerFragment;
import com.u17.comic.phone.viewholders.ComicTypeOfGeneralAndRankingViewHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.DataTypeUtils;
import com.u17.loader.entitys.ComicTypeOfGeneralItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

import java.util.Date;
import java.util.List;

public class ComicTypeOfGeneralAdapter extends HFRecyclerViewAdapter implements U17ToolBarRecyclerFragment.IArgConSet {

	/**
	 * A value of 2 selects the update-time subtitle and hides ranking, 6 adds a suffix to the
	 * number, and other values use the plain number form.
	 */
	private int listType; 
	private int typeId;
	private int titleMaxWidth;
	
	private Context context9;
	private int coverSize = -1;
	private String cachePath;
	private static int pageSize = 20;
	private String extraTag = "";
	private boolean showDetails = true;
	private boolean showRanking = false;//是否显示排名
	private String unitLabel = "";
	private static long dayMillis = 86400000L;
	
	public ComicTypeOfGeneralAdapter(Context context, int typeId, String cachePath, int coverSize) {
		super(context);
		this.context9 = context;
		this.typeId = typeId;
		this.coverSize = coverSize;
		this.cachePath = cachePath;
		// Title width is the screen width minus the cover width and 90dp. For example, 1080px
		// minus a 300px cover and 270px at density 3 leaves 510px.
		titleMaxWidth = ContextUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.rank_comic_cover_default_width) - ContextUtil.dipToPx(context, 90);
	}
	
	public String getUnitLabel() {
		return unitLabel;
	}
	@Override
	public void setUnitLabel(String unitLabel) {
		this.unitLabel = unitLabel;
	}
	public void setShowDetails(boolean showDetails) {
		this.showDetails = showDetails;
	}
	public int getListType() {
		return listType;
	}
	@Override
	public void setListType(int listType) {
		this.listType = listType;
	}
	public ComicTypeOfGeneralAdapter(Context context, int typeId, String extraTag,
									 boolean showRanking, String cachePath, int coverSize) {
		// Delegates to the four-argument constructor, then sets the extra tag and the ranking
		// flag.
		this(context, typeId, cachePath, coverSize);
		this.extraTag = extraTag;
		this.showRanking = showRanking;
	}
	
	@Override
	public int getItemType(int position) {
		return 1;
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemViewHolder((ComicTypeOfGeneralAndRankingViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public ComicTypeOfGeneralAndRankingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context9).inflate(R.layout.item_comictype_general_and_ranking, parent, false);
		return new ComicTypeOfGeneralAndRankingViewHolder(view);
	}
	public void bindItemViewHolder(ComicTypeOfGeneralAndRankingViewHolder holder, int position) {
		ComicTypeOfGeneralItem item = (ComicTypeOfGeneralItem)getItem(position);
		if (item != null) {
			bindItemInfo(holder, item);
			if (listType == 2) {
				// Type 2 hides the subtitle row when conTag is empty or the newest chapter is not
				// above zero. INVISIBLE keeps the row's space. Both branches set visibility
				// because holders are recycled.
				if (TextUtils.isEmpty(item.getConTag()) || item.getNewestChapter() <= 0) {
					holder.lastLeft.setVisibility(View.INVISIBLE);
					holder.lastCenter.setVisibility(View.INVISIBLE);
					holder.lastRight.setVisibility(View.INVISIBLE);
				} else {
					holder.lastLeft.setVisibility(View.VISIBLE);
					holder.lastCenter.setVisibility(View.VISIBLE);
					holder.lastRight.setVisibility(View.VISIBLE);
					bindSubtitle(holder, item, position);
				}
			} else {
				// Other types need a conTag, a unit label and a conTag that parses above zero. A
				// conTag that doesn't parse counts as 0 and hides the row.
				if (TextUtils.isEmpty(item.getConTag()) || TextUtils.isEmpty(unitLabel) || DataTypeUtils.parseLong(item.getConTag(), 0) <= 0) {
					holder.lastLeft.setVisibility(View.INVISIBLE);
					holder.lastCenter.setVisibility(View.INVISIBLE);
					holder.lastRight.setVisibility(View.INVISIBLE);
				} else {
					holder.lastLeft.setVisibility(View.VISIBLE);
					holder.lastCenter.setVisibility(View.VISIBLE);
					holder.lastRight.setVisibility(View.VISIBLE);
					bindSubtitle(holder, item, position);
				}
			}
			
			// Positions 0, 1 and 2 get the first, second and third icons. Later rows keep the
			// space but show nothing.
			if (!showRanking || listType == 2) {
				holder.sortNum.setVisibility(View.GONE);
			} else {
				if (position == 0) {
					holder.sortNum.setVisibility(View.VISIBLE);
					holder.sortNum.setImageResource(R.mipmap.icon_ranking_first);
				} else if (position == 1) {
					holder.sortNum.setVisibility(View.VISIBLE);
					holder.sortNum.setImageResource(R.mipmap.icon_ranking_second);
				} else if (position == 2) {
					holder.sortNum.setVisibility(View.VISIBLE);
					holder.sortNum.setImageResource(R.mipmap.icon_ranking_third);
				} else {
					holder.sortNum.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	private void bindSubtitle(ComicTypeOfGeneralAndRankingViewHolder holder, ComicTypeOfGeneralItem item, int position) {
		String left = "";
		String center = "";
		String right = "";
		if (listType == 2) {
			// conTag holds seconds, hence the multiply by 1000. A value of 0, or one that doesn't
			// parse, leaves the left text empty while the row stays visible.
			long updateTime = DataTypeUtils.parseLong(item.getConTag(), 0);
			if (updateTime > 0) {
				left = ContextUtil.formatRelativeTime(new Date(updateTime * 1000l)) + "更新，更新至" + item.getNewestChapter() + "话";
			}
		} else {
			left = unitLabel;
			// The formatted number is split into two parts. The first part goes in the center and
			// the second on the right.
			String[] t = DataTypeUtils.splitNumber(DataTypeUtils.formatNumber(DataTypeUtils.parseLong(item.getConTag(), 0)));
			center = t[0];
			if (listType == 6) {
				// Type 6 appends a suffix to the second part.
				right = t[1] + "名";
			} else {
				right = t[1];
			}
		}
		holder.lastLeft.setText(left);
		holder.lastCenter.setText(center);
		holder.lastRight.setText(right);
	}
	
	private void bindItemInfo(ComicTypeOfGeneralAndRankingViewHolder holder, ComicTypeOfGeneralItem item) {
		// A non-empty value from invokeNameMethod replaces the item's own cover URL.
		String cover_custom = ContextUtil.invokeNameMethod(item);
		String coverUrl = TextUtils.isEmpty(cover_custom) ? item.getCover() : cover_custom; 
		ImageRequest imageRequest = new ImageRequest(coverUrl, coverSize, cachePath);
		ImageLoaderDraweeControllerBuilder controllerBuilder = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest);
		controllerBuilder.setTapToRetryEnabled(false);
		controllerBuilder.setAutoPlayAnimations(true);
		AbstractDraweeController draweeController = controllerBuilder.build();
		holder.cover.setController(draweeController);
		
		// Applied on every bind so long names stay within titleMaxWidth.
		holder.name.setMaxWidth(titleMaxWidth);
		holder.name.setText(item.getName());
		List<String> tags = item.getTags();
		if (!DataTypeUtils.isEmpty(tags)) {
			StringBuilder builder = new StringBuilder();
			for (String str : tags) {
				// Each tag is followed by one space, so tags a and b give "a b " with a trailing
				// space.
				builder.append(str + " ");
			}
			holder.tag.setText(builder.toString());
		} else {
			// Cleared on purpose so a recycled holder doesn't keep the previous item's tags.
			holder.tag.setText("");
		}
		holder.author.setText(String.format(" |  %s", item.getAuthor()));
		holder.description.setText(item.getDescription());
	}
}
