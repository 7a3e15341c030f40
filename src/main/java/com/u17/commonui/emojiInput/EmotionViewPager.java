/*
 * Pages an emotion list into grids of 17 items plus a final delete cell, giving 18 cells per page
 * shown as 6 columns. Each page is a RecyclerView with an EmojiGridAdapter built on demand by the
 * inner adapter. Taps are posted on the default EventBus: an EmojiItemWrapper for a real item, or
 * an EmojiPlaceholder for the delete cell at index 17.
 */
package com.u17.commonui.emojiInput;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.CommonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class EmotionViewPager extends ViewPager {
    /**
     * 3 rows by 6 columns holds the 18 cells of a page; the grid itself is built with a literal 6.
     */
    public static final int ROWS = 3;
    public static final int COLUMNS = 6;
    private List<EmojiItem> emotions;
    private EmotionPagerAdapter adapter;

    public EmotionViewPager(Context context) {
        super(context);
    }

    public EmotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmotionEntityList(List<EmojiItem> emotions) {
        this.emotions = emotions;
        // A null or empty list returns early, leaving any adapter set earlier in place.
        if (CommonUtil.isEmptyList(this.emotions)) {
            return;
        }
        updateAdapter();
    }

    private void updateAdapter() {
        List<List<EmojiItem>> items = paginate(emotions);
        adapter = new EmotionPagerAdapter(items);
        // The limit equals the page count, so every page stays instantiated once created.
        setOffscreenPageLimit(items.size());
        setAdapter(adapter);
    }

    //17个emoji为一个页面
    private List<List<EmojiItem>> paginate(List<EmojiItem> list) {
        int listSize = list.size();
        int pageSize = 17;
        // Always one more than the number of full pages: 40 items give 3 pages (17, 17, then 6
        // plus 11 blanks), while 34 gives 3 with a final page of 17 blanks.
        int pageCount = listSize / pageSize + 1;
        List<EmojiItem> subItemList;
        List<EmojiItem> items;
        int currentCount;
        // One instance is shared as the 18th cell of every page.
        EmojiItem delReourceItem = new EmojiItem();
        List<List<EmojiItem>> pageItemList = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            if (i < pageCount - 1) {
                // subList returns a view, so each slice is copied into a fresh list before the
                // delete cell is added.
                subItemList = list.subList(i * pageSize, (i * pageSize) + pageSize);
                items = new ArrayList<>();
                items.addAll(subItemList);
                items.add(delReourceItem);
                pageItemList.add(items);
            } else {
                subItemList = list.subList(i * pageSize, listSize);
                currentCount = subItemList.size();
                items = new ArrayList<>();
                items.addAll(subItemList);
                // Padding keeps the delete cell at index 17 on the last page too.
                for (int j = currentCount; j < pageSize; j++) {
                    items.add(new EmojiItem());
                }
                items.add(delReourceItem);
                pageItemList.add(items);
            }

        }
        return pageItemList;
    }

    private class EmotionPagerAdapter extends PagerAdapter {
        private final List<List<EmojiItem>> pages;

        public EmotionPagerAdapter(List<List<EmojiItem>> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
            relativeLayout.setGravity(Gravity.CENTER);
            final RecyclerView recyclerView = new RecyclerView(container.getContext());
            // Stops touches from being split across cells, so two cells cannot be pressed at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                //Android3.0以下分别处理
                recyclerView.setMotionEventSplittingEnabled(false);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(layoutParams);
            final EmojiGridAdapter gridAdapter = new EmojiGridAdapter(container.getContext());
            gridAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Index 17 is always the delete cell. Other cells post only when both url and
                    // file name are non-empty, so padding items post nothing when their fields are
                    // null or empty.
                    if (position != 17) {
                        EmojiItem item = (EmojiItem) gridAdapter.getItems().get(position);
                        String resourceDrawable = item.getUrl();
                        String resourceFileName = item.getFileName();
                        if (resourceDrawable != null && !resourceDrawable.equals("") && resourceFileName != null && !resourceFileName.equals("")) {
                            EventBus.getDefault().post(new EmojiItemWrapper(item));
                        }
                    } else {
                        EventBus.getDefault().post(new EmojiPlaceholder());
                    }
                }
            });
            recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 6));
            recyclerView.setAdapter(gridAdapter);
            gridAdapter.setItems(pages.get(position));
            relativeLayout.addView(recyclerView);
            container.addView(relativeLayout);
            // The page object is the RelativeLayout itself, which lets destroyItem remove it
            // directly and isViewFromObject compare by identity.
            return relativeLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
