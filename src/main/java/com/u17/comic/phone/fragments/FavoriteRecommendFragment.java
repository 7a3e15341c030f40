/*
 * Shows recommended comics for the chosen sex in a three-column grid, under a header whose images,
 * backgrounds and percentage text follow that sex. The recommendation response is fetched from the
 * network when the fragment becomes visible with an empty list. It holds both the boy and the girl
 * lists, so the switch button only toggles selectedSex and rebuilds the screen from the cached
 * response. Tapping items toggles their selection. Collect saves the selected comics to the local
 * favorites database on a background task, starts a favorite sync, then opens the main screen and
 * finishes the activity. If the user is not logged in, collect opens login instead, and a later
 * UserLoginEvent delivered on the main thread runs the same save.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapters.FavoriteRecommendAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.SexSelectActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.BaseRecyclerAdapter;
import com.u17.configs.AppConfig;
import com.u17.configs.AppEnv;
import com.u17.configs.AppPaths;
import com.u17.configs.ListUtils;
import com.u17.configs.Statistics;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.loader.ContentLoader;
import com.u17.loader.DataLoader;
import com.u17.loader.entitys.FavoriteRecommendComicItem;
import com.u17.loader.entitys.FavoriteRecommendItem;
import com.u17.loader.entitys.FavoriteRecommendRD;
import com.u17.loader.services.FavoriteManager;
import com.u17.utils.DateUtils;
import com.umeng.analytics.dplus.UMADplus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏推荐
 */
