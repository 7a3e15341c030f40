/*
 * Shows one comic's detail header and chapter list, and keeps each chapter's download state in
 * step with the download manager. onCreate reads the comic id and flags from the arguments and
 * builds two chapter comparators. findViewById and initHeaders build the footer and headers, and
 * onActivityCreated attaches the adapter. The host activity pushes data in through
 * onChapterDataLoaded, onComicDetailLoaded, setLastRead and similar calls, which reload download
 * state from the database and rebind the list. Download events arrive through the
 * ComicLoadListener callbacks, which update the shared DownLoadTaskPool and redraw the adapter.
 */
package com.u17.phone.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.u17.comic.phone.R;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitResult;
import com.u17.core.visit.VisitStrategy;
import com.u17.phone.AppSettings;
import com.u17.phone.U17Comic;
import com.u17.phone.db.entity.DownLoadTask;
import com.u17.phone.db.entity.FavoriteListItem;
import com.u17.phone.manager.FavoriteManager;
import com.u17.phone.manager.downLoad.DownLoadTaskPool;
import com.u17.phone.manager.downLoad.DownloadManager;
import com.u17.phone.manager.downLoad.DownloadTaskSelectAllTaskVisitor;
import com.u17.phone.model.Chapter;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.LastRead;
import com.u17.phone.receiver.ComicLoadReceiver;
import com.u17.phone.service.ComicServiceHelper;
import com.u17.phone.ui.BaseActivity;
import com.u17.phone.ui.BaseDownloadActivity;
import com.u17.phone.ui.ClassifyDetailActivity;
import com.u17.phone.ui.ComicDetailActivity;
import com.u17.phone.ui.CoverActivity;
import com.u17.phone.ui.adapter.BinderListAdapter;
import com.u17.phone.ui.adapter.binder.ChapterBinder;
import com.u17.phone.ui.widget.FoldView;
import com.u17.phone.ui.widget.StyledRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;

/**
 * Registers itself as click listener for the header buttons, and as the host activity's
 * ComicLoadListener while resumed. The host activity must implement ChapterOperateListener, and
 * onCompelete also casts it to BaseDownloadActivity.
 */
