/*
 * Lets the user choose up to 50 favorite comics for a book list. Comics already in the list come
 * in through the arguments and are shown first, marked selected. A background task then loads the
 * normal and book favorites, drops those already shown, and appends the rest. toggleSelection
 * keeps four records of the selection in step: each item's selected flag, selectedCount, the
 * selectedIds string and the selectedComics map. Tapping the confirm subtitle calls the host's
 * applyGridSelection, and getSelectedIds and getSelectedComics expose the selection. The fragment
 * is registered on EventBus from onCreate to onDestroy, and each successful favorites reload
 * starts the load again.
 */
package com.u17.comic.phone.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import adapter.ComicGridAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.BookListEditActivity;
import com.u17.comic.phone.models.MixedListItem;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.CommonUtil;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DbBookFavoriteListItem;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.entitys.BookListDetailsEntity;
import com.u17.loader.services.FavoriteManager;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书单添加 选择收藏漫画列表
 *
 */
public class BookListEditGridFragment extends BaseFragment {

    /**
     * Limit checked in toggleSelection; the count text uses the literal "/50本".
     */
    private static final int MAX_COUNT = 50;

    private PageStateLayout pageStateLayout;
    private ComicGridAdapter gridAdapter;
    private LoadFavoritesTask loadTask;
    private ArrayList<BookListDetailsEntity> comics;
    /**
     * Keyed by comic id, so a comic appears at most once however often it is toggled or passed in.
     */
    private HashMap<Long, BookListDetailsEntity> selectedComics;
    /**
     * Grid data: preselected comics first, then the loaded favorites appended by
     * LoadFavoritesTask.
     */
    private List<MixedListItem> items=new ArrayList<MixedListItem>();
    /**
     * One "id|type^" segment per selected comic. Example: comic 12 of type 1 and comic 34 of type
     * 2 give "12|1^34|2^".
     */
    private String selectedIds="";
    private int selectedCount;
    private int countVisibility=View.VISIBLE;
    private TextView countView;
    private Toolbar toolbar;
    private TextView subtitleView;
    private boolean showGuide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and unregistered in onDestroy, so reload events reach the fragment for
        // its whole life.
        EventBus.getDefault().register(this);
        //获取已经添加的书单
        if (null!=getArguments()){
            comics=getArguments().getParcelableArrayList("list");
            showGuide = getArguments().getBoolean("isShowGuide");
        }
        selectedComics = new HashMap<>();
        // Seeds the map from the passed comics so they count as already selected; repeated ids
        // collapse into one entry.
        if (selectedComics.isEmpty()&&!CommonUtil.isEmptyList(comics)){
            for (BookListDetailsEntity comic:comics) {
                selectedComics.put(comic.getComicId(),comic);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.fragment_book_list_edit_grid, null);

        initViews(rootView);

        bindListeners();

        pageStateLayout.showLoading();

        // The string and count are rebuilt from comics on each view creation. onDestroyView
        // empties items, so this rebuild starts from a clean list.
        StringBuilder ids=new StringBuilder();
        selectedCount=0;
        //添加默认选中已添加的书单
        if (!CommonUtil.isEmptyList(comics)){
            for (BookListDetailsEntity _item:comics) {
                MixedListItem item=new MixedListItem();
                item.setSelected(true);
                DbFavoriteListItem info=new DbFavoriteListItem();
                info.setName(_item.getComicName());
                info.setCover(_item.getCover());
                info.setId(_item.getComicId());
                info.setWorksType(_item.getType());
                item.setFavorite(FavoriteListItemWrapper.wrapItem(info));
                ids.append(_item.getComicId()).append("|").append(_item.getType()).append("^");
                selectedIds=ids.toString();
                selectedCount++;
                items.add(item);
            }
            // Example: 3 preselected comics show "3/50本".
            countView.setText(selectedCount+"/50本");
            gridAdapter.setItems(items);
            pageStateLayout.showContent();
        }
        //开始加载收藏列表
        if (!FavoriteManager.getInstance().loaded){
            // Loads only if FavoriteManager has not loaded yet. Otherwise the favorites are added
            // only when a FavoriteReloadEvent with SUCCESS_TAG arrives.
            startLoad();
        }
        return rootView;
    }

