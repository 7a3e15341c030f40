/*
 * Shows one comic's detail page. Loading goes through the application's shared preload manager:
 * requestComicDetail registers detailLoadListener and picks a load or auto-buy branch, and the
 * listener stores static and realtime data in the base class, feeds the adapter and updates the
 * loading page, progress dialog and pull-to-refresh. Background AsyncTasks then overlay local
 * download and read records onto the realtime chapter objects, and copy the server's last-read
 * history into the local read record. EventBus handlers keep read marks, download flags, the
 * favorite icon, the comment count and the ticket count current. Views are built in onViewCreated,
 * the adapter in onActivityCreated and the first load starts in onResume, so the callbacks assume
 * that order has already run.
 */
package com.u17.comic.phone.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.CommentActivity;
import com.u17.comic.phone.activitys.GiftActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.SelectChapterActivity;
import com.u17.comic.phone.adapters.ComicDetailAdapter;
import com.u17.comic.phone.models.NewCommentEvent;
import com.u17.comic.phone.models.NewReplyEvent;
import com.u17.comic.phone.models.NewTicketEvent;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.ShareHelper;
import com.u17.commonui.U17DialogBottomBase;
import com.u17.commonui.U17Loading.NewU17LoadingLayout;
import com.u17.commonui.U17Loading.OnLayoutErrorRetryListener;
import com.u17.commonui.U17PtrDefaultHandler;
import com.u17.commonui.U17RefreshHead;
import com.u17.commonui.UmengShareAgent;
import com.u17.commonui.UmengShareShell;
import com.u17.commonui.dialog.U17DetailHintDialog;
import com.u17.commonui.recyclerView.DetectableRecyclerView;
import com.u17.commonui.recyclerView.ItemDecorations;
import com.u17.commonui.recyclerView.VerticalItemDecoration;
import com.u17.configs.DataTypeUtils;
import com.u17.configs.SPHelper;
import com.u17.configs.U17AppCfg;
import com.u17.configs.U17NetCfg;
import com.u17.configs.U17UserCfg;
import com.u17.database.IChapterRecordItem;
import com.u17.database.IDatabaseManForFav;
import com.u17.database.IFavoriteListItem;
import com.u17.database.IReadRecordItem;
import com.u17.database.dao4download.DbChapterTaskInfo;
import com.u17.database.greendao.DatabaseManGreenDaoImp;
import com.u17.database.greendao.DbChapterRecord;
import com.u17.database.greendao.DbFavoriteListItem;
import com.u17.database.greendao.DbReadRecordItem;
import com.u17.database.greendao.FavoriteListItemWrapper;
import com.u17.database.greendao.ReadRecordItemWrapper;
import com.u17.downloader.Downloader;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.ComicReadHistory;
import com.u17.loader.entitys.CommentItemRD;
import com.u17.loader.entitys.ReplyItemRD;
import com.u17.loader.entitys.comic.ComicRealtimeChapter;
import com.u17.loader.entitys.comic.ComicRealtimeReturnData;
import com.u17.loader.entitys.comic.ComicStatic;
import com.u17.loader.entitys.comic.ComicStaticAuthor;
import com.u17.loader.entitys.comic.ComicStaticChapter;
import com.u17.loader.entitys.comic.ComicStaticReturnData;
import com.u17.loader.imageloader.ImageFetcher;
import com.u17.loader.services.FavouriteHandle;
import com.u17.loader.services.MtaDataHandle;
import com.u17.phone.read.core.ComicReadActivity;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicDetail;
import com.u17.utils.ContextUtil;
import com.u17.utils.VolleySingleton;
import com.u17.utils.event.FavoriteReloadEvent;
import com.u17.utils.event.HandleFavoriteEvent;
import com.u17.utils.event.RefreshComicRealTimeEvent;
import com.u17.utils.event.RefreshComicRecordEvent;
import com.u17.utils.event.RefreshDownloadEvent;
import com.u17.utils.event.RefreshShelfRecordEvent;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画详情页fragment
 */
public class ComicDetailFragment extends OpenComicBaseFragment
{

    private static final String            TAG                     = ComicDetailFragment.class.getSimpleName();

    public static final int                DEFAULT_PAGE_SIZE       = 10;

    private static final boolean           ENABLE_CACHE            = true;

    /** 当前漫画ID */
    private int                            mComicId                = -1;

    /** 根布局 */
    private View                           rootView;

    /** 列表 */
    private DetectableRecyclerView         recyclerView            = null;

    /**
     * Created in initRecyclerView during onActivityCreated. updateReadProgress and onDestroy check
     * it for null; the load callbacks and event handlers use it directly and so rely on
     * onActivityCreated having run.
     */
    private ComicDetailAdapter             adapter;

    /**
     * Pull-to-refresh container found in initRefreshLayout. Its handler starts a silent reload.
     */
    private PtrFrameLayout                 refreshLayout;

    private BaseActivity                   baseActivity;

    /**
     * Progress dialog for loads requested with showDialog. requestComicDetail reuses it while it
     * is showing, and the load callbacks write success or failure into it only while it is still
     * showing.
     */
    private U17DetailHintDialog            hintDialog3;

    /**
     * Read from the "guess_like" argument (default 0) and passed unchanged to every
     * loadComicDetail call.
     */
    private int                            guessLike;

    /**
     * Built in onCreate. Its retry runs reload(false, true), so a retry shows the dialog again in
     * its processing state.
     */
    private U17DetailHintDialog.DialogDetailHintCallback   hintDialogCallback;

    /**
     * Taken from the application object when the fragment is constructed, so it is shared beyond
     * this fragment. It holds a single detail listener, which this fragment sets in
     * requestComicDetail and restores in onResume.
     */
    private ComicPreLoadManager            preLoadManager          = U17App.getInstance().getComicPreLoadManager();

    private RelativeLayout                 topBarLayout;

    /**
     * Bottom bar holding the comment entry. The scroll listener slides it out on drag and back in
     * on idle.
     */
    private RelativeLayout                 footerLayout;

    private NewU17LoadingLayout            loadingLayout;

    private ImageView                      backButton;

    private ImageView                      shareButton;

    private ImageView                      collectionButton;

    /**
     * Chooses the unfavorited icon in setRefreshing: true selects the white variant, false the
     * normal one.
     */
    private boolean                        isFavoriteIconWhite     = true;

    private TextView                       commentText;

    /**
     * Most recent read-record sync started by syncReadRecord. A new sync calls cancel(true) on it
     * before starting its own task.
     */
    private AsyncTask<Void, Void, Void>    readRecordTask          = null;

    /** 是否允许更新阅读进度 */
    private boolean                        isReadProgressEnabled   = true;

    /**
     * Last detail delivered by the preload manager or by auto-buy, and null until the first
     * successful detail callback. requestComicDetail uses it to pick a branch, and read progress,
     * chapter positions and the hint text all read from it.
     */
    private ComicDetail                    comicDetail;

    private boolean                        isInitialized           = true;

