/*
 * Shows favorite comics grouped by the first character of each item's first letter, so that rows
 * sharing a letter sit together under one header. Every add, replace or remove goes through
 * insertSorted and then rebuilds sectionLetters, and only then notifies the list. getView compares
 * each row with the row above it to decide whether that row opens a new letter group. Delete
 * clicks from row views reach the registered listener through the inner DeleteItemListener.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.u17.comic.entity.FavoriteListItem;
import com.u17.comic.listview.FavoriteLetterView;
import com.u17.comic.pageview.Editable;

import java.util.ArrayList;
import java.util.List;

/**
 * 按漫画首字母排序显示
 */
public class FavoriteLetterAdapter extends BaseAdapter implements SectionIndexer{
	private static final String TAG=FavoriteLetterAdapter.class.getSimpleName();
	//命令行模式 查看/编辑
	private final static int VIEW_MODEL_EDIT = 1;

	private Context context = null;
	/**
	 * Kept ordered by the first character of getFistLetter(), because every mutator except clear
	 * goes through insertSorted.
	 */
	private List<FavoriteListItem> datas = new ArrayList<FavoriteListItem>();
	/**
	 * Holds one entry per row, not one per distinct letter. It stays null until the first data
	 * change, so getSections returns null before then.
	 */
	private String[] sectionLetters = null;
	/**
	 * Gets ORed with 0x10 per row in getView, so the header bit never stays in this field.
	 */
	private int viewModel = VIEW_MODEL_EDIT;

	/**
	 * 这里封装取消收藏 事件处理逻辑
	 */
	private DeleteItemListener deleteClickHandler = new DeleteItemListener();
	Editable.EditClickListner editClickListener = null;

	public FavoriteLetterAdapter(Context context){
		this.context = context;
	}

	/**
	 * Items are re-inserted one by one in sorted order, so the order of the caller's list only
	 * matters among items that share a letter.
	 */
	public void setDatas(List<FavoriteListItem> favoriteListItems) {
		this.datas.clear();
		addDatas(favoriteListItems);
	}
	
	public void addData(FavoriteListItem data){
		insertSorted(data);
		updateSectionLetters();
		notifyDataSetChanged();
	}
	/**
	 * 增加数据
	 * @param lists
	 */
	public void addDatas(List<FavoriteListItem> lists){
		//默认按照首字母是A B C 排序
		for(FavoriteListItem item:lists){
			insertSorted(item);
		}
		updateSectionLetters();
		notifyDataSetChanged();
	}
	
	/**
	 * Each incoming item replaces the first stored item whose id equals its own, then is inserted
	 * afresh. A changed first letter therefore moves the row, and an item with no match is simply
	 * added.
	 */
	public void updateDatas(List<FavoriteListItem> lists){
		for(FavoriteListItem item:lists){
			//是否有老的数据存在，如果有则删除
			FavoriteListItem oldData = null;
			for(FavoriteListItem temp:this.datas){
				if(temp.getId().equals(item.getId())){
					oldData = temp;
					break;
				}
			}
			if(oldData!=null){
				this.datas.remove(oldData);
			}
			//重新增加item
			insertSorted(item);
		}
		updateSectionLetters();
		notifyDataSetChanged();
	}
	/**
	 * 命令行模式 查看/编辑
	 * @param model
	 */
	public void setViewModel(int model){
		this.viewModel =model;
		notifyDataSetChanged();
	}
	/**
	 * 首字母根据排序更新
	 */
	private void updateSectionLetters(){
		sectionLetters = new String[datas.size()];
		for(int i =0;i<datas.size();i++){
			sectionLetters[i]=datas.get(i).getFistLetter();
		}
	}
	private void insertSorted(FavoriteListItem data){
		int position = this.datas.size();
		// A null first letter sorts as '&', which is below digits and letters. Only the first
		// character is compared.
		char curLetterChar = data.getFistLetter()==null?'&':data.getFistLetter().charAt(0);
		// The scan stops at the first stored item whose letter is strictly greater, so an item
		// with an equal letter lands after the ones already there. For example, inserting B2 into
		// [A1,B1,D1] stops at index 2 (D) and gives [A1,B1,B2,D1].
		for(int i=0 ;i<this.datas.size();i++){
			char tempLetterChar = this.datas.get(i).getFistLetter()==null?'&':this.datas.get(i).getFistLetter().charAt(0);
			if(curLetterChar<tempLetterChar){
				position = i;
				break;
			}
		}
		this.datas.add(position,data);
	}
	
	public void removeData(FavoriteListItem data){
		this.datas.remove(data);
		updateSectionLetters();
		notifyDataSetChanged();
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
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return datas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteListItem power = this.datas.get(position);
		if(power!=null){
			FavoriteLetterView rowView;
			if(convertView == null){
				rowView = new FavoriteLetterView(this.context,power);
				rowView.setDelteClickListener(deleteClickHandler);
			} else{
				rowView = (FavoriteLetterView) convertView;
				rowView.setListItem(power);
			}
			int showModel = this.viewModel;
			// Bit 0x10 marks the first row of a letter group. It is set for position 0 and
			// wherever the full first-letter string differs from the previous row's.
			if(position==0){
				showModel = showModel | 0x10;
			}else if(position>0){
				String lastLetter = datas.get(position-1).getFistLetter();
				// This is a null-safe inequality: a header is shown when exactly one of the two
				// letters is null, or when both are non-null and differ.
				if(lastLetter==null?power.getFistLetter()!=null:!lastLetter.equals(power.getFistLetter())){
					showModel =showModel | 0x10;
				}
			}
			rowView.setViewModel(showModel);
			return rowView;
		} else {
			return convertView;
		}
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return sectionIndex;
	}

	@Override
	public int getSectionForPosition(int position) {
		return position;
	}

	@Override
	public Object[] getSections() {
		return sectionLetters;
	}
	/**
	 * 取消收藏编辑事件
	 */
	private class DeleteItemListener implements Editable.EditClickListner{

		@Override
		public void editClick(Object view, boolean isMutiEditState) {
			// The view handed in must carry its FavoriteListItem as its tag, or this cast fails.
			FavoriteListItem item = (FavoriteListItem) ((View) view).getTag();
			if(editClickListener!=null){
				editClickListener.editClick(item, isMutiEditState);
			}
		}
		
	}
}
