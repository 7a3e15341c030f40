/*
 * Shows a comic's chapter catalog over the reader as a two-column grid, with a sort toggle, a
 * download button and a back action. loadComicData copies the static and realtime chapter lists,
 * status flags and name from the preload manager's read model into fields, first in onCreate and
 * again when a matching EventBus refresh event arrives. setupViews builds the views and, when both
 * lists are non-empty, fills the adapter through refreshChapterList, which starts ReadStatusTask
 * and scrolls to the last read chapter. ReadStatusTask marks realtime chapters as read off the
 * main thread, from database records and from the activity's read-chapter map, then hands the
 * lists to the adapter. While the catalog is open the host's page view is disabled, and the back
 * action enables it again.
 */
package com.u17.phone.read.core.pannel;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.ChapterListAdapter;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.database.IChapterRecordItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.loader.entitys.comic.ComicRealtime;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.read.core.R;
import com.u17.utils.event.RefreshComicRealTimeEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画目录
 */
public class CatalogFragment extends BaseFragment {
    private View rootView;
    private PageStateLayout pageStateLayout;
    private int comicId;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * True when the comic's status is 4; refreshChapterList passes it to the adapter's
     * setDownloadedOnly.
     */
    private boolean isFinished = false;
    /**
     * True when the status is 3 or 5; the download button then shows the activity's offline toast
     * instead of opening the download screen.
     */
    private boolean isLocked = false;
    private String comicName;

    private List<ComicStaticChapter> staticChapters;
    private List<ComicRealtimeChapter> realtimeChapters;
    private ComicRealtime realtimeComic;

    private ChapterListAdapter chapterAdapter;
    private TextView chapterCountView;
    private TextView sortButton;
    private ImageView downloadButton;
    private ReadStatusTask readStatusTask;
    /**
     * Taken from the last_comic_id argument, or -1 when absent; the code compares it with chapter
     * ids and gives it to the adapter as the last read chapter.
     */
    private int lastComicId;
    /**
     * Shared singleton whose read model is the only data source for loadComicData.
     */
    private ComicPreLoadManager preLoadManager = ComicPreLoadManager.getInstance();
    /**
     * Created with the fragment and used only for the delayed menu-panel close in onViewCreated.
     */
    private android.os.Handler handler = new android.os.Handler();

