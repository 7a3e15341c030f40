/*
 * Binds ComicListItem data to inflated comic_list_item rows in a ListView. Each row shows the
 * title (with optional keyword highlighting), update tips, accreditation badge, description,
 * author and cover. The adapter installs its own scroll listener on the list, and covers load
 * through whichever ImageFetcher was set last. setData replaces the items, addData appends a page,
 * and both notify the list.
 */
package com.u17.comic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.imageloader.RecyclingImageView;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.model.ComicListItem;
import com.u17.core.util.DataTypeUtils;

import java.util.List;

/**
 * 漫画列表数据适配器
 * 
 */
public class ComicListAdapter extends BaseAdapter {
	private static final String TAG = ComicListAdapter.class.getSimpleName();

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	public static final long DAY_TIME = 24 * 3600 * 1000L;

	private String keyword = null;

	private boolean flag = true;

	private Drawable officialIcon = null;

	private Drawable partnerIcon = null;

	ImageFetcher imageFetcher = null;

	Context context;

	private ComicListDatas datas;

	private ListView listView;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param listView
	 *            父容器
	 * @param imageFetcher
	 *            图片访问策略
	 */
	public ComicListAdapter(Context context, ListView listView,
			ImageFetcher imageFetcher) {
		super();
		this.context = context;
		this.datas = new ComicListDatas();
		this.imageFetcher = imageFetcher;
		this.listView = listView;
		Resources rs = context.getResources();
		officialIcon = rs.getDrawable(R.drawable.my_bkg_vip);
		partnerIcon = rs.getDrawable(R.drawable.my_bkg_partner);
		// The highlight colour is read here, although its field is declared further down.
		highlightColor = rs.getColor(R.color.user_blue);
		// The adapter takes over the list's scroll listener on construction.
		this.listView.setOnScrollListener(new ListScrollListener(this));
	}

	/**
	 * 设置页面静止时的图片访问策略
	 * 
	 * @param imageFetcher
	 *            图片访问策略
	 */
	public void setVisitStrategy(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * 设置数据
	 * 
	 * @param datas
	 *            数据集合
	 */
	public void setData(ComicListDatas datas) {
		// Starts from a fresh ComicListDatas and copies in only the items, so the new data's page
		// number is not carried over.
		clearData();
		this.datas.getListItems().addAll(datas.getListItems());
		notifyDataSetChanged();
	}

	/** 清空数据 */
	public void clearData() {
		this.datas = new ComicListDatas();
	}

	/**
	 * 获取数据集合
	 * 
	 * @return ComicListDatas 数据集合
	 */
	public ComicListDatas getDatas() {
		return this.datas;
	}

	/**
	 * 添加数据
	 * 
	 * @param datas
	 *            待添加的数据
	 * @param pageNo
	 *            当前页码
	 */
	public void addData(List<ComicListItem> datas, int pageNo) {
		// Appends one page and records its page number.
		this.datas.getListItems().addAll(datas);
		this.datas.setCurPageNo(pageNo);
		notifyDataSetChanged();
	}

	private int highlightColor;

	/**
	 * 设置高亮关键字
	 * 
	 * @param keyword
	 *            关键字
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.getListItems().size();
	}

	@Override
	public Object getItem(int position) {
		return datas.getListItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		ComicListItem item = datas.getListItems().get(position);
		return item.getComicId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		ComicListAdapter.ViewHolder viewHolder = null;
		ComicListItem item = (ComicListItem) getItem(position);
		// New rows are inflated and their child views cached in a ViewHolder tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			itemView = (RelativeLayout) View.inflate(context,
					R.layout.comic_list_item, null);
			viewHolder = new ComicListAdapter.ViewHolder();
			viewHolder.nameTv = (TextView) itemView.findViewById(R.id.comicTitle);
			viewHolder.coverIv = (RecyclingImageView) itemView
					.findViewById(R.id.comicImage);
			viewHolder.accreditIv = (ImageView) itemView.findViewById(R.id.accreditIV);
			viewHolder.updateTv = (TextView) itemView.findViewById(R.id.updateat);
			viewHolder.descriptionTv = (TextView) itemView
					.findViewById(R.id.description);
			viewHolder.nickname = (TextView) itemView.findViewById(R.id.nickname);
			itemView.setTag(viewHolder);
		} else {
			itemView = convertView;
			viewHolder = (ComicListAdapter.ViewHolder) convertView.getTag();
		}
		
		viewHolder.updateTv.setText(item.getUpdateTips());
		
		if (DataTypeUtils.isEmpty(keyword)) {
			viewHolder.nameTv.setText(item.getName());
		} else {
			String title = item.getName();
			SpannableStringBuilder builder = new SpannableStringBuilder(title);
			int kw_len = keyword.length();
			int start = title.indexOf(keyword);
			// Marks every occurrence. For title "abab" with keyword "ab", spans cover 0–2 and 2–4,
			// then the search from index 3 returns -1.
			while (start != -1) {
				builder.setSpan(new ForegroundColorSpan(highlightColor), start,
						start + kw_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Searching from start + 1 also finds overlapping matches. For example, "aaa" with
				// "aa" highlights 0–2 and 1–3.
				start = title.indexOf(keyword, start + 1);
			}
			viewHolder.nameTv.setText(builder);
		}
		
		// Code 0 shows the official badge and 1 shows the partner badge; any other value hides it.
		// Every branch sets visibility because rows are recycled.
		if(item.getAccreditDisplayCode() == 0){
			viewHolder.accreditIv.setVisibility(View.VISIBLE);
			viewHolder.accreditIv.setImageDrawable(officialIcon);
		}else if(item.getAccreditDisplayCode() == 1){
			viewHolder.accreditIv.setVisibility(View.VISIBLE);
			viewHolder.accreditIv.setImageDrawable(partnerIcon);
		}else{
			viewHolder.accreditIv.setVisibility(View.GONE);
		}
		
		String description = item.getDescription();
		viewHolder.descriptionTv.setText(description);
		
		String nickname = item.getNickname();
		// A null nickname still shows the "作者:" label on its own.
		if(nickname == null){
			viewHolder.nickname.setText("作者:");
		}else{
			viewHolder.nickname.setText("作者:" + nickname);
		}
		
		// Issued on every bind, including for recycled rows.
		imageFetcher.loadBitmap(item.getCover(), viewHolder.coverIv,
				new CoverImageLoadListener(this));

		return itemView;

	}

    public static class ViewHolder {	
    	public TextView nameTv;
    	public TextView updateTv;
    	public TextView descriptionTv;
    	public TextView nickname;
    	public ImageView accreditIv;
    	public RecyclingImageView coverIv;
    	public Context mContext;
    }
}
