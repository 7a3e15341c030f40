/*
 * Binds rows that each show a cover, a description and a grade, with the cover height scaled to
 * the screen width. The height is computed once in the constructor and written into each cover's
 * layout params before its image is requested.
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
import com.u17.comic.phone.viewholders.ComicTypeOfPieceViewHolder;
import com.u17.commonui.drawee.ImageLoaderDraweeControllerBuilder;
import com.u17.commonui.recyclerView.HFRecyclerViewAdapter;
import com.u17.configs.U17AppCfg;
import com.u17.loader.entitys.ComicTypeOfPieceItem;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.utils.ContextUtil;

public class ComicTypeOfPieceAdapter extends HFRecyclerViewAdapter {

	private Context context10;
	private int screenWidth = -1;
	private int coverHeight;
	
	public ComicTypeOfPieceAdapter(Context context) {
		super(context);
		this.context10 = context;
		screenWidth = ContextUtil.getScreenWidth(context);
		coverHeight = calculateCoverHeight();
	}
	
	@Override
	public int getItemType(int position) {
		return 1;
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemViewHolder((ComicTypeOfPieceViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public ComicTypeOfPieceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View item = LayoutInflater.from(context10).inflate(R.layout.item_comictype_pieces, parent, false);
		return new ComicTypeOfPieceViewHolder(item);
	}
	public void bindItemViewHolder(ComicTypeOfPieceViewHolder holder, int position) {
		ComicTypeOfPieceItem item = (ComicTypeOfPieceItem)getItem(position);
		if (item != null) {
			// Set on every bind because a recycled holder may carry any earlier height.
			holder.cover.getLayoutParams().height = coverHeight;
			// A non-empty value from invokeNameMethod replaces the item's own cover URL.
			String cover_custom = ContextUtil.invokeNameMethod(item);
			String coverUrl = TextUtils.isEmpty(cover_custom) ? item.getCover() : cover_custom; 
			// Requests the image at full screen width, stored under the LRU cache path.
			ImageRequest imageRequest = new ImageRequest(coverUrl, screenWidth, "/u17phone/cache/lrucache");
			ImageLoaderDraweeControllerBuilder controllerBuilder = U17App.getInstance().getU17DraweeController().setImageRequest(imageRequest);
			controllerBuilder.setTapToRetryEnabled(false);
			controllerBuilder.setAutoPlayAnimations(true);
			AbstractDraweeController draweeController = controllerBuilder.build();
			holder.cover.setController(draweeController);
			holder.description.setText(item.getDescription());
			holder.grade.setText(item.getGrade());
		}
	}
	
	public int calculateCoverHeight() {
		// Content width is the screen width minus 5dp on each side.
		int hGridContentWidth = ContextUtil.getScreenWidth(context) - ContextUtil.dipToPx(U17AppCfg.getAppContext(), 5) * 2;
		// Keeps a 1080 by 711 ratio. A 1080px screen at density 3 gives 1050 / 1080 * 711 =
		// 691.25, which truncates to 691.
		return (int)(((double) hGridContentWidth / 1080) * 711);
	}
}
