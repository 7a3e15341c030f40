/*
 * Shows a titled, described list of comics handed in through the arguments, with a footer button
 * that adds every listed comic to the local favorites. If nobody is logged in, the button opens
 * login and stores the list. An EventBus login event then starts the collection for that stored
 * list. Each collection runs in a CollectFavoritesTask off the main thread. The task refuses to
 * collect when 600 or more favorites are already stored, and otherwise saves new or re-typed
 * entries in one batch. It returns a message, which appears at once for a direct collection. After
 * a login, the message is kept in pendingToast until onFragmentVisible shows it.
 */
package com.u17.comic.phone.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.TodayComicAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.loader.entitys.DayComicItem;
import com.u17.loader.entitys.SimpleFavoriteComicItem;
import com.u17.loader.services.FavoriteManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodayComicListDetailFragment extends BaseFragment {
    public static final String EXTRA_COMIC_LIST = "today_detail_comic_list";
    public static final String EXTRA_DESCRIPTION = "today_detail_comic_list_description";
    public static final String EXTRA_TITLE = "today_detail_comic_list_title";

    private RecyclerView recyclerView;

    private View footerView;
    private View collectButton;

    /**
     * This value is read from the "today_data_type" argument and passed to the adapter's
     * setItemWidth.
     */
    private int dataType;
    private List<DayComicItem> comicList;

    private TextView topTitleView;
    private ImageView closeButton;

    private TodayComicAdapter adapter;
    private String title, description;

    /**
     * Only the most recently started task is held here, so onDestroy can cancel only that one.
     */
    private CollectFavoritesTask collectTask;
    /**
     * These are the comics the user tried to collect while logged out; onRefreshUser collects them
     * after login and then clears the list.
     */
    private List<SimpleFavoriteComicItem> pendingFavorites;
    /**
     * This message comes from a collection that started after login; onFragmentVisible shows it
     * once the user is back on this screen.
     */
    private String pendingToast;

    /**
     * The task is static and holds the fragment only weakly, so a running task does not keep a
     * destroyed fragment in memory.
     */
    private static class CollectFavoritesTask extends AsyncTask<SimpleFavoriteComicItem, Integer, String> {
        private WeakReference<TodayComicListDetailFragment> fragmentRef;
        /**
         * This flag is true when the task starts straight from the button and false when it starts
         * after login. It decides only whether showResult toasts now or stores the message.
         */
        private boolean vipOnly;

        @Override
        protected String doInBackground(SimpleFavoriteComicItem... params) {
            // This runs on a background thread; onPostExecute hands its result back on the main
            // thread.
            return collectInBackground(params);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        public CollectFavoritesTask(TodayComicListDetailFragment fragment, boolean vipOnly) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.vipOnly = vipOnly;
        }

        protected String collectInBackground(SimpleFavoriteComicItem... params) {
            if (isCancelled()) {
                // A null result makes showResult do nothing, as does the empty result returned
                // when the fragment is already gone.
                return null;
            }
            String result = "";
            if (fragmentRef.get() != null) {
                FragmentActivity context = fragmentRef.get().getActivity();
                if (context == null || context.isFinishing()) {
                    return null;
                }
                IDatabaseManForFav databaseMan = DatabaseManGreenDaoImp.getInstance(AppConfig.getContext());
                long favoriteSize = databaseMan.loadFavoriteListCount(AppConfig.getContext());
                // The check counts only what is stored before this batch. With 599 favorites it
                // passes, and every new comic in the batch is still saved.
                int maxSize = 600;
                if (favoriteSize >= maxSize) {
                    result = context.getResources().getString(R.string.favorite_tooMuch_no_collect);
                } else {
                    int size = params.length;
                    boolean needAdd = false;
                    ArrayList<DbFavoriteListItem> items = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        SimpleFavoriteComicItem item = params[i];
                        // For each comic: an existing entry of type 2 is switched to 0 and goes
                        // into items, an existing entry of any other type is left alone, and a
                        // comic not yet stored goes into items.
                        IFavoriteListItem daoInfo = databaseMan.getFavoriteItem(context, item.getComicId());
                        if (daoInfo != null) {
                            // The cast requires the database layer's getDaoInfo to return a
                            // DbFavoriteListItem.
                            DbFavoriteListItem dbFavoriteListItem = (DbFavoriteListItem) daoInfo.getDaoInfo();
                            if (dbFavoriteListItem.getType() == 2) {
                                dbFavoriteListItem.setType(0);
                                items.add(dbFavoriteListItem);
                                needAdd = true;
                            }
                        } else {
                            // toDbItem with false gives the new entry type 0, the same type that
                            // existing type-2 entries are switched to above.
                            items.add(toDbItem(item, false));
                            needAdd = true;
                        }
                    }
                    // needAdd is also true when only existing entries changed type. The success
                    // message is shown in that case too.
                    if (needAdd) {
                        // All collected entries are written in a single saveFavorites call.
                        FavoriteManager.getInstance().saveFavorites(items);
                        result = context.getResources().getString(R.string.favorite_collect_success);
                    } else {
                        result = context.getResources().getString(R.string.favorite_collect_no_need);
                    }
                }
            }
            return result;
        }

        protected void showResult(String result) {
            // An empty or null result, or a fragment that is already collected, leads to no
            // message.
            if (!TextUtils.isEmpty(result) && fragmentRef.get() != null) {
                TodayComicListDetailFragment fragment = fragmentRef.get();
                // A message is used only while the fragment is still attached to its activity.
                if (fragment.isAdded() && !fragment.isDetached()) {
                    if (vipOnly) {
                        fragment.showToast(result);
                        fragment.pendingToast = null;
                    } else {
                        // Showing is deferred here because this path follows the login screen.
                        // onFragmentVisible shows it once this fragment is visible again.
                        fragment.pendingToast = result;
                    }
                }
            }
        }

        /**
         * The method returns null for a null input. Otherwise it builds a fresh favorite row whose
         * type is 2 when vipOnly is true and 0 otherwise.
         */
        public DbFavoriteListItem toDbItem(SimpleFavoriteComicItem info, boolean vipOnly) {
            if (info == null) {
                return null;
            }
            DbFavoriteListItem item = new DbFavoriteListItem();
            item.setId(Long.valueOf(info.getComicId()));
            item.setChangeState(0);
            item.setType(vipOnly ? 2 : 0);
            item.setWorksType(1);
            item.setCover(info.getCover());
            // 统一为秒数
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            item.setAddTime(currentTimeStamp);
            item.setName(info.getName());
            // A chapter count of 12, for example, gives "共12话".
            String lastUpdateInfo = new StringBuilder().append("共").append(info.getChapterCount()).append("话").toString();
            item.setLastUpdateChapterName(lastUpdateInfo);

            item.setLastReadChapterName("未读");
            return item;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so login events still arrive while the
        // login screen covers this fragment.
        EventBus.getDefault().register(this);
        // This is needed so onCreateOptionsMenu is called, where every menu item is then hidden.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataType = bundle.getInt("today_data_type");
            // A raw List cast turns the parcelable list into DayComicItem elements; the list is
            // null when the key is absent.
            comicList = (List) bundle.getParcelableArrayList(EXTRA_COMIC_LIST);
            description = bundle.getString(EXTRA_DESCRIPTION);
            title = bundle.getString(EXTRA_TITLE, "");
        }
    }

    @Override
    public void onDestroy() {
        // Only a task in the RUNNING state is cancelled. collectInBackground checks isCancelled
        // only once, before it starts working.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (this.collectTask != null && collectTask.getStatus() == AsyncTask.Status.RUNNING) {
            collectTask.cancel(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            int size = menu.size();
            // Every menu item is hidden, so this screen shows no options menu entries.
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_fragment_todey_detail_comic_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setupViews(view);
    }

    private void setupViews(View rootView) {
        setupTopBar(rootView);
        TextView descriptionView = (TextView) rootView.findViewById(R.id.today_detail_comic_list_description);
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(descriptionView, View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(descriptionView, View.VISIBLE);
            descriptionView.setText(description);
        }
        setupRecyclerView(rootView);
    }

    private void setupTopBar(View rootView) {
        topTitleView = (TextView) rootView.findViewById(R.id.today_detail_comic_list_top_title);
        closeButton = (ImageView) rootView.findViewById(R.id.today_detail_comic_list_top_close);
        topTitleView.setText(title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The close button behaves like the back key of the host activity.
                getActivity().onBackPressed();
            }
        });
    }

    private void setupRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.today_detail_comic_list_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter, footer and click listener are created once and kept across view recreation.
        // Each new RecyclerView just gets the list items and the same adapter again.
        if (adapter == null) {
            adapter = new TodayComicAdapter(getActivity());
            adapter.setItemWidth(dataType);
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_today_comic_list_foot, recyclerView, false);
            collectButton = footerView.findViewById(R.id.today_comic_list_collect);
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Each listed comic is copied into a SimpleFavoriteComicItem carrying only its
                    // id, cover, name and chapter count, which is what the task needs.
                    List<SimpleFavoriteComicItem> simpleItems = new ArrayList<>();
                    for (int i = 0, size = comicList.size(); i < size; i++) {
                        DayComicItem dayComicItem = comicList.get(i);
                        SimpleFavoriteComicItem simpleFavoriteComicItem = new SimpleFavoriteComicItem();
                        simpleFavoriteComicItem.setComicId(dayComicItem.getComicId());
                        simpleFavoriteComicItem.setCover(dayComicItem.getCover());
                        simpleFavoriteComicItem.setName(dayComicItem.getName());
                        simpleFavoriteComicItem.setChapterCount(dayComicItem.getChapterCount());
                        simpleItems.add(simpleFavoriteComicItem);
                    }
                    collectFavorites(simpleItems);
                }
            });
            adapter.setLoadingView(footerView);
        }
        adapter.setItems(comicList);
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        // Collection resumes only when a user exists and a non-empty login key is present; other
        // login events leave the pending list in place.
        if (UserManager.getCurrentUser() != null && !TextUtils.isEmpty(UserManager.getLoginKey())) {
            if (pendingFavorites != null) {
                // Passing false means the result is stored in pendingToast and shown by
                // onFragmentVisible, not toasted straight away.
                collectComics(pendingFavorites, false);
                // The list is cleared so a later login event does not collect the same comics
                // again.
                pendingFavorites = null;
            }
        }
    }

    private void collectComics(List<SimpleFavoriteComicItem> comics, boolean vipOnly) {
        // A null or empty list starts no task.
        if (CommonUtil.isEmptyList(comics)) {
            return;
        }
        int size = comics.size();
        SimpleFavoriteComicItem[] params = new SimpleFavoriteComicItem[size];
        for (int i = 0; i < size; i++) {
            params[i] = comics.get(i);
        }
        collectTask = new CollectFavoritesTask(this, vipOnly);
        collectTask.execute(params);
    }

    public void collectFavorites(List<SimpleFavoriteComicItem> comics) {
        if (UserManager.getCurrentUser() == null || TextUtils.isEmpty(UserManager.getLoginKey())) {
            LoginActivity.startLogin(this);
            // A second tap while logged out replaces any earlier pending list.
            pendingFavorites = comics;
        } else {
            collectComics(comics, true);
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // The pending message is shown once and then cleared.
        if (!TextUtils.isEmpty(pendingToast)) {
            showToast(pendingToast);
            pendingToast = null;
        }
    }
}
