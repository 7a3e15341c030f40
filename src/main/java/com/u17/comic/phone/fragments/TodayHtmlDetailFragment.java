/*
 * Shows one daily item's detail page: a cover image, HTML content in a WebView, an optional music
 * player and an auto-scrolling comment strip with a send box. When the fragment first becomes
 * visible it loads the cover and, without a shared-element entry, calls scanMediaFile to fetch the
 * item by htmlId; contentCallback then inflates the content stub, loads the HTML, binds audio and
 * share, and inflates the comment stub, whose setup requests comment page 1 through
 * openCameraChooser. Comment playback runs as scrollRunnable and countdownRunnable on one Handler,
 * sharing commentIndex, countdown and commentItems. Audio is driven by intents and broadcasts to
 * MediaPlayerService, and status comes back through audioStatusReceiver, registered from onResume
 * to onPause.
 */
package com.u17.comic.phone.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.TodayCommentAdapter;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.drawable.ScalingUtils;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.TodayActivity;
import com.u17.comic.phone.custom_ui.BanScrollLinearLayoutManager;
import com.u17.comic.phone.custom_ui.ObservableScrollView;
import com.u17.comic.phone.custom_ui.TodayCommentRecyclerView;
import com.u17.comic.phone.other.MediaPlayerService;
import com.u17.comic.phone.other.ShareElementAnimator;
import com.u17.comic.phone.other.ShareElementInfo;
import com.u17.comic.phone.process.MainCommonContentProvider;
import com.u17.comic.phone.process.ProcessCache;
import com.u17.commonui.CircleProgressBar;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.emojiInput.EmotionEditText;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.imageloader.ImagePipelineFactory;
import com.u17.loader.imageloader.ImageRequest;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ShareItem;
import com.u17.loader.entitys.TodayCommentData;
import com.u17.loader.entitys.TodayCommentItem;
import com.u17.loader.entitys.TodayHtmlRD;
import com.u17.loader.entitys.TodayMusic;
import com.u17.loader.entitys.TodayReplyCommentData;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;
import com.u17.utils.event.CollectChangeFromServiceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 今日动态详情
 */
public class TodayHtmlDetailFragment extends U17HtmlFragment implements ObservableScrollView.ScrollListener {
    /**
     * Argument keys read in onCreate; the four comic keys are read only when the KEY_IS_COMIC flag
     * is true.
     */
    public static final String KEY_HTML_ID = "today_html_id";
    public static final String KEY_COVER = "today_cover";
    public static final String KEY_COMIC_ID = "today_comic_id";
    public static final String KEY_COMIC_NAME = "today_comic_name";
    public static final String KEY_COMIC_COVER = "today_comic_cover";
    public static final String KEY_COMIC_TAGS = "today_comic_tags";
    public static final String KEY_BTN_COLOR = "today_btn_color";
    public static final String KEY_IS_COMIC = "today_isComic";

    /**
     * Index of the first real comment. bindCommentViews seeds the list with three empty items, so
     * real comments start at position 3 and the strip begins scrolled past the blank rows.
     */
    public static final int INITIAL_COMMENT_INDEX = 3;
    /**
     * Delay between two scroll steps. scheduleCommentScroll and scrollRunnable both repost with
     * it.
     */
    public static final long SCROLL_DELAY_MS = 1800L;
    public static final long COUNTDOWN_DELAY_MS = 1000L;
    /**
     * Minimum gap between two posted comments. submitComment rejects a send made within 10000 ms
     * of the last accepted attempt.
     */
    public static final long COMMENT_INTERVAL_MS = 10000L;
    /**
     * When commentIndex reaches list size minus this value, scrollRunnable requests the next
     * comment page. The next page can then arrive before the last five items have scrolled.
     */
    public static final int PRELOAD_THRESHOLD = 5;

    public static final String KEY_SHARE_ELEMENT_INFO = "share_element_info";
    /**
     * Upper bound in pixels for the cover image request. It is computed in onCreate from the
     * content width at a 312:383 aspect.
     */
    private int coverHeightPx;
    /**
     * Blends between CENTER_CROP and FIT_XY. The shared-element animations set its value from 0 to
     * 1 on entry and from 1 back to 0 on exit.
     */
    private ScalingUtils.InterpolatingScaleType scaleType;
    private int contentWidth;
    /**
     * Colour code from the arguments. Values 0 and 1 leave hasButtonColor false; any other value
     * sets it and enables title tracking in onScrollChanged2.
     */
    private int buttonColor;
    private boolean hasButtonColor = false;
    /**
     * Scroll offset at which titleVisible flips. It equals the cover height minus 16dp.
     */
    private int scrollThreshold;
    private boolean titleVisible;

    private ViewGroup contentContainer;
    /**
     * 封面
     */
    private View coverPlaceholder;
    private U17DraweeView coverView;
    private View coverEmptyView;


    private View contentView;

    private RelativeLayout viewContainer;

    private ShareItem shareItem;

    /**
     * Set while a content request is in flight, so scanMediaFile never issues a second concurrent
     * request.
     */
    private boolean loading;
    private int htmlId = -1;

    private ViewGroup commentContainer;
    private TodayCommentRecyclerView commentRecycler;
    private EmotionEditText commentEdit;
    private TextView sendButton;
    private RelativeLayout commentRoot;


    /**
     * Scroll state shared by the runnables: commentPage is the next page to request, commentCount
     * is the server total, and commentsLoaded gates stop/resume until the first page has been
     * handled.
     */
    private boolean commentPending;
    private TodayCommentAdapter commentAdapter;
    private int commentPage = 1;
    private int pageCount;
    private int commentCount;
    private boolean commentsLoaded;

    /**
     * Wall-clock time of the last accepted submit. It is set before the request, so a failed post
     * also starts the 10 s cooldown.
     */
    private long lastCommentTime;
    private List<TodayCommentItem> commentItems;
    private BanScrollLinearLayoutManager commentLayoutManager;
    private ImageView commentToggle;
    private TextView commentCountText;
    private String comicName = "";
    private String comicCover = "";