    private int                            infoBgHeight;

    private TextView                       topBarTitle;

    /**
     * Derived in onCreate as infoBgHeight minus 48dp. For example, 300px at density 2 gives 300 -
     * 96 = 204px.
     */
    private int                            scrollThreshold;

    /**
     * Shortcut to the static chapter list held by the base class. The result of
     * getComicStaticData() is dereferenced without a check, so static data must already be set.
     */
    private List<ComicStaticChapter> getStaticChapters() {
        return getComicStaticData().getComicStaticChapterList();
    }

    /**
     * Used on background threads by the download and read-mark tasks. Those tasks check
     * isRealtimeDataEmpty before they are scheduled.
     */
    private List<ComicRealtimeChapter> getRealtimeChapters() {
        return getComicRealtimeData().getChapterList();
    }

    /** 是否处于刷新状态(下拉刷新) */
    private boolean                        isRefreshing            = false;

    /**
     * Singleton set in onAttach and shared with the adapter. The scroll listener pauses its work
     * while the list is dragged or settling and resumes it on idle.
     */
    private ImageFetcher                   imageFetcher;

    /**
     * From the "max_size" argument (default -1). It is passed to the adapter together with
     * cachePath.
     */
    private int                            maxSize;

    private String                         cachePath;

    private TextView                       chapterCountText;

    private TextView                       shareCountText;

    private TextView                       commentCountText;

    /**
     * Singleton whose startSync is called after each favorite change made from the collection
     * button.
     */
    private FavouriteHandle favouriteHandle = FavouriteHandle.getInstance();

    /**
     * Single callback object registered with the shared preload manager. onStaticDataLoaded and
     * onComicDetailLoaded drop results whose requestId is not mComicId, while onLoadFailed only
     * checks that the fragment is attached.
     */
    private ComicPreLoadManager.ComicDetailLoadListener    detailLoadListener      = new ComicPreLoadManager.ComicDetailLoadListener()
                                                                                   {
                                                                                       @Override
                                                                                       public void onStaticDataLoaded(int requestId, final ComicStaticReturnData data) {
                                                                                           // Data for a different comic id, or data arriving
                                                                                           // after the fragment is detached, is ignored.
                                                                                           if (requestId == mComicId && isAdded()) {
                                                                                               loadingLayout.showContent();
                                                                                               if (refreshLayout.c()) {
                                                                                                   refreshLayout.d();
                                                                                               }
                                                                                               // A null payload only raises the invalid-comic toast
                                                                                               // and stores nothing, although the content view has
                                                                                               // already been shown.
                                                                                               if (data == null) {
                                                                                                   showToast("无效漫画");
                                                                                               } else {
                                                                                                   setComicStaticData(data);
                                                                                                   // runOnUiThread runs the adapter update at once when
                                                                                                   // already on the UI thread and otherwise queues it.
                                                                                                   // The true flag is passed here, while
                                                                                                   // onRefreshDynmaticComic passes false.
                                                                                                   baseActivity.runOnUiThread(new Runnable() {
                                                                                                       @Override
                                                                                                       public void run() {
                                                                                                           adapter.setStaticData(data, true);
                                                                                                       }
                                                                                                   });
                                                                                               }
                                                                                           }
                                                                                       }

                                                                                       @Override
    public void onComicDetailLoaded(final int requestId,final ComicDetail returnData, boolean isCached) {
                                                                                           // Realtime data is stored before the view checks
                                                                                           // below, so it is kept even when the activity is
                                                                                           // finishing.
                                                                                           if(requestId==mComicId) {
                                                                                               ComicRealtimeReturnData returnData1=returnData==null?null:returnData.getRealtimeData();
                                                                                               if (returnData1 != null) {
                                                                                                   setComicRealtimeData(returnData1);
                                                                                                   if (rootView != null && getActivity() != null && !getActivity().isFinishing()) {
                                                                                                       if (refreshLayout.c()) {
                                                                                                           refreshLayout.d();
                                                                                                       }
                                                                                                       // State 5 is left as it is here; onLoadFailed also
                                                                                                       // treats state 5 specially when choosing its toast.
                                                                                                       if (loadingLayout.getCurState() != 5) {
                                                                                                           loadingLayout.showContent();
                                                                                                       }
                                                                                                       if (hintDialog3 != null && hintDialog3.isShowing()) {
                                                                                                           // The processing dialog from requestComicDetail
                                                                                                           // switches to its success state with an empty
                                                                                                           // message.
                                                                                                           hintDialog3.showSuccess("");
                                                                                                       }
                                                                                                       baseActivity.runOnUiThread(new Runnable() {
                                                                                                           @Override
                                                                                                           public void run() {
                                                                                                               // Recomputes download and read flags for the newly
                                                                                                               // stored chapters in a background task.
                                                                                                               loadDownloadState();
                                                                                                           }
                                                                                                       });
                                                                                                       // Stored only after the view checks, so
                                                                                                       // requestComicDetail keeps using the previous detail
                                                                                                       // if the callback arrives while the activity is
                                                                                                       // finishing.
                                                                                                       comicDetail=returnData;
                                                                                                       isRefreshing = false;
                                                                                                       // A cached result only retries the pending chapter.
                                                                                                       // Favorite state, read progress and the read-record
                                                                                                       // sync run only for a non-cached result.
                                                                                                       if (isCached) {
                                                                                                           retryPendingChapter();
                                                                                                       } else {
                                                                                                           baseActivity.runOnUiThread(new Runnable() {
                                                                                                               @Override
                                                                                                               public void run() {
                                                                                                                   refreshFavoriteState();
                                                                                                               }
                                                                                                           });
                                                                                                           baseActivity.runOnUiThread(new Runnable() {
                                                                                                               @Override
                                                                                                               public void run() {
                                                                                                                   updateReadProgress();
                                                                                                               }
                                                                                                           });
                                                                                                           // Runs as a background task and may overwrite the
                                                                                                           // local read record with the server history.
                                                                                                           syncReadRecord();
                                                                                                       }
                                                                                                   }
                                                                                               }
                                                                                           }
                                                                                       }

                                                                                       @Override
                                                                                       public void onLoadStart(int requestId) {
                                                                                     }

                                                                                       @Override
                                                                                       public void onLoadFailed(int requestId, int errorType,
                                                                                               String errorMessages, boolean isCached,
                                                                                               boolean isDialog) {
                                                                                           // Failures are handled whatever the requestId is, as
                                                                                           // long as the fragment is attached.
                                                                                           if (isAdded()) {
                                                                                               if(refreshLayout.c()) {
                                                                                                   refreshLayout.d();
                                                                                               }
                                                                                               isRefreshing = false;
                                                                                               // There are three cases. A direct load (neither
                                                                                               // cached nor from the dialog) keeps existing content
                                                                                               // and shows a toast, or shows the error page when no
                                                                                               // static data is loaded. A dialog load whose dialog
                                                                                               // is still visible reports the message there.
                                                                                               // Anything else shows a toast.
                                                                                               if (!(isCached || isDialog)) {
                                                                                                   // 不是从缓存或者dialog中来的
                                                                                                   if(adapter.getStaticData()!=null) {
                                                                                                       showToast("刷新失败");
                                                                                                   } else {
                                                                                                       loadingLayout.showError(errorType);
                                                                                                   }
                                                                                               } else if (isDialog && hintDialog3 != null && hintDialog3.isShowing()) {
                                                                                                   // 从dialog中来的且当前dialog是在显示状态
                                                                                                   hintDialog3.showFailure(errorMessages);
                                                                                               } else {
                                                                                                   // Worked case: with loadingLayout in state 5 and
                                                                                                   // errorType -30002, the text becomes the timeout
                                                                                                   // hint. In any other state the generic server-error
                                                                                                   // text is shown.
                                                                                                   String text = "服务器内部异常";
                                                                                                   if (loadingLayout.getCurState() == 5
                                                                                                           && errorType == -30001) {
                                                                                                       text = "连接网络失败，下拉刷新试试";
                                                                                                   } else if (loadingLayout.getCurState() == 5
                                                                                                           && errorType == -30002) {
                                                                                                       text = "连接超时，下拉刷新试试";
                                                                                                   }
                                                                                                   showToast(text);
                                                                                               }
                                                                                           }
                                                                                     }
                                                                                   };

