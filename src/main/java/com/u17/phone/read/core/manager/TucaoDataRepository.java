/*
 * Keeps TucaoCluster pages for the reader and starts TucaoListLoader tasks to fetch missing ones.
 * Loaded clusters are held twice. pagesByChapter holds soft references keyed by the chapter name
 * or id run through DensityUtils.toKey, then by page index. An access-ordered LRU map holds strong
 * references keyed by the cluster's cache key, and getCachedItem reads from it. runningTasks uses
 * the same cache-key format to stop duplicate loads and lets cancelItem and cancelAll reach
 * running tasks; each listener removes its key on success or failure.
 */
package com.u17.phone.read.core.manager;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.phone.read.core.tucao.TucaoCluster;
import com.u17.phone.read.core.tucao.TucaoContainerHandler;
import com.u17.phone.read.core.tucao.TucaoItem;
import com.u17.phone.read.core.tucao.TucaoPageStub;
import com.u17.phone.read.core.tucao.TucaoRenderHandler;
import com.u17.phone.read.core.tucao.TucaoRenderer;
import com.u17.utils.DensityUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TucaoDataRepository {

    /**
     * Holds strong references, so clusters stay reachable here after their soft references in
     * pagesByChapter are cleared, until evicted.
     */
    private TucaoItemsLruCache lruCache;
    //task容器
    private ConcurrentHashMap<String, ReadBeanTask> runningTasks;
    //已加载的被弹幕容器
    private SparseArray<HashMap<Integer, SoftReference<TucaoCluster>>> pagesByChapter;
    private TucaoRenderer listener;

    public TucaoDataRepository() {
        runningTasks = new ConcurrentHashMap<>();
        pagesByChapter = new SparseArray<>();
        // Holds at most 100 clusters; eviction is handled by TucaoItemsLruCache.
        lruCache = new TucaoItemsLruCache(100);
    }

    public TucaoDataRepository(TucaoRenderer listener) {
        this();
        this.listener = listener;
    }

    /**
     * 加载章节弹幕
     * @param handler : 处理加载结果。将加载内容更新到UI视图
     * @param comicId : 漫画id
     * @param chapterId : 章节id
     * @param chapterCount : 章节总数
     * @param seriesStatus : 连载状态
     * @param currentPage : 该章节第n条弹幕内容
     * @param isPageChanged : 是否是弹幕分页改变后触发的加载
     */
    public void requestChapter(TucaoRenderHandler handler, String comicId, String chapterId, String chapterName, int chapterCount,
                  int seriesStatus, int currentPage, boolean isPageChanged) {
        // A blank chapter name falls back to the id; loadChapter's callback and appendComment use
        // the same rule, and all three must match or stored pages are not found.
        String chapterKey = chapterName;
        if (TextUtils.isEmpty(chapterName)) {
            chapterKey = chapterId;
        }
        HashMap<Integer, SoftReference<TucaoCluster>> page = TucaoDataRepository.this.pagesByChapter.get(DensityUtils.toKey(chapterKey));
        if (page == null) {
            page = new HashMap<>();
            // SparseArray.append adds at the end and falls back to an ordinary put when the key is
            // out of order.
            TucaoDataRepository.this.pagesByChapter.append(DensityUtils.toKey(chapterKey), page);
        }

        TucaoCluster pageItem = null;
        SoftReference<TucaoCluster> reference = page.get(currentPage);
        // A cleared soft reference counts as not loaded, so a page collected under memory pressure
        // is fetched again.
        if ((null == reference) || (reference.get() == null)) { //还没加载，发起加载
            // On a miss nothing is reported here; the loader's callback calls notifyClusterLoaded
            // once the page arrives.
            loadChapter(handler, comicId, chapterId, chapterName, chapterCount, seriesStatus, currentPage, isPageChanged);
        } else {
            pageItem = reference.get();
        }
        if (pageItem != null) {
            if (handler != null) {
                notifyClusterLoaded(handler, chapterId, chapterName, pageItem);
            }
        }
    }

    /**
     * 下一页弹幕数据
     * @param handler
     * @param page
     */
    public void loadItem(final TucaoContainerHandler handler, final TucaoPageStub page) {
        if (handler == null) {
            return;
        }
        if (page == null) {
            return;
        }
        // Keyed by comic id, image id, child image id and page count, so each distinct page loads
        // at most once at a time.
        final String key = TucaoCluster.buildCacheKey(page.comicId, page.imageId + "", page.childImageId, page.pageCount);
        if (this.runningTasks.containsKey(key)) {
            return;
        }

        TucaoListLoader task = new TucaoListLoader(AppConfig.getContext(), handler, page.comicId,
                page.imageId, page.pageCount, page.childImageId);
        task.setListener(new TucaoListLoader.OnTucaoListListener() {
            @Override
            public void onTucaoListLoaded(TucaoCluster bean) {
                if (bean != null && handler != null) {
                    // The first page becomes the state. Later pages append their items to the
                    // existing list and then take the new cluster's other fields, e.g. 20 stored
                    // items plus 10 new ones give a state with 30 items.
                    if (page.state == null) {
                        page.state = bean;
                    } else {
                        List<TucaoItem> memory = page.state.items;
                        memory.addAll(bean.items);
                        page.state = bean;
                        page.state.items = memory;
                    }
                    Message message = new Message();
                    // what 2 signals a loaded page and carries the image id for an integrated
                    // page, otherwise the cluster's extra; what 3 below signals failure.
                    message.obj = page.integrated ? bean.imageId : bean.extra;
                    message.what = 2;
                    handler.sendMessage(message);
                }
                TucaoDataRepository.this.runningTasks.remove(key);
            }

            @Override
            public void onTucaoListFailed(String message, int status) {
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
                TucaoDataRepository.this.runningTasks.remove(key);
            }
        });
        task.execute();
        this.runningTasks.put(key, task);
    }

    private void loadChapter(final TucaoRenderHandler handler, final String comicId, final String chapterId,
                   final String chapterName, int chapterCount, int seriesStatus, final int currentPage, boolean isPageChanged) {
        // Same key format as loadItem and cancelItem, built here from comic id, chapter id,
        // chapter name and page index.
        final String key = TucaoCluster.buildCacheKey(comicId, chapterId + "", chapterName, currentPage);
        if (this.runningTasks.containsKey(key)) {
            return;
        }
        TucaoListLoader task = new TucaoListLoader(AppConfig.getContext(), handler, comicId, chapterId, currentPage, chapterName);
        task.setListener(new TucaoListLoader.OnTucaoListListener() {
            @Override
            public void onTucaoListLoaded(TucaoCluster bean) {
                if (bean != null && handler != null) {
                    String chapterName1 = chapterName;
                    if (TextUtils.isEmpty(chapterName)) {
                        chapterName1 = chapterId;
                    }
                    HashMap<Integer, SoftReference<TucaoCluster>> page = TucaoDataRepository.this.pagesByChapter.get(DensityUtils.toKey(chapterName1));
                    if (page == null) {
                        page = new HashMap<>();
                        TucaoDataRepository.this.pagesByChapter.append(DensityUtils.toKey(chapterName1), page);
                    }
                    // The page is stored under the result's clusterIndex, not under currentPage,
                    // and also goes into the LRU cache by its own cache key.
                    SoftReference<TucaoCluster> reference = new SoftReference<>(bean);
                    TucaoDataRepository.this.lruCache.put(bean.getCacheKey(), bean);
                    page.put(bean.clusterIndex, reference);
                    notifyClusterLoaded(handler, chapterId, chapterName, bean);
                }
                TucaoDataRepository.this.runningTasks.remove(key);
            }

            @Override
            public void onTucaoListFailed(String message, int status) {
                if (handler != null) {
                    // A failure passes the loader's status with no cache key, and the error
                    // message goes in the third argument.
                    handler.notifyImageLoaded(status, null, message, chapterName);
                }
                TucaoDataRepository.this.runningTasks.remove(key);
            }
        });
        task.execute();
        this.runningTasks.put(key, task);
    }

    /**
     * 终止加载
     *
     */
    public void cancelItem(TucaoCluster bean, int currentPage) {
        if (bean == null || this.runningTasks == null) {
            return;
        }
        // Rebuilds the key from the cluster's comic id, image id, extra and the given page, so it
        // matches only a task keyed with the same values.
        final String cacheKey = TucaoCluster.buildCacheKey(bean.comicId, bean.imageId, bean.extra, currentPage);
        ReadBeanTask task = this.runningTasks.get(cacheKey);
        if (task != null) {
            // This only sets the task's cancel flag; a task that is already running is not
            // interrupted.
            task.cancel(true);
            this.runningTasks.remove(cacheKey);
        }
    }

    //取消全部任务并清除已加载的弹幕引用
    public void cancelAll() {
        if (this.runningTasks != null) {
            // Listeners may remove keys while this loop runs; ConcurrentHashMap iteration
            // tolerates concurrent removal.
            for (Object key : runningTasks.keySet()) {
                ReadBeanTask completedTask;
                completedTask = this.runningTasks.get(key);
                if (completedTask != null) {
                    completedTask.cancel(true);
                }
            }
        }
        this.runningTasks.clear();
        // The soft page maps are emptied, but the LRU cache keeps its clusters, so getCachedItem
        // still returns them afterwards.
        if (!CommonUtil.isEmptySparseArray(this.pagesByChapter)) {
            for (int i = 0, size = this.pagesByChapter.size(); i < size; i++) {
                HashMap<Integer, SoftReference<TucaoCluster>> page = this.pagesByChapter.valueAt(i);
                if (page != null) {
                    page.clear();
                }
            }
            this.pagesByChapter.clear();
        }
    }

    private void notifyClusterLoaded(final TucaoRenderHandler handler, String chapterId, String chapterName, TucaoCluster page) {
        // Status 1 reports success. The cache key lets the receiver fetch the cluster through
        // getCachedItem(String, String).
        handler.notifyImageLoaded(1, page.getCacheKey(), chapterId, chapterName);
    }


    public void appendComment(final String chapterId, String chapterName, TucaoItem item, int currentPage) {
        if (TextUtils.isEmpty(chapterName)) {
            chapterName = chapterId;
        }
        HashMap<Integer, SoftReference<TucaoCluster>> page = TucaoDataRepository.this.pagesByChapter.get(DensityUtils.toKey(chapterName));
        // Chapters with no stored pages are skipped.
        if (CommonUtil.isEmptyMap(page) || page.size() < 1) {
            return;
        }
        SoftReference<TucaoCluster> reference = page.get(currentPage);
        if (reference != null) {
            TucaoCluster pageItem = reference.get();
            // Only a cluster not yet marked loaded takes the new item, and endIndex grows with it,
            // e.g. from 9 to 10.
            if (pageItem != null && !pageItem.loaded) {
                pageItem.items.add(item);
                pageItem.endIndex += 1;
            }
        }
    }

    /**
     * Only imageUrl is used, as the LRU key; callers pass the cluster cache key that
     * notifyClusterLoaded sends out.
     */
    public TucaoCluster getCachedItem(String imageUrl, String lowImageUrl) {
        return lruCache.get(imageUrl);
    }

    /**
     * Because access order is on, every get moves an entry to the newest end, so eviction drops
     * the least recently read cluster.
     */
    class TucaoItemsLruCache extends LinkedHashMap<String, TucaoCluster> {
        private static final long serialVersionUID = 8129043197792251756L;
        private final int cacheSize;

        /**
         * 按访问顺序淘汰的弹幕缓存
         *
         * @param cacheSize 最大缓存数量
         */
        public TucaoItemsLruCache(int cacheSize) {
            // Initial capacity 30 and load factor 0.75; the true flag selects access order over
            // insertion order.
            super(30, 0.75f, true);
            this.cacheSize = cacheSize;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, TucaoCluster> eldest) {
            String key = eldest.getKey();
            boolean isComment = CommonUtil.isNull(eldest);
            boolean needCommit = false;
            if (!isComment && !TextUtils.isEmpty(key) && size() > cacheSize) {
                needCommit = true;
            }
            if (needCommit) {
                TucaoCluster page = eldest.getValue();
                if (page != null) {
                    page.clearItems();
                }
            }
            return needCommit;
        }
    }
}
