/*
 * Shows one community post with its comment list and handles the post's like, follow, share, edit,
 * pin, delete and comment-input actions. onViewCreated binds the views and listeners, then
 * requestDetail fetches the post. Its success handler stores detailEntity, applies locally cached
 * comment likes, works out ownership and fills the header and the adapter. Later comment pages
 * come from requestNextCommentPage or requestCommentsBySort and are merged by the shared
 * commentLoadCallback, with currentPage, hasMoreComments and isLoading coordinating the paging.
 * EventBus events and login changes start a pull-to-refresh that reruns the detail request, and a
 * like tap plays an animated image followed by three floating hearts added to parentLayout.
 */
package com.u17.comic.phone.community.communitydetail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.community.common.CommunityActivity;
import com.u17.comic.phone.community.common.CommunityCommonDialog;
import com.u17.comic.phone.community.common.CommunityLikeHelper;
import com.u17.comic.phone.community.common.CommunityRequests;
import com.u17.comic.phone.community.ui.ShareDialog;
import com.u17.comic.phone.community.ui.StickyHeaderDecoration;
import com.u17.comic.phone.custom_ui.CommunityPageStateLayout;
import com.u17.comic.phone.other.AnimationHelper;
import com.u17.comic.phone.other.ReadRecordStore;
import com.u17.comic.phone.other.ScoreTaskHelper;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.ShareDialog.ShareCallback;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.emojiInput.U17CommentInputFragment;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.OnRecyclerViewScrollListener;
import com.u17.commonui.recyclerView.OnRetryListener;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ClassifySearchHintItem;
import com.u17.loader.entitys.community.AttentionReturnData;
import com.u17.loader.entitys.community.CommunityDeleteCommentOrReplyEvent;
import com.u17.loader.entitys.community.CommunityDetailCommentItem;
import com.u17.loader.entitys.community.CommunityDetailCommentRD;
import com.u17.loader.entitys.community.CommunityDetailCommentSortData;
import com.u17.loader.entitys.community.CommunityDetailData;
import com.u17.loader.entitys.community.CommunityDetailEntity;
import com.u17.loader.entitys.community.CommunityDetailImageEntity;
import com.u17.loader.entitys.community.CommunityDynamicLikeEvent;
import com.u17.loader.entitys.community.CommunityRefreshEvent;
import com.u17.loader.entitys.community.CommunityReplyEvent;
import com.u17.loader.entitys.community.CommunityUpload;
import com.u17.loader.entitys.community.CommunityUserData;
import com.u17.loader.entitys.community.ContentList;
import com.u17.loader.imageloader.ImageLoadTracker;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import community.CommunityDetailAdapter;

import app.callback.ValueCallback2;

import com.u17.loader.imageloader.SizedImageRequest;