    //排序方式 false为升序 true为倒序
    private boolean isDesc = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while the view is
        // gone; onRefreshBuyState checks isAdded for that reason.
        EventBus.getDefault().register(this);
        // Runs before any view exists so setupViews finds the lists ready; with no read model the
        // lists stay null and the empty state is shown.
        loadComicData();
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        lastComicId = getArguments().getInt("last_comic_id", -1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ComicReadActivity) getActivity()).setPageViewEnabled(false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Only a task that is RUNNING is cancelled; a pending task can still finish, and its
        // onPostExecute checks isAdded itself.
        if (readStatusTask != null && readStatusTask.getStatus() == AsyncTask.Status.RUNNING) {
            readStatusTask.cancel(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_catalog, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        if (handler != null) {
            // After 500 ms the reader's menu panel is closed if it is still showing; the activity
            // is checked first because the fragment may be gone by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof ComicReadActivity) {
                        if (((ComicReadActivity) getActivity()).menuPanel != null && ((ComicReadActivity) getActivity()).menuPanel.isShowing()) {
                            ((ComicReadActivity) getActivity()).closeMenuPanel();
                        }
                    }
                }
            }, 500);
        }
    }

    //视图的创建
    private void setupViews() {
        setupPageState();
        setupToolbar();
        setupSortButton();
        setupRecyclerView();
        // Content is shown only when both lists have entries, because ReadStatusTask reads the
        // realtime list and the adapter needs the static one; otherwise the empty state is shown.
        if (isNotEmpty(staticChapters) && isNotEmpty(realtimeChapters)) {
            pageStateLayout.showContent();
            refreshChapterList(false);
            sortButton.setEnabled(true);
        } else {
            pageStateLayout.showEmpty();
        }
    }

    private void setupSortButton() {
        chapterCountView = (TextView) rootView.findViewById(R.id.id_catalog_chapter_count);
        sortButton = (TextView) rootView.findViewById(R.id.id_catalog_chapter_sort);
        if (isNotEmpty(staticChapters)) {
            // For 120 static chapters this reads total2 text, then "120", then the chapter text.
            chapterCountView.setText(getString(R.string.text_total2) + staticChapters.size() + getString(R.string.text_chapter));
        }
        updateSortText(sortButton);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The label on the button, not isDesc, decides the current order; each click flips
                // it through setOrderUp or setOrderDown and tells the adapter.
                if (sortButton.getText().equals(getString(R.string.text_order_down))) {
                    setOrderUp();
                    chapterAdapter.setAscending(false);
                } else if (sortButton.getText().equals(getString(R.string.text_order_up))) {
                    setOrderDown();
                    chapterAdapter.setAscending(true);
                }
                if (chapterAdapter != null) {
                    chapterAdapter.onDataChanged();
                }
                // setOrderUp and setOrderDown disable the button; it is enabled again here once
                // the adapter has been refreshed, so it is off only during the click.
                sortButton.setEnabled(true);
            }

        });
    }

    /**
     * 页面状态
     */
    private void setupPageState() {
        pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.id_catalog_page_state_layout);
    }

    /**
     * 显示章节列表
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.id_comic_catalog);
        // Without an item animator, rows rebound by setChapters update with no change animation.
        recyclerView.setItemAnimator(null);
        // Stops touches from being split across children, so only one chapter cell can take a
        // touch stream at a time.
        recyclerView.setMotionEventSplittingEnabled(false);
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        chapterAdapter = new ChapterListAdapter(getActivity(), recyclerView);
        chapterAdapter.setLastReadChapterId(lastComicId);
        chapterAdapter.setOnItemLongClickListener(new ChapterListAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(ComicStaticChapter staticChapter, ComicRealtimeChapter realtimeChapter) {
                // The callback opens the chosen chapter at page 0, unless its type is -1.
                if (getActivity() instanceof ComicReadActivity && staticChapter.getType() != -1) {
                    ((ComicReadActivity) getActivity()).turnToChapter(staticChapter.getChapterId(), 0);
                }
            }
        });

        recyclerView.setAdapter(chapterAdapter);
    }

    /**
     * 创建标题
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        toolbar.setBackgroundResource(R.color.toolbarColor);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setTitle(R.string.toolbar_title_allcatagory);
        ViewCompat.setElevation(toolbar, getResources().getDimension(R.dimen.card_view_normal_elevation));
        downloadButton = (ImageView) toolbar.findViewById(R.id.btRight);
        downloadButton.setImageResource(R.mipmap.ic_file_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Locked comics (status 3 or 5) stop here.
                if (isLocked) {
                    ((ComicReadActivity) getActivity()).showOfflineToast();
                } else {
                    // The intent action comes from AppConfig; the extras carry this comic's id and
                    // name and lastComicId to that screen.
                    Intent intent = new Intent(AppConfig.getActivityClassName(3));
                    intent.putExtra("comic_id", comicId);
                    intent.putExtra("comic_name", comicName);
                    intent.putExtra("last_comic_id", lastComicId);
                    startActivity(intent);
                }

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Nothing happens while the activity is finishing; otherwise the activity's
                // fragment tag is cleared, paging is enabled again and this fragment is popped at
                // once.
                if (getActivity() != null && getActivity().isFinishing()) {
                    return;
                } else {
                    if (getActivity() instanceof ComicReadActivity) {
                        ((ComicReadActivity) getActivity()).currentFragmentTag = null;
                        ((ComicReadActivity) getActivity()).setPageViewEnabled(true);
                    }
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                }

            }
        });
    }

    private boolean isNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * 刷新列表
     */
    private void refreshChapterList(boolean scrollToLastRead) {
        // Static chapters go in first; the realtime read flags follow later, when ReadStatusTask
        // calls setChapters.
        chapterAdapter.replaceItems(staticChapters, scrollToLastRead);
        chapterAdapter.setDownloadedOnly(isFinished);
        startReadStatusTask();
        // The scroll runs at once, so it does not wait for the read-status task.
        scrollToLastRead();
    }

    /**
     * 滚动到上次观看位置
     */
    private void scrollToLastRead() {
        // Only a positive id is searched for, so the default -1 skips scrolling. For example, id
        // 5012 found at index 7 gives scrollToPositionWithOffset(7, 0), which puts that chapter at
        // the top; the search stops at the first match.
        if (lastComicId > 0) {
            int mPosition;
            if (!com.u17.configs.CommonUtil.isEmptyList(staticChapters)) {
                for (int index = 0; index < staticChapters.size(); index++) {
                    ComicStaticChapter comicStaticChapter = staticChapters.get(index);
                    if (comicStaticChapter != null && lastComicId == comicStaticChapter.getChapterId()) {
                        mPosition = index;
                        layoutManager.scrollToPositionWithOffset(mPosition, 0);
                        break;
                    }
                }
            }
        }
    }

    private void startReadStatusTask() {
        if (isNotEmpty(staticChapters) && isNotEmpty(realtimeChapters)) {
            // A new task is made on each call and the field keeps only the latest one, so
            // onDestroy can cancel only that task.
            readStatusTask = new ReadStatusTask(this, comicId);
            readStatusTask.execute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBuyState(RefreshComicRealTimeEvent events) {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            int mComicId = events.getComicId();
            // Refresh events for other comics are ignored.
            if (mComicId == comicId) {
                //要判断当前看的漫画id是不是同一个
                loadComicData();
                if (chapterAdapter != null) {
                    chapterAdapter.setChapters(realtimeChapters, realtimeComic);
                }
            }
        }
    }

    private void loadComicData() {
        ComicReadModel readEntity = preLoadManager.getReadEntity();
        if(readEntity==null){
            // With no read model, all fields keep their previous values.
            return;
        }
        comicId=readEntity.getComicId();
        ComicStaticReturnData staticData = readEntity.getStaticData();
        staticChapters = staticData.getComicStaticChapterList();
        ComicStatic comic = staticData.getComicStatic();
        if (comic != null) {
            // When ComicStatic is null, isFinished, isLocked and comicName keep their previous
            // values (false, false and null on first load).
            isFinished = comic.getStatus() == 4;
            isLocked = comic.getStatus() == 3 || comic.getStatus() == 5;
            comicName = comic.getName();
        }

        ComicRealtimeReturnData realTimeData = readEntity.getRealtimeData();
        realtimeChapters = realTimeData.getChapterList();
        realtimeComic = realTimeData.getComic();
    }

    /**
     * 升序
     */
    private void setOrderUp() {
        // The button stays disabled until the click handler enables it again.
        sortButton.setEnabled(false);
        isDesc = false;
        updateSortText(sortButton);
    }


    /**
     * 降序
     */
    private void setOrderDown() {
        sortButton.setEnabled(false);
        isDesc = true;
        updateSortText(sortButton);
    }


    /**
     * 修改目录的升序和降序按键
     */
    public void updateSortText(TextView textView) {
        if (isDesc) {
            textView.setText(getString(R.string.text_order_down));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_sort_arrow_down);
            // setCompoundDrawables draws the drawable with the bounds it already has, so the
            // bounds are set to its minimum size first; the arrow sits to the right of the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        } else {
            textView.setText(getString(R.string.text_order_up));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_sort_arrow_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * A static class with a WeakReference, so a task that is still running does not keep the
     * fragment alive.
     */
    private static class ReadStatusTask extends AsyncTask<Void, Void, Boolean> {

        private WeakReference<CatalogFragment> fragmentRef;
        private int comicId;

        public ReadStatusTask(CatalogFragment fragment, int comicId) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.comicId = comicId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Chapter records for this comic come from the greenDAO database; each record's
            // DbChapterRecord id is collected as a Long, and recordIds stays null when there are
            // none.
            List<IChapterRecordItem> items = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext())
                    .loadChapterRecordItemsByComicId(comicId);
            List<Long> recordIds;
            if (items == null || items.isEmpty()) {
                recordIds = null;
            } else {
                recordIds = new ArrayList<>();
                for (IChapterRecordItem item : items) {
                    DbChapterRecord rec = (DbChapterRecord) item.getDaoInfo();
                    recordIds.add(rec.getId());
                }
            }
            // The cancel flag is checked after the database query and before the fragment is
            // touched.
            if (isCancelled()) {
                return false;
            }

            CatalogFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached() || !fragment.isAdded()) {
                return false;
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity == null || !(activity instanceof ComicReadActivity) || activity.isFinishing()) {
                return false;
            }
            ConcurrentHashMap<Integer, Long> readChapterMap = ((ComicReadActivity) activity).getReadPresenter().getReadChapterMap();
            List<Long> readChapterIds = new ArrayList<>(readChapterMap.size());
            for (Integer integer : readChapterMap.keySet()) {
                // Integer keys are turned into Long because chapterMap is keyed by Long, and an
                // Integer key would never equal a Long key in the lookup.
                readChapterIds.add(Long.valueOf(integer.intValue()));
            }

            int chapterSize;
            // The fragment's own realtime chapter objects are used, so setIsRead below changes the
            // same instances the adapter is later given.
            List<ComicRealtimeChapter> chapters = fragment.realtimeChapters;
            chapterSize = chapters.size();
            HashMap<Long, ComicRealtimeChapter> chapterMap = new HashMap<>(chapterSize);
            for (int indexRealtime = 0; indexRealtime < chapterSize; indexRealtime++) {
                ComicRealtimeChapter chapter = chapters.get(indexRealtime);
                // If two chapters share an id, the later one replaces the earlier one in the map.
                chapterMap.put(Long.valueOf(chapter.getChapterId()), chapter);
            }

            if (!com.u17.configs.CommonUtil.isEmptyList(recordIds)) {
                int recordIdSize = recordIds.size();
                for (int index = 0; index < recordIdSize; index++) {
                    // Ids that match no realtime chapter are skipped.
                    ComicRealtimeChapter chapter = chapterMap.get(recordIds.get(index));
                    if (chapter != null) {
                        chapter.setIsRead(true);
                    }
                }
            }

            if (!com.u17.configs.CommonUtil.isEmptyList(readChapterIds)) {
                int chapterIdSize = readChapterIds.size();
                for (int index = 0; index < chapterIdSize; index++) {
                    // Chapters read in this session, taken from the activity's map, are marked
                    // too, so they show as read even without a database record.
                    ComicRealtimeChapter chapter = chapterMap.get(readChapterIds.get(index));
                    if (chapter != null) {
                        chapter.setIsRead(true);
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The result value is not checked; the lists are pushed whenever the fragment is still
            // referenced, added and attached.
            if (fragmentRef.get() == null) {
                return;
            }
            CatalogFragment fragment = fragmentRef.get();
            if (fragment.isAdded() && !fragment.isDetached()) {
                fragment.chapterAdapter.setChapters(fragment.realtimeChapters, fragment.realtimeComic);
            }
        }
    }
}
