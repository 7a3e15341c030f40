/*
 * Shows favorite comics with the most recently updated first and binds each row to a
 * FavoriteUpdateView whose cover is loaded through the shared ImageFetcher. addData, addDatas and
 * updateDatas keep the descending order through insertSortedByUpdateTime, while setDatas takes the
 * caller's order as given. The two refreshReadData overloads patch read progress or chapter
 * updates into the stored items in place, without re-sorting.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.u17.comic.U17Comic;
import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.listview.FavoriteUpdateView;
import com.u17.comic.model.FavoriteItemChapterUpdate;
import com.u17.comic.model.FavoriteItemReadUpdate;
import com.u17.comic.pageview.Editable;
import com.u17.core.util.DataTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按更新时间排序显示
 */
public class FavoriteUpdateAdapter extends BaseAdapter{
	private static final String TAG=FavoriteUpdateAdapter.class.getSimpleName();

	private Context context = null;
	/**
	 * Ordered newest update first only when it is filled through addData, addDatas or updateDatas.
	 */
	private List<FavoriteListItem> datas = new ArrayList<FavoriteListItem>();
	private ImageFetcher imageFetcher = null;
	/**
	 * 1 编辑状态
	 * 0  查看状态 
	 */
	private int viewModel = 0;
	/**
	 * 这里封装取消收藏 事件处理逻辑
	 */
	private ConfirmSyncListener deleteClickHandler = new ConfirmSyncListener(this, (byte) 0);
	Editable.EditClickListner editClickListener = null;
	
	
	public FavoriteUpdateAdapter(Context context,ImageFetcher imageFetcher){
		this.context = context;
		this.imageFetcher = imageFetcher;
	}

	public void setStrategy(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
	}

	public void setDatas(List<FavoriteListItem> favoriteListItems) {
		this.datas.clear();
		// The caller's list is copied without sorting.
		this.datas.addAll(favoriteListItems);
		notifyDataSetChanged();
	}
	public List<FavoriteListItem> getDatas(){
		// Returns the live list. Changes made through it do not notify the list view.
		return this.datas;
	}
	/**
	 * 命令行模式 查看/编辑
	 * @param model
	 */
	public void setViewModel(int model){
		this.viewModel =model;
		notifyDataSetChanged();
	}

	public void addData(FavoriteListItem data){
		insertSortedByUpdateTime(data);
		notifyDataSetChanged();
	}
	/**
	 * 给适配器数据刷新阅读到的图状态
	 * @param readUpdateDatas
	 */
	public void refreshReadData(List<FavoriteItemReadUpdate> readUpdateDatas){
		// When DataTypeUtils.isEmpty reports the input empty, nothing changes and no notify
		// happens.
		if(!DataTypeUtils.isEmpty(readUpdateDatas)){
			for(FavoriteListItem item:datas){
				for(FavoriteItemReadUpdate readUpdate:readUpdateDatas){
					// Every matching read update is applied in turn, so for a comic listed twice
					// the last match wins.
					if(readUpdate.getComicId()==item.getId()){
						item.setLastReadChapterId(readUpdate.getLastReadChapterId());
						item.setLastReadChapterName(readUpdate.getLastReadChapterName());
						item.setChangeState(readUpdate.getChapterState());
					}
				}
			}
			notifyDataSetChanged();
		}
	}
	public void refreshReadData(FavoriteItemChapterUpdate updateItem){
		if(updateItem!=null){
			for(FavoriteListItem item:datas){
				// Only the first matching item is updated, and its change state is forced to 1.
				// Its position is not re-sorted even though its update time changes.
				if(item.getId()==updateItem.getComicId()){
					item.setLastUpdateChapterId(updateItem.getLastUpdateChapterId());
					item.setLastUpdateChapterName(updateItem.getLastUpdateChapterName());
					item.setLastUpdateTime(updateItem.getLastUpdateChapterTime());
					item.setChangeState(1);
					break;
				}
			}
			// Notifies even when no stored item matched.
			notifyDataSetChanged();

		}
	}

	public void updateDatas(List<FavoriteListItem> lists){
		for(FavoriteListItem item:lists){
			//是否有老的数据存在，如果有则删除
			FavoriteListItem oldData = null;
			for(FavoriteListItem temp:this.datas){
				// Replaces by id, like the letter adapter. A re-inserted item moves to the slot
				// that fits its new update time.
				if(temp.getId().equals(item.getId())){
					oldData = temp;
					break;
				}
			}
			if(oldData!=null){
				this.datas.remove(oldData);
			}
			//重新增加item
			insertSortedByUpdateTime(item);
		}
		notifyDataSetChanged();
	}
	private void insertSortedByUpdateTime(FavoriteListItem data){
		int position = this.datas.size();
		for(int i=0 ;i<this.datas.size();i++){
			// The order is descending, and ties go after existing items. For [300,200,100],
			// inserting 250 stops at index 1, while inserting 200 passes the equal 200 and stops
			// at index 2 (100).
			if(data.getLastUpdateTime()>this.datas.get(i).getLastUpdateTime()){
				position =i;
				break;
			}
		}
		this.datas.add(position,data);
	}
	/**
	 * 增加数据
	 * @param lists
	 */
	public void addDatas(List<FavoriteListItem> lists){
		for(FavoriteListItem item:lists){
			insertSortedByUpdateTime(item);
		}
		notifyDataSetChanged();
	}
	public void removeData(FavoriteListItem data){
		this.datas.remove(data);
		notifyDataSetChanged();
	}
	
	public void clearData(){
		// Does not notify, so the caller must call notifyDataSetChanged for the list to refresh.
		if(datas!=null && datas.size()>0){
			datas.clear();
		}
	}
	/**
	 * 收藏编辑事件监听
	 * @param listener
	 */
	public void setOnDeleteListner(Editable.EditClickListner listener){
		this.editClickListener = listener;
	}
	@Override
	public int getCount() {
		return datas == null?0:datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A null id is reported as 0.
		return datas.get(position).getId()==null?0:datas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteListItem power = this.datas.get(position);
		if(power!=null){
			FavoriteUpdateView rowView;
			if(convertView == null){
				rowView = new FavoriteUpdateView(this.context,power);
				rowView.setViewModel(this.viewModel);
				// The delete listener is attached only when a row is first created. Recycled rows
				// keep it.
				rowView.setDelteClickListener(deleteClickHandler);
			} else{
				rowView = (FavoriteUpdateView) convertView;
				rowView.setFavoriteListItem(power);
				rowView.setViewModel(this.viewModel);
				rowView.initDisplay();
				rowView.setListItem(power);
			}
			// The cache file is set before every load because the fetcher is shared and
			// setStrategy can swap it.
			imageFetcher.setLocalCacheFile(U17Comic.getFavoriteCoverCache());
			imageFetcher.loadBitmap(power.getCover(), rowView.coverIv, new CoverLoadCallback(this));
			return rowView;
		} else {
			return convertView;
		}
	}
}