import app.community.CommunityDraftHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Mirrors LogUtils.DEBUG; every Log.i call in this class sits behind this flag, so none of
     * that logging runs when it is false.
     */
    public static final boolean DEBUG = LogUtils.DEBUG;
    public static final String TEST_UI_TAG = "testui";

    /**
     * Argument keys read in onCreate: COMMUNITY_ID_KEY supplies the post id used in every request
     * URL, and SHOW_COMMENT_TYPE_KEY makes bindDetailView jump to the comment section once data
     * arrives.
     */
    public static final String COMMUNITY_ID_KEY = "community_id";
    public static final String SHOW_COMMENT_TYPE_KEY = "is_need_show_comment_type";


    /**
     * Created on the first tv_input click and reused afterwards; while it is still added, later
     * clicks show it again with refreshed arguments instead of adding a new instance.
     */
    private U17CommentInputFragment commentInputFragment;
    private LinearLayout commentContainer;
    private final static int TYPE_REFRESH = 1;
    private final static int TYPE_LOAD_MORE = 2;
    /**
     * When the detail request fails with this code, the page switches to the deleted-post empty
     * state instead of the usual error handling.
     */
    private static final int ERROR_CODE_DELETED = -1099;

    private SmartRefreshLayout refreshLayout;
    private CommunityCommonDialog confirmDialog;

    private RelativeLayout parentLayout;
    private RelativeLayout replyLayout;
    private LinearLayoutManager layoutManager;
    private CommunityDetailAdapter adapter;

    private StickyHeaderDecoration itemDecoration;

    /**
     * Shared with the adapter and cancelled in onDestroy, so pending image loads stop together
     * with the fragment.
     */
    private ImageLoadTracker imageLoader;
    /**
     * Created only in loadUserState when a non-zero user id is known, so it stays null for a
     * logged-out viewer; every like path checks it for null first.
     */
    private CommunityLikeHelper likeManager;

    /**
     * 评论在某个时刻的喜欢状态缓存记录
     */
    private ReadRecordStore commentLikeCache;
    /**
     * 数据相关
     */
    private CommunityDetailEntity detailEntity;
    private OnRecyclerViewScrollListener scrollListener;
    private AnimatorSet animatorSet;
    private ObjectAnimator alphaAnimator;
    /**
     * 用户头像大小,单位是像素
     */
    private int avatarSize;
    private String communityId;
    /**
     * Number of the last requested comment page; it is incremented before a load-more request,
     * reset to 1 by a sort change or full reload, and decremented when a comment request fails.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until a logged-in user is found; both loadUserState and updateOwnerState treat 0 as
     * no user.
     */
    private long currentUserId = 0;
    /***
     * 状态标识
     */
    private boolean isLoading;
    /**
     * Set by reloadFromTop so that finishRefreshing still closes the refresh header when the
     * layout itself does not report refreshing.
     */
    private boolean isRefreshing;
    /**
     * Taken from the server's hasMore flag; tryLoadMoreComments uses it to choose between
     * requesting the next page and showing the footer's empty state.
     */
    private boolean hasMoreComments;
    /**
     * True only when the post's user id is non-zero and equals currentUserId; it decides whether
     * the share-denied dialog appears and is passed to the share dialog.
     */
    private boolean isOwner;
    private boolean needShowCommentType;
    /**
     * Whether the like helper reports today's like for this post, or set after a successful like
     * tap; bindDetailView picks the like icon from it.
     */
    private boolean isLiked;
    /**
     * 评论的排序key
     */
    private String commentSortKey = "";
    /**
     * Starts at 1, the value isDefaultSortType treats as default, and is replaced by the argCon of
     * the sort item the user taps.
     */
    private int commentSortType = 1;
    /**
     * Read again at the start of each floating-heart run, then used for the hearts' start margins
     * and travel distances.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Set when the floating hearts start and cleared when a heart view is removed after fading
     * out; the delayed start in showLikeAnimation checks it so it does not launch a second set
     * while hearts are running.
     */
    private boolean isHeartAnimating;
    /**
     * The three hearts each end their own AnimatorSet; this flag makes sure only the first of them
     * fades out the like animation view.
     */
    private boolean likeAnimationDone;
    /**
     * 是否已经加载过页面
     */
    private boolean hasLoadedDetail;
    /**
     * view 相关
     */
    private CommunityPageStateLayout pageStateLayout;
    private PageStateLayout commentPageState;
    /**
     * bindViews相关
     **/
    private U17DraweeView userIconView;
    private U17DraweeView vipIconView;
    private U17DraweeView likeAnimationView;
    private TextView userNameView;
    private TextView followView;
    private TextView replyCountView;
    private TextView likeCountView;
    private TextView inputView;
    private ImageView menuIcon;
    private ImageView replyIcon;
    private ImageView likeIcon;
    private RecyclerView recyclerView;
    private ShareDialog shareDialog;
    /**
     * 分页请求的tag
     */
    public final String loadMoreRequestTag = getClass().getSimpleName() + hashCode() + "loadMore";
    /**
     * 页面加载的tag
     **/
    public final String loadRequestTag = getClass().getSimpleName() + hashCode() + "load";
    /**
     * 点击回复图标 控制tab的字是否变化
     */
    private boolean isShowingContentTop = true;

    /**
     * 评论列表是否已经到了顶部位置
     */
    boolean isAtTop = true;


    /**
     * Compares the response's data page with the page this fragment last asked for.
     */
    private boolean isSamePage(CommunityDetailCommentRD rd) {
        return rd.getDataPage() == currentPage;
    }


    /**
     * Shared by requestNextCommentPage and requestCommentsBySort; on success it takes the new
     * hasMore flag, adopts the response's page number when it differs from currentPage, and merges
     * the items into detailEntity.
     */
    protected GsonVolleyLoaderForObject.ObjectLoadCallback<CommunityDetailCommentRD> commentLoadCallback = new GsonVolleyLoaderForObject.ObjectLoadCallback<CommunityDetailCommentRD>() {
        @Override
        public void onSuccess(CommunityDetailCommentRD object) {
            // Responses can arrive after the screen is closing or the fragment is detached;
            // returning here keeps detached views and the adapter from being touched.
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            finishRefreshing();
            // A null body leaves the existing list untouched and marks the footer as having
            // nothing more to show.
            if (object == null) {
                commentPageState.showEmpty();
                return;
            }
            hasMoreComments = object.hasMore();
            if (!isSamePage(object)) {
                currentPage = object.getPage();
            }
            mergeCommentPage(object);
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Unlike onSuccess, this only checks the activity, so the footer error state and
            // refresh cleanup still run while the fragment is not added.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The failed page was never received, so the next request asks for it again.
            currentPage--;
            if (commentPageState != null) {
                commentPageState.handleErrorCode(errorCode);
            }
            finishRefreshing();
        }
    };

    /**
     * Closes the refresh header when either the layout reports refreshing or reloadFromTop set
     * isRefreshing, and always clears isLoading so the next page or sort request can start.
     */
    protected void finishRefreshing() {
        if (refreshLayout != null && (refreshLayout.isRefreshing() || isRefreshing)) {
            refreshLayout.finishRefresh();
            isRefreshing = false;
        }
        isLoading = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 34 dp converted to pixels for the current display; used as the requested size of the
        // author's avatar image.
        avatarSize = DensityUtils.dpToPx(getContext(), 34);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below run for
        // the whole fragment lifetime, on the main thread.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            communityId = getArguments().getString(COMMUNITY_ID_KEY);
            needShowCommentType = getArguments().getBoolean(SHOW_COMMENT_TYPE_KEY, false);
        }
        imageLoader = new ImageLoadTracker();
        // Runs before any request so that likeManager, isLiked and commentLikeCache are ready when
        // the first detail response is processed.
        loadUserState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: bindViews fills the view fields that bindListeners attaches to, and
        // requestDetail calls pageStateLayout.showLoading, so both must come first.
        bindViews(view);
        bindListeners();
        requestDetail();
        markCommunityRead();
    }

    /**
     * Submits the readCommunity score task each time the view is created; a non-empty message from
     * the task is shown as a toast and errors are ignored.
     */
    private void markCommunityRead() {
        new ScoreTaskHelper(getContext(), "readCommunity").commitTask(new ScoreTaskHelper.TaskCallback() {
            @Override
            public void onSuccess(String msg, String taskName) {
                if (!TextUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    /**
     * Reached from the bottom-of-list scroll listener and the footer clicks; it does nothing while
     * a request is in flight, keeps the footer attached only when comments exist, and then either
     * fetches the next page or marks the footer empty.
     */
    private void tryLoadMoreComments() {
        if (isLoading) {
            return;
        }
        if (detailEntity != null && commentPageState != null) {
            if (detailEntity.comment != null && !CommonUtil.isEmptyList(detailEntity.comment.getList())) {
                adapter.setFooterView(commentPageState);
            } else {
                adapter.removeFooterView();
            }
        }
        if (hasMoreComments) {
            if (commentPageState != null) {
                commentPageState.showLoading();
            }
            requestNextCommentPage();
        } else {
            if (commentPageState != null) {
                commentPageState.showEmpty();
            }
        }
    }

    /**
     * Advances the page before building the URL, e.g. currentPage 1 asks for page 2; if that
     * fails, commentLoadCallback.onError brings it back to 1 so a retry asks for page 2 again.
     */
    private void requestNextCommentPage() {
        if (DEBUG) {
            Log.i(TEST_UI_TAG, "loadNextData: 该分页了 ");
        }
        isLoading = true;
        currentPage++;
        String url = ApiUrls.getCommunityCommentsUrl(getContext(), communityId, commentSortKey, commentSortType, currentPage);
        ResponseLoaderFactory.createLoader(getActivity(), url, CommunityDetailCommentRD.class)
                .load(commentLoadCallback, loadMoreRequestTag);
    }

    /**
     * Appends the new page to detailEntity's comment list, then walks the whole combined list to
     * reapply cached likes, and finally hands detailEntity back to the adapter and shows the
     * footer content.
     */
    private void mergeCommentPage(CommunityDetailCommentRD object) {
        if (detailEntity != null && detailEntity.comment != null) {
            adapter.setFooterView(commentPageState);
            List<CommunityDetailCommentItem> currentComment = detailEntity.comment.getList();
            if (currentComment != null && object.getList() != null) {
                currentComment.addAll(object.getList());
                // The cache overlay is reapplied to every item, including ones merged earlier,
                // since it only ever raises counts and sets the like flag.
                for (CommunityDetailCommentItem itemData : currentComment) {
                    if (itemData != null) {
                        String comment_id = itemData.comment_id;
                        if (commentLikeCache != null && commentLikeCache.hasRecord(comment_id)) {
                            if (DEBUG) {
                                Log.i("testlike", "在动态详情里 preHandResultData: 已经点过赞了preHandResultData: commentId:" + comment_id + " communityId:" + communityId);
                            }
                            itemData.getReplyLikeCountEntity().setLike(true);
                            int conunt = commentLikeCache.getCount(comment_id);
                            if (DEBUG) {
                                Log.i("testlike", "在动态详情里  preHandResultData: conunt:" + conunt + " countEntity:" + itemData.getReplyLikeCountEntity().getPraise_total());
                            }
                            // The cached count wins only when larger: cache 12 and server 10 shows
                            // 12, while cache 12 and server 15 keeps 15.
                            if (conunt > itemData.getReplyLikeCountEntity().getPraise_total()) {
                                itemData.getReplyLikeCountEntity().setPraise_total(conunt);
                            }
                        }
                    }
                }
            }
            if (adapter != null && commentPageState != null) {
                adapter.setDetailEntity(detailEntity);
                commentPageState.showContent();
            }
        } else {
            // With no detail or comment section to append to, the page is dropped and the footer
            // is removed.
            if (detailEntity == null || detailEntity.comment == null) {
                adapter.removeFooterView();
            }
        }
    }

    /**
     * Shows the full-page loading state only before the first successful load; refreshes after
     * that keep the current content visible under the refresh header.
     */
    private void requestDetail() {
        isLoading = true;
        if (!hasLoadedDetail) {
            pageStateLayout.showLoading();
        }
        String url = ApiUrls.getCommunityDetailUrl(getContext(), communityId);
        if (DEBUG) {
            Log.i(TEST_UI_TAG, "loadData: url:" + url);
        }
        // Uses getContext for this loader while the comment loaders use getActivity.
        ResponseLoaderFactory.createLoader(getContext(), url, CommunityDetailEntity.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<CommunityDetailEntity>() {
                          @Override
                          public void onSuccess(CommunityDetailEntity object) {
                              if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                                  return;
                              }
                              finishRefreshing();
                              if (object != null) {
                                  hasLoadedDetail = true;
                                  pageStateLayout.showContent();
                                  // The new response replaces detailEntity entirely, so a refresh
                                  // also drops any comment pages merged earlier and paging
                                  // continues from currentPage.
                                  detailEntity = object;
                                  // The footer is removed when the post has no comment section or
                                  // its first page is empty, so no paging footer hangs under an
                                  // empty list.
                                  if (detailEntity.comment != null) {
                                      hasMoreComments = detailEntity.comment.hasMore();
                                      if (CommonUtil.isEmptyList(object.comment.getList())) {
                                          adapter.removeFooterView();
                                      }
                                  } else {
                                      adapter.removeFooterView();
                                  }
                                  // The cache overlay and owner check run before bindDetailView so
                                  // the adapter and header get the adjusted like counts and
                                  // ownership in a single bind.
                                  applyLikedComments();
                                  updateOwnerState();
                                  bindDetailView();
                              } else {
                                  // A null body counts as empty only before anything was shown;
                                  // after that, the old content stays as it is.
                                  if (!hasLoadedDetail) {
                                      pageStateLayout.showEmpty();
                                      commentPageState.showEmpty();
                                  }
                              }
                          }

                          @Override
                          public void onError(int errorCode, String msg) {
                              finishRefreshing();
                              // The deleted check runs before the hasLoadedDetail check, so a post
                              // deleted elsewhere replaces content that is already on screen.
                              if (errorCode == ERROR_CODE_DELETED) {
                                  showDeletedState();
                              } else {
                                  if (!hasLoadedDetail) {
                                      // For error code -30001 the error view is swapped for the
                                      // item_community_no_net layout before the network-error
                                      // state is shown; every other code goes through
                                      // handleErrorCode.
                                      if (errorCode == -30001) {
                                          pageStateLayout.setErrorResId(R.layout.item_community_no_net);
                                          pageStateLayout.showNetworkError();
                                      } else {
                                          pageStateLayout.handleErrorCode(errorCode);
                                      }

                                  } else {
                                      // Content is already on screen, so only a toast reports the
                                      // failure.
                                      showToast("收到异次元波动，服务器异常");
                                  }
                                  if (DEBUG) {
                                      Log.i(TEST_UI_TAG, "onGsonRequestErr: request is error  msg:" + msg + " errCode:" + errorCode);
                                  }
                              }
                          }
                      }
                        , loadRequestTag);
    }

    /**
     * 根据缓存记录，调整已经点过赞的评论 （预处理列表数据）
     */
    private void applyLikedComments() {
        // Same overlay as in mergeCommentPage, applied to the first page: each comment with a
        // cache record is marked liked, and its praise_total is raised to the cached count when
        // that is larger. The caller has to make sure detailEntity is non-null, because it is
        // dereferenced without a check.
        if (detailEntity.comment != null && !CommonUtil.isEmptyList(detailEntity.comment.getList())) {
            for (CommunityDetailCommentItem itemData : detailEntity.comment.getList()) {
                if (itemData != null) {
                    String comment_id = itemData.comment_id;
                    if (commentLikeCache != null && commentLikeCache.hasRecord(comment_id)) {
                        if (DEBUG) {
                            Log.i("testlike", "在动态详情里 preHandResultData: 已经点过赞了preHandResultData: commentId:" + comment_id + " communityId:" + communityId);
                        }
                        itemData.getReplyLikeCountEntity().setLike(true);
                        int conunt = commentLikeCache.getCount(comment_id);
                        if (DEBUG) {
                            Log.i("testlike", "在动态详情里  preHandResultData: conunt:" + conunt + " countEntity:" + itemData.getReplyLikeCountEntity().getPraise_total());
                        }
                        if (conunt > itemData.getReplyLikeCountEntity().getPraise_total()) {
                            itemData.getReplyLikeCountEntity().setPraise_total(conunt);
                        }
                    }
                }
            }
        }

    }

    private void updateOwnerState() {
        if (detailEntity == null) {
            return;
        }
        long owner_userId = detailEntity.userId;
        // Requiring a non-zero id keeps a logged-out viewer, whose currentUserId is 0, from
        // matching a post whose user id is also 0.
        if (owner_userId != 0 && owner_userId == currentUserId) {
            isOwner = true;
        } else {
            isOwner = false;
        }

    }

    /**
     * Every clickable view in the header and bottom bar goes to onClick; the two scroll listeners
     * handle paging at the bottom and the text and icon of the reply tab.
     */
    private void bindListeners() {
        followView.setOnClickListener(this);
        inputView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        replyLayout.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        userIconView.setOnClickListener(this);
        scrollListener = new OnRecyclerViewScrollListener(OnRecyclerViewScrollListener.LAYOUT_MANAGER_TYPE.LINEAR);
        recyclerView.addOnScrollListener(scrollListener);
        // The bottom listener fires when the list reaches its end and starts the next comment page
        // through tryLoadMoreComments.
        scrollListener.setBottomListener(new OnRetryListener() {

            @Override
            public void onRetry() {
                tryLoadMoreComments();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false only when the list cannot move further up,
                // meaning its first item is fully at the top.
                isAtTop = !recyclerView.canScrollVertically(-1);
                if (isAtTop) {
                    showCommentTab();
                    isShowingContentTop = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 内容类型 7 是评论区的起始项
                int firstVisibleChildPosition = findCommentPosition(7);
                // Once the comment header is at or above the last visible row, the tab offers a
                // jump back to the text; e.g. comment start at index 5 with last visible index 6
                // shows 正文. Being at the top overrides this and shows the comment count again.
                if (firstVisibleChildPosition != -1 && layoutManager.findLastVisibleItemPosition() >= firstVisibleChildPosition) {
                    isShowingContentTop = false;
                    showContentTab();
                    if (isAtTop) {
                        showCommentTab();
                    }
                } else {
                    showCommentTab();
                    isShowingContentTop = true;
                }


            }
        });

        // Tapping the whole-page error view reruns the request the same way a pull-to-refresh
        // does.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFromTop();
            }
        });

    }

    /**
     * Tab state shown while the comments are visible; tapping the tab then scrolls back to the
     * top.
     */
    private void showContentTab() {
        replyCountView.setText("正文");
        replyIcon.setImageResource(R.mipmap.icon_detail_content);
    }

    /**
     * Before data arrives or when replyTotal is 0 the tab reads 评论; otherwise it shows replyTotal
     * passed through CommonUtil.formatCount.
     */
    private void showCommentTab() {
        if (detailEntity == null) {
            replyCountView.setText("评论");
        } else {
            if (detailEntity.replyTotal == 0) {
                replyCountView.setText("评论");
            } else {
                replyCountView.setText(CommonUtil.formatCount(detailEntity.replyTotal));
            }

        }
        replyIcon.setImageResource(R.mipmap.icon_comment_count);
    }

    /**
     * Needs a non-null detailEntity; it refreshes the adapter, then the author avatar, name and
     * VIP badge, the like count and icon, and whether the follow button is visible.
     */
    private void bindDetailView() {
        adapter.setDetailEntity(detailEntity);

        CommunityUserData userData = detailEntity.user;
        if (userData != null) {
            if (!TextUtils.isEmpty(userData.face)) {
                // The avatar request is sized to avatarSize pixels, so the decoded image matches
                // the 34 dp view instead of the full source size.
                SizedImageRequest request = new SizedImageRequest(userData.face, avatarSize, AppConfig.commentVoteNewTag);
                request.setEnabled(true);
                AbstractDraweeController controller = userIconView.getControllerBuilder()
                        .setImageRequest(request)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true)
                        .build();
                userIconView.setController(controller);
            }
            userNameView.setText(userData.nickname);

            if (userData.groupUser == 1) {
                vipIconView.setVisibility(View.VISIBLE);
                // The badge resource is looked up by name at runtime, e.g. vipLevel 3 resolves the
                // mipmap named icon_v3; Android returns 0 when no such resource exists.
                int resId = getResources().getIdentifier("icon_v" + userData.vipLevel, "mipmap", getContext().getPackageName());
                AnimationHelper.showAnimatedImage(vipIconView, resId);
            } else {
                vipIconView.setVisibility(View.GONE);
            }
        }
        if (likeManager != null) {
            // Shows the larger of the server count and the locally recorded count, e.g. server 10
            // with local 11 shows 11, so a like just made is not hidden by a stale server value.
            int likeTotal = detailEntity.praiseTotal;
            if (likeManager.getLikeCount(communityId) > detailEntity.praiseTotal) {
                likeTotal = likeManager.getLikeCount(communityId);
            }
            likeCountView.setText(CommonUtil.formatCount(likeTotal));
        } else {
            likeCountView.setText(CommonUtil.formatCount(detailEntity.praiseTotal));
        }


        // Runs right after the adapter received the data, so the comment header item can be found
        // by findCommentPosition.
        if (needShowCommentType) {
            scrollToComments();
        }

        if (isLiked) {
            likeIcon.setImageResource(R.mipmap.icon_community_comment_like);

        } else {
            likeIcon.setImageResource(R.mipmap.icon_community_comment_unlike);

        }
        // The follow button is hidden when the viewer already follows the author or is the author.
        if (detailEntity.isFollow == 1) {
            followView.setVisibility(View.GONE);
        } else {
            if (detailEntity.userId == currentUserId) {
                followView.setVisibility(View.GONE);
            } else {
                followView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Plays the scale_animation_like resource on the tapped view with a linear interpolator; a
     * null view is ignored.
     */
    private void startLikeScaleAnimation(View v) {
        if (null != v) {
            Animation scaleAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_animation_like);
            scaleAnim.setInterpolator(new LinearInterpolator());
            v.startAnimation(scaleAnim);
        }
    }

    /**
     * Shows the like animation view, loads an animated image into it and fades it in over 500 ms.
     * The floating hearts then start either 1300 ms after the animation begins, if no hearts are
     * running, or when the animation stops.
     */
    private void showLikeAnimation() {
        likeAnimationDone = false;
        BaseControllerListener controllerListener = new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo,
                                        @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Only an AnimatedDrawable2 offers the start and stop callbacks; for any other
                // drawable no hearts are started from here.
                if (animatable instanceof AnimatedDrawable2) {
                    AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                    animatedDrawable2.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(AnimatedDrawable2 drawable) {
                            // Posted on the app-wide handler, so the runnable checks the
                            // fragment's state itself before touching any views.
                            U17App.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                                        return;
                                    }
                                    if (likeAnimationView != null && !isHeartAnimating) {
                                        showHeartFloatingAnimations();
                                    }
                                }
                            }, 1300);

                        }

                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                            if (DEBUG) {
                                Log.i("testlike", "onAnimationStop: gif停止了");
                            }
                            showHeartFloatingAnimations();

                        }

                        @Override
                        public void onAnimationReset(AnimatedDrawable2 drawable) {
                        }

                        @Override
                        public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                        }

                        @Override
                        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                        }
                    });
                }
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
                if (DEBUG) {
                    Log.i("testlike", "onRelease: 点赞视图销毁");
                }
            }
        };

        DraweeController draweeController = userIconView.getControllerBuilder()
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true).setControllerListener(controllerListener)
                .setUri("res:///2131231210")
                .build();

        likeAnimationView.setController(draweeController);
        likeAnimationView.setVisibility(View.VISIBLE);
        fadeAlpha(likeAnimationView, 0, 1f, 500);
    }

    /**
     * 做一个心形点赞的游离动画
     */

    private void showHeartFloatingAnimations() {
        isHeartAnimating = true;
        screenHeight = DensityUtils.getScreenHeight(getContext());
        screenWidth = DensityUtils.getScreenWidth(getContext());
        final int initOffset = DensityUtils.dpToPx(getContext(), 50);
        int heartCount = 3;
        for (int i = 0; i < heartCount; i++) {
            String heartId = "icon_heart_like" + (i + 1);
            // The drawable is resolved by name, so the three heart resources must keep the names
            // icon_heart_like1, icon_heart_like2 and icon_heart_like3.
            final int heartFB = getContext().getResources().getIdentifier(heartId, "drawable", getContext().getPackageName());
            final ImageView heart = new ImageView(getContext());
            RelativeLayout.LayoutParams params;
            int width = 0;
            int height = 0;
            if (i == 0) {
                width = DensityUtils.dpToPx(getContext(), 20);
                height = DensityUtils.dpToPx(getContext(), 20);
            } else if (i == 1) {
                width = DensityUtils.dpToPx(getContext(), 33);
                height = DensityUtils.dpToPx(getContext(), 29);
            } else if (i == 2) {
                width = DensityUtils.dpToPx(getContext(), 40);
                height = DensityUtils.dpToPx(getContext(), 33);
            }
            params = new RelativeLayout.LayoutParams(width, height);
            // Example: a 1920 px screen with 50 dp equal to 150 px gives a top margin of 960 - 150
            // = 810 px and a left margin of 300 px.
            params.topMargin = screenHeight / 2 - initOffset;
            params.leftMargin = initOffset + initOffset;
            heart.setLayoutParams(params);
            heart.setImageResource(heartFB);
            heart.setVisibility(View.GONE);
            parentLayout.addView(heart);
            // Copied into a final local so the delayed runnable passes this heart's index, which
            // picks its path in floatHeartAnimation.
            final int finalI = i;
            heart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    heart.setVisibility(View.VISIBLE);
                    fadeAlpha(heart, 0, 1f, 500);
                    // The heart moves right by the screen width minus 150 dp and down by half the
                    // screen height; e.g. 1080 px wide with a 150 px offset gives 630 px right and
                    // 960 px down over 2000 ms.
                    floatHeartAnimation(heart, screenWidth - initOffset * 3, screenHeight / 2, 2000, finalI);
                }
            }, 500);

        }
    }

    private void fadeAlpha(View view, float start, float end, long duration) {
        fadeAlphaAndHide(view, start, end, duration, false);
    }


    private void fadeAlphaAndHide(View view, float start, float end, long duration, boolean needHide) {
        animateAlpha(view, start, end, duration, needHide, false);
    }

    /**
     * Animates the alpha property from start to end. At the end, needHide makes the view GONE, and
     * needRemove takes it out of parentLayout and clears isHeartAnimating. Each call replaces
     * alphaAnimator, so onDestroy can cancel only the most recent one.
     */
    private void animateAlpha(final View target, float start, float end, long duration, final boolean needHide, final boolean needRemove) {
        alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", start, end);
        alphaAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation can end after the screen is closing or the fragment is detached;
                // the view and layout changes are then skipped.
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                if (needHide) {
                    target.setVisibility(View.GONE);
                }
                if (needRemove) {
                    parentLayout.removeView(target);
                    isHeartAnimating = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    /**
     * @param x        x轴方向上平移的距离
     * @param y        y轴方向上平移的距离
     * @param position 心形图标的序号，决定平移的路径
     */
    private void floatHeartAnimation(final View view, float x, float y, long duration, int position) {
        ObjectAnimator translationX = null;
        ObjectAnimator translationY = null;
        if (position == 1) {
            translationX = new ObjectAnimator();
            translationX = ObjectAnimator.ofFloat(view, "translationX", 0F, x);
            translationY = new ObjectAnimator();
            translationY = ObjectAnimator.ofFloat(view, "translationY", 0F, -50F, y);
            translationY.setInterpolator(new DecelerateInterpolator());

        } else if (position == 2) {
            translationX = new ObjectAnimator();
            translationX = ObjectAnimator.ofFloat(view, "translationX", 0F, -50F, x);
            translationY = new ObjectAnimator();
            translationY = ObjectAnimator.ofFloat(view, "translationY", 0F, y);
            translationX.setInterpolator(new DecelerateInterpolator());
        } else {
            translationX = new ObjectAnimator();
            translationX = ObjectAnimator.ofFloat(view, "translationX", 0F, x);
            translationY = new ObjectAnimator();
            translationY = ObjectAnimator.ofFloat(view, "translationY", 0F, y);
        }
        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1f, 0f);
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1f, 0f);
        // The field keeps only the latest set; with three hearts started together, onDestroy can
        // cancel only the last one.
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When a heart finishes it fades out over 500 ms and is then removed; the like
                // animation view is faded and hidden once, guarded by likeAnimationDone.
                if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                    animateAlpha(view, 1f, 0, 500, false, true);
                    if (likeAnimationView.getVisibility() == View.VISIBLE && !likeAnimationDone) {
                        fadeAlphaAndHide(likeAnimationView, 1f, 0, 500, true);
                        likeAnimationDone = true;
                    }
                }
                // The tapped-like icon is set when any heart's set ends.
                likeIcon.setImageResource(R.mipmap.icon_community_comment_like);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(translationX, translationY, scaleX, scaleY);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Builds the toolbar and refresh layout, looks up every view field, then sets up the list. The
     * adapter's callback dispatches on the type of value it receives: a comment item, a sort
     * choice or the post itself.
     */
    protected void bindViews(View view) {
        initToolbar(view);
        initRefreshLayout(view);
        pageStateLayout = (CommunityPageStateLayout) view.findViewById(R.id.page_state_layout);
        likeAnimationView = view.findViewById(R.id.iv_community_like_animation);
        userIconView = view.findViewById(R.id.iv_user_icon);
        userNameView = view.findViewById(R.id.tv_user_name);
        vipIconView = view.findViewById(R.id.iv_vip_icon);
        followView = view.findViewById(R.id.tv_follow);
        inputView = view.findViewById(R.id.tv_input);
        replyIcon = view.findViewById(R.id.iv_reply);
        replyCountView = view.findViewById(R.id.tv_reply_count);
        replyLayout = view.findViewById(R.id.v_reply);
        likeCountView = view.findViewById(R.id.tv_like);
        recyclerView = view.findViewById(R.id.rv_community_detail);
        commentContainer = view.findViewById(R.id.v_comment_input);
        parentLayout = view.findViewById(R.id.v_parent);
        likeIcon = view.findViewById(R.id.iv_community_like);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CommunityDetailAdapter(getActivity(), 0, new ValueCallback2() {
            @Override
            public void onValueChanged(int id, Object value) {
                if (value instanceof CommunityDetailCommentItem && detailEntity != null) {
                    CommunityDetailCommentItem itemData = (CommunityDetailCommentItem) value;
                    String comment_id = itemData.comment_id;
                    // Tapping a comment's like area needs a login and a non-null cache. The item's
                    // current isLike flag drives both steps: when it is liked, a record with
                    // praise_total + 1 is stored and add is sent; otherwise the record is removed
                    // and del is sent.
                    if (id == R.id.rl_like) {
                        if (UserManager.getCurrentUser() == null) {
                            LoginActivity.startLogin(getActivity());
                            return;
                        }
                        if (commentLikeCache == null) {
                            return;
                        }
                        boolean commentHasLiked = itemData.getReplyLikeCountEntity().isLike();

                        if (commentHasLiked) {
                            commentLikeCache.appendRecord(String.valueOf(currentUserId), communityId, comment_id, itemData.praise_total + 1);
                        } else {
                            commentLikeCache.removeRecord(String.valueOf(currentUserId), communityId, comment_id);
                        }
                        updateCommentLike(comment_id, commentHasLiked);
                    } else if (id == R.id.rl_userInfo) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("user_id", itemData.user_id);
                        CommunityActivity.startWithTarget(getContext(), 1, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("community_id", communityId);
                        bundle.putString("community_comment_id", comment_id);
                        bundle.putBoolean("is_come_from_community", true);
                        ComicDetailSkipActivity.launch(getActivity(), 6, bundle);
                    }
                } else if (value instanceof CommunityDetailCommentSortData) {
                    CommunityDetailCommentSortData sortData = (CommunityDetailCommentSortData) value;
                    // The chosen sort is kept in commentSortType, so later next-page requests use
                    // the same order.
                    commentSortType = sortData.argCon;
                    requestCommentsBySort(commentSortType);
                } else if (value instanceof CommunityDetailEntity) {
                    CommunityDetailEntity localDetailEntity = (CommunityDetailEntity) value;
                    // Only the iv_cc tap on the post item is handled; it opens the Creative
                    // Commons page built from the post's ccShare and ccBusiness values.
                    if (id == R.id.iv_cc) {
                        U17HtmlActivity.startWithToolbar(getActivity(),
                                ApiUrls.getCreativeCommonsUrl(localDetailEntity.ccShare, localDetailEntity.ccBusiness),
                                "CC协议");
                    }
                }
            }
        });
        adapter.setImageLoader(imageLoader);
        itemDecoration = new StickyHeaderDecoration(getContext());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Runs after setAdapter because it inflates the footer against recyclerView and attaches
        // it to the adapter.
        initAdapterFooter();

    }

    /**
     * Ignored while any request is in flight; otherwise it restarts at page 1, empties the list
     * returned by getCommentList, and fetches the first page in the new order through the shared
     * callback.
     */
    private void requestCommentsBySort(int commentType) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        currentPage = 1;
        if (detailEntity != null && detailEntity.comment != null && !CommonUtil.isEmptyList(detailEntity.comment.getCommentList())) {
            detailEntity.comment.getCommentList().clear();
        }
        String url = ApiUrls.getCommunityCommentsUrl(getContext(), communityId, commentSortKey, commentType, currentPage);
        ResponseLoaderFactory.createLoader(getActivity(), url, CommunityDetailCommentRD.class)
                .load(commentLoadCallback, loadMoreRequestTag);

    }

    private boolean isDefaultSortType(int commentType) {
        return commentType == 1;
    }

    /**
     * 将点击的喜欢评论者／取消者，传到服务器
     */
    public void updateCommentLike(String commentId, boolean isLike) {
        String action = isLike ? "add" : "del";
        String url = ApiUrls.getCommunityLikeUrl(AppConfig.getContext(), commentId, action);
        ResponseLoaderFactory.createLoader(AppConfig.getContext(), url, Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        }, getClass().getSimpleName(), false);
    }

    /**
     * The library's own load-more is switched off because paging is driven by the list's bottom
     * scroll listener; pulling down calls reloadFromTop.
     */
    private void initRefreshLayout(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_community_detail);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshContainer) {
                reloadFromTop();
            }
        });
    }

    /**
     * Inflates the list footer that holds commentPageState: tapping its error view retries the
     * next page unless a request is in flight, and tapping its content view also asks for more.
     */
    protected void initAdapterFooter() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recycler_bottom, recyclerView, false);
        commentPageState = (PageStateLayout) footerView.findViewById(R.id.recycler_bottom_pagerStateLayout);
        commentPageState.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading) {
                    return;
                }
                commentPageState.showLoading();
                tryLoadMoreComments();
            }
        });
        commentPageState.setContentOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMoreComments();
            }
        });
        adapter.setFooterView(footerView);
    }


    /**
     * Marks a refresh so finishRefreshing closes the header, resets paging to page 1, and fetches
     * the detail again; that response replaces detailEntity together with its comment list.
     */
    private void reloadFromTop() {
        isRefreshing = true;
        currentPage = 1;
        requestDetail();
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The menu icon sits inside the toolbar layout, so it is looked up there; bindListeners
        // later attaches the click listener.
        menuIcon = toolbar.findViewById(R.id.iv_menu);
        hostActivity.initToolbarTitle(toolbar, "");
        toolbar.setNavigationIcon(R.mipmap.icon_black_back);
    }

    /**
     * Returns the first adapter index whose item content type and view type both equal the given
     * type, or -1 if none matches; e.g. a comment header at index 4 returns 4.
     */
    private int findCommentPosition(int commentType) {
        int position = -1;
        if (adapter != null) {
            List<CommunityDetailData> items = adapter.getItems();
            for (int i = 0; i < items.size(); i++) {
                CommunityDetailData itemData = items.get(i);
                if (itemData != null && itemData.getContentType() == commentType) {
                    if (adapter.getDataViewType(i) == commentType) {
                        return i;
                    }
                }
            }
        }
        return position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                if (detailEntity == null || detailEntity.user == null) {
                    return;
                }

                // A post with ccShare 0 that the viewer does not own gets the share-denied dialog
                // instead of the share menu.
                if (detailEntity.ccShare == 0 && !isOwner) {
                    CommunityShareDeniedDialog dialog = new CommunityShareDeniedDialog(getActivity(),
                            detailEntity.user.nickname, detailEntity.title, detailEntity.communityId);
                    dialog.show();
                } else {
                    // The share dialog is created once and reused; isOwner and the callbacks are
                    // fixed when it is created, and only the status is updated on later opens.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(getActivity(), detailEntity.share, R.style.read_share_bg,
                                1, isOwner, new ShareCallback() {
                            @Override
                            public void onShareSuccess(String shareStyle) {
                                showToast("分享成功");
                            }

                            @Override
                            public void parseJsonMap(String message) {
                                showToast("分享失败");
                            }

                            @Override
                            public void collectComic(String message) {
                                showToast("取消分享");
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.ll_community_copy_url:
                                        if (detailEntity != null && detailEntity.share != null) {
                                            CommunityRequests.copyToClipboard(getContext(), detailEntity.share.share_url);
                                        }
                                        break;
                                    case R.id.ll_community_edit:
                                        // Builds an edit draft from the current post; when it is
                                        // null the edit is refused with a toast.
                                        CommunityUpload data = buildEditUpload();
                                        if (data != null) {
                                            shareDialog.dismiss();
                                            CommunityDraftHelper.showDraftDialog(getActivity(), data);
                                        } else {
                                            showToast("数据为空，不能编辑");
                                        }
                                        break;
                                    case R.id.ll_community_cancel_follow:
                                        // Unfollowing changes the UI only on success; failures are
                                        // ignored.
                                        CommunityRequests.addOrRemoveFollow(getContext(), false,
                                                detailEntity.userId, new CommunityRequests.RequestCallback() {
                                                    @Override
                                                    public void onSuccess(Object object) {
                                                        onUnFollowUserSuccess();
                                                    }

                                                    @Override
                                                    public void onFailure(int errCode, String msg) {

                                                    }
                                                });
                                        break;
                                    case R.id.ll_community_delete:
                                        // showMoreDialog creates and shows the confirm dialog
                                        // first, so the texts and position are set on a visible
                                        // dialog; position 1 selects the delete branch in its
                                        // listener.
                                        showMoreDialog();
                                        confirmDialog.setTexts("真的要删除这条动态么？", "删除", "再想想");
                                        confirmDialog.setPosition(1);
                                        break;
                                    case R.id.ll_community_top:
                                        CommunityDetailEntity data1 = detailEntity;
                                        if (data1 == null) {
                                            return;
                                        }
                                        // Posts with status 1 or 4 cannot be pinned and only get a
                                        // toast; isTop 1 changes the prompt to replacing the
                                        // currently pinned post, and position 2 selects the pin
                                        // branch.
                                        if (data1.status == 1) {
                                            showToast("审核中(*/ω＼*) 还不能置顶~");
                                            return;
                                        }

                                        if (data1.status == 4) {
                                            showToast("未通过啊_(:з」∠)_ 不能置顶~");
                                            return;
                                        }
                                        showMoreDialog();
                                        if (detailEntity.isTop == 1) {
                                            confirmDialog.setTexts("已经置顶了一条动态\n替换置顶当前动态么？", "替换置顶", "再想想");
                                        } else {
                                            confirmDialog.setTexts("是否置顶当前动态？", "置顶", "再想想");
                                        }
                                        confirmDialog.setPosition(2);
                                        break;
                                    case R.id.ll_community_accusation:
                                        if (detailEntity != null && detailEntity.user != null) {
                                            AccusationActivity.startCommunityReport(getContext(), detailEntity.user.nickname,
                                                    detailEntity.title,
                                                    detailEntity.communityId);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                    shareDialog.setStatus(detailEntity.status);
                    shareDialog.show();
                }
                break;

            case R.id.iv_user_icon:
            case R.id.tv_user_name:
                if (detailEntity != null) {
                    Bundle bundle = new Bundle();
                    // Tapping the avatar or the name opens the author's page with target 1.
                    bundle.putLong("user_id", detailEntity.userId);
                    CommunityActivity.startWithTarget(getContext(), 1, bundle);
                }

                break;
            case R.id.tv_follow:
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }
                if (detailEntity != null) {
                    CommunityRequests.addOrRemoveFollow(getContext(), true,
                            detailEntity.userId, new CommunityRequests.RequestCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    // The button is hidden only when the result status is 1, but
                                    // the refresh event is posted for any AttentionReturnData.
                                    // Since this fragment is registered, it also receives that
                                    // event and refreshes itself.
                                    if (result instanceof AttentionReturnData) {
                                        AttentionReturnData follow = (AttentionReturnData) result;
                                        if (follow.getStatus() == 1) {
                                            onUserFollowSuccess();
                                        }
                                        EventBus.getDefault().post(new CommunityRefreshEvent(CommunityRefreshEvent.ADD_OR_CANCEL_FOLLOW_TYPE));
                                    }
                                }

                                @Override
                                public void onFailure(int errCode, String msg) {

                                }
                            });
                }
                break;
            case R.id.tv_input:
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }

                if (detailEntity == null) {
                    return;
                }

                // The fragment's own argument bundle is modified in place and then handed to the
                // input fragment, so it carries the post id and the pop and community flags.
                Bundle fragmentArgument = getArguments();
                if (fragmentArgument != null) {
                    fragmentArgument.putString("community_id", detailEntity.communityId);
                    fragmentArgument.putBoolean("is_come_from_community", true);
                    fragmentArgument.putBoolean("is_pop_fragment", true);
                }
                // A previously added input fragment is shown again with updated arguments;
                // otherwise a new one is added to fragment_container_community.
                if (commentInputFragment != null && commentInputFragment.isAdded()) {
                    commentInputFragment.updateArguments(getArguments());
                    commentInputFragment.setAppendCommentItem(true);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(commentInputFragment);
                    transaction.commitAllowingStateLoss();
                } else {
                    commentInputFragment = (U17CommentInputFragment) showFragment(getActivity(),
                            R.id.fragment_container_community,
                            U17CommentInputFragment.class.getName(),
                            getArguments(),
                            true, true);
                    commentInputFragment.setAppendCommentItem(true);
                }

                break;
            case R.id.v_reply:
                // Toggles between the text and the comments: a match at index 0 is not scrolled
                // to, and the tab label and isAtTop are set right away instead of waiting for
                // scroll callbacks.
                if (adapter != null && adapter.getItems().size() > 0) {
                    if (isShowingContentTop) {
                        int firstVisibleChildPosition = findCommentPosition(7);
                        if (firstVisibleChildPosition > 0) {
                            layoutManager.scrollToPositionWithOffset(firstVisibleChildPosition, 0);
                            showContentTab();
                            isAtTop = false;
                        }

                    } else {
                        recyclerView.scrollToPosition(0);
                        showCommentTab();
                        isAtTop = true;
                    }
                }
                break;
            case R.id.tv_like:
            case R.id.iv_community_like:
                if (UserManager.getCurrentUser() == null) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }
                if (likeManager == null || detailEntity == null) {
                    return;
                }

                // Starts from the larger of the server and local counts and records one more; e.g.
                // server 10 and local 12 passes 13 to likeCommunity.
                int likeTotal = detailEntity.praiseTotal;
                if (likeManager.getLikeCount(communityId) > detailEntity.praiseTotal) {
                    likeTotal = likeManager.getLikeCount(communityId);
                }
                likeCountView.setText(CommonUtil.formatCount(likeTotal));
                boolean isSuccess = likeManager.likeCommunity(getContext(), communityId, likeTotal + 1);
                // The scale animation plays on the tapped view whatever the result; the like
                // animation, isLiked and the event only happen when likeCommunity reports success.
                startLikeScaleAnimation(v);
                if (isSuccess) {
                    showLikeAnimation();
                    isLiked = true;
                    // This fragment receives its own event too, and onHandDynamicLikeEvent then
                    // reloads the count shown in likeCountView.
                    EventBus.getDefault().post(new CommunityDynamicLikeEvent(communityId));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 滚到评论的位置
     */
    private void scrollToComments() {
        // Index 0 is skipped, so nothing scrolls when the comment header is the first item.
        int firstVisibleChildPosition = findCommentPosition(7);
        if (firstVisibleChildPosition > 0) {
            layoutManager.scrollToPositionWithOffset(firstVisibleChildPosition, 0);
        }
    }

    /**
     * Finds the image entry whose key equals the given content string, or returns null. It reads
     * detailEntity without a null check and relies on buildEditUpload having checked it.
     */
    private CommunityDetailImageEntity findImageEntity(String content) {
        if (TextUtils.isEmpty(content) || CommonUtil.isEmptyList(detailEntity.imageList)) {
            return null;
        }
        CommunityDetailImageEntity resultEntity = null;
        for (CommunityDetailImageEntity entity : detailEntity.imageList) {
            if (content.equals(entity.key)) {
                resultEntity = entity;
                break;
            }
        }
        return resultEntity;
    }

    /**
     * The dialog and its listener are created once and reused; callers set the texts and position
     * after this call. Position 2 pins the post and position 1 deletes it, and both close the
     * dialog on success or failure.
     */
    private void showMoreDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommunityCommonDialog(getActivity());
            confirmDialog.setListener(new CommunityCommonDialog.OnDialogButtonClickListener() {
                @Override
                public void onClick2(View v, int id) {
                    switch (id) {
                        case 2:
                            CommunityRequests.toTopDynamic(getContext(), communityId, 1, new CommunityRequests.RequestCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    EventBus.getDefault().post(new CommunityRefreshEvent(CommunityRefreshEvent.TOP_TYPE));
                                    confirmDialog.safeDismiss();
                                    // shareDialog is non-null here because this dialog is only
                                    // opened from the share dialog's own buttons.
                                    if (shareDialog.isShowing()) {
                                        shareDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(int errCode, String msg) {
                                    confirmDialog.safeDismiss();
                                }
                            });
                            break;
                        case 1:
                            CommunityRequests.deleteDynamic(getContext(), communityId, new CommunityRequests.RequestCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    // After a delete, the page shows the deleted state at once and
                                    // other screens are told through a DELETE_COMMUNITY_TYPE
                                    // refresh event.
                                    showDeletedState();
                                    confirmDialog.safeDismiss();
                                    if (shareDialog.isShowing()) {
                                        shareDialog.dismiss();
                                    }
                                    EventBus.getDefault().post(new CommunityRefreshEvent(CommunityRefreshEvent.DELETE_COMMUNITY_TYPE));
                                }

                                @Override
                                public void onFailure(int errCode, String msg) {
                                    confirmDialog.safeDismiss();
                                }
                            });
                            break;
                    }
                }
            });
        }
        confirmDialog.show();
    }

    /**
     * Replaces the empty view with the delete layout and message, and makes a tap on it close the
     * host activity.
     */
    private void showDeletedState() {
        pageStateLayout.setEmptyResId(R.layout.item_community_delete);
        pageStateLayout.setEmptyStr("该动态已被删除");
        pageStateLayout.setEmptyOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        pageStateLayout.showEmpty();
    }

    private void onUserFollowSuccess() {
        followView.setVisibility(View.GONE);
    }

    private void onUnFollowUserSuccess() {
        // The local follow flag is cleared so a later bind shows the follow button again, and a
        // follow refresh event is posted, which this fragment also receives.
        detailEntity.isFollow = 0;
        followView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new CommunityRefreshEvent(CommunityRefreshEvent.ADD_OR_CANCEL_FOLLOW_TYPE));
        if (confirmDialog != null) {
            confirmDialog.safeDismiss();
        }
    }

    /**
     * 根据原有数据填充
     */
    private CommunityUpload buildEditUpload() {
        if (detailEntity != null) {
            CommunityUpload uploadEntity = new CommunityUpload();
            uploadEntity.setCc_business(detailEntity.ccBusiness);
            uploadEntity.setCc_share(detailEntity.ccShare);
            uploadEntity.setCommunity_id(detailEntity.communityId);
            uploadEntity.setTitle(detailEntity.title);  // 标题
            List<ContentList> contentList = detailEntity.contentList; // 编辑列表
            if (!CommonUtil.isEmptyList(contentList)) {
                for (ContentList content : contentList) {
                    if (content.getType() == 1) {
                        CommunityDetailImageEntity imageEntity = findImageEntity(content.getContent());
                        if (imageEntity != null) {
                            content.setContent(content.getContent());
                            content.setWidth(imageEntity.width);
                            content.setHigh(imageEntity.high);
                            content.setIs_success(true); // 理论都是成功了
                            content.setImage_path(imageEntity.url);
                        }
                    }
                }
                uploadEntity.setContent_list(contentList);
            }

            uploadEntity.setTags(detailEntity.tag);
            // The linked comic is added only when comicInfo is present, using detailEntity.comicId
            // and the comic's name.
            if (detailEntity.comicInfo != null) {
                ClassifySearchHintItem hintItem = new ClassifySearchHintItem();
                hintItem.setComicId(detailEntity.comicId);
                hintItem.setName(detailEntity.comicInfo.name);
                uploadEntity.setComicItem(hintItem);
            }

            uploadEntity.setIs_watermark(detailEntity.isWaterMark);
            uploadEntity.setAct("edit");// 表示编辑
            return uploadEntity;
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommunityRefreshEvent(final CommunityRefreshEvent event) {
        if (event == null || getActivity() == null
                || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        // Comment-like and follow events both start the pull-to-refresh, whose listener calls
        // reloadFromTop; other refresh types are ignored here.
        if (event.refreshType == CommunityRefreshEvent.COMMENT_LIKE_TYPE) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
        if (event.refreshType == CommunityRefreshEvent.ADD_OR_CANCEL_FOLLOW_TYPE) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(CommunityReplyEvent event) {

        // A new reply leads to a refresh only after the post has loaded with a comment section and
        // the event carries a reply.
        if (event == null || detailEntity == null || detailEntity.comment == null
                || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (event.commentReplyEntity == null) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(CommunityDeleteCommentOrReplyEvent event) {
        // Any comment or reply deletion triggers a full refresh, whichever post it belongs to.
        if (getActivity() == null || getActivity().isFinishing() || isDetached() || event == null) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandDynamicLikeEvent(CommunityDynamicLikeEvent event) {
        // The event's post id must be non-empty but is not compared with communityId, so a like on
        // any post makes this screen reload its count.
        if (event == null || detailEntity == null || TextUtils.isEmpty(event.communityId) ||
                getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (DEBUG) {
            Log.i("testlike", "onHandDynamicLikeEvent CommunityDetailFragment:  点赞成功###");
        }
        updateLikeCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshForUserChange(UserLoginEvent event) {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        // Reloads the user id, like helper and comment cache before refreshing, so the new
        // response is overlaid with the new user's records.
        loadUserState();
        // 重新刷新一边数据
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }


    /**
     * Public entry point for starting a refresh from outside; it is skipped while the activity is
     * finishing.
     */
    public void refreshSafely() {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * With a logged-in user it builds the like helper and the comment-like cache for this post and
     * reads today's like state; with no user and a zero id, those fields keep their previous
     * values.
     */
    private void loadUserState() {
        UserEntity user = UserManager.getCurrentUser();
        if (user != null) {
            currentUserId = user.getUserId();
        }
        if (currentUserId != 0) {
            likeManager = new CommunityLikeHelper(currentUserId);
            isLiked = likeManager.isLikedToday(communityId);
            commentLikeCache = new ReadRecordStore(String.valueOf(currentUserId), communityId);
        }
    }

    /**
     * Reloads the like records for the current user and shows the local count directly, without
     * comparing it with the server's praiseTotal.
     */
    private void updateLikeCount() {
        if (likeManager != null && currentUserId > 0) {
            likeManager.loadLikeEntity(currentUserId);
            likeCountView.setText(CommonUtil.formatCount(likeManager.getLikeCount(communityId)));
        }
    }


    /**
     * Cancels pending image loads and the most recent heart and alpha animators, then unregisters
     * from EventBus so no handler runs after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != imageLoader) {
            imageLoader.cancelAll();
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }


        EventBus.getDefault().unregister(this);
    }

}
