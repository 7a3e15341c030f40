/*
 * Displays a cloud of popular tags, taken from saved instance state, else from an offline file
 * cache, else from the network. loadState drives the progress bar: 0 marks a visible load in
 * progress, 1 is the starting state, and 2 is set after any finished or failed download, after
 * which a tap on the progress bar retries. Network results are shown and then written once into a
 * separate hot-tag cache. setDataVisitStrategy must be called before onCreate, since every load
 * goes through visitStrategy. visible and disVisible add this view to, and remove it from, the
 * container given at construction.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.model.CacheableArrayList;
import com.u17.phone.model.HotTagItem;
import com.u17.comic.ui.HotTagCloud;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.cache.FileCache;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.VisitorListener;
import com.u17.core.visit.cache.SimpleCacheVisitor;

import java.util.ArrayList;

/**
 *热门标签
 */
public class HotTagPageView extends BasePageView implements DataVisitorPageView{
      /**
       * Key under which the tags are stored in both the offline cache and the hot-tag cache.
       */
      static final String cacheKey = HotTagPageView.class.getSimpleName();
      private HotTagCloud tagCloud = null;
     MyProgressBar progressBar = null;
     private ViewGroup container = null;
     VisitStrategy visitStrategy = null;
     /**
      * Starts at 1, so a failure of a load that was not started visibly only hides the progress
      * bar instead of showing the retry text.
      */
     int loadState = 1;
     CacheableArrayList<HotTagItem> tags = new CacheableArrayList<HotTagItem>();


