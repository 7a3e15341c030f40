/*
 * Shows tags as a cloud of absolutely positioned text views. setTagDatas copies the items and
 * ranks them into five size levels by their number, and the level picks each tag's text size and
 * background. On the first global layout with a nonzero size, layoutTags works out how many rows
 * fit. placeTags then drops each tag into a random free gap of a row and records it per row in
 * placedSlots, and one view is created per recorded slot. A rotation, or new data after the first
 * layout, clears the views and lays the tags out again.
 */
package com.u17.comic.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.u17.phone.model.HotTagItem;
import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.util.LimitedIntRandGenerator;
import com.u17.core.util.Vector2Int;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public class HotTagCloud extends AbsoluteLayout {

	/**
	 * Spacing values are in dp and converted to pixels by init(); gapX is the spare width a gap
	 * needs beyond the tag, and gapY is the space between rows.
	 */
	private static int defaultGapX = 30;
	private static int defaultGapY  = 10;
	private static int defaultRowHeight = 35;
	private static float densityFactor = 0.5f;
	
	private static int defaultPadX = 10;
	private static int defaultPadY = 5;
	private static int columnFactor = 3;
	
	private int viewWidth;
	private int viewHeight;
	
	private int gapX = defaultGapX;
	private int gapY = defaultGapY;
	private int rowHeight = defaultRowHeight;
	private int padX = defaultPadX;
	private int padY = defaultPadY;
	
	List<HotTagItem> tagItems = new ArrayList<HotTagItem>();
	/**
	 * Row index to the slots already placed in that row; cleared at the start of each layoutTags.
	 */
	private Map<Integer,List<HotTagCloud.TagSlot>> placedSlots = new HashMap<Integer,List<HotTagCloud.TagSlot>>();
	int orientation;
	private static int[] tagBackgrounds;
	/**
	 * Both tables are indexed by a tag's level 0 to 4, and level 0 gets the largest text (20 dp).
	 */
	private static float[] tagTextSizes = new float[5];
	
	private TextView measureView;
	
	boolean laidOut = false;
	
	static {
		tagBackgrounds = new int[] {R.drawable.tag0_oval ,R.drawable.tag1_oval,R.drawable.tag2_oval,R.drawable.tag3_oval,R.drawable.tag4_oval};
		
		tagTextSizes = new float[] {20.0F, 18.0F, 16.0F, 14.0F, 12.0F};
	}
	
	private class TagSlot {
		int x;
		int y;
		int width;
		int height;
		HotTagItem item;
	}

	public interface OnTagClickListner {
		public void onTagClick(View view, HotTagItem tagItem);
	}

	OnTagClickListner onTagClickListener;
	
	public HotTagCloud(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HotTagCloud(Context context) {
		super(context);
		init();
	}

	private void init() {
		gapX = ContextUtil.dip2px(getContext(), defaultGapX);
		gapY = ContextUtil.dip2px(getContext(), defaultGapY);
		rowHeight = ContextUtil.dip2px(getContext(), defaultRowHeight);
		padX =  ContextUtil.dip2px(getContext(), defaultPadX);
		padY =  ContextUtil.dip2px(getContext(), defaultPadY);
		View tagView = ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.hot_tag_item, null);
		this.measureView = (TextView) tagView.findViewById(R.id.hot_tag_tv);
		// Placement waits for the global layout listener because the row count and gaps depend on
		// the measured size.
		getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		viewWidth = r-l;
		viewHeight = b-t;
		super.onLayout(changed, l, t, r, b);
	}
	
	public void setTagDatas(List<HotTagItem> tagItems){
		// Before the first layout only the data is stored; the listener lays it out once the size
		// is known.
		this.tagItems = new ArrayList<HotTagItem>(tagItems);
		assignTagLevels();
		if(this.laidOut){
			removeAllViews();
			layoutTags();
		}
	}
	private void assignTagLevels(){
		if(tagItems.size() == 0){
			return;
		}
		
		int perIndex = 1;
		if(tagItems.size() > tagBackgrounds.length){
			perIndex = Math.round((tagItems.size() / tagBackgrounds.length));
		}
		
		List<HotTagItem> orderedItems = new ArrayList<HotTagItem>();
		// Insertion sort by getNo, highest first; an item goes after existing items with an equal
		// or higher number, so ties keep their input order.
		for(HotTagItem item : tagItems){
			int offset = 0;
			boolean added = false;
			for(int i=0; i < orderedItems.size(); i++){
				HotTagItem t = orderedItems.get(i);
				if(item.getNo() <= t.getNo()){
					offset++;
				}else{
					orderedItems.add(offset, item);
					added = true;
					break;
				}
			}
			if(!added){
				orderedItems.add(offset, item);
			}
		}
		int index = 0;
		int count = 0;
		// perIndex is the item count divided by 5 with integer division, at least 1. The first
		// level gets perIndex + 1 items and later ones perIndex each, capped at level 4. Example
		// with 5 items: levels 0, 0, 1, 2, 3.
		for(HotTagItem item0 : orderedItems){
			if(count >= perIndex){
				count = 0;
				item0.setIndex(Math.min(index, tagBackgrounds.length - 1));
				index++;
			}else{
				item0.setIndex(Math.min(index, tagBackgrounds.length - 1));
			}
			count++;
		}
	}
	
	private void placeTags(List<HotTagItem> tagArray, int maxLines) {
		LimitedIntRandGenerator randGen = new LimitedIntRandGenerator(maxLines);
		
		// Each tag is tried row by row from a random start, wrapping at maxLines, until a gap
		// fits; a tag no row fits is dropped, and either way it leaves tagArray.
		while(tagArray.size() != 0){
			HotTagItem tagItem = tagArray.get(0);
	
			
			boolean placed = false;
			int startingLine = randGen.getInt();
			int originalLine = startingLine;
	
			do{
				int y= startingLine*(rowHeight+gapY);
				
				List<TagSlot> lineSlots = this.placedSlots.get(startingLine);
				if(lineSlots == null){
					lineSlots = new ArrayList<HotTagCloud.TagSlot>();
					placedSlots.put(startingLine, lineSlots);
				}
				Random rand = new Random(System.currentTimeMillis());
				
				TagSlot tagSlot = new TagSlot();
				tagSlot.item = tagItem;
				
				String newTagName = tagItem.getName();
				float textSize = tagTextSizes[tagItem.getIndex()];
				this.measureView.setText(newTagName);
				this.measureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				
				Vector2Int size = ContextUtil.getViewSize(this.measureView);
				
				tagSlot.height = size.height + padY;
				tagSlot.width = size.width + padX;
				
				// The vertical jitter comes from the difference between row and slot height, made
				// positive and at least 1 for nextInt. Example: row 70 px and slot 50 px give an
				// offset of 0 to 19 px.
				int var = rowHeight - tagSlot.height;
				var = var < 0?-var:(var==0?1:var);//保证var非负
				int yOffset = rand.nextInt(var);
				tagSlot.y = y + yOffset;
				
				// 收集本行各空隙，键为空隙右侧的标签，值为空隙宽度
				Map<TagSlot, Integer> availableSlots = new HashMap<TagSlot, Integer>();
				// Each pass finds the leftmost placed slot at or after xOffset, records the gap
				// before it and continues from its right edge; the last gap runs to a dummy slot
				// at x = viewWidth. Example: width 600 with slots at x 100 (width 150) and x 400
				// (width 100) gives gaps 100, 150 and 100.
				int xOffset = 0;
				int rightBound = this.viewWidth;
				TagSlot rightSlot;
				do{
					rightSlot = null;
					for(TagSlot existTagSlot : lineSlots){
						if(existTagSlot.x >= xOffset && existTagSlot.x < rightBound){
							rightSlot = existTagSlot;
							rightBound = rightSlot.x;
						}
					}
					int availSpace = rightBound - xOffset;
					if(rightSlot != null){
						rightBound = this.viewWidth;
						xOffset = rightSlot.x + rightSlot.width;
						availableSlots.put(rightSlot, availSpace);
					}else{
						TagSlot endSlot = new TagSlot();
						endSlot.x = this.viewWidth;
						availableSlots.put(endSlot, availSpace);
						
					}
				}while(rightSlot!=null);
				
				Map<TagSlot, Integer> positionCandidates = new HashMap<TagSlot, Integer>();
	
				Iterator<Entry<TagSlot, Integer>> it = availableSlots.entrySet().iterator();
				int i;
				while(it.hasNext()){
					Entry<TagSlot, Integer> entry = it.next();
				        
					if(entry.getValue() >= tagSlot.width + gapX){
						positionCandidates.put(entry.getKey(), entry.getValue());
					}
				}
				
				if(positionCandidates.size() == 0){
					placed = false;
				}else{
					placed = true;
					// A candidate is picked by its position in the map's iteration order; its gap
					// starts at the key's x minus the gap width, and the tag gets a random left
					// inset within the spare width.
					int slotIndex = rand.nextInt(positionCandidates.size());
					
					i = slotIndex;
					for(Entry<TagSlot, Integer> entry : positionCandidates.entrySet()){
						if(i==0){
							TagSlot leftSlot = entry.getKey();
							int slotStart = leftSlot.x - entry.getValue();
							int slotSpace = entry.getValue() - tagSlot.width;
							if(slotSpace > 0){
								int insetLeft = rand.nextInt(slotSpace);
								tagSlot.x = slotStart+insetLeft;
							}else{
								tagSlot.x = slotStart;
							}
							break;
						}
						
						i--;
					}
					
					lineSlots.add(tagSlot);
				}
	
				if(!placed){
					startingLine++;
					if(startingLine == maxLines){
						startingLine = 0;
					}
				}
			}while(!placed && startingLine != originalLine);
			tagArray.remove(0);
		}
	}
	
	final void layoutTags() {
		// Clearing slots here means callers must remove existing views first, as setTagDatas and
		// the layout listener do.
		placedSlots.clear();
		if (DataTypeUtils.isEmpty(tagItems)) {
			return;
		}
		List<HotTagItem> tempTagItems = new ArrayList<HotTagItem>(tagItems);

		this.orientation = getContext().getResources().getConfiguration().orientation;

		// 计算可容纳的行数
		int maxRow = (this.viewHeight + this.gapY) / (this.rowHeight + this.gapY);
		if (maxRow == 0) {
			// 没有足够空间
			return;
		}

		maxRow = Math.min(maxRow, tagItems.size());

		// Aims for about 1.5 tags per row, e.g. 3 tags with 4 rows free use round(3 / 1.5) = 2
		// rows.
		int lines = Math.min(maxRow, Math.round(tagItems.size() / (columnFactor * densityFactor)));

		// 填充标签
		placeTags(tempTagItems, lines);
		if (!DataTypeUtils.isEmpty(tempTagItems) && maxRow > lines) {
			placeTags(tempTagItems, maxRow);
		}
		
		// 显示标签
		addTagViews();
	}
	
	public void setOnTagClickListnerr(OnTagClickListner listener) {
		this.onTagClickListener = listener;
	}
	
	private void addTagViews() {
		Iterator<Entry<Integer, List<TagSlot>>> it = placedSlots.entrySet().iterator();
		while(it.hasNext()){
			Entry<Integer, List<TagSlot>> entry = it.next();
			for(TagSlot tagSlot : entry.getValue()){
				TextView tagView = new TextView(getContext());
				// AbsoluteLayout params put the view at the slot's x and y with the slot's size;
				// the item stored as the view's tag is what TagClickListener passes on.
				LayoutParams lp = new LayoutParams(tagSlot.width, tagSlot.height, tagSlot.x, tagSlot.y);
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tagTextSizes[tagSlot.item.getIndex()]);
				tagView.setTextColor(Color.WHITE);
				tagView.setText(tagSlot.item.getName());
				tagView.setTag(tagSlot.item);//标签绑定Item对象
				tagView.setBackgroundResource(tagBackgrounds[tagSlot.item.getIndex()]);
				tagView.setGravity(Gravity.CENTER);
				tagView.setOnClickListener(new TagClickListener(this));
				
				addView(tagView, lp);
			}
			requestLayout();
		}
	}

	/**
	 * 第一次得到大小后摆放标签；转屏后按新的大小重新摆放
	 */
	static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final HotTagCloud cloud;

		LayoutListener(HotTagCloud cloud) {
			this.cloud = cloud;
		}

		@Override
		public void onGlobalLayout() {
			if (cloud.viewWidth <= 0 || cloud.viewHeight <= 0) {
				return;
			}
			int orientation = cloud.getContext().getResources().getConfiguration().orientation;
			if (!cloud.laidOut) {
				cloud.laidOut = true;
				cloud.layoutTags();
			} else if (orientation != cloud.orientation) {
				cloud.removeAllViews();
				cloud.layoutTags();
			}
		}
	}

	/**
	 * 标签的点击：tag上绑定的是标签的Item
	 */
	static class TagClickListener implements View.OnClickListener {
		private final HotTagCloud cloud;

		TagClickListener(HotTagCloud cloud) {
			this.cloud = cloud;
		}

		@Override
		public void onClick(View v) {
			if (cloud.onTagClickListener != null) {
				cloud.onTagClickListener.onTagClick(v, (HotTagItem) v.getTag());
			}
		}
	}

	/**
	 * 1：没有数据，清空标签；其他：正常
	 */
	public void setNoDataState(int state) {
		if (state == 1) {
			removeAllViews();
		}
	}
}