    private boolean isComic;
    private int comicId;
    private ArrayList<String> comicTags;
    private String coverUrl;

    private boolean firstLoad = true;
    private boolean hasShareElement = false;

    private ObservableScrollView scrollView;
    private ShareElementAnimator shareAnimator;
    private ShareElementInfo shareElementInfo;
    private int ringPadding;

    private boolean audioReady;
    private boolean audioStarting;
    private boolean audioPlaying = false;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private AudioManager audioManager;


    private ViewStub contentStub;
    private ViewStub commentStub;
    private View commentsView;
    private ViewStub errorStub;

    /**
     * Last accepted player progress, 0 to 100. It stays -1 until the first valid progress
     * broadcast arrives.
     */
    private int audioProgress = -1;
    private FrameLayout audioLayout;
    private RelativeLayout audioContainer;
    private U17DraweeView audioCover;
    private ImageView audioControl;
    private TextView audioName;
    private TextView audioAuthor;
    private CircleProgressBar audioProgressBar;
    private String audioUrl;

    private ImageView closeButton;
    private ImageView shareButton;

    /**
     * Ensures loadHtmlIntoWebView pushes the HTML into the WebView only once.
     */
    private boolean htmlLoaded = false;

    private int coverHeight;

    private int contentMinHeight;

    private int dataType;

    /**
     * Last error code from the content request; 0 means no error. showContent2 checks it, so the
     * retry click must reset it to 0 before reloading.
     */
    private int errorCode = 0;

    private Handler handler = new Handler();

    /**
     * Callback for the item request. Every path first returns if the activity is gone or the
     * fragment is detached, because the response can arrive after the page is closed.
     */
    private GsonVolleyLoaderForObject.ObjectLoadCallback<TodayHtmlRD> contentCallback = new GsonVolleyLoaderForObject.ObjectLoadCallback<TodayHtmlRD>() {
        @Override
        public void onSuccess(TodayHtmlRD todayHtmlRD) {
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }
            // loading is cleared only past the lifecycle guard. A response that arrives after
            // closing leaves it true, which is harmless because the page is gone.
            loading = false;
            // A null result or empty content leaves the page unchanged: no error is shown and no
            // view is inflated.
            if (todayHtmlRD != null && !TextUtils.isEmpty(todayHtmlRD.getContent())) {
                threadId = todayHtmlRD.getThreadId();
                htmlContent = todayHtmlRD.getContent();

                //此处赋值到全局变量，在数据加载成功的时候，对音频进行bind
                music = todayHtmlRD.getMusic();
                shareItem = todayHtmlRD.getShare();
                // initContentView must run before showContent2, because it binds the audio views
                // that bindAudioInfo writes into.
                initContentView();
                showContent2();
                bindShareButton();
            }
        }

