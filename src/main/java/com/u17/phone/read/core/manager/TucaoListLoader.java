/*
 * Fetches one page of up to 200 tucao for an image, sending chapterId as the image id. The task
 * wraps each returned entity in a TucaoItem and posts a TucaoCluster to the optional listener on
 * the handler's thread. The cluster records its page number and the absolute index range its items
 * cover. onCancelled aborts the in-flight request, and the isCancelled check then drops any
 * result.
 */
package com.u17.phone.read.core.manager;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.TucaoEntity;
import com.u17.phone.read.core.tucao.TucaoCluster;
import com.u17.phone.read.core.tucao.TucaoItem;
import com.u17.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:吐槽列表加载 .</p>
 */
public class TucaoListLoader
        extends ReadBeanTask<TucaoCluster> {
    private OnTucaoListListener listener;
    private int page;
    private String chapterId;
    private String chapterName;
    private String comicId;

    /**
     * debug is read from LogUtils.enabled once, when the class loads.
     */
    private static boolean debug = LogUtils.enabled;
    private static final String TAG = "k";
    private NetworkLoader<List<TucaoEntity>> tucaoRequest;

    public TucaoListLoader(Context context, Handler handler,
                           String comicId, String chapterId, int page, String chapterName) {
        super(context, handler);
        this.comicId = comicId;
        this.chapterId = chapterId;
        this.page = page;
        this.chapterName = chapterName;
    }

    @Override
    protected void doInBackground() {
        // The page size of 200 sent here is the same 200 used to compute the cluster's start
        // index.
        String url = ApiUrls.tucaoListByImageUrl(context, chapterId, chapterName, 200, page);
        TypeToken<BaseRespons<List<TucaoEntity>>> typeToken = new TypeToken<BaseRespons<List<TucaoEntity>>>() {
        };
        tucaoRequest = new NetworkLoader<List<TucaoEntity>>(context, url, typeToken);
        LoadResult<List<TucaoEntity>> result = tucaoRequest.load();
        if (isCancelled()) {
            return;
        }

        if(debug){
            LogUtils.log(TAG, "startload:" + url);
        }

        // load() always returns an object; a failed load carries a code of 0 or below and is
        // reported as a failure, not as an empty cluster.
        if (result == null || result.code <= 0) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTucaoListFailed(chapterId, result == null ? -1 : result.code);
                    }
                });
            }
        } else {
            // A null or empty data list counts as zero items.
            int nums = CommonUtil.isEmptyList(result.data)?0:result.data.size();
            List<TucaoItem> tmpTucaoItems = null;
            if (nums > 0) {
                tmpTucaoItems = new ArrayList<TucaoItem>();
                for (TucaoEntity tucaoEntity : result.data) {
                    TucaoItem tucaoItem = new TucaoItem(tucaoEntity);
                    tmpTucaoItems.add(tucaoItem);
                }
            }
            final TucaoCluster cluster = new TucaoCluster();
            cluster.comicId = comicId;
            cluster.imageId = chapterId;
            cluster.extra = chapterName;
            cluster.clusterIndex = this.page;
            if (nums > 0) {
                cluster.items = tmpTucaoItems;
                // Pages are 1-based. For example, page 3 with 57 items gives startIndex 400 and
                // endIndex 456.
                cluster.startIndex = (cluster.clusterIndex - 1) * 200;
                cluster.endIndex = cluster.startIndex + nums - 1;
            } else {
                // An empty page is marked loaded with no items, and its index range is left unset.
                cluster.loaded = true;
            }
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTucaoListLoaded(cluster);
                    }
                });
            }
        }
    }

    /**
     * 找到当前吐槽属于哪页 ---no_use
     */
    @Deprecated
    private int findPageIndex(final TucaoEntity tucaoEntity, List<Pair<Integer, Integer>> pageYs) {
        if (tucaoEntity == null || CommonUtil.isEmptyList(pageYs)) {
            return -1;
        }
        int top = 0;
        int bottom = pageYs.size() - 1;
        int mid = 0;
        float y = tucaoEntity.getY();
        while (top <= bottom) {
            mid = (top + bottom) / 2;
            Pair<Integer, Integer> curYs = pageYs.get(mid);
            if (y <= curYs.first) {
                bottom = mid - 1;
            } else if (y > curYs.second) {
                top = mid + 1;
            } else {
                return mid;
            }
        }
        return -1;
    }


    @Override
    protected void onCancelled() {
        // Cancelling the request makes load() return early through its exception path.
        if (tucaoRequest != null) {
            tucaoRequest.cancel();
        }
    }

    public void setListener(OnTucaoListListener listener) {
        this.listener = listener;
    }

    public interface OnTucaoListListener {
        public void onTucaoListLoaded(final TucaoCluster cluster);

        public void onTucaoListFailed(final String chapterId, final int errorCode);
    }
}
