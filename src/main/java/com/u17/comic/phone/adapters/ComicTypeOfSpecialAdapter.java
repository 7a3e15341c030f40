/*
 * Binds rows that each show a title, a subtitle, a cover whose height follows the screen width,
 * and an optional tag image picked by the item's tag number. It implements IArgConSet, but its
 * setters for list type and unit label do nothing, so every row binds the same way. The cover
 * height is computed once in the constructor and applied to each cover before its image is
 * requested.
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
import com.u17.comic.phone.viewholders.ComicTypeOfSpecialViewHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.loader.entitys.ComicTypeOfSpecialItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

public class ComicTypeOfSpecialAdapter extends HFRecyclerViewAdapter implements U17ToolBarRecyclerFragment.IArgConSet {

	private Context context11;
	private int screenWidth = -1;
	private int coverHeight;
	
	public ComicTypeOfSpecialAdapter(Context context) {
		super(context);
		this.context11 = context;
		screenWidth = ContextUtil.getScreenWidth(context);
		coverHeight = calculateCoverHeight();
	}
	
	@Override
	public int getItemType(int position) {
		return 1;
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemViewHolder((ComicTypeOfSpecialViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	/**
	 * Does nothing: rows here don't change with list type or unit label.
	 */
	@Override
	public void setListType(int listType) {
		
	}

	@Override
	public void setUnitLabel(String unitLabel) {
		
	}
	public ComicTypeOfSpecialViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View item = LayoutInflater.from(context11).inflate(R.layout.item_comictype_special, parent, false);
		// The holder also receives the context.
		return new ComicTypeOfSpecialViewHolder(item, context11);
	}
	public void bindItemViewHolder(ComicTypeOfSpecialViewHolder holder, int position) {
		ComicTypeOfSpecialItem item = (ComicTypeOfSpecialItem)getItem(position);
		if (item != null) {
			holder.title.setText(item.getTitle());
			holder.subTitle.setText(item.getSubTitle());
			// The fixed height is set before loading. The screen width is passed as the request
			// size, and the image is stored under the static cache path.
			holder.cover.getLayoutParams().height = coverHeight;
			String cover_custom = ContextUtil.invokeNameMethod(item);
			String coverUrl = TextUtils.isEmpty(cover_custom) ? item.getCover() : cover_custom; 
			ImageRequest imageRequest = new ImageRequest(coverUrl, screenWidth, "/u17phone/cache/static");
			ImageLoaderDraweeControllerBuilder controllerBuilder = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest);
			controllerBuilder.setTapToRetryEnabled(false);
			controllerBuilder.setAutoPlayAnimations(true);
			AbstractDraweeController draweeController = controllerBuilder.build();
			holder.cover.setController(draweeController);
			//标签
			int tag = item.getTag();
			// Tags 1 to 3 show an image. Any other value hides the view but keeps its space.
			if (tag >= 1 && tag <= 3) {
				holder.tag.setVisibility(View.VISIBLE);
			} else {
				holder.tag.setVisibility(View.INVISIBLE);
			}
			// Tags 1, 2 and 3 each pick their own image. Other values leave the image as it was,
			// but hidden.
			if (tag == 1) {
				holder.tag.setImageResource(R.mipmap.boutique_special_tag_comic);
			} else if (tag == 2) {
				holder.tag.setImageResource(R.mipmap.boutique_special_tag_activity);
			} else if (tag == 3) {
				holder.tag.setImageResource(R.mipmap.boutique_special_tag_space);
			}
		}
	}
	private int calculateCoverHeight() {
		// Content width is the screen width minus 5dp on each side.
		int hGridContentWidth = ContextUtil.getScreenWidth(context11) - ContextUtil.dipToPx(context, 5) * 2;
		// Keeps a 350 by 165 ratio. A content width of 1050px gives 1050 / 350 * 165 = 495.
		return (int)(((double) hGridContentWidth / 350) * 165);
	}
}