        @Override
        public void onError(int i, String s) {
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }
            loading = false;
            // The code is stored even when canUpdate is false, so a later showContent2 still shows
            // the error state instead of content.
            errorCode = i;
            if (canUpdate) {
                showPageState(errorCode);
            }
        }
    };

    private String htmlContent;
    private boolean canUpdate = true;
    private int threadId = -1;
    private ViewGroup errorView;
    private TextView errorText;

    /**
     * commentIndex is the next position scrollRunnable will scroll to. countdown is -1 before any
     * end countdown, then 3..1 while the last items animate, and 0 when finished. hasMore is the
     * server's flag; hasMoreComments is cleared when a load fails or returns no list.
     */
    private int commentIndex = INITIAL_COMMENT_INDEX;
    private int countdown = -1;
    private boolean hasMoreComments = true;
    private boolean hasMore = true;
    /**
     * One scroll step. It highlights the two rows above commentIndex, animates and scrolls to
     * commentIndex, advances it, and reposts itself after 1800 ms. Past the end, it either waits
     * for another page or starts the end countdown.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (commentIndex < commentItems.size()) {
                commentAdapter.setSecondHighlightPosition(commentIndex - 2);
                commentAdapter.setFirstHighlightPosition(commentIndex - 1);
                commentAdapter.setAnimation(1, commentIndex);
                scrollCommentTo(commentLayoutManager, commentRecycler, commentIndex);
                commentIndex++;
                handler.postDelayed(scrollRunnable, SCROLL_DELAY_MS);
                // Preload trigger, checked after the increment. With 3 placeholders and 20 loaded
                // comments (size 23), the next page is requested when commentIndex becomes 18, and
                // only while the server says more exist.
                if (commentItems.size() - PRELOAD_THRESHOLD >= 0 && commentItems.size() - PRELOAD_THRESHOLD == commentIndex && hasMore) {
                    openCameraChooser(commentPage);
                }
            } else if (!hasMore) {
                countdown = 3;
                handler.postDelayed(countdownRunnable, 1000L);
            } else if (hasMoreComments) {
                scheduleCommentScroll();
            } else {
                countdown = 3;
                handler.postDelayed(countdownRunnable, 1000L);
            }
        }
    };
    /**
     * Plays the end animation on the last three rows, one per second. countdown 3, 2, 1 targets
     * size-3, size-2, size-1. Once countdown reaches 0 it stops reposting.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (countdown > 0) {
                commentAdapter.resetHighlights();
                commentAdapter.setAnimation(2, commentItems.size() - countdown);
                handler.postDelayed(countdownRunnable, 1000L);
                countdown--;
            }
        }
    };

    /**
     * Listens for player status broadcasts. A PlayerBundleType extra of true carries a progress
     * value; otherwise it carries a status integer that drives audioReady, audioPlaying and the
     * play/stop icon.
     */
    private BroadcastReceiver audioStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mediaplayer.currentPlayerStatus".equalsIgnoreCase(intent.getAction())) {
                // 播放器状态变化通知
                if (intent.getBooleanExtra("PlayerBundleType", false)) {
                    int progress = intent.getIntExtra("PlayerProgress", -1); // 进度
                    // While audioProgress is still -1, meaning no progress has been seen, a value
                    // of 100 is dropped. Values outside 0..100 are always dropped.
                    if (audioProgress == -1 && progress == 100) {//修复进度条100的bug
                        return;
                    }
                    if (progress < 0 || progress > 100) {
                        return;
                    }
                    audioProgress = progress;
                    audioProgressBar.setProgeress(progress);
                } else {
                    int state = intent.getIntExtra("PlayerCurrentStatus", 0); // 状态
                    // Status 1 marks the player ready, which enables resumeAudio, pauseAudio,
                    // stopAudio and releaseAudio. Statuses 4 and 5 clear ready and starting again,
                    // so the next click restarts via parseJsonMap.
                    if (state == 1) {
                        audioReady = true;
                    }
                    if (state == 4 || state == 2 || state == 5) {
                        // 更新播放状态
                        audioControl.setImageResource(R.mipmap.icon_today_detail_play);
                        audioPlaying = false;
                        if (state == 5 || state == 4) {
                            showToast("加载失败");
                            audioStarting = false;
                            audioReady = false;
                        }
                    } else {
                        audioControl.setImageResource(R.mipmap.icon_today_detail_stop);
                        audioPlaying = true;
                    }
                }
            }
        }
    };

    /**
     * Registers the content observer, which onDestroy unregisters, and computes layout sizes.
     * Example at 1080 px width and density 3: contentWidth = 1080 - 72*2 = 936, and coverHeightPx
     * = 936 / 312 * 383 = 1149.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        contentObserver = new ContentChangeObserver(handler);
        // Passing true also delivers changes on descendant URIs of the authority to
        // ContentChangeObserver.onChange.
        getContext().getContentResolver().registerContentObserver(MainCommonContentProvider.AUTHORITY_URI, true, contentObserver);
        ringPadding = DensityUtils.dpToPx(AppConfig.getContext(), 2f);
        contentWidth = DensityUtils.getScreenWidth(AppConfig.getContext()) - DensityUtils.dpToPx(AppConfig.getContext(), 24f) * 2;
        coverHeightPx = (int) (contentWidth / 312f * 383f);
        Bundle bundle = getArguments();
        if (bundle != null) {
            htmlId = bundle.getInt(KEY_HTML_ID, -1);
            coverUrl = bundle.getString(KEY_COVER);
            dataType = bundle.getInt("today_data_type", -1);
            // The shared-element info is read only when hasShareElement is already true here.
            // shareAnimator is created only when that info is non-null, so the animation paths
            // depend on both.
            if (hasShareElement) {
                shareElementInfo = bundle.getParcelable(KEY_SHARE_ELEMENT_INFO);
            }
            buttonColor = bundle.getInt(KEY_BTN_COLOR);
            isComic = bundle.getBoolean(KEY_IS_COMIC, false);
            if (isComic) {
                comicId = bundle.getInt(KEY_COMIC_ID);
                comicName = bundle.getString(KEY_COMIC_NAME);
                comicCover = bundle.getString(KEY_COMIC_COVER);
                comicTags = bundle.getStringArrayList(KEY_COMIC_TAGS);
            }
        }
        if (shareElementInfo != null) {
            shareAnimator = new ShareElementAnimator(shareElementInfo);
        }
    }

    /**
     * Hides every item of the menu passed in, leaving no options visible on this page.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
    }

    /**
     * Binds cover views now, but leaves content, error and comment areas as ViewStubs that are
     * inflated only when data or an error arrives.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        bindCoverViews(view);
        contentStub = (ViewStub) view.findViewById(R.id.vs_today_content);
        errorStub = (ViewStub) view.findViewById(R.id.vs_today_error);
        commentStub = (ViewStub) view.findViewById(R.id.vs_today_comment);
    }

    /**
     * Called from initContentView after the content stub inflates. The audio card width scales
     * with the screen at 264/360; at 1080 px that gives 792 px.
     */
    private void bindAudioViews(View view) {
        audioLayout = (FrameLayout) view.findViewById(R.id.today_detail_audio_layout);
        audioContainer = (RelativeLayout) view.findViewById(R.id.today_detail_audio_container);
        float width = DensityUtils.getScreenWidth(AppConfig.getContext());
        audioContainer.getLayoutParams().width = (int) (width / 360f * 264f);
        audioCover = (U17DraweeView) view.findViewById(R.id.today_detail_audio_cover);
        audioControl = (ImageView) view.findViewById(R.id.today_detail_audio_control);
        audioName = (TextView) view.findViewById(R.id.today_detail_audio_name);
        audioAuthor = (TextView) view.findViewById(R.id.today_detail_audio_author);
        audioProgressBar = (CircleProgressBar) view.findViewById(R.id.today_detail_audio_progress);
    }

    /**
     * Inflated-comment setup. The layout manager has scrolling disabled and the list is not
     * enabled, so the user cannot drag the strip and only scrollCommentTo moves it.
     */
    private void bindCommentViews(View view) {
        commentContainer = (ViewGroup) view.findViewById(R.id.rl_show_comment);
        commentRecycler = (TodayCommentRecyclerView) view.findViewById(R.id.rv_today_comment);
        commentEdit = (EmotionEditText) view.findViewById(R.id.write_comment_edit);
        // Caps input at 20 characters; submitComment checks the same limit again.
        CommonUtil.limitInputLength(commentEdit, 20);
        sendButton = (TextView) view.findViewById(R.id.tv_send_comment);
        commentCountText = (TextView) view.findViewById(R.id.tv_comment_number);
        commentToggle = (ImageView) view.findViewById(R.id.iv_show_comment);
        commentLayoutManager = new BanScrollLinearLayoutManager(getActivity());
        commentLayoutManager.setScrollEnabled(false);
        commentRecycler.setLayoutManager(commentLayoutManager);
        commentRecycler.setHasFixedSize(true);
        commentRecycler.setEnabled(false);
        // Three empty items pad the top so real comments start at INITIAL_COMMENT_INDEX.
        commentItems = new ArrayList<>();
        commentItems.add(new TodayCommentItem());
        commentItems.add(new TodayCommentItem());
        commentItems.add(new TodayCommentItem());
        commentAdapter = new TodayCommentAdapter(commentItems, getActivity());
        commentRecycler.setAdapter(commentAdapter);
        commentEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        setCommentListeners();
    }

    /**
     * Send button and Enter key post only while the comment list is visible. With the list hidden
     * (GONE) they show a hint instead; another visibility state does nothing.
     */
    private void setCommentListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentRecycler.getVisibility() == View.VISIBLE) {
                    submitComment();
                } else if (commentRecycler.getVisibility() == View.GONE) {
                    showToast("开启弹幕才能发表评论哦！");
                }
            }
        });
        // Tapping the cover dismisses the keyboard. This relies on bindCoverViews having run in
        // onViewCreated before the comment stub inflates.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        commentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is handled on key-up and consumed with true, so the edit box never
                // receives a newline.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (commentRecycler.getVisibility() == View.VISIBLE) {
                            submitComment();
                        } else if (commentRecycler.getVisibility() == View.GONE) {
                            showToast("开启弹幕才能发表评论哦！");
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch release without a logged-in user opens login. Returning false still lets
                // the edit box take focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    UserEntity user = ProcessCache.getUser(getContext());
                    if (user == null) {
                        showToast("需要先登录才能发表评论哦");
                        LoginActivity.startLogin(getActivity());
                    }
                }
                return false;
            }
        });
        commentToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                // Showing the list resumes scrolling as a user action (isAutoStop false), which
                // restarts a finished loop from the start. Hiding it stops scrolling and shows the
                // count badge instead.
                if (commentRecycler.getVisibility() == View.GONE) {
                    resumeCommentScroll(false);
                    commentRecycler.setVisibility(View.VISIBLE);
                    commentToggle.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.icon_hide_comment));
                    commentCountText.setVisibility(View.GONE);
                } else if (commentRecycler.getVisibility() == View.VISIBLE) {
                    stopCommentScroll();
                    commentRecycler.setVisibility(View.GONE);
                    commentToggle.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.icon_show_comment));
                    commentCountText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Removes the pending scroll step. If the loop had already finished (no more pages and index
     * at the end), it also cancels the countdown and returns the strip to the top.
     */
    private void stopCommentScroll() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (handler == null || commentItems == null) {
            return;
        }
        if (commentsLoaded) {
            handler.removeCallbacks(scrollRunnable);
            if (!hasMore && commentIndex == commentItems.size()) {
                handler.removeCallbacks(countdownRunnable);
                scrollCommentTo(commentLayoutManager, commentRecycler, 0);
            }
        }
    }

    /**
     * isAutoStop true comes from onResume and leaves a finished loop alone. false comes from the
     * show toggle, which resets commentIndex to 3 and replays from the first real comment.
     */
    private void resumeCommentScroll(boolean isAutoStop) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (handler == null || commentItems == null) {
            return;
        }
        if (commentsLoaded) {
            if (!hasMore && commentIndex == commentItems.size()) {
                if (!isAutoStop) {
                    commentIndex = INITIAL_COMMENT_INDEX;
                    countdown = 3;
                    scheduleCommentScroll();
                }
            } else {
                scheduleCommentScroll();
            }
        }
    }

    /**
     * Validation runs in order: login, length, a positive threadId, a link check on the text, the
     * 10 s interval, then empty text. Example: an accepted send at time t blocks another until
     * after t+10000 ms.
     */
    private void submitComment() {
        UserEntity user = ProcessCache.getUser(getContext());
        if (user == null) {
            showToast("需要先登录才能发表评论哦");
            LoginActivity.startLogin(getActivity());
            return;
        } else if (commentEdit.getText().toString().length() > 20) {
            showToast("最多只能输入20个字哟~");
            return;
        }
        if (threadId <= 0) {
            showToast("评论发表失败！");
            return;
        }
        if (!CommonUtil.isNotHttpUrl(commentEdit.getText().toString())) {
            showToast(getResources().getString(R.string.comment_not_legal));
            return;
        }
        //点击间隔太快，禁止发射器发表弹幕
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCommentTime <= COMMENT_INTERVAL_MS) {
            showToast("评论太快啦 请过一会再评论！");
            return;
        }
        if (TextUtils.isEmpty(commentEdit.getText())) {
            showToast("评论不能为空哦");
            return;
        }
        lastCommentTime = System.currentTimeMillis();
        // The text is sent in the request URL built by ApiUrls; on success onCommentPosted reads
        // the edit text again before clearing it.
        ResponseLoaderFactory.createLoader(getContext(), ApiUrls.getCommentReplyUrl(getContext(), threadId, commentEdit.getText().toString()), TodayReplyCommentData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<TodayReplyCommentData>() {
            @Override
            public void onSuccess(TodayReplyCommentData todayReplyCommentData) {
                onCommentPosted();
            }

            @Override
            public void onError(int i, String s) {
                showToast("评论发表失败," + s);
            }
        }, getContext());
    }

    /**
     * Inserts the user's comment locally instead of reloading. While scrolling is mid-list it goes
     * at commentIndex, so it is the very next row shown; at the end it is appended by
     * appendOwnComment.
     */
    private void onCommentPosted() {
        //判断fragment销毁状态
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        if (commentItems == null) {
            return;
        }
        UserEntity userEntity = ProcessCache.getUser(getContext());
        if (commentIndex < commentItems.size()) {
            commentItems.add(commentIndex, new TodayCommentItem(commentEdit.getText().toString(), userEntity.getGroupUser(), userEntity.getFace(), true));
            commentAdapter.notifyItemInserted(commentIndex);
        } else {
            appendOwnComment();
        }
        // A post onto an empty thread marks comments loaded, so stop/resume start working for this
        // list.
        if (commentCount == 0) {
            commentEdit.setHint("最多可输入20个脚印");
            commentsLoaded = true;
        }
        // The text is cleared only after the item was built from it.
        commentEdit.setText("");
        hideKeyboard();
        showToast("评论发表成功！");
        commentCount++;
        commentCountText.setText("" + commentCount);
    }

    /**
     * Appends at the end and advances commentIndex with it, so commentIndex == size still signals
     * the loop has finished. A running countdown is extended: with countdown 2 on size 10 the next
     * target is 8; after adding, size 11 and countdown 3 still give 8.
     */
    private void appendOwnComment() {
        commentIndex++;
        UserEntity userEntity = ProcessCache.getUser(getContext());
        commentItems.add(new TodayCommentItem(commentEdit.getText().toString(), userEntity.getGroupUser(), userEntity.getFace(), true));
        commentAdapter.notifyItemInserted(commentItems.size() - 1);
        if (commentRecycler.getVisibility() == View.VISIBLE) {
            if (countdown != 0 && countdown != -1) {
                // still scrolling, wait current to complete
                countdown++;
            } else {
                // wait before showing circular scrolling
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentAdapter.setAnimation(2, commentItems.size() - 1);
                    }
                }, 1800L);
            }
            scrollCommentTo(commentLayoutManager, commentRecycler, commentItems.size() - 1);
            commentAdapter.setAnimation(1, commentItems.size() - 1);
        }
    }

    /**
     * Cover height is 1.325 times the screen width, e.g. 1080 px gives 1431 px. scrollThreshold
     * subtracts 16dp, which is 1431 - 48 = 1383 at density 3.
     */
    private void bindCoverViews(View view) {
        scrollView = (ObservableScrollView) view.findViewById(R.id.today_detail_scrollView);
        closeButton = (ImageView) view.findViewById(R.id.today_detail_close);
        shareButton = (ImageView) view.findViewById(R.id.today_detail_share);
        viewContainer = (RelativeLayout) view.findViewById(R.id.today_detail_view_container);
        coverPlaceholder = view.findViewById(R.id.today_detail_cover_place);
        coverView = (U17DraweeView) view.findViewById(R.id.today_detail_cover);
        coverEmptyView = view.findViewById(R.id.today_detail_cover_empty);
        coverHeight = (int) (DensityUtils.getScreenWidth(AppConfig.getContext()) * 1.325f);
        coverPlaceholder.getLayoutParams().height = coverHeight;
        coverView.getLayoutParams().height = coverHeight;

        scaleType = new ScalingUtils.InterpolatingScaleType(
                ScalingUtils.ScaleType.CENTER_CROP,
                ScalingUtils.ScaleType.FIT_XY);
        coverView.getHierarchy().setActualImageScaleType(scaleType);
        scrollThreshold = coverHeight - DensityUtils.dpToPx(AppConfig.getContext(), 16f);

        viewContainer.setMinimumHeight(DensityUtils.getScreenHeight(AppConfig.getContext()) - DensityUtils.getStatusBarHeight(AppConfig.getContext()));
        // The close button goes through refreshUserData, which either finishes at once or plays
        // the exit animation first.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshUserData();
            }
        });
        scrollView.setScrollViewListener(this);
    }

    /**
     * Runs its setup only on the first visible call. Work is posted to coverView so the view has
     * been laid out before sizes and animations are applied.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (!firstLoad) {
            return;
        }
        firstLoad = false;

        //动画还原操作
        coverView.post(new Runnable() {
            @Override
            public void run() {
                // Shared-element path: the cover is first placed at the source rectangle, then
                // animated into place while the background fades in.
                if (hasShareElement) {
                    shareAnimator
                            .setTargetView(coverView)
                            .setInterpolator(new AccelerateDecelerateInterpolator())
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                                        return;
                                    }
                                    coverEmptyView.setVisibility(View.GONE);
                                    canUpdate = true;
                                    // Same colour rule as the non-animated branch; it is applied
                                    // only after the animation ends.
                                    if (buttonColor != 0 && buttonColor != 1) {
                                        hasButtonColor = true;
                                    }
                                    titleVisible = !hasButtonColor;
                                    closeButton.setVisibility(View.VISIBLE);
                                }
                            })
                            .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // Clamped because an interpolator may overshoot. Alpha is
                                    // 255*value as two hex digits: 0.5 gives 127, "7f", and the
                                    // colour #7fFAFAFA. 0.02 gives 5, which is padded to "05".
                                    float value = (float) animation.getAnimatedValue();
                                    if (value < 0) {
                                        value = 0;
                                    } else if (value > 1) {
                                        value = 1;
                                    }
                                    String alpha = Integer.toHexString((int) (255 * value));
                                    if (!TextUtils.isEmpty(alpha) && alpha.length() < 2) {
                                        alpha = "0" + alpha;
                                    }
                                    viewContainer.setBackgroundColor(Color.parseColor("#" + alpha + "FAFAFA"));

                                    scaleType.setValue(value);
                                    coverView.getHierarchy().setActualImageScaleType(scaleType);
                                }
                            });
                    // The cover starts at the source view's size and position.
                    RelativeLayout.LayoutParams paramsCover = new RelativeLayout.LayoutParams(shareElementInfo.getWidth(), shareElementInfo.getHeight());
                    paramsCover.leftMargin = shareElementInfo.getLeft();
                    paramsCover.topMargin = shareElementInfo.getTop();
                    coverView.setLayoutParams(paramsCover);

                    // The backdrop view extends ringPadding (2dp) beyond the cover on every side.
                    RelativeLayout.LayoutParams paramsEmpty = new RelativeLayout.LayoutParams(shareElementInfo.getWidth() + ringPadding * 2, shareElementInfo.getHeight() + ringPadding * 2);
                    paramsEmpty.leftMargin = shareElementInfo.getLeft() - ringPadding;
                    paramsEmpty.topMargin = shareElementInfo.getTop() - ringPadding;
                    coverEmptyView.setLayoutParams(paramsEmpty);

                    ImageRequest request = new ImageRequest(coverUrl, AppConfig.DEFAULT_IMAGE_TYPE);
                    request.setMaxSize(coverHeightPx);
                    // If the image is already cached, the enter animation waits until the final
                    // image is set. Otherwise a placeholder is shown and the animation starts
                    // immediately.
                    if (ImagePipelineFactory.getInstance().getImageFetcher().hasCachedImage(request)) {
                        AbstractDraweeController controller = coverView.getControllerBuilder()
                                .setImageRequest(request)//图片
                                .setTapToRetryEnabled(false)//失效点击
                                .setAutoPlayAnimations(true)//动画
                                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                    @Override
                                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                        showCoverEmpty();
                                    }
                                }).build();
                        coverView.setController(controller);
                    } else {
                        coverView.getHierarchy().setPlaceholderImage(getResources().getDrawable(R.mipmap.icon_u17_drawee_default), ScalingUtils.ScaleType.FIT_XY);
                        AbstractDraweeController controller = coverView.getControllerBuilder()
                                .setImageRequest(request)//图片
                                .setTapToRetryEnabled(false)//失效点击
                                .setAutoPlayAnimations(true)//动画
                                .build();
                        coverView.setController(controller);
                        showCoverEmpty();
                    }
                } else {
                    // Non-animated path: the cover loads normally and content is fetched here,
                    // unless htmlContent is already present.
                    rootView.setBackgroundColor(getResources().getColor(R.color.u17_whole_bg));
                    ImageRequest request = new ImageRequest(coverUrl, AppConfig.DEFAULT_IMAGE_TYPE);
                    request.setMaxSize(coverHeightPx);
                    coverView.getHierarchy().setPlaceholderImage(getResources().getDrawable(R.mipmap.icon_u17_drawee_default), ScalingUtils.ScaleType.FIT_XY);
                    AbstractDraweeController controller = coverView.getControllerBuilder()
                            .setImageRequest(request)//图片
                            .setTapToRetryEnabled(false)//失效点击
                            .setAutoPlayAnimations(true)//动画
                            .build();
                    coverView.setController(controller);
                    if (buttonColor != 0 && buttonColor != 1) {
                        hasButtonColor = true;
                    }
                    titleVisible = !hasButtonColor;
                    closeButton.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(htmlContent)) {
                        scanMediaFile();
                    }
                }
            }
        });
    }

    /**
     * Loads comment page PAGE for threadId. On success it shuffles the page and appends it after
     * the existing items. Only the first handled page-1 response sets the count text and starts
     * scrolling. A missing list, a null body or an error clears both more-flags, which ends the
     * loop at the last item.
     */
    private void openCameraChooser(final int PAGE) {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        commentContainer.setVisibility(View.VISIBLE);
        commentRecycler.setVisibility(View.VISIBLE);
        // Without a thread id from the content response there is nothing to load; the panel is
        // still made visible first.
        if (threadId <= 0) {
            showToast("加载评论失败");
            return;
        }
        // load comments
        hasMoreComments = true;
        new ResponseLoaderFactory();
        ResponseLoaderFactory.createLoader(getContext(),
                ApiUrls.getCommentListUrl(getContext(),
                        threadId,
                        PAGE,
                        0),
                TodayCommentData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<TodayCommentData>() {
            @Override
            public void onSuccess(TodayCommentData data) {
                if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (data != null) {
                    commentPage++;
                    pageCount = data.pageCount;
                    commentCount = data.commentCount;
                    hasMore = data.hasMore;
                    if (data.commentList != null) {
                        // Shuffling applies within each page only, so earlier pages keep their
                        // order ahead of it.
                        Collections.shuffle(data.commentList);
                        commentItems.addAll(data.commentList);
                        commentAdapter.setData(commentItems);
                        if (PAGE == 1 && !commentsLoaded) {
                            if (commentCount == 0) {
                                commentEdit.setHint("快来评论，抢沙发！");
                                showToast("暂无评论");
                            } else {
                                scheduleCommentScroll();
                            }
                            commentsLoaded = true;
                            // Counts above 999 show as "999+", e.g. 1234.
                            if (commentCount > 999) {
                                commentCountText.setText("999+");
                            } else {
                                commentCountText.setText("" + commentCount);
                            }
                        }
                    } else {
                        if (PAGE == 1) {
                            commentEdit.setHint("快来评论，抢沙发！");
                            showToast("暂无评论");
                        }
                        hasMoreComments = false;
                        hasMore = false;
                    }
                } else {
                    if (PAGE == 1) {
                        showToast("加载弹幕失败，请重试");
                    }
                    hasMoreComments = false;
                    hasMore = false;
                }
            }

            @Override
            public void onError(int i, String s) {
                if (PAGE == 1) {
                    showToast("加载弹幕失败，请重试");
                }
                hasMoreComments = false;
                hasMore = false;
            }
        }, getContext());
    }

    /**
     * Starts the enter animation on the cover. It does nothing without a shared element, because
     * shareAnimator exists only in that case.
     */
    private void showCoverEmpty() {
        if (!hasShareElement) {
            return;
        }

        coverEmptyView.setBackgroundResource(R.color.u17_whole_bg);
        coverEmptyView.setVisibility(View.VISIBLE);

        shareAnimator.enter(coverView);
    }

    /**
     * Brings position to the top of the list. If it is already visible, it scrolls by that child's
     * top offset: child index = position - firstItem, e.g. first 4 and position 6 uses child 2.
     * Otherwise it jumps with scrollToPosition.
     */
    private void scrollCommentTo(LinearLayoutManager linearLayoutManager, TodayCommentRecyclerView recyclerView, int position) {
        if (linearLayoutManager == null || recyclerView == null) {
            return;
        }
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Requests the item content tagged with the class's simple name, so onDestroy's cancelAll
     * drops it. The loading flag prevents overlapping requests until contentCallback clears it.
     */
    protected void scanMediaFile() {
        if (loading) {
            return;
        }
        loading = true;
        ResponseLoaderFactory.createLoader(getActivity(), notifyPayResult(), TodayHtmlRD.class).load(contentCallback, getClass().getSimpleName(), false);
    }

    private void hideKeyboard() {
        //隐藏软键盘
        if (commentEdit == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard() {
        if (commentEdit == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(commentEdit, 0);
    }

    /**
     * Every start or restart of the comment loop goes through this single delayed post.
     */
    private void scheduleCommentScroll() {
        handler.postDelayed(scrollRunnable, SCROLL_DELAY_MS);
    }

    /**
     * URL for the content request, built from htmlId. htmlId is -1 when no argument was given.
     */
    protected String notifyPayResult() {
        return ApiUrls.todayItemUrl(htmlId);
    }

    /**
     * Close handling. Without a shared element it finishes the activity immediately. Otherwise,
     * once canUpdate allows, it hides the overlays and reverses the entry animation, finishing the
     * activity at the end.
     */
    public void refreshUserData() {
        if (!hasShareElement) {
            getActivity().finish();
            return;
        }
        if (!canUpdate) {
            return;
        }
        closeButton.setVisibility(View.GONE);
        if (commentContainer != null) {
            commentContainer.setVisibility(View.GONE);
        }
        if (commentRecycler != null) {
            commentRecycler.setVisibility(View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        coverEmptyView.setBackgroundResource(R.color.u17_whole_bg);
        coverEmptyView.setVisibility(View.VISIBLE);
        shareAnimator
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                            return;
                        }
                        getActivity().finish();
                    }
                })
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Reverse of the entry fade: alpha is 255 - 255*value, so value 0.25 gives
                        // 191, "bf". The scale value runs from 1 back to 0.
                        float value = (float) animation.getAnimatedValue();
                        if (value < 0) {
                            value = 0;
                        } else if (value > 1) {
                            value = 1;
                        }
                        int temp = (int) (255 - value * 255);
                        String alpha = Integer.toHexString(temp);
                        if (!TextUtils.isEmpty(alpha) && alpha.length() < 2) {
                            alpha = "0" + alpha;
                        }
                        viewContainer.setBackgroundColor(Color.parseColor("#" + alpha + "FAFAFA"));

                        scaleType.setValue(1 - value);
                        coverView.getHierarchy().setActualImageScaleType(scaleType);
                    }
                })
                .exit(coverView);
    }

    /**
     * ***********************↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓以下逻辑处理↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
     */

    @Override
    protected void initViews(View view) {
        // Keeps the same container as viewContainer under a ViewGroup reference; it is not
        // otherwise used in this class.
        contentContainer = (ViewGroup) view.findViewById(R.id.today_detail_view_container);
    }

    private ContentChangeObserver contentObserver;

    /**
     * Observer for the content provider registered in onCreate. USER_URI retries a pending
     * favourite and calls initSession, which assumes the host activity is a TodayActivity.
     * COLLECT_URI shows the cached collect event, if one exists.
     */
    public class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.equals(MainCommonContentProvider.USER_URI)) {
                retryPendingFavorite();
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((TodayActivity) activity).initSession();
                }
            } else if (uri.equals(MainCommonContentProvider.COLLECT_URI)) {
                CollectChangeFromServiceEvent event = ProcessCache.getCollectChangeEvent(AppConfig.getContext());
                if (event != null) {
                    showCollectResult(event);
                }
            }
        }
    }


    /**
     * Any scroll hides the keyboard. With a custom button colour and the close button shown,
     * titleVisible flips when y crosses scrollThreshold: 1400 sets it true, 1300 sets it false,
     * and exactly 1383 changes nothing.
     */
    @Override
    public void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        hideKeyboard();
        if (hasButtonColor) {
            if (closeButton.getVisibility() == View.VISIBLE) {
                if (buttonColor == 0 || buttonColor == 1) {
                    return;
                }
                if (y > scrollThreshold
                        && !titleVisible) {
                    titleVisible = true;
                } else if (y < scrollThreshold
                        && titleVisible) {
                    titleVisible = false;
                }
            }
        }
    }

    /**
     * Shows the share button only when the content response included share data, and hands its
     * fields to TodayActivity.startShare.
     */
    private void bindShareButton() {
        if (shareItem == null) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    if (null != activity) {
                        if (activity instanceof TodayActivity) {
                            ((TodayActivity) activity).startShare(shareItem.getTitle(), shareItem.getCover(), shareItem.getContent(), shareItem.getUrl());
                        }
                    }
                }
            });
        }
    }

    /**
     * Fills the bundle passed in with the page source and dataType from the arguments.
     */
    @Override
    protected void prepareCoverBundle(Bundle b) {
        b.putString("comeFrom", getClass().getSimpleName());
        b.putInt("today_data_type", dataType);
    }

    private boolean wasPlaying;

    /**
     * Pauses comment scrolling and audio. The receiver is unregistered here and registered again
     * in onResume, so status updates stop while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (commentRecycler != null && commentRecycler.getVisibility() == View.VISIBLE) {
            stopCommentScroll();
        }
        // Playback state is captured before pausing, so onResume can restart only audio that was
        // actually playing.
        wasPlaying = audioPlaying;
        pauseAudio();
        getActivity().unregisterReceiver(audioStatusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (commentRecycler != null && commentRecycler.getVisibility() == View.VISIBLE) {
            resumeCommentScroll(true);
        }
        getActivity().registerReceiver(audioStatusReceiver, new IntentFilter("com.mediaplayer.currentPlayerStatus"));
        if (wasPlaying) {
            resumeAudio();
        }
    }

    /**
     * Unregisters the observer, releases audio, cancels requests tagged with this class, and
     * removes every pending runnable, so neither scroll loop fires after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().getContentResolver().unregisterContentObserver(contentObserver);
        releaseAudio();
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(getClass().getSimpleName());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 音乐相关
     */
    private TodayMusic music;

    /**
     * Fills the audio card from music. Colour 1 sets a black background and 2 a white one; other
     * values keep the layout's own. Clicks toggle play state as the receiver last reported it.
     */
    private void bindAudioInfo() {
        audioLayout.setVisibility(View.VISIBLE);

        //设置播放界面的背景色
        int color = music.getColor();
        if (color == 1) {
            audioLayout.setBackgroundColor(Color.BLACK);
        } else if (color == 2) {
            audioLayout.setBackgroundColor(Color.WHITE);
        }
        audioName.setText(music.getName());
        audioAuthor.setText(music.getSinger());
        audioUrl = music.getUrl();
        ImageRequest request = new ImageRequest(music.getCover(), AppConfig.DEFAULT_IMAGE_TYPE);
        //图片
        AbstractDraweeController controller = audioCover.getControllerBuilder()
                .setImageRequest(request)
                .setTapToRetryEnabled(false)//失效的时候点击重试
                .setAutoPlayAnimations(true)//播放动画
                .build();
        audioCover.setController(controller);
        audioControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动加载中并且未开始播放，播放按钮点击上显示 正在启动音乐
                if (audioStarting && !audioReady) {
                    showToast("正在启动音乐");
                    return;
                }

                // While playing: with progress above 0 it pauses, otherwise it sends stop first; a
                // pause is sent in both cases.
                if (audioPlaying) {
                    if (audioProgress > 0) {
                        pauseAudio();
                    } else {
                        stopAudio();
                    }
                    pauseAudio();
                } else {
                    if (TextUtils.isEmpty(audioUrl)) {
                        return;
                    }
                    // A prepared player resumes. Otherwise parseJsonMap starts the service with
                    // the track URL.
                    if (audioReady) {
                        resumeAudio();
                    } else {
                        parseJsonMap(audioUrl);
                    }
                }
            }
        });
    }

    /**
     * Starts MediaPlayerService with the track URL and requests audio focus. audioReady is set
     * later, only when the receiver sees status 1.
     */
    public void parseJsonMap(String url) {
        audioStarting = true;
        Intent it = new Intent(getActivity(), MediaPlayerService.class);
        it.setAction("com.mediaplayer.playerfunction");
        it.putExtra("playerfunction", 1);
        it.putExtra("trackURL", url);
        getActivity().startService(it);
        requestAudioFocus();
    }

    /**
     * resumeAudio, pauseAudio, stopAudio and releaseAudio each broadcast a different
     * playerfunction code. All do nothing until audioReady is true, so calls made before the
     * player reports ready are dropped.
     */
    public void resumeAudio() {
        if (audioReady) {
            Intent it = new Intent();
            it.setAction("com.mediaplayer.playerfunction");
            it.putExtra("playerfunction", 3);
            getActivity().sendBroadcast(it);
            requestAudioFocus();
        }
    }

    public void pauseAudio() {
        if (audioReady) {
            Intent it = new Intent();
            it.setAction("com.mediaplayer.playerfunction");
            it.putExtra("playerfunction", 2);
            getActivity().sendBroadcast(it);
            abandonAudioFocus();
        }
    }

    public void stopAudio() {
        if (audioReady) {
            Intent it = new Intent();
            it.setAction("com.mediaplayer.playerfunction");
            it.putExtra("playerfunction", 4);
            getActivity().sendBroadcast(it);
            abandonAudioFocus();
        }
    }

    public void releaseAudio() {
        if (audioReady) {
            Intent it = new Intent();
            it.setAction("com.mediaplayer.playerfunction");
            it.putExtra("playerfunction", 100);
            getActivity().sendBroadcast(it);
            abandonAudioFocus();
        }
    }

    /**
     * Requests transient focus on the music stream, fetching AudioManager lazily. It returns
     * AUDIOFOCUS_REQUEST_FAILED if the service cannot be obtained.
     */
    private int requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            return audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 加载异常界面显示
     */
    @Override
    protected void showPageState(int errorCode) {
        // The error stub can be inflated only once, so later errors reuse errorView. The click
        // listener is replaced each time and resets errorCode before retrying scanMediaFile.
        if (errorView != null) {
            // already inflate
            errorView.setVisibility(View.VISIBLE);
        } else {
            // not inflate
            errorView = (ViewGroup) errorStub.inflate();
            errorView.setMinimumHeight(DensityUtils.dpToPx(AppConfig.getContext(), 200f));
            errorText = (TextView) errorView.findViewById(R.id.u17_default_error_text);
        }
        if (errorText != null) {
            errorText.setText(getErrorMessage(errorCode));
        }
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodayHtmlDetailFragment.this.errorCode = 0;
                scanMediaFile();
            }
        });
    }

    @Override
    protected void showSuccessState() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the content stub once, then sets up the WebView and binds the audio views inside
     * it.
     */
    private void initContentView() {
        if (contentView == null) {
            contentView = contentStub.inflate();
            contentView.setMinimumHeight(contentMinHeight);
            initWebView(contentView);
            bindAudioViews(contentView);
        }
    }

    /**
     * A stored error wins over content. Otherwise, with HTML present, it hides the error view,
     * loads the page, binds audio if any, and creates the comment area.
     */
    private void showContent2() {
        if (errorCode != 0) {
            showPageState(errorCode);
        } else {
            if (!TextUtils.isEmpty(htmlContent)) {
                showSuccessState();
                loadHtmlIntoWebView();
                if (music != null) {
                    bindAudioInfo();
                }
                showComments();
            }
        }
    }

    /**
     * The comment stub is inflated once. Page 1 is requested only on that first inflation.
     */
    private void showComments() {
        if (commentsView == null) {
            commentsView = commentStub.inflate();
            bindCommentViews(commentsView);
            openCameraChooser(1);
        }
    }

    private void loadHtmlIntoWebView() {
        if (!htmlLoaded && !TextUtils.isEmpty(htmlContent) && webView != null) {
            htmlLoaded = true;
            // HTML is loaded as a string with an about:blank base URL, decoded as UTF-8.
            webView.loadDataWithBaseURL("about:blank", htmlContent, "text/html", "utf-8", null);
        }
    }

    /**
     * -30001 gets its own message; every other code gets the default text.
     */
    private String getErrorMessage(int errorCode) {
        String errorMessage = "糟糕，三次元网络虚弱~冲破次元壁受阻!";
        if (errorCode == -30001) {
            errorMessage = "报~~~~三次元网络连接中断!";
        }
        return errorMessage;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_today_detail_html;
    }

    @Override
    protected int getWebViewId() {
        return R.id.today_detail_webview;
    }

    /**
     * Returns 0 as this page's state view id.
     */
    @Override
    protected int getPageStateId() {
        return 0;
    }

}