    /**
     * Required by the base fragment. Loading feedback here goes through loadingLayout, the hint
     * dialog and pull-to-refresh instead.
     */
    @Override
    public void showLoadComplete() {
    }

    @Override
    public void showLoadStart() {
    }

    /* start 生命周期 */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, since any other activity makes this cast throw
        // ClassCastException. The load callbacks use it to post work to the UI thread.
        baseActivity = (BaseActivity) activity;
        imageFetcher = ImageFetcher.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so arguments must be set before the
        // fragment is added.
        Bundle data=getArguments();
        // -1 marks a missing id. It also decides whether the visit below is recorded.
        mComicId = data.getInt("comic_id", -1);
        guessLike = data.getInt("guess_like", 0);
        maxSize = data.getInt("max_size", -1);
        cachePath = data.getString("cache_path");
        from = data.getString("from");

        infoBgHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.comic_detail_info_bg_height);
        scrollThreshold = infoBgHeight - ContextUtil.dip2px(getActivity(), 48.0F);

        // Balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        hintDialogCallback = new U17DetailHintDialog.DialogDetailHintCallback() {
            @Override
            public void onRetry() {
                reload(false, true);
            }

            @Override
            public void onCancel() {
            }
        };
        if(mComicId!=-1) {
            // The visit is recorded once per fragment creation, and only for a real id.
            MtaDataHandle.getInstance(U17App.getInstance()).recordComicVisit(mComicId);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_comic_detail_new, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the loading, refresh, top bar and footer views. It also looks up recyclerView,
        // which initRecyclerView in onActivityCreated depends on.
        initViews(rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so recyclerView is already found. The adapter is created here.
        initRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4097 with result 291 refreshes the detail with the dialog and with the
        // auto-subscription check enabled, then collects the comic. Codes 293 (login from the
        // collection button) and 4100 (login from openGift) with result 1 reload with the dialog.
        // Any other result refreshes the chapter helper state.
        if (requestCode == 4097 && resultCode == 291) {
            requestComicDetail(false, true, false, true);
            collectComic(mComicId);
        } else if ((requestCode == 293 || requestCode == 4100) && resultCode == 1) {
            reload(false, true);
        } else {
            getChapterHelper().refreshState();
        }
        // Every result is also forwarded to the share agent, whichever branch ran above.
        UmengShareAgent.getInstance(getActivity()).onActivityResult(requestCode, resultCode, data,getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preload manager keeps one detail listener. If it no longer holds this fragment's
        // listener, that listener is put back and the detail already loaded is replayed to it.
        if (preLoadManager != null) {
            ComicPreLoadManager.ComicDetailLoadListener detailListener = preLoadManager.getComicDetailLoadListener();
            if (detailListener == null || !detailListener.equals(detailLoadListener)) {
                preLoadManager.setComicDetailLoadListener(detailLoadListener);
                if (comicDetail != null) {
                    preLoadManager.notifyComicDetail(mComicId, comicDetail, null);
                }
            }
            // A first visit, or a return with either half of the data still missing, shows the
            // loading page and loads without a dialog.
            if (isStaticDataEmpty() || isRealtimeDataEmpty()) {
                loadingLayout.showLoading();
                loadDetail(false, false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels every Volley request tagged with this fragment, then removes the event bus
        // registration made in onCreate and releases the adapter.
        VolleySingleton.getInstance(U17AppCfg.getContext()).getRequestQueue().cancelAll(this);
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    /* end  生命周期 */

    @Override
    public void showStaticData(ComicStaticReturnData data) {

    }

    @Override
    public void showRealtimeData(ComicRealtimeReturnData data) {

    }

    private void initViews(View rootView) {
        // Order matters here. initRefreshLayout assigns recyclerView, and initTopBar and
        // initFooter assign the collection button and footer that setRefreshing and the scroll
        // listener use.
        initLoadingLayout(rootView);
        initRefreshLayout(rootView);
        initTopBar(rootView);
        initFooter(rootView);
    }

    private void initLoadingLayout(View rootView) {
        loadingLayout = (NewU17LoadingLayout) rootView.findViewById(R.id.comic_detail_loading_layout);
        loadingLayout.setOnLayoutErrorRetryListener(new OnLayoutErrorRetryListener() {
            @Override
            public void onRetry() {
                // A retry from the error page resets the chapter helper state, then reloads with
                // no dialog and not in silent mode.
                getChapterHelper().resetState();
                loadingLayout.showLoading();
                loadDetail(false, false);
            }
        });
    }
    private void initRefreshLayout(View rootView) {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.main_boutique_ptr);
        recyclerView = (DetectableRecyclerView) rootView.findViewById(R.id.comic_detail_recyclerView);
        refreshLayout.b(true);
        U17RefreshHead header = new U17RefreshHead(getActivity());
        refreshLayout.setHeaderView(header);
        refreshLayout.a(header);
        // onRefreshBegin ignores a second pull while isRefreshing is true. The flag stays true
        // until a detail callback or a failure clears it.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return U17PtrDefaultHandler.b(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!isRefreshing) {
                    isRefreshing = true;
                    // The shared manager's load state is reset first. reload(true, false) then
                    // passes isPenetrateUI as true, so no dialog appears and the auto-buy branch
                    // is skipped.
                    preLoadManager.resetLoadState();
                    reload(true, false);
                }
            }
        });
        refreshLayout.d();
    }
    private void initRecyclerView() {
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter receives this fragment as a callback target, along with the id, max size,
        // cache path and the shared image fetcher.
        adapter = new ComicDetailAdapter(this.getActivity(), mComicId, maxSize, cachePath, this, imageFetcher);
        adapter.setOnContinueReadListener(new ComicDetailAdapter.OnContinueReadListener() {
            @Override
            public void onContinueRead() {
                // With no realtime data the tap does nothing. With no last-read chapter yet,
                // reading starts at the first realtime chapter on page 0. If that list is empty,
                // the id stays -1 and the reader is started with it.
                if (getComicRealtimeData() == null) {
                    return;
                } else if (lastReadChapterId == -1) {
                    if (!DataTypeUtils.isEmpty(getComicRealtimeData().getChapterList()))
                        lastReadChapterId = getComicRealtimeData().getChapterList().get(0).getChapterId();
                    lastReadPage = 0;
                }
                // Result code 1048576 is set on the host before the reader opens. The collection
                // button sets the same code after a favorite change.
                getActivity().setResult(1048576);
                ComicReadActivity.start(getActivity(),mComicId,lastReadChapterId, lastReadPage,from);
                MobclickAgent.onEvent(getContext(), "comic_detail_read_history_V3");
            }
        });
        recyclerView.setAdapter(adapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        initItemDecoration();
        recyclerView.setWillNotCacheDrawing(true);
        recyclerView.setDrawingCacheEnabled(false);
        recyclerView.a(new RecyclerView.OnScrollListener() {

            Animator scrollAnimator;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle resumes image loading and slides the footer from its height back to 0
                // through showTopBar. Dragging pauses images and slides the footer from 0 down by
                // its height through hideTopBar, keeping that animator. Settling only pauses
                // images. Example: a 120px footer moves 0→120 on drag and 120→0 on idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    imageFetcher.setPauseWork(false);
                    if (footerLayout == null) {
                        return;
                    }
                    if (scrollAnimator != null && scrollAnimator.f()) {
                        scrollAnimator.b();
                    }
                    showTopBar(footerLayout, footerLayout.getHeight(), 0);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    imageFetcher.setPauseWork(true);
                    if (footerLayout == null) {
                        return;
                    }
                    scrollAnimator = hideTopBar(footerLayout, 0, footerLayout.getHeight());
                } else {
                    imageFetcher.setPauseWork(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
    }

    private void initItemDecoration() {
        // Item types 0 and 1 both get the same message divider drawable.
        VerticalItemDecoration decoration = ItemDecorations.vertical(getActivity()).type(0, R.drawable.shape_comic_detail_message_decoration)
                .type(1, R.drawable.shape_comic_detail_message_decoration).create();
        recyclerView.a(decoration);
    }

    /**
     * Public entry used by the dialog retry, onActivityResult and pull-to-refresh.
     */
    public void reload(boolean silentLoading, boolean showDialog) {
        loadDetail(silentLoading, showDialog);
    }

    private void loadDetail(boolean silentLoading, boolean showDialog) {
        // checkDownload and checkAutoBuin are both false here, so requestComicDetail can only take
        // its first or last branch. Each of those calls loadComicDetail with the same arguments.
        requestComicDetail(silentLoading, showDialog, false, false);
    }

    /**
     * 发起请求以获取详情信息
     * @param showDialog dialog中的请求
     * @param checkDownload 是否检测下载的资源
     * @param checkAutoBuin 是否检测是否自动订阅
     */
    private void requestComicDetail(boolean isPenetrateUI, boolean showDialog, boolean checkDownload, boolean checkAutoBuin) {
        // This fragment's listener is re-registered on every request, because the manager holds a
        // single listener.
        preLoadManager.setComicDetailLoadListener(detailLoadListener);

        // The dialog appears only for non-silent requests that ask for it while attached. A dialog
        // that is already showing is reused and switched back to processing.
        if (!isPenetrateUI&&showDialog&&getActivity()!=null) {
            if (hintDialog3 == null || !hintDialog3.isShowing()) {
                hintDialog3 = new U17DetailHintDialog(getActivity());
                hintDialog3.setDialogCallback(hintDialogCallback);
                hintDialog3.setOnDismissListener(dismissListener);
                hintDialog3.show();
            }
            hintDialog3.showProcessing("处理中...");
        }

        // Branches in order: no usable detail yet leads to a full load. Local realtime data with
        // checkDownload leads to a load with the fourth argument false. An auto-subscription flag
        // of 1 on a visible request with checkAutoBuin auto-buys the current chapter. Anything
        // else gets a full load, as in the first branch.
        if (comicDetail == null || comicDetail.getRealtimeData() == null || comicDetail.getRealtimeData().getComic() == null) {
            preLoadManager.loadComicDetail(U17App.getInstance().getAppContext(),showDialog, mComicId, true, false,guessLike);
        } else if (comicDetail.getRealtimeData().isLocal() && checkDownload) {
            preLoadManager.loadComicDetail(U17App.getInstance().getAppContext(),showDialog, mComicId, false, false,guessLike);
        } else if (comicDetail.getRealtimeData().getComic().getIs_auto_subscription() == 1 && !isPenetrateUI && checkAutoBuin) {
            // Auto-buy needs a current chapter. Without one, a showing dialog displays the retry
            // message and nothing is requested.
            if(getChapterHelper()==null||getChapterHelper().currentChapter==null) {
                if(hintDialog3!=null&&hintDialog3.isShowing()) {
                    hintDialog3.showFailure("打开章节失败，请点击重试或者手动下拉刷新。");
                }
                return;
            }
            preLoadManager.autoBuyChapter(mComicId, getChapterHelper().currentChapter.getChapterId(),U17App.getInstance().getAppContext(), new ComicPreLoadManager.AutoBuyLoadListener(){
                @Override
                public void onAutoBuyComplete(int chapterid, int integral, List<Integer> subscribedChapterIds){
                    //更改dialog的提示语
                    if (hintDialog3 != null && hintDialog3.isShowing()) {
                        hintDialog3.showSuccess("");
                    }
                    // After the purchase, the dialog switches to success, then the manager's
                    // detail replaces both comicDetail and the base class realtime data before the
                    // pending chapter is retried.
                    comicDetail=preLoadManager.getComicDetail();
                    setComicRealtimeData(preLoadManager.getComicDetail().getRealtimeData());
                    retryPendingChapter();
                }
            });
        } else {
            preLoadManager.loadComicDetail(U17App.getInstance().getAppContext(),showDialog, mComicId, true, false,guessLike);
        }
    }

    private void loadDownloadState() {
        // Both halves of the data must be present; otherwise nothing is scheduled.
        if(isRealtimeDataEmpty()||isStaticDataEmpty()) {
            return;
        }
        // The background work changes the chapter objects in place. onPostExecute then hands the
        // same realtime data to the adapter on the UI thread.
        new AsyncTask<Void,Void,Boolean>() {
            private boolean hasRecords = false;
            @Override
            protected Boolean doInBackground(Void... params) {
                // Keys of the downloader's chapter task map for this comic are taken as the
                // downloaded chapter ids.
                HashMap<Long, DbChapterTaskInfo> downloadedTaskInfoMap = Downloader.getInstance().getTaskManager().getChapterTaskMap((long) mComicId);
                Set<Long> downloadedIds = null;
                if(downloadedTaskInfoMap != null && !downloadedTaskInfoMap.isEmpty()) {
                    downloadedIds = downloadedTaskInfoMap.keySet();
                }
                //获取已读章节
                List<IChapterRecordItem> recordItems = DatabaseManGreenDaoImp.getInstance(getContext()).loadChapterRecordItems(getContext(), mComicId);
                List<Long> readIds = null;
                if (recordItems != null && !recordItems.isEmpty()) {
                    readIds = new ArrayList<>();
                    for (IChapterRecordItem recordItem : recordItems) {
                        // Each read record's id is taken as a chapter id. It is compared below
                        // with chapter ids widened to long.
                        readIds.add(((DbChapterRecord)recordItem.getDaoInfo()).getId());
                    }
                    if(!readIds.isEmpty()) {
                        hasRecords = true;
                    }
                }
                //更新已下和已读标识
                List<ComicRealtimeChapter> chapters = getRealtimeChapters();
                if (DataTypeUtils.isEmpty(chapters)) {
                    return true;
                }
                // Read flags are only ever turned on here, never cleared, while download flags are
                // recomputed for each chapter. Example: downloaded {11, 12} and read {12} over
                // chapters 11, 12 and 13 mark 11 as downloaded, 12 as downloaded and read, and 13
                // as neither.
                for (ComicRealtimeChapter chapter : chapters) {
                    if(hasRecords && !chapter.isRead()) {
                        if(readIds != null && !readIds.isEmpty() && readIds.contains((long)chapter.getChapterId())) {
                            chapter.setIsRead(true);
                        }
                    }
                    if(downloadedIds == null || downloadedIds.isEmpty()) {
                        chapter.setIsDownLoad(false);
                    } else {
                        chapter.setIsDownLoad(downloadedIds.contains((long)chapter.getChapterId()));
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // Skipped if the fragment was removed while the task ran. Otherwise the footer's
                // comment count is also redrawn from the same data.
                if (isAdded()) {
                    adapter.setRealtimeData(getComicRealtimeData());
                    ComicCommentRD comicCommentRD = getComicRealtimeData().getComicCommentRD();
                    showCommentCount(comicCommentRD);
                }
            }
        }.execute();
    }

    /**
     * 功能描述：评论设置
     * @param commentRD
     */
    private void showCommentCount(ComicCommentRD commentRD) {
        // Null comment data leaves the footer text unchanged.
        if (commentRD != null) {
            String count = commentRD.getCommentCount();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_comic_detail_pencil);
            ImageSpan span = new ImageSpan(getActivity(), bitmap);
            // The four-character placeholder is fully covered by the ImageSpan over 0..4, so only
            // the pencil bitmap is drawn, followed by the label.
            SpannableString ss = new SpannableString("icon");
            ss.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentText.setText(ss);
            if (count != null) {
                // The count string is parsed as an integer before display, so "007" shows as 7. A
                // null count shows 0.
                commentText.append("   评论（" + Integer.valueOf(count) + "）");
            } else {
                commentText.append("   评论（0）");
            }
        }
    }

    /**
     * Marks chapters as read from local records only, leaving download flags untouched. Chapter
     * views are redrawn only when at least one record was found.
     */
    private void markReadChapters(final ComicRealtimeReturnData returnData) {
        if(isRealtimeDataEmpty()||isStaticDataEmpty()) {
            return;
        }
        new AsyncTask<Void,Void,Boolean>() {
            private boolean hasRecords = false;
            @Override
            protected Boolean doInBackground(Void... params) {
                //获取已读章节
                List<IChapterRecordItem> recordItems = DatabaseManGreenDaoImp.getInstance(getContext()).loadChapterRecordItems(getContext(), mComicId);
                if (recordItems != null && !recordItems.isEmpty()) {
                    List<Long> readIds = new ArrayList<>();
                    for (IChapterRecordItem recordItem : recordItems) {
                        readIds.add(((DbChapterRecord)recordItem.getDaoInfo()).getId());
                    }
                    if(!readIds.isEmpty()) {
                        hasRecords = true;
                        //更新已读标识
                        for (ComicRealtimeChapter chapter : getRealtimeChapters()) {
                            if(!chapter.isRead() && readIds.contains((long)chapter.getChapterId())) {
                                chapter.setIsRead(true);
                            }
                        }
                    }
                }
                // True only when records exist, which is the one case in which onPostExecute
                // refreshes the adapter.
                return hasRecords;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result && isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.refreshChapterView();
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Recomputes only the download flag of each realtime chapter from the downloader's task map. A
     * null or empty map clears every flag; otherwise a chapter is marked exactly when its id is a
     * key.
     */
    private void refreshDownloadState() {
        if(isRealtimeDataEmpty()||isStaticDataEmpty()) {
            return;
        }
        new AsyncTask<Void,Void,Boolean>()
        {
            @Override
            protected Boolean doInBackground(Void... params) {
                HashMap<Long, DbChapterTaskInfo> downloadedTaskInfoMap = Downloader.getInstance().getTaskManager().getChapterTaskMap((long) mComicId);
                if (downloadedTaskInfoMap == null || downloadedTaskInfoMap.isEmpty()) {
                    for (ComicRealtimeChapter chapter : getRealtimeChapters()) {
                        chapter.setIsDownLoad(false);
                    }
                    return true;
                }
                Set<Long> downloadedIds = downloadedTaskInfoMap.keySet();
                for (ComicRealtimeChapter chapter : getRealtimeChapters()) {
                    if(downloadedIds.contains((long)chapter.getChapterId())) {
                        chapter.setIsDownLoad(true);
                    } else {
                        chapter.setIsDownLoad(false);
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // onPostExecute already runs on the UI thread, so runOnUiThread executes the
                // refresh immediately.
                if(result && isAdded()) {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {
                            adapter.refreshChapterView();
                        }
                    });
                }
            }
        }.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRecord(RefreshComicRecordEvent event) {
        // Only events for this comic re-mark read chapters and redraw the progress text.
        if (event.getComicId() == mComicId) {
            //刷新已读章节
            markReadChapters(getComicRealtimeData());
            updateReadProgress();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLocalDownEvent(RefreshDownloadEvent event) {
        if(event.comicId == mComicId) {
            // A download change for this comic refreshes only download flags; read flags are kept.
            refreshDownloadState();
        }
    }

    /**
     * 接收漫画更新事件,重置数据源
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDynmaticComic(RefreshComicRealTimeEvent event) {
        // Takes the manager's current detail as a whole. Both halves replace the base class data,
        // the adapter gets the static part with flag false, and download and read flags are
        // rebuilt.
        if (event != null && event.getComicId() == mComicId) {
            final ComicDetail detail = preLoadManager.getComicDetail();
            if(detail != null) {
                loadingLayout.showContent();
                ComicStaticReturnData staticReturnData = detail.getStaticData();
                ComicRealtimeReturnData realtimeReturnData = detail.getRealtimeData();
                setComicStaticData(staticReturnData);
                setComicRealtimeData(realtimeReturnData);
                adapter.setStaticData(staticReturnData, false);
                loadDownloadState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFavouriteComicEvent(FavoriteReloadEvent favoriteChangeEvent) {
        // Both favorite events re-read the database. The collection button posts
        // HandleFavoriteEvent itself, so its own change also comes back through here.
        refreshFavoriteState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddFavorite(HandleFavoriteEvent event) {
        refreshFavoriteState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewCommentEvent(NewCommentEvent event) {
        if (event.getComicId() == mComicId) {
            CommentItemRD commentItemRD = event.getComment();
            // Events without an inner comment or reply object are ignored. Otherwise only the new
            // total count is used.
            if(commentItemRD != null && commentItemRD.getComicComment() != null) {
                onNewComment(commentItemRD);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(NewReplyEvent event) {
        if (event.getComicId() == mComicId) {
            ReplyItemRD replyItemRD = event.getReply();
            if(replyItemRD != null && replyItemRD.getComicCommentReply() != null) {
                onNewReply(replyItemRD, event.getPlaceAtRoot(), event.getCommentId());
            }
        }
    }

    /**
     * 获取月票更新月票界面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentLikeEvent(NewTicketEvent event) {
        if (event.getComicId() == mComicId) {
            // The ticket count from the event goes straight to the adapter.
            adapter.setMonthlyTicket(event.getTicketCount());
        }
    }

    private void refreshFavoriteState() {
        // setRefreshing receives the favorite flag despite its name, and this database lookup
        // decides the icon.
        setRefreshing(getDatabaseManager().isFavoriteExist(U17App.getInstance(), mComicId));
    }

    /**
     * Time of the previous gift tap. isFastClick updates it on every call, even on a rejected tap.
     */
    private long lastClickTime = 0;

    /**
     * 打赏
     */
    public void openGift() {
        // Fast taps are dropped entirely. A logged-out user gets the login screen with code 4100,
        // whose result reloads the detail. The analytics event is recorded on the login or launch
        // paths, but not when static data is missing or the network is down.
        if (!isFastClick()) {
            if(U17UserCfg.getUser() == null) {
                LoginActivity.startForResult(this, 4100);
            } else {
                if (getComicStaticData() == null || getComicStaticData().getComicStatic() == null) {
                    return;
                }

                if(!ContextUtil.isNetworkAvailable(getActivity())) {
                    showToast("三次元网络连接异常，请求主人连线~");
                    return;
                }

                ComicStatic comicStatic = getComicStaticData().getComicStatic();
                ComicStaticAuthor author = comicStatic.getComicStaticAuthor();
                Bundle bundle = new Bundle();
                // A missing author becomes empty strings for the avatar and name, rather than
                // leaving those keys out.
                bundle.putString("comic_author_url_tag", author == null ? "" : author.getAvatar());
                bundle.putInt("comic_id", comicStatic.getComicId());
                bundle.putString("comic_name", comicStatic.getName());
                bundle.putString("comic_author_name", author == null ? "" : author.getName());
                bundle.putString("from", from);
                GiftActivity.start(getActivity(), bundle);
            }
            MobclickAgent.onEvent(getActivity(), "comicdetail_moon_click_V3");
        }
    }

    /**
     * Returns true when this call follows the previous one by at most 800 ms. Example: taps at
     * 1000 and 1500 ms differ by 500, so the second is fast. The first call after creation
     * compares with 0 and so is never fast.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD <= 800;
    }

    public void share() {
        if (isDetached()) {
            return;
        }
        // Sharing needs static data. On success the share count is fetched again.
        if (getComicStaticData() != null && getComicStaticData().getComicStatic() != null) {
            ComicStatic comicStatic = getComicStaticData().getComicStatic();
            ShareHelper.init(getActivity());
            ShareHelper.showShareDialog(getActivity(), getFragmentManager(), comicStatic.getName(), comicStatic.getCover(),
                    comicStatic.getDescription(),
                    U17NetCfg.getComicShareUrl("" + comicStatic.getComicId()), new UmengShareShell.ShareListener() {
                @Override
                public void onSuccess(String type) {
                    fetchShareCount();
                }

                @Override
                public void onFailure(String msg) {
                }

                @Override
                public void onCancel2(String msg) {
                }
            });
            MobclickAgent.onEvent(getActivity(), "comicdetail_share_click_V3");
        }
    }

    public void openComments() {
        if (isDetached()) {
            return;
        }
        if (getComicStaticData() != null && getComicStaticData().getComicStatic() != null) {
            String strThreadId = getComicStaticData().getComicStatic().getThreadId();
            // A non-numeric thread id parses to 0, so comments open only when both the thread id
            // and the comic id are positive. Example: "abc" gives 0, and the tap does nothing.
            int threadId = DataTypeUtils.parseInt(strThreadId, 0);
            if (threadId > 0 && mComicId > 0) {
                Bundle data = new Bundle();
                data.putString("threadId", strThreadId);
                data.putString("objectId", String.valueOf(mComicId));
                CommentActivity.start(getActivity(), data);
                MobclickAgent.onEvent(getActivity(), "comicdetail_discuss_click_V3");
            }
        }
    }

    /**
     * 点击作者名
     */
    public void openAuthorPage() {
        // When static data has an author, that author's id and name go into a bundle together with
        // the comic id.
        if (isDetached() || getActivity() == null || getComicStaticData() == null) {
            return;
        }
        ComicStatic staticData = getComicStaticData().getComicStatic();
        if (staticData != null) {
            ComicStaticAuthor author = staticData.getComicStaticAuthor();
            if (author != null) {
                Bundle data = new Bundle();
                String authorName = staticData.getComicStaticAuthor().getName();
                data.putString("user_id", author.getId());
                data.putString("author_name", authorName);
                data.putInt("comic_id", mComicId);
            }
        }
    }

    /** 顶部导航的按钮 */
    private void initTopBar(View rootView) {
        topBarLayout = (RelativeLayout) rootView.findViewById(R.id.comic_top_bar_layout);
        backButton = (ImageView) rootView.findViewById(R.id.comic_detail_back);
        shareButton = (ImageView) rootView.findViewById(R.id.comic_detail_share);
        collectionButton = (ImageView) rootView.findViewById(R.id.comic_detail_collection);
        topBarTitle = (TextView) rootView.findViewById(R.id.comic_detail_top_bar_title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the host activity, then records the analytics event.
                getActivity().finish();
                MobclickAgent.onEvent(getActivity(), "comic_detail_back_V3");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collecting needs static data. A logged-out user sees a login prompt whose enter
                // button starts login with code 293, which onActivityResult handles.
                if (getComicStaticData() == null || getComicStaticData().getComicStatic() == null) {
                    return;
                }
                if(U17UserCfg.getUser() == null) {
                    U17DialogBottomBase dialogBottomBase = new U17DialogBottomBase(getContext(),getContext().getResources().getString(R.string.collection_tips), "登录", "取消", "");
                    dialogBottomBase.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog reports its enter button by passing the view id as which.
                            if (R.id.tvEnter == which) {
                                Intent openLoginIntent = new Intent(".activitys.LoginActivity");
                                startActivityForResult(openLoginIntent, 293);
                            }
                        }
                    });
                    dialogBottomBase.show();
                    return;
                } else {
                    // Taps are ignored while the favoriteServicing preference is true.
                    if (SPHelper.getBoolean("favoriteServicing",false)) {
                        return;
                    }
                    IFavoriteListItem listItem = getDatabaseManager().getFavoriteItem(getContext(),mComicId);
                    DbFavoriteListItem favoriteListItem;
                    // An existing favorite is kept in the database with type 2, and the icon
                    // switches to unfavorited. A new one is built only while fewer than 600
                    // favorites are stored locally. Example: with 600 stored, the tap only shows
                    // the limit toast.
                    if(listItem != null) {
                        favoriteListItem = (DbFavoriteListItem) listItem.getDaoInfo();
                        favoriteListItem .setType(2);
                        showToast("这枚后宫已经被您遣散了");
                        setRefreshing(false);

                    } else {
                        List<IFavoriteListItem> favoriteListItems = DatabaseManGreenDaoImp.getInstance(getContext()).loadFavoriteListItems(getContext());
                        if(!DataTypeUtils.isEmpty(favoriteListItems) && favoriteListItems.size() >= 600) {
                            showToast("竟然收藏600本啦，整理后再收藏吧");
                            return;
                        }
                        favoriteListItem = buildFavoriteItem(getComicStaticData().getComicStatic(), listItem != null);
                        showToast("成功收藏后宫一枚");
                    }

                    // Either item is saved as a one-element list. Then the host result, the
                    // favorite sync and HandleFavoriteEvent follow in that order.
                    ArrayList<DbFavoriteListItem> listItems = new ArrayList<>();
                    listItems.add(favoriteListItem);
                    getDatabaseManager().saveFavoriteListItems(getContext(), FavoriteListItemWrapper.wrapList(listItems));
                    getActivity().setResult(1048576);
                    favouriteHandle.startSync(U17App.getInstance());
                    EventBus.getDefault().post(new HandleFavoriteEvent());
                    MobclickAgent.onEvent(getContext(), "comicdetail_collect_click_V3");
                }
            }
        });
    }

    /** 底部评论按钮 */
    private void initFooter(View rootView) {
        footerLayout = (RelativeLayout) rootView.findViewById(R.id.comic_detail_footer);
        // The comment label sits inside the footer, and tapping it opens the comment thread.
        commentText = (TextView) footerLayout.findViewById(R.id.id_comic_detail_comment_layout);

        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments();
            }
        });
    }

    /**
     * Animates translationY from `from` to `to`, starts at once and returns the animator. Both
     * listener overrides make the target VISIBLE, so it ends up visible whichever one fires. It is
     * used on the footer despite its name.
     */
    private Animator showTopBar(final View target, int from, int to) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", from, to);
        animator.a_(300);
        animator.a(new AnimatorListenerAdapter() {
            @Override
            public void a(Animator animation) {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void c(Animator animation) {
                target.setVisibility(View.VISIBLE);
            }
        });
        animator.a();
        return animator;
    }

    /**
     * The same animation as showTopBar in the other direction. One listener override sets the
     * target INVISIBLE and the other sets it GONE.
     */
    private Animator hideTopBar(final View target, int from, int to) {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", from, to);
        animator.a_(300);
        animator.a(new AnimatorListenerAdapter() {
            @Override
            public void b(Animator animation) {
                target.setVisibility(View.INVISIBLE);
            }

            @Override
            public void c(Animator animation) {
                target.setVisibility(View.GONE);
            }
        });
        animator.a();
        return animator;
    }

    @Override
    public void setRefreshing(boolean favorite) {
        if (isAdded()) {
            if (favorite) {
                collectionButton.setImageResource(R.mipmap.icon_favorite_pressed);
            } else {
                collectionButton.setImageResource(isFavoriteIconWhite ? R.mipmap.icon_favorite_white : R.mipmap.icon_favorite_normal);
            }
        }
    }

    public void onNewComment(CommentItemRD comment) {
        // New comment and new reply events only update the displayed comment count.
        showFrozenDialog(comment.getNewCommentCount());
    }

    public void onNewReply(ReplyItemRD reply, int placeAtRoot, int commentId) {
        showFrozenDialog(reply.getNewCommentCount());
    }

    /**
     * Writes the new count into the realtime comment data and redraws the footer label. With no
     * realtime or comment data, nothing changes. Example: 15 is stored as "15" and the label reads
     * 评论（15）.
     */
    public void showFrozenDialog(int newCommentCount) {
        if (getComicRealtimeData() == null) {
            return;
        }
        ComicCommentRD comicCommentRD = getComicRealtimeData().getComicCommentRD();
        if (comicCommentRD != null) {
            comicCommentRD.setCommentCount(String.valueOf(newCommentCount));
            showCommentCount(comicCommentRD);
        }
    }

    /**
     * Requires an attached fragment, enabled progress updates and a loaded comicDetail.
     */
    private void updateReadProgress() {
        if (!isAdded() || !isReadProgressEnabled) {
            return;
        }
        if (comicDetail == null) {
            return;
        }
        // A positive chapter id gives the continue text and a last-read hint for that chapter. A
        // result of -1 or 0 falls back to the not-yet-read subtitle and the start text.
        int lastRead = loadLastReadChapter();

        if (lastRead > 0) {
            // getChapterPosition returns 0 for an unknown id, so the hint then names the first
            // static chapter.
            SpannableString span = buildReadHintText(getChapterPosition(lastRead));
            if (adapter != null) {
                adapter.setDescriptionSpan(span);
            }
            if (adapter != null) {
                adapter.setMessageText("继续阅读");
            }
        } else {
            if (adapter != null) {
                adapter.setSubtitle("暂未阅读");
            }
            if (adapter != null) {
                adapter.setMessageText("开始阅读");
            }
        }
    }

    /**
     * Chapter and page used by continue reading. loadLastReadChapter sets them, and so does the
     * continue listener when no history exists.
     */
    private int lastReadChapterId = -1;

    private int lastReadPage = 0;

    /**
     * Index from comicDetail.findChapterPosition. A missing detail or a -1 result maps to 0.
     */
    public int getChapterPosition(int chapterId) {
        int result = 0;
        if (comicDetail != null) {
            int position = comicDetail.findChapterPosition(chapterId);
            if (position != -1) {
                result = position;
            }
        }
        return result;
    }

    /**
     * Returns null when the detail, the static data, the chapter list or the chapter at position
     * is missing. An out-of-range position is caught and also returns null.
     */
    public SpannableString buildReadHintText(int position) {
        if (comicDetail == null) {
            return null;
        }
        String title = null;
        if (comicDetail.getStaticData() != null) {
            ComicStaticReturnData data = comicDetail.getStaticData();
            if (data.getComicStaticChapterList() != null && data.getComicStaticChapterList().size() != 0) {
                ComicStaticChapter chapter = null;
                try {
                    if (data.getComicStaticChapterList().get(position) != null) {
                        chapter = data.getComicStaticChapterList().get(position);
                        if (chapter != null){
                            title = chapter.getName();
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                } catch (IndexOutOfBoundsException e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

        // Spans start at index 4, right after the four-character prefix, so the space and the
        // title are enlarged by 1.18 and recolored. Example: a three-character title gives a
        // length of 8 and spans over 4..8.
        SpannableString spannable = new SpannableString("上次看到 " + title);
        spannable.setSpan(new RelativeSizeSpan(1.18f), 4, spannable.length(), 0); // 设置字体大小
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_555555)), 4, spannable.length(),
                0); // 设置字体颜色
        return spannable;
    }

    /**
     * Chooses between the local read record for this comic and the server's last-read history.
     * With both, the newer one wins: a server update time of 2000 against a local insert time of
     * 1500 selects the server chapter and page. With only one, that one is used. With neither,
     * lastReadChapterId keeps its previous value. A null record list returns -1 without touching
     * the fields.
     */
    public int loadLastReadChapter(){
        if (getComicRealtimeData() == null) {
            return -1;
        }
        List<IReadRecordItem> readRecordItems = getDatabaseManager().loadReadRecordItems(U17App.getInstance());
        DbReadRecordItem readRecordItem = null;
        if (readRecordItems != null) {
            for (IReadRecordItem item : readRecordItems) {
                DbReadRecordItem dbReadRecordItem = (DbReadRecordItem) item.getDaoInfo();
                // Record ids are compared as ints with the comic id, and the first match is taken.
                if (dbReadRecordItem.getId().intValue() == mComicId) {
                    readRecordItem = dbReadRecordItem;
                    break;
                }
            }
        } else {
            return -1;
        }
        ComicReadHistory lastRead = getComicRealtimeData().getLastRead();
        if (!DataTypeUtils.isEmpty(readRecordItem) && !DataTypeUtils.isEmpty(lastRead)) {
            if (lastRead.getLongUpdateTime() > readRecordItem.getInsertData()) {
                lastReadChapterId = Integer.valueOf(lastRead.getChapterId());
                lastReadPage = (int) lastRead.getPage();
            } else {
                lastReadChapterId = readRecordItem.getReadChapterId().intValue();
                lastReadPage = readRecordItem.getPage();
            }
        }
        // These branches cover only the one-sided cases; the case with both present was settled
        // above.
        if (!DataTypeUtils.isEmpty(readRecordItem) && DataTypeUtils.isEmpty(lastRead)) {
            lastReadChapterId = readRecordItem.getReadChapterId().intValue();
            lastReadPage = readRecordItem.getPage();
        } else if (DataTypeUtils.isEmpty(readRecordItem) && !DataTypeUtils.isEmpty(lastRead)) {
            lastReadChapterId = Integer.valueOf(lastRead.getChapterId());
            lastReadPage = (int) lastRead.getPage();
        }
        return lastReadChapterId;
    }

    /**
     * Returns a 1-based position, or 0 when the id is absent. Example: ids 101, 102 and 103 with
     * id 102 give 2.
     */
    private int findChapterIndex(List<ComicRealtimeChapter> chapters, long chapterId) {
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getChapterId() == chapterId) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public Bundle getExtras() {
        return null;
    }

    @Override
    public void updateReadState(int firstVisibleItem, int totalItemCount, boolean isFromPullUp, boolean isOperation, String from) {
    }

    private void syncReadRecord() {
        // Any earlier sync task is cancelled before a new one starts.
        if (readRecordTask != null) {
            readRecordTask.cancel(true);
        }
        readRecordTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the UI thread and reads the realtime data as it is at that moment.
                // Nothing happens without a server last-read entry.
                ComicRealtimeReturnData returnData = getComicRealtimeData();
                if (returnData == null) {
                    return null;
                }
                if (returnData.getLastRead() == null) {
                    return null;
                }
                ComicReadHistory lastRead = returnData.getLastRead();
                DbReadRecordItem recordItem = getDatabaseManager().loadReadRecordItem(U17App.getInstance(), mComicId);
                // Only a local record older than the server history's create time is overwritten.
                // If no local record exists, none is created.
                if (recordItem != null && lastRead.getCreate_time() > recordItem.getInsertData()) {
                    recordItem.setChapterId(lastRead.getLongChapterId());
                    recordItem.setReadChapterId(Long.parseLong(lastRead.getChapterId()));
                    // The chapter name is built as 第N画, with N from findChapterIndex, so an id not
                    // in the list gives 第0画.
                    recordItem.setReadChapterName("第" + findChapterIndex(getComicRealtimeData().getChapterList(), lastRead.getLongChapterId()) + "画");
                    recordItem.setInsertData(lastRead.getCreate_time());
                    ArrayList<DbReadRecordItem> list = new ArrayList<>();
                    list.add(recordItem);
                    getDatabaseManager().saveReadRecordItemItems(U17App.getInstance(), ReadRecordItemWrapper.wrapList(list));
                    // The shelf is told to refresh after the record is saved.
                    EventBus.getDefault().post(new RefreshShelfRecordEvent());
                    // For a logged-in user whose comic is a favorite, the favorite's last-read
                    // chapter id and name are copied from the updated record and saved.
                    if(U17UserCfg.getUser() != null) {
                        if (getDatabaseManager().isFavoriteExist(U17App.getInstance(), mComicId)) {
                            IDatabaseManForFav databaseMan = DatabaseManGreenDaoImp.getInstance(getContext());
                            IFavoriteListItem favoriteListItem = databaseMan.getFavoriteItem(U17App.getInstance(), mComicId);
                            DbFavoriteListItem daoFavoriteListItem = (DbFavoriteListItem) favoriteListItem.getDaoInfo();
                            daoFavoriteListItem.setLastReadChapterId(recordItem.getChapterId().intValue());
                            daoFavoriteListItem.setLastReadChapterName(recordItem.getReadChapterName());
                            ArrayList<DbFavoriteListItem> favList = new ArrayList<>();
                            favList.add(daoFavoriteListItem);
                            databaseMan.saveFavoriteListItems(U17App.getInstance(), FavoriteListItemWrapper.wrapList(favList));
                        }
                    }
                }
                return null;
            }
        };
        readRecordTask.execute();
    }

    public void openChapterSelect() {
        // Opens chapter selection for this comic with the source tag, then records the analytics
        // event.
        SelectChapterActivity.start(getActivity(),mComicId,from);
        MobclickAgent.onEvent(getActivity(), "comicdetail_download_click_V3");
    }
}