    private void bindListeners() {
        gridAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toggleSelection(position);
            }
        });
        subtitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传递SelectedComics和ids
                ((BookListEditActivity)getActivity()).applyGridSelection();
            }
        });
    }

    //选中或取消
    private void toggleSelection(int position) {
        // Positions index both the adapter and items, so the two lists must hold the same entries
        // in the same order.
        MixedListItem item = gridAdapter.getItem(position);
        if(item == null) return;
        FavoriteListItemWrapper favorite = (FavoriteListItemWrapper) item.getFavorite();
        if (null!=favorite){
            DbFavoriteListItem info=favorite.getDaoInfo();
            // A null id becomes 0 and a null works type becomes 1. The key string is built with
            // the same defaults when selecting and deselecting, so withoutKey can find the segment
            // that was appended.
            long comicId=info.getId()!=null?info.getId():0;
            int worksType=info.getWorksType()!=null?info.getWorksType():1;
            //根据当前点击漫画的是否选中，处理相应的逻辑
            if (items.get(position).isSelected()){
                //如果已经选中了
                items.get(position).setSelected(false);
                // Deselecting undoes all three records: the count, the id string and the map
                // entry.
                selectedCount--;
                String str=comicId+"|"+worksType+"^";
                selectedIds=BookListEditActivity.withoutKey(selectedIds,str);
                selectedComics.remove(comicId);
            }else {
                //没有选中
                if (selectedCount>=MAX_COUNT){
                    // Selecting is refused at MAX_COUNT, so the count never goes past 50.
                    showToast("最多选择50本漫画");
                    return;
                }
                items.get(position).setSelected(true);
                selectedCount++;
                String str=comicId+"|"+worksType+"^";
                selectedIds=selectedIds+str;
                //重新生成一个bookListDetailsEntiy
                BookListDetailsEntity _item=new BookListDetailsEntity();
                _item.setComicId(comicId);
                _item.setComicName(info.getName());
                _item.setCover(info.getCover());
                _item.setType(info.getWorksType()!=null?info.getWorksType():1);
                selectedComics.put(comicId,_item);
            }
            countView.setText(selectedCount+"/50本");
            // Redraws only the tapped cell so its selected state is shown.
            gridAdapter.onItemChanged(position);
        }
    }

    private void initViews(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        subtitleView = (TextView) rootView.findViewById(R.id.toolbar_subTitle);
        subtitleView.setText(getString(R.string.button_sure));
        toolbar.setBackgroundResource(R.color.toolbarColor);
        hostActivity.initToolbarTitleRes(toolbar, R.string.title_favourite);
        countView= (TextView) rootView.findViewById(R.id.tv_add_book_list_amount);
        countView.setVisibility(countVisibility);
        pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.loadingLayout);
        initRecycler(rootView);
    }

    private void initRecycler(View rootView) {
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.comicListRecyclerView);
        // setMotionEventSplittingEnabled exists only from Honeycomb on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recyclerView.setMotionEventSplittingEnabled(false);
        }
        GridLayoutManager layoutManager = createLayoutManager(DensityUtils.getGridSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        gridAdapter = new ComicGridAdapter(getActivity());
        recyclerView.setAdapter(gridAdapter);
        // When the guide is requested, waits for the first layout with at least one item, removes
        // the listener so it runs once, and shows the guide on the first child of the first cell.
        if (showGuide) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (gridAdapter.getItemCount() > 0) {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        View itemView = recyclerView.getChildAt(0);
                        if (itemView instanceof ViewGroup) {
                            DensityUtils.showGuide(((ViewGroup) itemView).getChildAt(0));
                        }
                    }
                }
            });
        }
    }

    @NonNull
    private GridLayoutManager createLayoutManager(int spanCount) {
        // Asks the layout manager to lay out 1000 extra pixels beyond the screen, so nearby cells
        // are ready before they scroll into view.
        return new GridLayoutManager(getActivity(), spanCount){
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 1000;
            }
        };
    }

    private void startLoad() {
        loadTask = new LoadFavoritesTask();
        loadTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadFavouriteData(FavoriteReloadEvent event) {
        // Ignores events once the activity is finishing or the fragment is detached, because the
        // views may be gone.
        if(getActivity() == null || getActivity().isFinishing() || isDetached()) return;
        // A successful reload reloads the grid. A failure shows an error page only when nothing,
        // not even a preselected comic, is on screen.
        if(event.getTag() == FavoriteReloadEvent.SUCCESS_TAG) {
            startLoad();
        } else if(event.getTag() == FavoriteReloadEvent.FAIL_TAG && CommonUtil.isEmptyList(items)) {
            //个人漫画为空，并且获取最新收藏数据时报错
            pageStateLayout.handleErrorCode(event.getErrorCode());
        }
    }

    /**
     * Runs the database reads off the main thread and merges normal favorites with book favorites
     * converted to DbFavoriteListItem. onPostExecute then merges the result into the grid.
     */
    private class LoadFavoritesTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] params) {
            List<IFavoriteListItem> returnData = new ArrayList<>();
            ArrayList<? extends IFavoriteListItem> favoriteList=FavoriteManager.getInstance().loadNormalFavoriteItems();
            ArrayList<? extends IFavoriteListItem> bookfavoriteList=FavoriteManager.getInstance().loadNormalFavoriteBookItems();
            if (!CommonUtil.isEmptyList(favoriteList)){
                returnData.addAll(favoriteList);
            }
            if (!CommonUtil.isEmptyList(bookfavoriteList)){
                for (IFavoriteListItem item:bookfavoriteList) {
                    // Only entries whose dao object is a DbBookFavoriteListItem are converted; all
                    // others are skipped.
                    if(item.getDaoInfo() instanceof DbBookFavoriteListItem){
                        DbBookFavoriteListItem bookInfo=(DbBookFavoriteListItem)item.getDaoInfo();
                        DbFavoriteListItem info= toFavoriteListItem(bookInfo);
                        if (!CommonUtil.isNull(info)){
                            returnData.add(FavoriteListItemWrapper.wrapItem(info));
                        }
                    }
                }
            }
            return returnData;
        }

        /**
         * Copies the book favorite's fields into the constructor of the common item type, with one
         * argument set to 0, so the grid adapter can treat both kinds alike.
         */
        private DbFavoriteListItem toFavoriteListItem(DbBookFavoriteListItem item) {
            DbFavoriteListItem favoriteListItem=new DbFavoriteListItem(
                    item.getId(),
                    item.getLastUpdateChapterId(),
                    item.getLastReadChapterId(),
                    item.getChangeState(),
                    item.getType(),
                    item.getLastUpdateTime(),
                    item.getAddTime(),
                    item.getCover(),
                    item.getName(),
                    item.getLastUpdateChapterName(),
                    item.getLastReadChapterName(),
                    item.getFirstLetter(),
                    item.getGroupIds(),
                    0,
                    item.getSort(),
                    item.getFlag(),
                    item.getSeriesStatus(),
                    item.getWorksType());
            return favoriteListItem;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Same guard as the event handler: no view work after the screen is gone.
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) return;
            if (o instanceof List){
                List<IFavoriteListItem> data= (ArrayList<IFavoriteListItem>) o;
                // Takes already-shown comics out of the loaded data so no comic appears twice in
                // the grid.
                removeSelected(data);

                if (!CommonUtil.isEmptyList(data)){
                    List<MixedListItem> onlineList = new ArrayList<>();
                    for(int i = 0; i < data.size(); i++) {
                        onlineList.add(new MixedListItem(data.get(i), false));
                    }
                    // Loaded favorites start unselected and go after the preselected items.
                    items.addAll(onlineList);

                    pageStateLayout.showContent();
                    gridAdapter.setItems(items);
                }else {
                    // Shows the empty page only when there are no favorites and no preselected
                    // comics.
                    if (CommonUtil.isEmptyList(items)){
                        pageStateLayout.showEmpty();
                    }
                }
            }
        }
    }

    /**
     * For each preselected comic, removes the first loaded entry with the same id and then stops
     * searching for that comic. Each entry is cast to FavoriteListItemWrapper.
     */
    private void removeSelected(List<IFavoriteListItem> dbFavoriteListItems) {
        if (CommonUtil.isEmptyList(comics)||CommonUtil.isEmptyList(dbFavoriteListItems)){
            return;
        }
        for (BookListDetailsEntity selected:comics) {
           long comicId= selected.getComicId();
           for (Iterator<IFavoriteListItem> it=dbFavoriteListItems.iterator();it.hasNext();){
              FavoriteListItemWrapper item= (FavoriteListItemWrapper) it.next();
              if (null!=item&&item.getDaoInfo().getId()==comicId){
                  it.remove();
                  break;
              }
           }
        }
    }

    public String getSelectedIds() {
        return selectedIds;
    }

    /**
     * Builds a new list from the map's values, so the order follows HashMap iteration rather than
     * the order of selection.
     */
    public ArrayList<BookListDetailsEntity> getSelectedComics() {
        ArrayList<BookListDetailsEntity>  selected= new ArrayList<BookListDetailsEntity>();
        for (Iterator iterator = selectedComics.keySet().iterator();iterator.hasNext();){
            long key= (long) iterator.next();
            selected.add(selectedComics.get(key));
        }
        return selected;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying items lets the next onCreateView rebuild the grid without duplicating entries.
        items.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending load so its onPostExecute does not run after the fragment is destroyed.
        if(loadTask != null && !loadTask.isCancelled()) loadTask.cancel(true);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The argument keys must match the ones read in onCreate.
     */
    public static BookListEditGridFragment newInstance(ArrayList<BookListDetailsEntity> list, boolean isShowGuide) {
        BookListEditGridFragment fragment = new BookListEditGridFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        bundle.putBoolean("isShowGuide", isShowGuide);
        fragment.setArguments(bundle);
        return fragment;
    }
}
