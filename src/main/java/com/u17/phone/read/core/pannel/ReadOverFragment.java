/*
 * Builds the last page a comic reader shows: a three-column grid of up to three recommended
 * comics, padded with one ad cell when fewer arrive, plus buttons for ticket and gift purchase,
 * sharing, going back, an AVG pay page and toggling an update reminder. onCreate copies the
 * argument bundle into fields and reads status flags from the host's read presenter. onCreateView
 * binds views and listeners, then renders the update-week text, the series status and the reminder
 * button. onResume loads recommendations while the list is empty, and refreshData lets the host
 * swap in a new comic's fields on this retained instance. Several paths cast the host to
 * ComicReadActivity.
 */
package com.u17.phone.read.core.pannel;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.ScoreDialog;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ReadRecommendItem;
import com.u17.loader.entitys.ReadRecommendList;
import com.u17.loader.entitys.UpdateRemindData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.services.FavoriteManager;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.read.core.R;
import com.u17.utils.DensityUtils;
import com.u17.utils.InstallationId;
import com.u17.utils.RequestManager;
import com.u17.utils.event.HandleFavoriteEvent;
import app.layout.BaseReadPresenter;
import u17.basesplitcore.WebViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画阅读器最后一页推荐界面
 */
public class ReadOverFragment extends BaseFragment {

    /**
     * Both flags are written only by refreshComicStatus; openBuyPage checks comicOffline before
     * comicFinished, so an offline comic shows the offline toast even if it is also finished.
     */
    private boolean comicOffline = false;
    private boolean comicFinished = false;
    private RecyclerView recyclerView;
    private LinearLayout ticketLayout, giftLayout;
    private ReadOverRecommendAdapter adapter;
    private ImageView backImage, avgImage, shareImage, ticketImage, recommendIcon;
    private WebViewHelper adHelper;
    private View adView;
    /**
     * Filled by loadRecommendations; onResume reloads only while this list is empty, so after a
     * successful load, which always adds at least one cell, no further requests are made.
     */
    private List<ReadOverRecommendItem> recommendList = new ArrayList<>();
    private ScoreDialog dialog;
    private TextView ticketText, infoText, recommendTitle, remindHint;
    private Button updateRemindButton;

    private String seriesStatus;
    private int comicId;
    private String avatar;
    private String authorName;
    private String name;
    private int avgId;
    private int threadId;
    private String avgName;
    private boolean updateRemindOn;
    /**
     * Time of the last reminder click that was accepted; it starts at 0, so the first click always
     * passes the interval check.
     */
    private long lastClickTime;