public class FavoriteRecommendFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Argument key. onCreate reads the starting sex from it and keeps the default of 1 when the
     * key or the bundle is absent.
     */
    public static final String lastSelectSexKey = "lastSelectSex";

    private PageStateLayout pageStateLayout;// 页面状态

    private RecyclerView recyclerView;// 推荐列表
    private ViewGroup headView;
    private FavoriteRecommendAdapter adapter;

    /**
     * Any value other than 1 gets the girl styling in updateTopStyle, but refreshRecommendList
     * finds a list only for 1 or 2.
     */
    private int selectedSex = 1; // 1：男,2：女
    /**
     * Only a placeholder until data arrives: refreshRecommendList replaces it with the server
     * percentage for the current sex.
     */
    private int percent = 92;// 百分比

    private ViewGroup topContent; // 顶部菜单栏
    private TextView title; // 标题
    private ImageView face; // 男生/女生头像
    private ImageView switchButton; // 切换

    private TextView collectButton; // 收藏按钮
    private TextView skipButton; // 跳过按钮

    /**
     * The last successful response. It holds both sexes' lists, so switching sex needs no new
     * request.
     */
    private FavoriteRecommendRD recommendData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle){
            selectedSex = bundle.getInt(lastSelectSexKey, selectedSex);
        }
        // Registering here and unregistering in onDestroy keeps onRefreshUser subscribed for the
        // fragment's whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_favorite_recommend,container,false);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        initViews(view);
    }

    /**
     * updateTopStyle must run last: it uses face, switchButton and topContent, which are set only
     * when initRecyclerView inflates the header, and collectButton, which initBottomButtons sets.
     */
    private void initViews(View root){
        initPageState(root);
        initBottomButtons(root);
        initRecyclerView(root);
        updateTopStyle();
    }

    private void initPageState(View root){
        pageStateLayout = (PageStateLayout)root.findViewById(R.id.favorite_recommend_pageStateLayout);
        // The error state's retry simply repeats the whole request.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRecommendData();
            }
        });
    }

    private void initTopView(View root){
        topContent = (ViewGroup)root.findViewById(R.id.favorite_recommend_top_content);
        title = (TextView)root.findViewById(R.id.favorite_recommend_top_title);
        // Screens 600dp wide or narrower get a 16sp title.
        if (DateUtils.getScreenWidthDp(AppEnv.getContext()) <= 600){
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        face = (ImageView)root.findViewById(R.id.favorite_recommend_top_face);
        switchButton = (ImageView)root.findViewById(R.id.favorite_recommend_top_switch);

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old value is kept for the statistics event. The toggle maps 1 to 2 and any
                // other value to 1.
                final int previousSex = selectedSex;
                if (selectedSex == 1){
                    selectedSex = 2;
                }else {
                    selectedSex = 1;
                }

                // If no response has arrived yet, this returns early, so selectedSex changes but
                // the header and list stay as they were.
                refreshRecommendList();

                // 友盟统计
                HashMap<String, Object> params = new HashMap<>();
                params.put(Statistics.KEY_ACTION, Statistics.ACTION_SWITCH);
                params.put(Statistics.KEY_SEX, previousSex);
                UMADplus.track(AppEnv.getContext(), Statistics.EVENT_FAVORITE_RECOMMEND, params);
            }
        });
    }

    private void initBottomButtons(View root){
        collectButton = (TextView)root.findViewById(R.id.favorite_recommend_bottom_collect);
        skipButton = (TextView)root.findViewById(R.id.favorite_recommend_bottom_skip);

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCollectClick();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host is cast to SexSelectActivity. Skip opens the main screen without saving
                // anything.
                SexSelectActivity activity = (SexSelectActivity)getActivity();
                activity.openMainActivity();
                getActivity().finish();

                // 友盟统计
                HashMap<String, Object> params = new HashMap<>();
                params.put(Statistics.KEY_ACTION, Statistics.ACTION_SKIP);
                // The statistics event records the sex on screen at the moment of skipping.
                params.put(Statistics.KEY_SEX, selectedSex);
                UMADplus.track(AppEnv.getContext(), Statistics.EVENT_FAVORITE_RECOMMEND, params);
            }
        });
    }

    private void initRecyclerView(View root){
        recyclerView = (RecyclerView)root.findViewById(R.id.favorite_recommend_recyclerView);
        // Three columns: ordinary comic cells take one span each, so they appear three per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter field is read when layout runs, which happens after it is assigned
                // further down in this method.
                int type = adapter.getItemType(position);
                switch (type){
                    // 特殊视图类型占满整行
                    case Integer.MIN_VALUE:
                    case Integer.MIN_VALUE + 1:
                    case Integer.MIN_VALUE + 2:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);

        // The header is inflated with the RecyclerView as parent so it gets layout params, but it
        // is not attached. initTopView then looks up the title, face and switch inside this
        // header.
        headView = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_favorite_recommend_head,recyclerView,false);
        initTopView(headView);
        adapter = new FavoriteRecommendAdapter(getActivity());
        // The header is added before setAdapter, so it is in place from the first layout pass.
        adapter.addHeader(headView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**切换性别时更新界面风格*/
    private void updateTopStyle(){
        if (selectedSex == 1){
            face.setImageResource(R.mipmap.icon_favorite_recommend_boy);
            switchButton.setImageResource(R.mipmap.icon_favorite_recommend_switch_boy);
            topContent.setBackgroundResource(R.drawable.icon_favorite_recommend_bg_boy);
            collectButton.setBackgroundResource(R.drawable.bg_favorite_recommend_add_collect_boy);
        }else {
            face.setImageResource(R.mipmap.icon_favorite_recommend_girl);
            switchButton.setImageResource(R.mipmap.icon_favorite_recommend_switch_girl);
            topContent.setBackgroundResource(R.drawable.icon_favorite_recommend_bg_girl);
            collectButton.setBackgroundResource(R.drawable.bg_favorite_recommend_add_collect_girl);
        }
        // Example: with percent 92 and sex 1, the title reads "92%选择男生的用户收藏了以下漫画".
        title.setText(percent + "%" + "选择" + (selectedSex == 1 ? "男" : "女") + "生的用户收藏了以下漫画");
    }

    @Override
    public void onFragmentVisible() {
        // Data is fetched only while the adapter is empty, so showing the fragment again after
        // content has loaded does not refetch.
        List<FavoriteRecommendComicItem> favoriteRecommendComicItemList = adapter.getData();
        if (ListUtils.isEmpty(favoriteRecommendComicItemList)){
            loadRecommendData();
        }
    }

    /**获取相应的数据*/
    private void loadRecommendData(){
        String url = AppPaths.getRecommendUrl(AppEnv.getContext());
        // The class's simple name is passed as the task tag.
        ContentLoader<FavoriteRecommendRD> task = DataLoader.load(getActivity(), url, FavoriteRecommendRD.class);
        // The loading state is shown before the request starts. A success with a null response
        // leaves it showing.
        pageStateLayout.showLoading();
        task.load(new ContentLoader.Callback<FavoriteRecommendRD>() {
            @Override
            public void onSuccess(FavoriteRecommendRD rd) {
                // Callbacks can arrive after the activity is closing or the fragment has been
                // removed; in that case nothing is touched.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()){
                    return;
                }
                if (rd != null && isAdded()){
                    recommendData = rd;
                    refreshRecommendList();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()){
                    return;
                }
                if (isAdded()){
                    // The error state comes from the error code, and its click listener retries
                    // the load.
                    pageStateLayout.handleErrorCode(errorCode);
                }
            }
        },getClass().getSimpleName());
    }

    /**刷新推荐列表*/
    private void refreshRecommendList(){
        // This is called both after loading and on a sex switch, so it must tolerate data that has
        // not arrived yet.
        if (recommendData == null){
            return;
        }

        // Sex 1 takes the boy section and sex 2 the girl section; any other value leaves
        // recommendItem null.
        FavoriteRecommendItem recommendItem = null;
        if (selectedSex == 1){
            recommendItem = recommendData.getBoyFavoriteRecommend();
        }else if (selectedSex == 2){
            recommendItem = recommendData.getGirlFavoriteRecommend();
        }

        // When the section is missing, the header and list are left unchanged.
        if (recommendItem == null){
            return;
        }

        // 更新顶部
        percent = recommendItem.getPercent();
        // The header is restyled only here, after a section has been found.
        updateTopStyle();

        List<FavoriteRecommendComicItem> favoriteRecommendComicItemList = recommendItem.getFavoriteRecommendComicItemList();
        // An empty section shows the empty state without clearing the adapter, so the previous
        // sex's items stay in the adapter underneath.
        if (ListUtils.isEmpty(favoriteRecommendComicItemList)) {
            pageStateLayout.showEmpty();
        }else{
            adapter.setData(favoriteRecommendComicItemList);
            // showContent is called only when the state is not already content, which avoids
            // re-running the transition on each sex switch.
            if (pageStateLayout.getCurPageState() != PageStateLayout.STATE_CONTENT){
                pageStateLayout.showContent();
            }
        }
    }

    private void onCollectClick(){
        // The selection is the set of items toggled through onItemClick.
        List<FavoriteRecommendComicItem> selectList = adapter.getSelectedList();
        // The order of checks matters: with no selection the user only gets a toast, with no user
        // or no token login is opened, and only otherwise is anything saved.
        if (ListUtils.isEmpty(selectList)){
            showToast("选择漫画，才能加入收藏啊");
        }else if (UserManager.getUser() == null || TextUtils.isEmpty(UserManager.getToken())){
            //show login
            LoginActivity.startLogin(FavoriteRecommendFragment.this);
        }else {
            addFavorites();
        }

        // 友盟统计
        HashMap<String, Object> params = new HashMap<>();
        // The statistics event fires on every click, including the empty-selection and login
        // branches.
        params.put(Statistics.KEY_ACTION, Statistics.ACTION_COLLECT);
        params.put(Statistics.KEY_SEX, selectedSex);
        UMADplus.track(AppEnv.getContext(), Statistics.EVENT_FAVORITE_RECOMMEND, params);
    }

    private void addFavorites() {
        // The selection is read again because this method is also reached from the login event.
        List<FavoriteRecommendComicItem> selectList = adapter.getSelectedList();
        if (ListUtils.isEmpty(selectList)){
            return;
        }

        int length = selectList.size();
        // The items are copied into an array because AsyncTask.execute takes varargs.
        FavoriteRecommendComicItem[] favoriteRecommendComicItemArray = new FavoriteRecommendComicItem[length];
        for (int i=0;i<length;i++){
            favoriteRecommendComicItemArray[i] = selectList.get(i);
        }

        new  AsyncTask<FavoriteRecommendComicItem, Void, String>() {
            @Override
            protected String doInBackground(FavoriteRecommendComicItem... params) {
                // The sex is stored in AppConfig before the limit check, so it is saved even when
                // no favorites are added.
                AppConfig.getInstance().setSexTypeForUser(selectedSex);
                AppConfig.getInstance().setUserSex(selectedSex);

                // When 600 or more favorites are already stored, nothing is saved. The resource
                // message is returned and later shown as a toast.
                long count = DatabaseManGreenDaoImp.getInstance(AppEnv.getContext()).loadFavoriteListCount(AppEnv.getContext());
                if (count >= 600) {
                    return AppEnv.getContext().getResources().getString(R.string.favorite_tooMuch_no_collect);
                }

                int length = params.length;
                FavoriteRecommendComicItem item = null;
                List<DbFavoriteListItem> dbItems = new ArrayList<>();
                for (int i=0;i<length;i++){
                    item = params[i];
                    int comicId = item.getComicId();
                    // Comics already in the favorites table are not added to dbItems, so they are
                    // never inserted twice.
                    IFavoriteListItem favoriteItem = getDatabase(AppEnv.getContext()).getFavoriteItem(AppEnv.getContext(), comicId);
                    if (favoriteItem != null) {
                        DbFavoriteListItem favoriteListItem = (DbFavoriteListItem)favoriteItem.getDaoInfo();
                        favoriteListItem.setType(0);
                        continue;
                    }
                    // hasNewDate is false, so new rows get type 0.
                    DbFavoriteListItem dbFavoriteListItem = toDbItem(item, false);
                    dbItems.add(dbFavoriteListItem);
                }

                // All new rows are saved in one batch, and the sync starts only after the save.
                getDatabase(AppEnv.getContext()).saveFavoriteListItems(AppEnv.getContext(), FavoriteListItemWrapper.wrapList(dbItems));

                FavoriteManager.getInstance().startFavoriteSync();

                // An empty string means success: onPostExecute shows a toast only for a non-empty
                // result.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // If the activity is gone or finishing, nothing is shown or opened.
                if (getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                if (!TextUtils.isEmpty(result)){
                    showToast(result);
                }
                // The limit path ends here too: after its toast, the main screen opens through
                // openMainFromNotification and the activity finishes.
                SexSelectActivity activity = (SexSelectActivity)getActivity();
                activity.openMainFromNotification();

                getActivity().finish();
            }
        }.execute(favoriteRecommendComicItemArray);
    }

    /**
     * Maps a recommended comic to a favorites row, and returns null for null input. The row id is
     * the comic id; the add time is in seconds (currentTimeMillis / 1000); the type is 2 when
     * hasNewDate is true, otherwise 0. For example, chapterCount 35 gives the last-update text
     * "共35话", and the last-read text is always "未读".
     */
    public DbFavoriteListItem toDbItem(FavoriteRecommendComicItem favoriteRecommendComicItem,boolean hasNewDate){

        if (favoriteRecommendComicItem == null){
            return null;
        }
        DbFavoriteListItem dbFavoriteListItem = new DbFavoriteListItem();
        dbFavoriteListItem.setId((long)favoriteRecommendComicItem.getComicId());
        dbFavoriteListItem.setChangeState(0);
        dbFavoriteListItem.setType(hasNewDate ? 2 : 0);
        dbFavoriteListItem.setCover(favoriteRecommendComicItem.getCover());
        dbFavoriteListItem.setAddTime(System.currentTimeMillis() / 1000);
        dbFavoriteListItem.setName(favoriteRecommendComicItem.getName());
        dbFavoriteListItem.setLastUpdateChapterName("共" + favoriteRecommendComicItem.getChapterCount() + "话");
        dbFavoriteListItem.setLastReadChapterName("未读");
        return dbFavoriteListItem;
    }

    /**
     * Returns the GreenDao singleton typed as the favorites database interface; addFavorites uses
     * it for lookups and saves.
     */
    IDatabaseManForFav getDatabase(Context context){
        return DatabaseManGreenDaoImp.getInstance(context);
    }

    /**
     * Runs on the main thread. Any login event while the fragment exists repeats the collect
     * action. It does nothing if the fragment is gone or the user still has no token, and
     * addFavorites itself returns when nothing is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()){
            return;
        }
        if (UserManager.getUser() == null || TextUtils.isEmpty(UserManager.getToken())){
            return;
        }

        //自动添加收藏
        addFavorites();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Flips the item's selection and notifies only that position, so the rest of the grid is
        // not rebound.
        FavoriteRecommendComicItem item = adapter.getItem(position);
        boolean isSelect = item.isSelect();
        item.setSelect(!isSelect);
        adapter.onItemChanged(position);
    }
}