public class ChapterListFragment extends BaseFragment implements
        View.OnClickListener, ComicLoadReceiver.ComicLoadListener {
    private String Tag = ChapterListFragment.class.getSimpleName();
    int comicId;
    /**
     * When true, the comic info header is inflated and added. setFavButtonState and
     * bindDataToDetailHeader return early when it is false, and the author click listener is not
     * set, so the info header views stay null.
     */
    boolean isAllChildInvalidate = false;
    /***
     * 详情数据加载状态。
     */
    private int initDataStateCode = -1;
    FavoriteManager mFavoriteManager = U17Comic.getInstance()
            .getFavoriteManager();
    /**
     * 允许下载加载列表的加载
     */
    private boolean isDownLoadBtCanShow = false;
    /**
     * Holds the chapters from the last onChapterDataLoaded. They are replaced by clear then
     * addAll, so the same list object is reused until onDestroy nulls it.
     */
    ArrayList<Chapter> datas;
    /**
     * Stays -1 until a publish string is parsed. A string containing 连载中 gives 0 and one
     * containing 完结 gives 1; otherwise the string's integer value is used. bindDataToList shows
     * the finished footer for 1 or 2.
     */
    private int publishState = -1;
    ComicDetail comicDetail;
    private String description = "";
    /**
     * 漫画图像
     */
    private ImageView ivComicIcon;
    private TextView tvComicTitle;
    private TextView tvComicAuthor;
    private TextView tvComicUpdate;
    private TextView tvComicHot;
    private TextView tvComicDetailDes;
    private TextView tvComicClassify;
    private TextView tvComicType;
    private TextView tvComicTicket;
    private TextView tvComicTucao;
    private TextView tvComicClickNum;
    private TextView tvComicCommentNum;
    private TextView tvMonthTicket;
    private TextView tvAllImage;
    StyledRefreshListView lvComicChapterList;
    private TextView ivReadState;
    private TextView tvFooterInfo;

    private ImageView ivComicRefresh;
    private ImageView ivComicRank;

    private ImageFetcher mImageFetcher = U17Comic.getInstance()
            .getImageFetcher();
    /***
     * 是否数据已经加载了，已经显示了。是否可以做其他的了.
     */
    private boolean isCanClick = false;
    /**
     * isCanClick gates the icon, author, refresh, sort, read and fold clicks. It is cleared on
     * every load start or error and set true only by onChapterDataLoaded with isFirstDetailLoaded.
     * isCanFavoriteClick gates only the favorite button and is also set by setFavButtonState.
     */
    private boolean isCanFavoriteClick = false;
    /**
     * 漫画列表的适配器
     */
    private ChapterBinder listBinder;
    /**
     * 详情，分割View
     */
    private View segTop;
    private View segBottom;

    /***
     * adapter
     */
    BinderListAdapter<Chapter> mChapterAdapter;

    /**
     * ListView 加入的Footer View
     */
    private RelativeLayout mFooterView;
    /**
     * Chapter sort mode handed to the adapter, whose comparators are keyed 0 (descending) and 1
     * (ascending). The default 2 is replaced by the stored setting in onCreate, and a sort click
     * maps 1 to 0 and anything else to 1.
     */
    public int nSortModel = 2;
    int currItemClickPosition = -1;
    private FrameLayout btComicFavorite;
    private TextView tvFavorite;

    private boolean isLimitFree = false;

    private FrameLayout btComicRead;
    TextView tvRead;
    /**
     * 折叠View
     */
    private FoldView fvComicDetailContainer;
    /**
     * 展开左右的高度。
     */
    private int lineHeight;
    /**
     * lineHeight, pading and lineSpacingExtra together give the folded description height: two
     * text lines, one extra line spacing, and padding on both top and bottom.
     */
    private int pading;


    private int lineSpacingExtra;
    /**
     * Set once showDeleteDialogAndSyncData has opened the delete dialog.
     */
    boolean isDeleteComicDialogShowed = false;
    /**
     * Chooses delete over insert for the latest favorite click. It is true when the lookup found
     * the comic already favorited.
     */
    boolean isDeleteFavorite = false;
    private View headerComicInfo;
    private View headerChapterControlPannel;

    /**
     * 下载管理器
     **/
    public DownloadManager downLoadManager;
    /**
     * Shared pool of per-chapter task states read by the list. fillTheStatePool clears and refills
     * it, and the download callbacks patch single entries.
     */
    private DownLoadTaskPool downLoadTaskPool;
    /**
     * Runs the database visitor started by startLoadStateFromDb.
     */
    private VisitStrategy visitorPool;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle must be present; a null bundle makes getInt throw a
        // NullPointerException.
        comicId = bundle.getInt("comic_id");
        isAllChildInvalidate = bundle.getBoolean("isneedscrollall", false);
        isLimitFree = bundle.getBoolean("isLimitFree", false);
        downLoadManager = U17Comic.getInstance().getDownloadManager();
        visitorPool = U17Comic.getInstance().getSingleVisitStrategy();

        // Built only when empty, so a list that survives re-creation keeps its contents.
        if (DataTypeUtils.isEmpty(datas)) {
            datas = new ArrayList<>();
        }

        // Both comparators order by groupId first, then by chapterOrdUp within a group, and treat
        // a null chapter as equal. Key 0 reverses the order: groups 1 and 2 give 2 - 1 = 1, so
        // group 2 sorts first.
        if (DataTypeUtils.isEmpty(comparators)) {
            comparators = new SparseArray<>();
            comparators.put(0,
                    new Comparator<Chapter>() {
                        public int compare(Chapter downLoadBean, Chapter downLoadBean2) {
                            if (downLoadBean == null || downLoadBean2 == null) {
                                return 0;
                            }
                            int groupid = downLoadBean2.getGroupId()
                                    - downLoadBean.getGroupId();
                            if (groupid == 0) {
                                return downLoadBean2.getChapterOrdUp()
                                        - downLoadBean.getChapterOrdUp();
                            } else {
                                return groupid;
                            }

                        }
                    });

           // Key 1 is the same comparison with the operands swapped: groups 1 and 2 give 1 - 2 =
           // -1, so group 1 sorts first.
           comparators.put(1,
                    new Comparator<Chapter>() {
                        public int compare(Chapter downLoadBean, Chapter downLoadBean2) {
                            if (downLoadBean == null || downLoadBean2 == null) {
                                return 0;
                            }
                            int groupid = downLoadBean.getGroupId()
                                    - downLoadBean2.getGroupId();
                            if (groupid == 0) {
                                return downLoadBean.getChapterOrdUp()
                                        - downLoadBean2.getChapterOrdUp();
                            } else {
                                return groupid;
                            }

                        }
                    });
        }

        downLoadTaskPool = U17Comic.getInstance().getDownloadTaskPool();

        // The stored sort mode overrides the field default of 2.
        nSortModel = AppSettings.getInstance()
                .getChapterSortMode();
    }

    private SparseArray<Comparator<Chapter>> comparators;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clicks stay disabled on a rebuilt view until new data arrives through
        // onChapterDataLoaded or setFavButtonState.
        isCanClick = false;
        isCanFavoriteClick = false;
        // The binder and adapter outlive view re-creation; only the list view is new, so the
        // existing adapter is attached to it. The cast fails if the host activity does not
        // implement ChapterOperateListener.
        if (listBinder == null) {
            listBinder = new ChapterBinder(getBaseActivity(), true, 1);
            listBinder.setChapterOperateListener((ChapterOperateListener) getBaseActivity());
            listBinder.setLimitFree(isLimitFree);
        }
        if (mChapterAdapter == null) {
            mChapterAdapter = new BinderListAdapter<>(listBinder);
        }
        lvComicChapterList.setAdapter(mChapterAdapter);
        lvComicChapterList.getRefreshableView().setItemsCanFocus(true);

        // Restores the scroll position and sort mode saved by onSaveInstanceState. A missing
        // scrollTop reads as 0, which pins the first visible item to the top edge. nSortModel is
        // not touched here, so the next sort click still flips from the stored setting.
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("position");
            int scrollTop = savedInstanceState.getInt("scrollTop");
            lvComicChapterList.getRefreshableView().setSelectionFromTop(position,
                    scrollTop);
            int sortMode = savedInstanceState.getInt("sortMode");
            mChapterAdapter.setSortMode(sortMode);
        }

    }

    /**
     * The info header is added before the control panel, so the panel sits below it. The refresh
     * and rank buttons are looked up on every call, because setUpListener sets listeners on them
     * even when the panel already exists.
     */
    private void initHeaders(LayoutInflater inflater) {
        if (isAllChildInvalidate) {
            headerComicInfo = inflater.inflate(R.layout.list_header_comic_info, null);
            ivComicIcon = (ImageView) headerComicInfo
                    .findViewById(R.id.id_comic_icon);
            tvComicTitle = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_title);
            tvComicAuthor = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_author);
            tvComicUpdate = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_update);
            tvComicHot = (TextView) headerComicInfo.findViewById(R.id.id_comic_hot);
            tvComicDetailDes = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_detail_des);

            tvComicClassify = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_classify);
            tvComicType = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_type);
            tvComicTicket = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_ticket);
            tvComicTucao = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_tucao);
            tvComicClickNum = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_click_num);
            tvComicCommentNum = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_comment_num);

            tvAllImage = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_all_image);
            tvMonthTicket = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_month_ticket);

            btComicFavorite = (FrameLayout) headerComicInfo
                    .findViewById(R.id.id_comic_favorite_fl);
            tvFavorite = (TextView) headerComicInfo
                    .findViewById(R.id.id_comic_favorite_tv);
            btComicRead = (FrameLayout) headerComicInfo
                    .findViewById(R.id.id_comic_read_fl);
            tvRead = (TextView) headerComicInfo.findViewById(R.id.id_comic_read_tv);

            fvComicDetailContainer = (FoldView) headerComicInfo
                    .findViewById(R.id.id_comic_detail_container);
            lineHeight = tvComicDetailDes.getLineHeight();
            pading = getResources().getDimensionPixelOffset(
                    R.dimen.activity_comic_detail_padding);

            lineSpacingExtra = getResources().getDimensionPixelOffset(
                    R.dimen.demin_3);

            // Folded height example: lineHeight 40, lineSpacingExtra 3 and pading 10 give 40*2 + 3
            // + 10*2 = 103 pixels.
            ViewGroup.LayoutParams params = fvComicDetailContainer.getLayoutParams();
            // 两行的高度
            params.height = lineHeight * 2 + lineSpacingExtra + pading * 2;
            fvComicDetailContainer.setLayoutParams(params);
            btComicFavorite.setOnClickListener(this);
            btComicRead.setOnClickListener(this);
            fvComicDetailContainer.setOnClickListener(this);
            ivComicIcon.setOnClickListener(this);
            // Added as not selectable, so taps on the header reach only the click listeners set
            // above, never the list's item click listener.
            lvComicChapterList.getRefreshableView().addHeaderView(headerComicInfo,
                    null, false);
        }
        // The control panel is inflated and added once per list. onDestroyView clears it, so a
        // rebuilt view's new list gets its own.
        if (headerChapterControlPannel == null) {
            headerChapterControlPannel = inflater
                    .inflate(R.layout.list_header_chapter_list_control_pannel, null);
            lvComicChapterList.getRefreshableView().addHeaderView(
                    headerChapterControlPannel, null, false);
        }
        ivComicRefresh = (ImageView) headerChapterControlPannel
                .findViewById(R.id.id_comic_refresh);
        ivComicRank = (ImageView) headerChapterControlPannel
                .findViewById(R.id.id_comic_rank);
    }

    /**
     * Checks the network before touching the favorite store. On success it flags favorite chapters
     * as updated and switches the button to the favorited look; on failure it only shows a toast.
     */
    void insertComicToFavorite() {
        if (!ContextUtil.isNetWorking(getBaseActivity())) {
            getBaseActivity().showToast(
                    getResources().getString(R.string.favorite_network_error));
            return;
        }

        if (mFavoriteManager.insertOrUpdateFavoriteItem(getBaseActivity(), comicDetail, false)) {
            U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
            setFavoriteState(true, true);
            getBaseActivity().showToast("漫画加入书架成功");
        } else
            getBaseActivity().showToast("加入书架失败");
    }

    /**
     * Removes the favorite by comicId and records the outcome as an analytics event in both
     * branches.
     */
    private void deleteComicToFavorite() {
        if (mFavoriteManager.deleteFavoriteItem(getBaseActivity(), comicId)) {
            getBaseActivity().showToast("删除成功");
            U17Comic.getInstance().getFavoriteManager().setFavoriteItemChapterUpdate(true);
            setFavoriteState(false, true);
            // 记录取消收藏数到umeng
            MobclickAgent.onEvent(getBaseActivity(),
                    "comicdetail_collect_click", "取消收藏");

        } else {
            getBaseActivity().showToast("删除书架失败");
            // 记录点击取消收藏失败到友盟
            MobclickAgent.onEvent(getBaseActivity(),
                    "comicdetail_collect_click", "取消收藏失败");
        }
    }

    /**
     * 设置收藏的按钮点击状态.
     */
    void setFavButtonState() {
        // A comicId of -1 skips the lookup and shows not favorite. Only a result code above 0 lets
        // the Boolean result decide; any other outcome also shows not favorite. Either way,
        // favorite clicks are enabled afterwards.
        if (!isAllChildInvalidate) {
            return;
        }
        if (isDetached()) {
            return;
        }
        VisitResult visitResult = null;
        if (comicId != -1) {
            visitResult = mFavoriteManager.isCurrentComicFavoriteItem(comicId);
        }
        if (visitResult != null && visitResult.getCode() > 0) {
            setFavoriteState((Boolean) visitResult.getResult(), true);
        } else {
            setFavoriteState(false, true);
        }
        isCanFavoriteClick = true;

    }

    public void setFavoriteState(boolean isFavorite, boolean isClickable) {
        // tvFavorite is null when the info header was not built, and then nothing changes.
        if (tvFavorite != null) {
            if (isFavorite) {
                tvFavorite.setText("已收藏");
                tvFavorite
                        .setBackgroundResource(R.drawable.bg_comic_already_favorite);
            } else {
                tvFavorite.setText("添加收藏");
                tvFavorite.setBackgroundResource(R.drawable.bg_comic_add_favorite);
            }
            btComicFavorite.setClickable(isClickable);
        }
    }


    public void onResume() {
        // Download events and favorite messages reach this fragment only between onResume and
        // onPause, which undoes both registrations.
        if (isBaseActivityReady())
            getBaseActivity().setComicLoadListener((ComicLoadReceiver.ComicLoadListener) this);

        mFavoriteManager.setHandler(mHandle);

        super.onResume();
    }

    public void onPause() {

        super.onPause();

        // The listener is cleared only when the activity is staying; a finishing activity's
        // registration is left as it is.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getBaseActivity() != null)
                getBaseActivity().setComicLoadListener((ComicLoadReceiver.ComicLoadListener) null);
        }


        // Calls the binder's reset and redraws the list while paused.
        if (listBinder != null) {
            listBinder.reset();
            mChapterAdapter.notifyDataSetChanged();
        }
        mFavoriteManager.setHandler(null);
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroyView() {
        super.onDestroyView();
        headerChapterControlPannel = null;
    }

    /**
     * Receives favorite manager messages while resumed; onDestroy drops its pending
     * single-complete and single-error messages.
     */
    Handler mHandle = new FavoriteHandler(this);


    /**
     * 完成数据加载。
     */
    public void onChapterDataLoaded(ArrayList<Chapter> chapters, int chapterid,
                                    ComicDetail comicDetail,
                                    String publishTimeOrState, final BaseActivity baseActivity, boolean isFirstDetailLoaded) {
        // 加载成功，调用UPDATE数据显示
        if (comicDetail != null) {

            // A null comicDetail makes the whole call do nothing, chapters included.
            this.comicDetail = comicDetail;
            // 更新状态
            if (!TextUtils.isEmpty(publishTimeOrState)) {
                // If both words appear, 完结 wins because it is checked second. publishState is not
                // reset here, so a string matching neither keeps any earlier value and skips the
                // parse below.
                if (publishTimeOrState.contains("连载中"))
                    publishState = 0;
                if (publishTimeOrState.contains("完结"))
                    publishState = 1;
            }
            // A numeric string such as "2" becomes the state directly. A non-numeric one leaves
            // -1, and the exception is swallowed.
            if (!TextUtils.isEmpty(publishTimeOrState) && publishState == -1) {
                try {
                    publishState = Integer.parseInt(publishTimeOrState);
                } catch (Exception e) {
                    // 这里就算发生异常，也不影响布局的显示。
                }
            }
            // An empty chapter list only shows the no-readable-chapters footer; datas and the
            // click gates stay as they were.
            if (DataTypeUtils.isEmpty(chapters)) {
                // 可点击的标识
                isDownLoadBtCanShow = false;
                confirmFooterView(false, true, "本漫画无可读章节", 0);
            } else {
                // Both branches bind the header, replace datas and reload download state for
                // chapterid. A load that is not the first detail hides the download buttons and
                // disables item-level clicks. Favorite clicks are allowed in both branches.
                if (!isFirstDetailLoaded) {
                    // 禁止下载按钮
                    isDownLoadBtCanShow = false;
                    bindDataToDetailHeader();
                    datas.clear();
                    datas.addAll(chapters);
                    startLoadStateFromDb(chapterid);
                    isCanClick = false;
                    isCanFavoriteClick = true;
                } else {
                    isDownLoadBtCanShow = true;
                    bindDataToDetailHeader();
                    datas.clear();
                    datas.addAll(chapters);
                    startLoadStateFromDb(chapterid);
                    isCanClick = true;
                    isCanFavoriteClick = true;
                }
            }
        }
    }

    private void startLoadStateFromDb() {
        // Reloads with no chapter to select.
        startLoadStateFromDb(-1);
    }

    private void startLoadStateFromDb(final int chapterid) {
        // Queries every download task of this comic on the shared visit strategy. The result goes
        // to a TaskStateLoadListener that holds this fragment and the chapter id. Nothing happens
        // if the base activity isn't ready.
        if (isBaseActivityReady()) {

            DownloadTaskSelectAllTaskVisitor visitor = new DownloadTaskSelectAllTaskVisitor(getBaseActivity(),
                    comicId, false);
            visitor.setVisitorListener(new TaskStateLoadListener(this, chapterid));

            visitorPool.startVisitor(visitor);

        }
    }

    /**
     * 绑定数据.
     */
    final void bindDataToList(int chapterId) {
        // Does nothing until comicDetail is set.
        if (comicDetail != null) {
            listBinder.setDownloadButtonVisible(isDownLoadBtCanShow);
            listBinder.setSelectedChapterId(chapterId);
            // 上次读的记录时间为后台返回的加载时间
            listBinder.setRequestTime(comicDetail.getRequestTime());
            // 对footer view进行状态更新.
            String content = "未完待续";
            int iconResId = R.drawable.icon_comic_list_uncomplete;
            if (publishState == 1 || publishState == 2) {
                content = "全书完结";
                iconResId = R.drawable.icon_comic_list_complete;
            }
            confirmFooterView(true, false, content, iconResId);
            // Data is set together with both comparators; the sort mode set next picks one of
            // them.
            mChapterAdapter.setData(datas, comparators, null);
            mChapterAdapter.setSortMode(nSortModel);
            // A negative chapterId skips scrolling. With sort mode 1, the index is mirrored
            // against the chapter count: 10 chapters and index 3 give position 10 - 3 = 7.
            if (chapterId >= 0) {
                int position = U17Comic.getInstance().getPreLoadManager().getCurrentComicChapterIndex(chapterId);
                if (nSortModel == 1) {
                    position = U17Comic.getInstance().getPreLoadManager().getCurrentComicChapters().size() - position;
                }
                lvComicChapterList.getRefreshableView().setSelection(position);
            }

        }
    }

    /**
     * 绑定详情数据
     */
    private void bindDataToDetailHeader() {
        // There are three outcomes. No detail shows a loading title. A detail with no chapters
        // reports an error (only while the app is in the foreground), shows an off-shelf title
        // and, when comicId is known, runs OffShelfRunnable one second later. Otherwise every
        // header text and the cover are filled.
        if (!isAllChildInvalidate) {
            return;
        }
        if (isDetached()) {
            return;
        }
        if (comicDetail == null) {
            tvComicTitle.setText("加载中");
        } else if (DataTypeUtils.isEmpty(comicDetail.getChapterList())) {
            int comicid = comicDetail.getComicId();
            if (U17Comic.getInstance().isForeground) {
                MobclickAgent.reportError(
                        U17Comic.getInstance(),
                        "comic:" + comicid + "has no chapters,comicId from activity:"
                                + comicId);
            }
            tvComicTitle.setText("该漫画已经被下架");
            if (comicId != -1) {
                new Handler().postDelayed(new OffShelfRunnable(this), 1000);
            }
        } else {
            mImageFetcher.setLoadingBitmap(R.drawable.bg_default_cover);
            mImageFetcher.setLocalCacheFile(U17Comic.getInstance().getFileCache("/u17phone/cache/cover"));
            mImageFetcher.loadBitmap(comicDetail.getCover(), ivComicIcon, null);
            tvComicTitle.setText(comicDetail.getName());
            tvComicTitle.append(ContextUtil.getUpdateState(comicDetail
                    .getSeriesStatus()));
            // The author name falls back from the avatar name to authorName when the author object
            // is missing or its name is empty.
            String author = "";
            if (comicDetail.getAuthor() == null) {
                author = "";
            } else {
                author = comicDetail.getAuthor().getAvatarName();
            }
            if (DataTypeUtils.isEmpty(author)) {
                author = comicDetail.getAuthorName();
            }
            // The author is wrapped in a FONT tag whose color is the resolved color integer, then
            // parsed by Html.fromHtml.
            tvComicAuthor.setText(Html.fromHtml(
                    String.format(
                            getString(R.string.comic_author),
                            "<FONT color = " + getResources().getColor(R.color.u17_333333) + ">" + author + "</FONT>")
            ));
            // Multiplying by 1000L makes the product a long, so it cannot overflow int.
            tvComicUpdate.setText(String.format(getString(R.string.comic_update), DataTypeUtils
                    .getTimeYMD(comicDetail.getLastUpdateTime() * 1000L)));
            tvComicHot.setText(String.format(getString(R.string.comic_hot), String.valueOf(comicDetail
                    .getTotalClick())));
            tvComicTicket.setText(String.format(getString(R.string.comic_ticket), String.valueOf(comicDetail
                    .getTotalTicket())));
            description = comicDetail.getDescription();
            tvComicDetailDes.setText(description);

            String commentNum = comicDetail.getTotalComment();
            tvComicCommentNum.setText(String.format(
                    getString(R.string.comic_comment_num), commentNum));

            // 全书图片数的更新
            tvAllImage.setText(String.format(getString(R.string.comic_all_image),
                    String.valueOf(comicDetail.getAllImage())));
            tvMonthTicket.setText(String.format(
                    getString(R.string.comic_month_ticket),
                    String.valueOf(comicDetail.getMonthTicket())));
            // Truncation applies only while folded; an unfolded container keeps the full
            // description set above.
            if (fvComicDetailContainer.isFolded()) {
                SpannableStringBuilder sp = new SpannableStringBuilder(
                         description);
                setTitleMaxLines(tvComicDetailDes, sp, 2);
                tvComicDetailDes.requestLayout();
            }
            tvComicClassify.setText(String.format(
                    getString(R.string.comic_classify), comicDetail.getTheme()));
            tvComicType.setText(String.format(getString(R.string.comic_type),
                    comicDetail.getCateId()));
            tvComicTicket.setText(String.format(getString(R.string.comic_ticket),
                    comicDetail.getTotalTicket()));
            tvComicTucao.setText(String.format(getString(R.string.comic_tucao),
                    comicDetail.getTotalTucao()));
            tvComicClickNum.setText(String.format(
                    getString(R.string.comic_click_num),
                    comicDetail.getTotalClick()));
        }

    }

    /**
     * 限制文字显示的最大行数
     */
    private void setTitleMaxLines(final TextView tv,
                                  final SpannableStringBuilder ssb, final int maxline) {

        // Empty text leaves the view unchanged. Truncation waits for the next pre-draw, when the
        // TextView has a layout and its line breaks are known.
        if (ssb == null || TextUtils.isEmpty(ssb.toString())) {
            return;
        }

        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                Layout lay = tv.getLayout();
                // With no layout yet, the listener removes itself and returns false, which cancels
                // this draw without truncating.
                if (lay == null) {
                    obs.removeOnPreDrawListener(this);
                    return false;
                }
                int linecount = lay.getLineCount();

                // Keeps text up to the end of line maxline and swaps its last three characters for
                // "...". With maxline 2 and a second line spanning 20 to 45, characters from 42 on
                // become "...", so the text still ends at 45.
                if (linecount > maxline) {
                    // 这一行是真实字符的终点
                    int endlintseq = lay.getLineEnd(maxline - 1);
                    int startSeq = lay.getLineStart(maxline - 1);
                    // A last line shorter than three characters has its end pushed to start + 3,
                    // so the replacement starts at that line's start: start 20 and end 21 give end
                    // 23, and the replacement begins at 20.
                    if (endlintseq - startSeq < 3) {
                        endlintseq = startSeq + 3;
                    }
                    ssb.replace(endlintseq - 3, ssb.length(), "...");
                    tv.setText(ssb, TextView.BufferType.SPANNABLE);

                } else {
                    tv.setText(ssb, TextView.BufferType.SPANNABLE);
                }
                // One-shot: removed after its first run so later draws do not truncate again.
                obs.removeOnPreDrawListener(this);

                return true;
            }
        });

    }

    final void fillTheStatePool(ArrayList<DownLoadTask> allTaskList) {
        // Rebuilds the pool from scratch, checking each task in priority order: the task being
        // downloaded gets 1, a queued task 2, a task whose load state is 1 gets 4, and every other
        // task 3. Null tasks are skipped, and an empty list leaves the pool empty.
        downLoadTaskPool.clear();
        if (!DataTypeUtils.isEmpty(allTaskList)) {
            for (DownLoadTask task : allTaskList) {
                if (task != null) {
                    if (downLoadManager.getLoadingTask() != null && downLoadManager.isLoadingTask(task)) {
                        downLoadTaskPool.addTask(task, 1);
                        continue;
                    }
                    if (downLoadManager.isWaitLoading(task)) {
                        downLoadTaskPool.addTask(task, 2);
                        continue;
                    }
                    if (task.getLoadState().intValue() == 1) {
                        downLoadTaskPool.addTask(task, 4);
                        continue;
                    }
                    downLoadTaskPool.addTask(task, 3);
                }
            }
        }
    }

    public void onChapterDataLoadStart() {
        // Load start and load error both disable clicks and show their text in the footer info
        // line.
        isCanClick = false;
        confirmFooterView(false, true, "章节加载中...", 0);
    }

    public void onChapterDataLoadError(int errorCode, String message) {
        isCanClick = false;
        confirmFooterView(false, true, message, 0);
    }

    protected int getLayoutId() {
        return R.layout.fragment_chapter_list;
    }

    protected void findViewById() {
        lvComicChapterList = (StyledRefreshListView) getView().findViewById(
                R.id.id_comic_chapter_list);
        mFooterView = (RelativeLayout) View.inflate(getBaseActivity(),
                R.layout.list_comic_chapters_footer, null);
        // The footer is added only when the list has none, so a reused list does not get a second
        // one.
        if (lvComicChapterList.getRefreshableView().getFooterViewsCount() == 0)
            lvComicChapterList.getRefreshableView().addFooterView(mFooterView, null, false);

        ivReadState = (TextView) mFooterView.findViewById(R.id.id_iv_read_state);
        tvFooterInfo = (TextView) mFooterView.findViewById(R.id.id_tv_footer_info);

        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        // Headers must exist before setUpListener, which sets listeners on the refresh and rank
        // buttons.
        initHeaders(inflater);
        confirmFooterView(false, true, "章节加载中", 0);

    }

    private void confirmFooterView(boolean isShowReadState, boolean isShowInfo, String content, int iconId) {
        // One content string goes to whichever line is shown. iconId is read only when the
        // read-state line is shown, and every call that passes 0 also hides that line.
        if (isDetached() || getActivity() == null) {
            return;
        }
        ivReadState.setVisibility(isShowReadState ? View.VISIBLE : View.GONE);
        if (isShowReadState) {
            ivReadState.setText(content);

            Drawable img = getResources().getDrawable(iconId);
            // The icon is sized to its minimum dimensions because setCompoundDrawables draws only
            // drawables that have bounds.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            ivReadState.setCompoundDrawablePadding(5);
            ivReadState.setCompoundDrawables(img, null, null, null);
        }

        tvFooterInfo.setVisibility(isShowInfo ? View.VISIBLE : View.GONE);

        if (isShowInfo) {
            tvFooterInfo.setText(content);
        }
    }

    protected void setUpListener() {

        // Pull-to-refresh is enabled only inside ComicDetailActivity; elsewhere the list cannot be
        // pulled.
        if (getActivity() instanceof ComicDetailActivity) {
            lvComicChapterList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            lvComicChapterList.setOnRefreshListener(new ChapterRefreshListener(this));
        } else {
            lvComicChapterList.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        lvComicChapterList.setOnItemClickListener(new ChapterItemClickListener(this));

        ivComicRefresh.setOnClickListener(this);
        ivComicRank.setOnClickListener(this);

        if (isAllChildInvalidate) {
            tvComicAuthor.setOnClickListener(this);
        }

    }

    final void umengChapterItemPosition(int position) {
        // Buckets an item click for analytics. With last-read position 7, positions 6, 7 and 8
        // count as near the last read, positions 0 to 4 count as the first five, and the rest
        // count as other. A last-read position of -1 skips the first bucket.
        int mPos = listBinder.getLastReadPosition();
        if (mPos != -1 && (position == mPos - 1 || position == mPos || position == mPos + 1)) {
            MobclickAgent.onEvent(getBaseActivity(), "comicdetail_chapteritem_click", "继续阅读附近2章");
        } else if (position < 5) {
            MobclickAgent.onEvent(getBaseActivity(), "comicdetail_chapteritem_click", "点击前5章");
        } else {
            MobclickAgent.onEvent(getBaseActivity(), "comicdetail_chapteritem_click", "点击了其他");
        }
    }

    /**
     * 传入当前点击的阅读
     */
    public void setLatestReadState(boolean isLatestTag) {
        if (!isAdded()) {
            return;
        }
        // Any running read-button animation is cleared before the text changes.
        setRefreshChapter(false);
        if (!isLatestTag) {
            tvRead.setText("开始阅读");
            tvRead.setBackgroundResource(R.drawable.bg_comic_begin_read);
        } else {
            tvRead.setText("继续阅读");
            tvRead.setBackgroundResource(R.drawable.bg_comic_continue_read);
        }
    }

    public void setRefreshChapter(boolean isRefresh) {
        // True puts the frame animation on the left of the read button and starts it; false
        // removes all compound drawables. The drawable read back is cast to AnimationDrawable, so
        // frame_animation must be an animation list.
        if (tvRead != null) {
            if (isRefresh) {
                //设置左边的动画
                Drawable d = getResources().getDrawable(R.drawable.frame_animation);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                tvRead.setCompoundDrawables(d, null, null, null);
                //获取动画

                Drawable[] drawable = tvRead.getCompoundDrawables();
                if (drawable != null && drawable.length > 0) {
                    ((AnimationDrawable) drawable[0]).start();// 获取AnimationDrawable对象，开始播放
                }
            } else {
                tvRead.setCompoundDrawables(null, null, null, null);

            }
        }
    }


    public void onClick(View v) {
        // 添加监控
        if (comicId != -1) {
            ComicServiceHelper.getInstance(U17Comic.getInstance())
                    .recordComicClick(comicId);
        }
        switch (v.getId()) {
            // 漫画图标
            case R.id.id_comic_icon:
                // Uses comicDetail without a null check and relies on isCanClick becoming true
                // only in onChapterDataLoaded, after comicDetail is assigned.
                if (isCanClick) {
                    Intent intent = new Intent();
                    intent.setClass(getBaseActivity(), CoverActivity.class);
                    intent.putExtra("extra_cover_url", comicDetail.getBigCover());
                    intent.putExtra("extra_cover_name", comicDetail.getName());
                    startActivity(intent);
                }
                break;
            // 作者
            case R.id.id_comic_author:
                // Opens the author's listing only for a comic that has chapters, using the same
                // author-name fallback as the header.
                if (isCanClick) {
                    if (comicDetail != null) {
                        if (!DataTypeUtils.isEmpty(comicDetail.getChapterList())) {
                            Intent intent = new Intent(U17Comic.getInstance(),
                                    ClassifyDetailActivity.class);
                            String author = "";
                            if (comicDetail.getAuthor() == null || comicDetail.getAuthor().getAvatarName() == null) {
                                author = "";
                            } else {
                                author = comicDetail.getAuthor().getAvatarName();
                            }
                            if (DataTypeUtils.isEmpty(author)) {
                                author = comicDetail.getAuthorName();
                            }
                            intent.putExtra("extra_string_author", author);
                            startActivity(intent);
                        }
                    }
                }
                break;
            // 刷新
            case R.id.id_comic_refresh:
                if (isCanClick) {
                    // Hides the list while download state reloads from the database.
                    lvComicChapterList.setVisibility(View.INVISIBLE);
                    startLoadStateFromDb();
                }
                break;
            // 升/降序
            case R.id.id_comic_rank:
                // Flip example: nSortModel 1 becomes 0, and 0 or the default 2 becomes 1. The
                // choice is saved to settings, so later openings start with it.
                if (isCanClick) {
                    mChapterAdapter.getSortMode();
                    if (nSortModel == 1) {
                        mChapterAdapter.setSortMode(0);
                        nSortModel = 0;
                        AppSettings.getInstance().setChapterSortMode(0);
                    } else {
                        mChapterAdapter.setSortMode(1);
                        nSortModel = 1;
                        AppSettings.getInstance().setChapterSortMode(1);
                    }
                }
                break;
            case R.id.id_comic_favorite_fl:

                // An offline device gets a toast and a logged-out user gets the login dialog. When
                // logged in, the state is looked up again: a favorited comic has its lookup tag
                // item removed, otherwise an item built from comicDetail is inserted. The local
                // change and the single-item sync run only when such an item exists; a failed
                // lookup resets the button to not favorite.
                if (isCanFavoriteClick) {
                    if (!ContextUtil.isNetWorking(getBaseActivity())) {
                        getBaseActivity().showToast(
                                getResources().getString(
                                        R.string.favorite_network_error));
                        return;
                    }
                    if (U17Comic.getCurrentUser() == null) {
                        AppUtil.favoriteUnLoginDialog(getBaseActivity(),
                                new FavoriteLoginListener(this));

                    } else {
                        // 登录状态下：
                        VisitResult visitResult = mFavoriteManager.isCurrentComicFavoriteItem(comicId);
                        if (visitResult != null && visitResult.getCode() > 0) {
                            FavoriteListItem deleteItem = null;
                            if ((Boolean) visitResult.getResult() == true) {
                                isDeleteFavorite = true;
                                if (visitResult.getTag() instanceof FavoriteListItem) {
                                    deleteItem = (FavoriteListItem) visitResult.getTag();
                                }
                            } else {
                                isDeleteFavorite = false;
                                deleteItem = mFavoriteManager.getComicFavoriteListItem(comicDetail, null, false);
                                MobclickAgent.onEvent(getBaseActivity(), "comicdetail_collect_click", "加入收藏");
                            }
                            if (deleteItem != null) {
                                if (isDeleteFavorite) {
                                    deleteComicToFavorite();
                                } else {
                                    insertComicToFavorite();
                                }
                                // Syncs the same item; isDeleteFavorite tells the manager whether
                                // to remove or add it.
                                mFavoriteManager.singleOperateFavoriteItem(getBaseActivity(), deleteItem, isDeleteFavorite);
                            }
                        } else {
                            setFavoriteState(false, true);
                        }
                    }
                }
                break;
            case R.id.id_comic_read_fl:
                if (isCanClick) {
                    // 增加3g/4g网络下阅读提醒
                    String netWorkType = ContextUtil
                            .getNetWorkTypeSimpleName(getBaseActivity());
                    // On a 3G or GPRS connection, unless mobile-network warnings are ignored, a
                    // reminder dialog takes over, and reading continues only through
                    // ReadRemindListener.
                    if (!AppSettings.getInstance()
                            .isIgnoreMobileNetwork()
                            && !TextUtils.isEmpty(netWorkType)
                            && (netWorkType.equals("3G") || netWorkType
                            .equals("GPRS"))) {
                        AppUtil.linkDialogRemind(getBaseActivity(), "阅读提示",
                                "阅读漫画时在2G/3G网络下会消耗大量流量,建议开启WiFi后阅读.",
                                "继续阅读", new ReadRemindListener(this));
                        return;
                    } else {
                        // 判断章节是否为空
                        if (comicDetail != null
                                && !DataTypeUtils.isEmpty(comicDetail
                                .getChapterList())) {
                            // Only ComicDetailActivity can start reading. The analytics event is
                            // chosen by the read button's current text.
                            if (getBaseActivity() != null && getBaseActivity() instanceof ComicDetailActivity)
                                ((ComicDetailActivity) getBaseActivity()).startReading();
                            // 开始阅读给友盟上报
                            if ("开始阅读".equals(tvRead.getText())) {
                                MobclickAgent.onEvent(U17Comic.getInstance(),
                                        "comicdetail_read_click", "starRead");
                            }
                            if ("继续阅读".equals(tvRead.getText())) {
                                MobclickAgent.onEvent(U17Comic.getInstance(),
                                        "comicdetail_read_click", "continueRead");
                            }
                        }
                    }
                }
                break;
            case R.id.id_comic_detail_container:
                // Toggles the description. Folded expands to WRAP_CONTENT with the full text;
                // unfolded returns to the two-line height and re-truncates on the next draw.
                if (isCanClick) {
                    // 一定要使用ViewGroup.LayoutParams取值。用FrameLayout 的时候老是报类型转换错误.
                    if (fvComicDetailContainer.isFolded()) {
                        // 展开全部内容
                        ViewGroup.LayoutParams params = fvComicDetailContainer
                                .getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        fvComicDetailContainer.setLayoutParams(params);
                        fvComicDetailContainer.setFolded(!fvComicDetailContainer
                                .isFolded());
                        fvComicDetailContainer.invalidate();

                        tvComicDetailDes.setText(description,
                                TextView.BufferType.SPANNABLE);
                        tvComicDetailDes.requestLayout();
                        return;
                    } else {
                        ViewGroup.LayoutParams params = fvComicDetailContainer
                                .getLayoutParams();
                        // 两行的高度
                        params.height = lineHeight * 2 + lineSpacingExtra
                                + pading * 2;
                        fvComicDetailContainer.setLayoutParams(params);
                        fvComicDetailContainer
                                .setFolded(!fvComicDetailContainer
                                        .isFolded());
                        fvComicDetailContainer.invalidate();
                        SpannableStringBuilder sp = new SpannableStringBuilder(description);
                        setTitleMaxLines(tvComicDetailDes, sp, 2);
                        tvComicDetailDes.requestLayout();
                    }
                }
                break;
        }
    }

    /**
     * 下载任务开始。
     */
    public void onStart(DownLoadTask bean) {
        // Ignores tasks of other comics and tasks the manager does not report as loading. When
        // onStartLoad returns false, the task is added with 1, the same state fillTheStatePool
        // gives the loading task.
        if (bean == null) return;
        int comicid = bean.getComicId();
        if (!downLoadManager.isLoadingTask(bean) || comicid != this.comicId) {
            return;
        }
        // 控制加载的处理
        if (!downLoadTaskPool.onStartLoad(bean.getId())) {
            downLoadTaskPool.addTask(bean, 1);
        }
        // 向该bean对应的DownLoadBeanBind添加数据
        listBinder.setChapterBeanLoaded(bean.getId(), false);
        mChapterAdapter.notifyDataSetChanged();
    }

    public void onProcess(DownLoadTask bean) {
        if (bean == null) {
            return;
        }
        int comicid = bean.getComicId();
        // Progress updates the pool entry and marks the chapter loaded in the binder only once.
        // The list is redrawn on every progress event.
        if (downLoadManager.isLoadingTask(bean) && comicId == comicid) {
            downLoadTaskPool.onLoading(bean);
            if (!listBinder.isChapterBeanLoaded(bean.getId())) {
                // 向该bean对应的DownLoadBeanBind添加数据
                listBinder.setChapterBeanLoaded(bean.getId(), true);
            }
            mChapterAdapter.notifyDataSetChanged();
        }
    }

    public void onPause(DownLoadTask bean) {
        if (bean == null) {
            return;
        }
        int comicid = bean.getComicId();
        if (comicid != this.comicId) {
            return;
        }
        // Pause and error both move this comic's task to paused in the pool.
        downLoadTaskPool.onPauseLoad(bean.getId());
        mChapterAdapter.notifyDataSetChanged();
    }

    public void onError(DownLoadTask bean, String error) {
        if (bean == null) return;
        int comicid = bean.getComicId();
        if (comicid != this.comicId) {
            return;
        }
        downLoadTaskPool.onPauseLoad(bean.getId());
        mChapterAdapter.notifyDataSetChanged();
    }

    public void onCompelete(DownLoadTask bean) {
        // The activity hears of every completed chapter, together with this fragment's comicId,
        // before the comic check. The pool changes only for tasks of this comic.
        if (bean != null && getBaseActivity() != null) {
            ((BaseDownloadActivity) getBaseActivity()).onChapterDownloaded(comicId, bean.getId());

            int comicid = bean.getComicId();
            if (comicid != comicId)
                return;

            downLoadTaskPool.onLoadCom(bean.getId());
            mChapterAdapter.notifyDataSetChanged();
        }

    }

    public void onStartAll() {
        // A bulk start or pause reloads all task state from the database instead of patching
        // single entries, and is skipped while no chapters are loaded.
        if (!DataTypeUtils.isEmpty(datas)) {
            startLoadStateFromDb();
        }
    }

    public void onPauseAll() {
        if (!DataTypeUtils.isEmpty(datas)) {
            startLoadStateFromDb();
        }
    }

    public void onLoadStateChanged() {
    }

    public void onTaskAddSuccess(DownLoadTask bean) {
        if (bean == null) {
            return;
        }
        // A queued task is added with 2 if the pool lacks its chapter, otherwise it is marked
        // waiting. The load service gets "start" even when the task is not queued.
        if (downLoadManager.isWaitLoading(bean)) {
            if (downLoadTaskPool.getTaskByChapterId(bean.getId()) == null) {
                downLoadTaskPool.addTask(bean, 2);
            } else {
                downLoadTaskPool.onTaskWait(bean.getId());
            }
            mChapterAdapter.notifyDataSetChanged();
        }
        AppUtil.startComicLoadService(U17Comic.getInstance(), "start");
    }

    /**
     * 暂停下载之前的队列
     */
    public void onTaskControlPause(DownLoadTask bean) {
        if (bean == null) return;
        // Marks a queued task paused in the pool, then pauses it in the manager and sends "stop"
        // to the load service whether or not it was queued.
        if (downLoadManager.isWaitLoading(bean)) {
            downLoadTaskPool.onPauseLoad(bean.getId());
            mChapterAdapter.notifyDataSetChanged();
        }
        downLoadManager.pauseLoadTask(bean);
        AppUtil.startComicLoadService(getBaseActivity(), "stop");

    }

    public void onDestroy() {
        // Clears the chapters, detaches the binder's operate listener and the adapter, drops the
        // cover image and removes pending favorite messages before the base class runs.
        if (!DataTypeUtils.isEmpty(datas)) {
            datas.clear();
            datas = null;
        }
        if (listBinder != null) {
            listBinder.setChapterOperateListener((ChapterOperateListener) null);
        }
        if (lvComicChapterList != null) {
            lvComicChapterList.setAdapter(null);
            lvComicChapterList = null;
        }

        if (ivComicIcon != null) {
            ivComicIcon.setImageDrawable(null);
        }
        if (mHandle != null) {
            mHandle.removeMessages(FavoriteManager.MESSAGE_FAVORITE_SINGLE_COMPLETE);
            mHandle.removeMessages(FavoriteManager.MESSAGE_FAVORITE_SINGLE_ERROR);
        }

        super.onDestroy();

    }

    public void onBeanLoadSuccess(DownLoadTask bean) {
        // Returns early when the binder has not been created yet.
        if (listBinder == null || bean == null)
            return;
        listBinder.setChapterBeanLoaded(bean.getId(), true);
        mChapterAdapter.notifyDataSetChanged();
    }

    public void onSaveInstanceState(Bundle outState) {
        // Saves the first visible position, that row's offset from the top and the adapter's sort
        // mode for onActivityCreated. scrollTop is left out when no child is laid out.
        int position = lvComicChapterList.getRefreshableView().getFirstVisiblePosition();
        outState.putInt("position", position);
        View view = lvComicChapterList.getChildAt(0);
        if (null != view) {
            int scrollTop = view.getTop();
            outState.putInt("scrollTop", scrollTop);
        }
        int sortMode = mChapterAdapter.getSortMode();
        outState.putInt("sortMode", sortMode);
        super.onSaveInstanceState(outState);
    }


    public void setLastRead(LastRead latestRead, ArrayList<Integer> positions) {

        // Ignored while not added; otherwise gives the last-read record and read positions to the
        // binder and redraws the list.
        if (!isAdded()) {
            return;
        }

        listBinder.setLastRead(latestRead);
        listBinder.setReadPositions(positions);
        mChapterAdapter.notifyDataSetChanged();
    }

    public void setComicTicket(String ticket) {
        if (!isAdded()) {
            return;
        }
        // Only the ticket line changes, and only when the info header exists.
        if (tvComicTicket != null)
            tvComicTicket.setText(String.format(getString(R.string.comic_ticket), ticket));
    }

    public void onComicDetailLoaded() {
        // Rebinds the header, refreshes the favorite button and ends any running pull-to-refresh.
        if (!isAdded()) {
            return;
        }
        bindDataToDetailHeader();
        setFavButtonState();
        lvComicChapterList.onRefreshComplete();

    }

    public void setChapterHistory(Set<String> chapterHistory) {
        // A null history is ignored, so the binder keeps its previous set.
        if (!isAdded() || chapterHistory == null) {
            return;
        }
        listBinder.setChapterHistory(chapterHistory);
        mChapterAdapter.notifyDataSetChanged();

    }

    final void showDeleteDialogAndSyncData() {
        // Marks the dialog as shown before opening it; DeleteComicListener handles the user's
        // answer.
        isDeleteComicDialogShowed = true;
        AppUtil.deleteBadComicDialog(getBaseActivity(),
                new DeleteComicListener(this));

    }

}