    public static final String KEY_SERIES_STATUS = "seriesStatus";
    public static final String KEY_COMIC_ID = "comicId";
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_NAME = "name";
    public static final String KEY_AUTHOR_NAME = "authorName";
    public static final String KEY_COVER = "cover";
    public static final String KEY_AVG_TITLE = "avg_title";
    public static final String KEY_AVG_NAME = "avg_name";
    public static final String KEY_AVG_ID = "avg_id";
    public static final String KEY_THREAD_ID = "thread_id";
    public static final String KEY_IS_OPEN_UPDATE_REMIND = "is_open_update_remind";
    /**
     * Milliseconds a reminder click must exceed; with a previous click at t=1000, a click at
     * t=6000 gives 5000 <= 5000 and is rejected, while t=6001 passes.
     */
    public static final long UPDATE_REMIND_CLICK_INTERVAL = 5000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adHelper exists only on the Google channel; bindViews uses it under the same flag, so
        // other channels never touch it.
        if (AppConfig.isGoogleChannel)
            adHelper = AppConfig.getApplication().getGoogleAdsCreator();
        EventBus.getDefault().register(this);
        // Retaining the instance keeps these fields across configuration changes, so onCreate and
        // the argument reads run once; later comic changes arrive through refreshData.
        setRetainInstance(true);
        // Missing keys fall back to the Bundle defaults: 0 for the ids, null for the strings and
        // false for the reminder state.
        Bundle mBundle = getArguments();
        comicId = mBundle.getInt(KEY_COMIC_ID);
        seriesStatus = mBundle.getString(KEY_SERIES_STATUS);
        avatar = mBundle.getString(KEY_AVATAR);
        name = mBundle.getString(KEY_NAME);
        authorName = mBundle.getString(KEY_AUTHOR_NAME);
        avgName = mBundle.getString(KEY_AVG_NAME);
        avgId = mBundle.getInt(KEY_AVG_ID);
        threadId = mBundle.getInt(KEY_THREAD_ID);
        updateRemindOn = mBundle.getBoolean(KEY_IS_OPEN_UPDATE_REMIND, false);
        refreshComicStatus();
    }

    private void refreshComicStatus(){
        // Returns without touching the flags when there is no live host, it is not a
        // ComicReadActivity, or the presenter has not loaded its data; the flags then keep their
        // earlier values, false at first.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (getActivity() instanceof ComicReadActivity) {
            BaseReadPresenter presenter = ((ComicReadActivity) getActivity()).getReadPresenter();
            if (presenter == null || !presenter.isDataLoaded())
                return;
            ComicStatic comic = presenter.getComicStatic();
            if (comic != null) {
                int status = comic.getStatus();
                // Both flags are reassigned on every pass, so status 4 marks offline, 3 or 5 marks
                // finished, and any other value clears both.
                comicOffline = status == 4;
                comicFinished = status == 3 || status == 5;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_over_recommend, container, false);
        bindViews(view);
        bindClickListeners();
        // Runs before showSeriesStatus so that a status of "1" can overwrite the update-week text
        // in infoText.
        showLastUpdateWeek();
        if (!TextUtils.isEmpty(seriesStatus))
            showSeriesStatus(seriesStatus);
        // Must follow bindViews, because it writes to remindHint and updateRemindButton.
        initRemindState();
        return view;
    }

    private void initRemindState() {
        updateRemindButtonState(updateRemindOn);
    }

    private void showLastUpdateWeek(){
        if (getActivity() == null)
            return;
        if (getActivity() instanceof ComicReadActivity){
            BaseReadPresenter presenter = ((ComicReadActivity) getActivity()).getReadPresenter();
            if (presenter != null && presenter.getComicStatic() != null) {
                // The week string is parsed to an int, with -1 when it cannot be parsed, and that
                // number is formatted by DensityUtils for display.
                String text = DensityUtils.formatUpdateWeek(com.u17.configs.DataTypeUtils.parseIntOrDefault(presenter.getComicStatic().getLast_update_week(), -1));
                infoText.setText(text);
            }
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvItem);
        // With splitting disabled, a multi-touch gesture is not delivered to two grid cells at
        // once.
        recyclerView.setMotionEventSplittingEnabled(false);
        // The adapter receives comicId only here; refreshData stores a new id but does not pass it
        // on to the adapter.
        adapter = new ReadOverRecommendAdapter(getActivity(), Color.parseColor("#cecece"), comicId);
        recyclerView.setAdapter(adapter);
        // Three columns match the at most three cells loadRecommendations produces.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        ticketLayout = view.findViewById(R.id.ll_read_over_ticket);
        giftLayout = view.findViewById(R.id.ll_read_over_gift);
        backImage = view.findViewById(R.id.iv_read_over_back);
        avgImage = view.findViewById(R.id.iv_read_over_avg);
        shareImage = view.findViewById(R.id.iv_read_over_share);
        ticketImage = view.findViewById(R.id.iv_read_over_ticket);
        recommendIcon = view.findViewById(R.id.iv_read_over_recommend_icon);
        ticketText = view.findViewById(R.id.tv_read_over_ticket);
        infoText = view.findViewById(R.id.tv_read_over_info);
        recommendTitle = view.findViewById(R.id.tv_recommend_title);
        remindHint = view.findViewById(R.id.tv_remind_hint);;
        updateRemindButton = view.findViewById(R.id.btn_update_remind);
        // The banner is appended to ll_content only on the Google channel; a null view ends the
        // method early, which is safe because this block comes last.
        if (AppConfig.isGoogleChannel){
            LinearLayout linearLayout = view.findViewById(R.id.ll_content);
            adView = adHelper.createView(getContext(), getString(R.string.admob_bannerad_lastchapter_unit_id));
            if (adView == null)
                return;
            adView.setVisibility(View.VISIBLE);
            linearLayout.addView(adView, createAdLayoutParams());
            // The helper is resumed right after the view is attached, so the ad starts as soon as
            // the page is built.
            adHelper.onResume();
        }
    }

    /**
     * Full-width, centered params with only a top margin, taken from the google_ads_margin_top
     * dimension.
     */
    private LinearLayout.LayoutParams createAdLayoutParams(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.google_ads_margin_top), 0, 0);
        return params;
    }

    private void showSeriesStatus(String seriesStatus) {
        // Empty or non-numeric input leaves status at -1; only 1 changes the text, while 0 and
        // every other value keep what showLastUpdateWeek wrote.
        int status = -1;
        if (!TextUtils.isEmpty(seriesStatus)) {
            try {
                status = Integer.parseInt(seriesStatus);
            } catch (Exception e) {

            }
        }
        switch (status) {
            case 0:
                break;
            case 1:
                infoText.setText(getString(R.string.text_finish));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonUtil.isEmptyList(recommendList))
            loadRecommendations();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Offers collecting only when FavoriteManager reports the comic as not yet available in
     * favorites; the callback opens the login screen only when the tapped id equals tvEnter and
     * the fragment is still added.
     */
    private void showFavoriteDialog(){
        ComicReadActivity activity = (ComicReadActivity) getActivity();
        if (activity == null)
            return;
        if (!FavoriteManager.getInstance().isFavoriteAvailable(comicId))
            activity.toggleCollectWithDefault(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (R.id.tvEnter == which && isAdded()) {
                        Intent intent = new Intent(AppConfig.getActivityClassName(4));
                        startActivityForResult(intent, 293);
                    }
                }
            });
    }

    /**
     * type becomes the "select_page" extra: 1 from the ticket layout, 2 from the gift layout. The
     * checks run in order (offline, finished, network, login), and the first failure stops the
     * purchase.
     */
    private void openBuyPage(int type) {
        if (comicOffline) {
            showToastRes(R.string.toast_offline_comic2);
            return;
        }
        if (comicFinished){
            showToastRes(R.string.toast_offline_comic);
            return;
        }
        if (!DensityUtils.isNetworkConnected(getActivity())){
            showToastRes(R.string.text_no_network);
            return;
        }
        // A missing user or an empty login key sends the user to the login screen instead of the
        // purchase page.
        if (UserManager.getCurrentUser() == null || TextUtils.isEmpty(UserManager.getLoginKey())) {
            Intent intent = new Intent(AppConfig.getActivityClassName(4));
            getActivity().startActivityForResult(intent, 293);
            return;
        }
        Intent intent = new Intent(AppConfig.getActivityClassName(6));
        Bundle bundle = new Bundle();
        bundle.putInt("comic_id", comicId);
        bundle.putInt("select_page", type);
        bundle.putInt("ui_tag", 14);
        intent.putExtras(bundle);
        // Started through the activity, so the result for request 296 is delivered to the activity
        // rather than to this fragment.
        getActivity().startActivityForResult(intent, 296);
    }

    private void bindClickListeners() {
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    ((ComicReadActivity) getActivity()).showShareDialog(true);
            }
        });
        ticketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyPage(1);
            }
        });
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyPage(2);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof BaseActivity)
                    ((BaseActivity)getContext()).finish();
            }
        });
        // An avgId of 0 hides the entry; otherwise an empty avgName is replaced with "AVG" before
        // the image is shown.
        if (avgId != 0) {//avgid 不为0有有效的avg，显示入口
            if (TextUtils.isEmpty(avgName))
                avgName = "AVG";
            avgImage.setVisibility(View.VISIBLE);
            avgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in go to login; otherwise the pay screen opens with
                    // ui_tag 8 and the avgId.
                    if (UserManager.getCurrentUser() == null) {//跳转登录界面
                        Intent intent2login = new Intent();
                        intent2login.setAction(AppConfig.getActivityClassName(4));
                        getActivity().startActivityForResult(intent2login, 293);
                    } else if (avgId != 0) {
                        Intent intent2Pay = new Intent(AppConfig.getActivityClassName(6));
                        intent2Pay.putExtra("ui_tag", 8);
                        intent2Pay.putExtra("pay_avg_id", avgId);
                        getActivity().startActivityForResult(intent2Pay, 4098);
                    }
                }
            });
        } else {
            avgImage.setVisibility(View.GONE);
        }
        updateRemindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                // Click throttle: a click within UPDATE_REMIND_CLICK_INTERVAL of the last accepted
                // one only shows a toast and sends no request.
                if (time - lastClickTime <= UPDATE_REMIND_CLICK_INTERVAL){
                    showToast("操作太快啦 过一会再试吧！");
                    return;
                }
                lastClickTime = time;
                // The current state picks the endpoint: an active reminder calls the remove URL
                // and an inactive one calls the add URL.
                String url = updateRemindOn ? ApiUrls.comicRemindRemoveUrl(getContext(), comicId)
                        : ApiUrls.comicRemindAddUrl(getContext(), comicId);
                ResponseLoaderFactory.createLoader(getContext(), url, UpdateRemindData.class)
                        .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<UpdateRemindData>() {
                    @Override
                    public void onSuccess(UpdateRemindData data) {
                        // This branch reads updateRemindOn before it is flipped below, so the
                        // toast, button state and hint match the action that just succeeded.
                        if (updateRemindOn){
                            showToast("已成功取消更新提醒！");
                            updateRemindButtonState(false);
                            remindHint.setVisibility(View.VISIBLE);
                        } else {
                            showToast("已成功添加更新提醒！");
                            updateRemindButtonState(true);
                            remindHint.setVisibility(View.INVISIBLE);
                            // After a reminder is added, the user is also offered adding the comic
                            // to favorites.
                            showFavoriteDialog();
                        }
                        updateRemindOn = !updateRemindOn;
                        // Mirrors the new state into the preloaded read entity's comic, checking
                        // each level for null, so the preloaded data matches this page.
                        if (ComicPreLoadManager.getInstance().getReadEntity() != null && ComicPreLoadManager.getInstance().getReadEntity().getRealtimeData() != null)
                            if (ComicPreLoadManager.getInstance().getReadEntity().getRealtimeData().getComic() != null)
                                ComicPreLoadManager.getInstance().getReadEntity().getRealtimeData().getComic().setIs_open_update_remind(updateRemindOn);
                    }

                    @Override
                    public void onError(int errorType, String describe) {
                        // On failure the state is not flipped, and lastClickTime is already
                        // updated, so a retry within 5000 ms is rejected.
                        if (updateRemindOn)
                            showToast("取消更新提醒失败！" + describe);
                        else
                            showToast("添加更新提醒失败！" + describe);
                    }
                }, getContext());
            }
        });
    }

    /**
     * true shows the finished background and hides the hint; false shows the hint and the action
     * background. A seriesStatus of "1" switches the labels to favorite wording instead of
     * reminder wording.
     */
    private void updateRemindButtonState(boolean remind){
        if (remind){
            remindHint.setVisibility(View.INVISIBLE);
            updateRemindButton.setBackgroundResource(R.drawable.bg_remind_finish_btn);
            if (seriesStatus != null && "1".equals(seriesStatus))
                updateRemindButton.setText("取消收藏");
            else
                updateRemindButton.setText("已加入更新提醒");
        } else {
            remindHint.setVisibility(View.VISIBLE);
            updateRemindButton.setBackgroundResource(R.drawable.selector_login_button);
            if (seriesStatus != null && "1".equals(seriesStatus))
                updateRemindButton.setText("加入收藏");
            else
                updateRemindButton.setText("更新后立即通知我");
        }
    }

    /**
     * 加载推荐页的数据
     */
    private void loadRecommendations() {
        // The request uses the device id, falling back to the installation id when the device id
        // is empty.
        String ui = AppConfig.getDeviceId2();
        if (TextUtils.isEmpty(ui))
            ui = InstallationId.getInstallationId(getActivity());
        // The fragment is passed as the last load argument; onDestroyView cancels queued requests
        // tagged with this fragment.
        ResponseLoaderFactory.createLoader(getActivity(), ApiUrls.guessLikeTypedUrl(getActivity(), ui, comicId, 1), ReadRecommendList.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ReadRecommendList>() {

                    @Override
                    public void onError(int errorType, String describe) {
                    }

                    @Override
                    public void onSuccess(ReadRecommendList recommendList) {
                        // Drops the response if the fragment has been detached or its activity is
                        // going away, since the views would no longer be valid.
                        if (recommendList == null || getActivity() == null
                                || getActivity().isFinishing() || !isAdded())
                            return;
                        // The title is set even when comics is null; in that case the list stays
                        // empty, so the next onResume requests again.
                        recommendTitle.setText(recommendList.defaultMessage);
                        List<ReadRecommendItem> recommendItems = recommendList.comics;
                        if (recommendItems == null)
                            return;
                        // Cleared before refilling, so a repeated success cannot leave duplicate
                        // cells.
                        ReadOverFragment.this.recommendList.clear();
                        for (int i = 0, size = recommendItems.size(); i < size; i++) {
                            // Only indexes 0, 1 and 2 are kept, so at most three comics are shown.
                            if (i > 2) // 最多只显示3个item
                                break;
                            ReadOverRecommendItem bean = new ReadOverRecommendItem();
                            bean.ad = false;
                            // The comic id arrives as a String and is parsed to int here.
                            bean.setComicId(Integer.parseInt(recommendItems
                                    .get(i).getComicId()));
                            // The cover URL is derived from the bean, which only has its comic id
                            // set at this point; the server's cover is used when that comes back
                            // empty.
                            String str = DensityUtils.getCoverUrl(bean);
                            if (TextUtils.isEmpty(str)) {
                                str = recommendItems.get(i).getCover();
                            }
                            bean.setCover(str);
                            bean.setName(recommendItems.get(i).getName());
                            bean.setDesc(recommendItems.get(i).getShortDescription());
                            bean.subtitle = recommendItems.get(i).getShortDescription();
                            ReadOverFragment.this.recommendList.add(bean);
                        }
                        // At most one ad placeholder is appended: 2 comics give 3 cells, 1 comic
                        // gives 2, and 0 comics give a single ad cell.
                        if (ReadOverFragment.this.recommendList.size() < 3){
                            ReadOverRecommendItem bean = new ReadOverRecommendItem();
                            bean.ad = true;
                            ReadOverFragment.this.recommendList.add(bean);
                        }
                        adapter.setItems(ReadOverFragment.this.recommendList);
                    }
                }, this);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(this);
        super.onDestroyView();
    }

    /**
     * Returns the greenDao-backed favorite database for the current context.
     */
    IDatabaseManForFav getFavoriteManager() {
        return DatabaseManGreenDaoImp.getInstance(getContext());
    }

    public int getComicId2(){
        return comicId;
    }

    /**
     * The status flags, update week and series status text are refreshed first, the last from the
     * seriesStatus parameter; then the fields are stored, with empty or null strings replaced by
     * "" and an empty avgName by "AVG".
     */
    public void refreshData(int comicId, String seriesStatus, String avatar, String name, String authorName, String cover, String avgTitle, int avgId, String avgName){
        refreshComicStatus();
        showLastUpdateWeek();
        if (!TextUtils.isEmpty(seriesStatus))
            showSeriesStatus(seriesStatus);
        this.comicId = comicId;
        this.seriesStatus = TextUtils.isEmpty(seriesStatus) ? "" : seriesStatus;
        this.avatar = TextUtils.isEmpty(avatar) ? "" : avatar;
        this.name = TextUtils.isEmpty(name) ? "" : name;
        this.authorName = TextUtils.isEmpty(authorName) ? "" : authorName;
        this.avgId = avgId;
        this.avgName = TextUtils.isEmpty(avgName) ? "AVG" : avgName;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddFavorite(HandleFavoriteEvent event){

    }
}
