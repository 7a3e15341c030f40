/*
 * Shows a paged, refreshable list of audiobook recommendations and mixes ads into each loaded
 * page. When a page arrives, onDataLoaded passes it to insertAds. That method inserts ad
 * placeholders at configured indices, hands the page to the base class, and fills each placeholder
 * later, when its ad request returns, by finding it in the adapter and refreshing that row. A
 * scroll listener tracks the distance scrolled and reports header visibility to a registered
 * listener, and setListAtTop lets the host jump the list. The fragment registers itself with its
 * MainActivity on attach and on resume, and destroys the native ads it received when it is
 * destroyed.
 */
package com.u17.comic.phone.bookreader.sound;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AdConfigManager;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForList;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.AD;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.loader.entitys.bookread.detailmodel.BookSoundItemEntity;
import com.u17.loader.entitys.bookread.detailmodel.BookSoundRD;
import com.u17.models.AdConfigReturnData;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 听书推荐列表
 */
public class BookSoundRecommendFragment extends U17RecyclerFragment {
    /**
     * Time of the last accepted item click, used by the 500ms debounce in onItemClick.
     */
    private long lastClickTime;
    private MainActivity activity;
    /**
     * Whether the list can no longer scroll up. It is set by the scroll listener and by
     * setListAtTop, and checked before the header is hidden.
     */
    private boolean atTop;
    /**
     * Sum of vertical scroll deltas since the last return to the top; it is compared with three
     * screen heights to decide header visibility.
     */
    private int scrollOffset;
    private int screenHeight;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sound_book_recimmend;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.page_state_layout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.boutique_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.boutique_recyclerView;
    }

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return buildAdapter();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because the scroll threshold is derived from it when setupScrollListener runs
        // in initViews.
        screenHeight = DensityUtils.getScreenHeight(AppConfig.getContext());
        // Created before any load so that the ad callbacks can add to it and onDestroy can release
        // its entries.
        adDataList = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other host throws a
        // ClassCastException.
        activity = (MainActivity) context;
        activity.setBookSoundFragment(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each native ad received is destroyed, including ads whose placeholder has since left the
        // list.
        if (!CommonUtil.isEmptyList(adDataList)) {
            for (NativeUnifiedADData ad : adDataList) {
                ad.destroy();
            }
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        RelativeLayout relativeLayout = view.findViewById(R.id.recyclerView_parent);
        // Top padding is the status bar height plus 45dp, which starts the list below both.
        relativeLayout.setPadding(0, DensityUtils.getStatusBarHeight(AppConfig.getContext())+
                DensityUtils.dp2px(getContext(),45),0,0);
        // This needs recyclerView, which exists only after super.initViews.
        setupScrollListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity == null || activity.isFinishing()) return;
        // Registers again on every resume and asks the activity to rebind its callbacks.
        activity.setBookSoundFragment(this);
        activity.rebindFragmentCallbacks();
    }

    protected void insertAds(BookSoundRD pager) {
        // The ads come sorted for this page, and placeholders are inserted in that order, so each
        // index also counts the placeholders inserted before it. For a page of 5 items, an index
        // of 2 inserts at position 2, while an index of 9 appends at the end.
        List<AdConfigReturnData> ads = AdConfigManager.getInstance().getSortedAdsByPage(pager.getShowPageName());
        if (ads.size() > 0) {
            for (final AdConfigReturnData adConfigReturnData : ads) {
                String mAdId = adConfigReturnData.getAdID();
                int mType = adConfigReturnData.getType();
                final BookSoundItemEntity itemEntity = new BookSoundItemEntity();
                // Type 1 makes the adapter create an ad holder. The ad field stays null until a
                // load finishes, so the row first shows an empty container.
                itemEntity.type=1;
                int index = adConfigReturnData.getIndex();
                if (index > pager.getList().size()) {
                    pager.getList().add(itemEntity);
                } else {
                    pager.getList().add(index, itemEntity);
                }
                // Type 1 ads are fetched as AD entities from the app's ad URL; every other type is
                // requested from the native ad SDK under the same ad ID.
                if (mType == 1) {
                    String url = ApiUrls.getAdUrl(getActivity(), mAdId);
                    ResponseLoaderFactory.createTaskLoader(getContext(), url, AD.class).load(new GsonVolleyLoaderForList.ListLoadCallback<AD>() {
                        @Override
                        public void onSuccess(List<AD> data) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (!CommonUtil.isEmptyList(data)) {
                                AD ad = data.get(0);
                                // The placeholder is looked up again in the adapter's items,
                                // because the list may have changed before the response arrives;
                                // if it is no longer there, the result is dropped.
                                int location = ((BookSoundAdapter) adapter).getItems().indexOf(itemEntity);
                                if (location >= 0) {
                                    ((BookSoundItemEntity) ((BookSoundAdapter) adapter).getItems().get(location)).ad = ad;
                                    ((BookSoundAdapter) adapter).onItemChanged(location);
                                }
                            }
                        }

                        @Override
                        public void onError(int stateCode, String msg) {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                        }
                    }, this);
                } else {
                    NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(getActivity(), mAdId,
                            new NativeADUnifiedListener() {
                                @Override
                                public void onADLoaded(
                                        List<NativeUnifiedADData> nativeUnifiedADData) {
                                    if (!CommonUtil.isEmptyList(nativeUnifiedADData)) {
                                        // Every returned ad is kept so onDestroy can release it,
                                        // although only the first one is shown.
                                        adDataList.addAll(nativeUnifiedADData);
                                        NativeUnifiedADData adData = nativeUnifiedADData.get(0);
                                        int location = ((BookSoundAdapter) adapter).getItems().indexOf(itemEntity);
                                        AD ad = new AD();
                                        ad.setNativeUnifiedADData(adData);
                                        // The ad is stored on the placeholder even when it is not
                                        // found in the list; the row is refreshed only when it is
                                        // found.
                                        itemEntity.ad = ad;
                                        if (location >= 0) {
                                            ((BookSoundAdapter) adapter).getItems().set(location, itemEntity);
                                            ((BookSoundAdapter) adapter).onItemChanged(location);
                                        }
                                    }
                                }

                                @Override
                                public void onNoAD(AdError adError) {
                                }
                            });
                    // Requests a single ad.
                    nativeUnifiedAD.loadData(1);
                }
            }
        }
        // Placeholders are already in the page when the base class receives it, so they appear on
        // first display; the ad loads started above finish later.
        super.onDataLoaded(pager);
    }

    private List<NativeUnifiedADData> adDataList;

    @Override
    protected void onDataLoaded(RecyclerViewReturnData data) {
        insertAds((BookSoundRD) data);
    }

    @Override
    protected String getRequestUrl() {
        return ApiUrls.getBookSoundUrl(getActivity());
    }

    @Override
    protected Class<BookSoundRD> getDataClass() {
        return BookSoundRD.class;
    }

    protected BookSoundAdapter buildAdapter() {
        return new BookSoundAdapter(getActivity());
    }

    @Override
    protected void onDataFinished() {
        // Once the server reports no further pages, the load-more footer is removed.
        if (refreshLayout != null&&returnData!=null&&!((BookSoundRD)returnData).hasMore()){
            ((BookSoundAdapter)adapter).removeFooterView();
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) return;
        // 避免快速点击
        long current = System.currentTimeMillis();
        // A click within 500ms of the last accepted one is dropped. For example, after a click at
        // 1000ms, a click at 1400ms is ignored, and one at 1500ms is accepted and becomes the new
        // lastClickTime.
        if (current - lastClickTime < 500) {
            return;
        }
        lastClickTime = current;
        BookSoundItemEntity entity = (BookSoundItemEntity) ((BookSoundAdapter) adapter).getItem(position);
        if (entity == null) return;
        // Only type 0 rows open a page here; ad rows handle their own clicks in the adapter.
        if (entity.type == 0) {
            U17HtmlActivity.startWithToolbar(getActivity(), entity.url, entity.name);
        }
    }

    @Override
    protected void initItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int spacing = DensityUtils.dp2px(getContext(), 23);
            int bottomSpacing = DensityUtils.dp2px(getContext(), 46);
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets 23dp above and below, the last item only a 46dp bottom gap,
                // and every other item a 23dp bottom gap. A single-item list takes the first
                // branch.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, spacing, 0, spacing);
                } else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.set(0, 0, 0, bottomSpacing);
                } else {
                    outRect.set(0, 0, 0, spacing);
                }
            }
        });
    }

    private boolean headerVisible = true;

    // 监听列表滚动，通知头部是否显示
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Three screen heights, for example 6000 pixels on a 2000-pixel-tall screen.
            int scrollThreshold = screenHeight * 3;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false only at the top of the list; then the offset
                // restarts at 0 and the header is shown whatever the running sum was.
                boolean scrolledToUp = recyclerView.canScrollVertically(-1);
                atTop = !scrolledToUp;
                if (!scrolledToUp) {
                    scrollOffset = 0;
                    if (headerListener != null) {
                        headerListener.onHeaderVisibilityChanged(true);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when scrolling toward later items, so the sum grows while moving
                // down and shrinks while moving back.
                scrollOffset += dy;
                // Above the threshold the header hides unless atTop is set, and below it the
                // header shows; at exactly the threshold neither branch runs. Each scroll event in
                // either range notifies the listener again.
                if (scrollOffset > scrollThreshold) { // 滑上去
                    if (!atTop) {
                        headerVisible = false;
                        if (headerListener != null) {
                            headerListener.onHeaderVisibilityChanged(headerVisible);
                        }
                    }
                } else if (scrollThreshold > scrollOffset) { // 滑下来
                    headerVisible = true;
                    if (headerListener != null) {
                        headerListener.onHeaderVisibilityChanged(headerVisible);
                    }
                }
            }
        });
    }

    public void setListAtTop(boolean top) {
        if (recyclerView == null) return;
        atTop = top;
        if (top) {  // 要滑到顶部
            // Resetting the offset keeps the header logic consistent with the new position.
            scrollOffset = 0;
            recyclerView.scrollToPosition(0);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Places item 0 exactly at the top edge with no leftover offset.
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            // Jumps to adapter position 2, with its top at the top of the list.
            recyclerView.scrollToPosition(2);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(2, 0);
        }
    }

    public interface HeaderVisibilityListener {
        void onHeaderVisibilityChanged(boolean visible);
    }

    private HeaderVisibilityListener headerListener;

    public void setHeaderListener(HeaderVisibilityListener l) {
        headerListener = l;
    }

    public boolean getHeaderVisible() {
        // Value last set by onScrolled; it starts as true.
        return headerVisible;
    }
}
