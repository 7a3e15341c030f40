/*
 * Shows emotion codes as pages of a 6-by-3 grid, with the last cell of every page used as a delete
 * key. setEmotionEntityList splits the list into pages of 17 emotions, pads the last page with
 * blank entries and builds a fresh adapter. Each page is a RecyclerView grid. Its clicks are
 * posted on the default EventBus as an input event or a delete event, and the text field reacts to
 * them.
 */
package com.u17.comic.phone.custom_ui;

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

import com.u17.comic.phone.adapters.EmotionGridAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.models.EmotionDeleteEvent;
import com.u17.comic.phone.models.EmotionEntity;
import com.u17.comic.phone.models.EmotionInputEvent;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.configs.CollectionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情ViewPger
 */
public class EmotionViewPager extends ViewPager {

    private EmotionPagerAdapter pagerAdapter;

    /**
     * 每行显示的表情数量
     */
    public static final int SPAN_COUNT = 6;

    public static final int ROWS = 3;

    public EmotionViewPager(Context context) {
        super(context);
    }

    public void setEmotionEntityList(List<EmotionEntity> emotionEntityList) {

        // A list that CollectionUtils reports as empty leaves the current pages as they are; only
        // a non-empty list rebuilds them.
        this.emotionList = emotionEntityList;
        if (!CollectionUtils.isEmpty(this.emotionList)) {
            updatePages();
        }
    }

    public EmotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private List<EmotionEntity> emotionList;

    private void updatePages() {
        List<List<EmotionEntity>> res = paginate(emotionList);
        pagerAdapter = new EmotionPagerAdapter(res);
        // Keeping every page offscreen means pages are built once and are not torn down while
        // swiping.
        setOffscreenPageLimit(res.size());
        setAdapter(pagerAdapter);
    }

    /**
     * 将表情列表按照每页显示的数量返回有序的页表情列表
     */
    private List<List<EmotionEntity>> paginate(List<EmotionEntity> src) {
        // Each page holds 17 emotions, which is 18 cells minus the delete key; e.g. 40 emotions
        // give 40 / 17 + 1 = 3 pages holding 17, 17 and 6.
        int pageNumber = src.size() / ((SPAN_COUNT * ROWS) - 1) + 1;
        //增加删除按钮
        final EmotionEntity deleteEntity = new EmotionEntity();
        deleteEntity.setSequence(R.mipmap.write_comment_image_delete_pressed);
        List<List<EmotionEntity>> res = new ArrayList<>();
        for (int i = 0; i < pageNumber; i++) {
            if (i < pageNumber - 1) {
                //不是最后一页
                //1、截取数组
                List<EmotionEntity> pageList = src.subList(i * ((SPAN_COUNT * ROWS) - 1), (i + 1) * ((SPAN_COUNT * ROWS) - 1));
                List<EmotionEntity> item = new ArrayList<>();
                item.addAll(pageList);
                item.add(deleteEntity);
                res.add(item);
            } else {
                //是最后一页
                List<EmotionEntity> pageList = src.subList(i * ((SPAN_COUNT * ROWS) - 1), src.size());
                int pageSize = pageList.size();
                List<EmotionEntity> item = new ArrayList<>();
                item.addAll(pageList);
                // Blank entries fill the last page up to 17 so the delete key always lands in cell
                // 17, the index the click handler tests; e.g. a last page of 6 emotions gets 11
                // blanks.
                for (int j = pageSize; j < ((SPAN_COUNT * ROWS) - 1); j++) {
                    item.add(new EmotionEntity());
                }
                item.add(deleteEntity);
                res.add(item);
            }
        }
        return res;
    }

    /**
     * 表情适配器
     */
    private class EmotionPagerAdapter extends PagerAdapter {

        /**
         * 每一页表情的列表
         */
        private final List<List<EmotionEntity>> pages;

        public EmotionPagerAdapter(List<List<EmotionEntity>> pages) {
            this.pages = pages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //每一页的布局
            RelativeLayout relativeLayout = new RelativeLayout(container.getContext());
            relativeLayout.setGravity(Gravity.CENTER);

            RecyclerView recyclerView = new RecyclerView(container.getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // 禁止把多点触控分发给不同的子View
                recyclerView.setMotionEventSplittingEnabled(false);
            }
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            final EmotionGridAdapter adapter = new EmotionGridAdapter(container.getContext());
            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Cell 17 is the delete key on every page. Other cells post input only when
                    // the entity has both a non-empty code and a non-empty image name, so cells
                    // lacking either post nothing.
                    if (position != ((SPAN_COUNT * ROWS) - 1)) {
                        EmotionEntity emotion = (EmotionEntity) adapter.getItems().get(position);
                        String tag = emotion.getCode();
                        String iconUrl = emotion.getImageName();
                        if (tag != null && !tag.equals("") && iconUrl != null && !iconUrl.equals("")) {
                            EventBus.getDefault().post(new EmotionInputEvent(emotion));
                        }
                    } else {
                        EventBus.getDefault().post(new EmotionDeleteEvent());
                    }
                }
            });
            recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), SPAN_COUNT));
            recyclerView.setAdapter(adapter);
            // The adapter receives the padded 18-entry list that paginate built for this position.
            adapter.setItems(pages.get(position));
            relativeLayout.addView(recyclerView);
            container.addView(relativeLayout);
            return relativeLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, which is why
            // isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