    public HotTagPageView(Context context, ViewGroup container) {
        super(context);

        this.container = container;
        LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
        inflater.inflate(R.layout.hottags, this);
        tagCloud = ((HotTagCloud) findViewById(R.id.hot_tag_cloud));
        progressBar = ((MyProgressBar) findViewById(R.id.progress));
        progressBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retry only after an earlier attempt has ended; setting 0 first makes
                // requestHotTags show the progress message.
                if (loadState == 2) {
                    loadState = 0;
                    requestHotTags();
                }
            }
        });
    }

    public void setOnTagClickListner(HotTagCloud.OnTagClickListner listner) {
        tagCloud.setOnTagClickListnerr(listner);
    }

    @Override
    public void onDestroy() {
    }

      final void requestHotTags() {
        // Only a state-0 load shows progress; in any other state the request runs without the
        // message.
        if (this.loadState == 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressInfo("正在下载热门标签");
        }

        // When the strategy is destroyed nothing is started and loadState keeps its current value.
        if (!this.visitStrategy.isDestroy()) {
            JsonVisitor visitor = new JsonVisitor(getContext());
            visitor.setUrl(NetAccessURL.getHotTagURL(getContext()));
            visitor.setVisitorListener(new VisitorListener<ArrayList<HotTagItem>>() {
                public void onErrored(ArrayList<HotTagItem> items) {
                    // A failed visible load leaves the bar showing a retry prompt and puts the
                    // cloud into no-data state 1; a failed state-1 load only hides the bar. Both
                    // move to 2 so a tap can retry.
                    if (HotTagPageView.this.loadState == 0) {
                        HotTagPageView.this.loadState = 2;
                        HotTagPageView.this.progressBar.setProgressInfo("加载失败，点击重试");
                        HotTagPageView.this.tagCloud.setNoDataState(1);
                    } else if (HotTagPageView.this.loadState == 1) {
                        HotTagPageView.this.loadState = 2;
                        HotTagPageView.this.progressBar.setVisibility(View.GONE);
                    }
                }

                public void onCompleted(ArrayList<HotTagItem> items){
                    HotTagPageView.this.loadState = 2;
                    HotTagPageView.this.progressBar.setVisibility(View.GONE);
                    // The cast expects the visitor to deliver a CacheableArrayList, whose
                    // toByteArray saveHotTagCache needs.
                    tags = (CacheableArrayList<HotTagItem>) items;
                    showTags();
                    saveHotTagCache();
                }
            });
            visitStrategy.startVisitor(visitor);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            final Parcelable[] savedTags = savedInstanceState.getParcelableArray("tags");
            // Restore saved tags only when none are held yet, copying each Parcelable back as a
            // HotTagItem.
            if (savedTags != null && DataTypeUtils.isEmpty(this.tags)) {
                tags = new CacheableArrayList<HotTagItem>();
                final int j = savedTags.length;

                for (int i = 0; i < j; i++) {
                    this.tags.add((HotTagItem) savedTags[i]);
                }
            }
        }

        // With nothing restored, the offline cache is tried first; readCache stays false if the
        // cache is null, lacks cacheKey or the strategy is destroyed, and that falls through to a
        // network request.
        if (DataTypeUtils.isEmpty(tags)) {
            final FileCache hotTagOffLineCache = U17Comic.getHotTagOffLineCache();
            boolean readCache = false;

            if (hotTagOffLineCache != null) {
                if (hotTagOffLineCache.isExist(cacheKey)) {
                    if (!visitStrategy.isDestroy()) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgressInfo("正在下载热门标签");

                        SimpleCacheVisitor cacheVisitor = new SimpleCacheVisitor(hotTagOffLineCache);
                        cacheVisitor.setRead(cacheKey);
                        cacheVisitor.setVisitorListener(new VisitorListener<ArrayList<HotTagItem>>() {
                            public void onErrored(ArrayList<HotTagItem> items) {
                                // A failed cache read sets state 2 without starting a download, so
                                // the network is only tried after the user taps the retry prompt.
                                HotTagPageView.this.loadState = 2;
                                HotTagPageView.this.progressBar.setProgressInfo("加载失败，点击重试");
                            }

                            public void onCompleted(ArrayList<HotTagItem> items) {
                                HotTagPageView.this.progressBar.setVisibility(View.GONE);
                                CacheableArrayList cacheableArrayList = (CacheableArrayList) items;
                                tags = cacheableArrayList;
                                showTags();
                            }
                        });
                        visitStrategy.startVisitor(cacheVisitor);

                        readCache = true;
                    }
                }
            }

            if (!readCache) {
                ULog.d(cacheKey, "无法在缓存中找到数据");
                this.loadState = 0;
                requestHotTags();
            }
        } else {
            // Restored tags need no loading, so the page is marked created and they are drawn at
            // once.
            setCreate(true);
            showTags();

        }

    }

      final void showTags() {
        // Null or empty lists are not passed on, so the cloud keeps whatever it already shows.
        if (!DataTypeUtils.isEmpty(tags)) {
            tagCloud.setTagDatas(tags);
        }
    }

    // 热门标签缓存中是否已有数据
    static boolean hasHotTagCache() {
        FileCache hotTagCache = U17Comic.getHotTagCache();
        return hotTagCache != null && hotTagCache.isExist(cacheKey);
    }

    // 缓存中还没有数据时，把已下载的标签写入缓存
    void saveHotTagCache() {
        FileCache hotTagCache = U17Comic.getHotTagCache();
        // Writes only when nothing is stored under cacheKey yet, so the first downloaded list
        // stays in the cache and later downloads do not replace it.
        if (hotTagCache != null && !hotTagCache.isExist(cacheKey) && !DataTypeUtils.isEmpty(tags) && !visitStrategy.isDestroy()) {
            SimpleCacheVisitor cacheVisitor = new SimpleCacheVisitor(hotTagCache);
            cacheVisitor.setUpdate(cacheKey, tags.toByteArray());
            cacheVisitor.setVisitorListener(new HotTagCacheSaveListener(this));
            visitStrategy.startVisitor(cacheVisitor);
        }
    }

    @Override
    public void notifyVisitorChanged() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Tags go into the Bundle as a Parcelable array under "tags", the key onCreate reads back.
        if (!DataTypeUtils.isEmpty(tags)) {
            HotTagItem[] tagArray = new HotTagItem[tags.size()];

            for (int i = 0; i < (this.tags.size()); i++) {
                final HotTagItem tag = this.tags.get(i);
                tagArray[i] = tag;
            }
            outState.putParcelableArray("tags", tagArray);
        }

    }

    @Override
    public void setDataVisitStrategy(VisitStrategy visitStrategy) {
        this.visitStrategy = visitStrategy;
    }

    @Override
    public void visible() {
        // Adds itself at full size to the container when shown; disVisible removes it again.
        container.addView(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        super.visible();
    }

    @Override
    public void disVisible() {
        super.disVisible();

        // Any exception from removing the view is swallowed, so disVisible does not throw from
        // here.
        try {
            container.removeView(this);
        } catch (Exception e) {
        }
    }
}
