/*
 * Shows one comic comment as a list header with its replies below, plus a bottom input and emoji
 * panel for posting new replies. The base list fragment loads from getRequestUrl; onLoadingStarted
 * attaches the reused header view, onHeadLoaded binds it from the ComicComment and replaces
 * commentId with the server's id, and onDataFinished marks the page usable and syncs the reply
 * count. A sent reply goes to the reply URL, and on success a CommentReplyItem is posted on
 * EventBus; onHandNewReplyEvent picks it up and prepends the reply. Deletes go through a
 * confirmation dialog and a loader whose callback posts a PageState, which onHandReplyDelete turns
 * into a removed row or a closed activity. Bus registration runs from onCreate to onDestroy, and
 * emoji insert and delete also arrive as bus events.
 */
package com.u17.comic.phone.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ReplyAdapter;
import app.viewholder.CommentViewHolder;

import com.u17.loader.imageloader.SizedImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.adapters.EmotionFragmentViewPagerAdapter;
import com.u17.comic.phone.dialog.CommentMoreDialog;
import com.u17.comic.phone.models.CommentLikeEvent;
import com.u17.comic.phone.models.PageState;
import com.u17.comic.phone.other.LinkClickMovementMethod;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.emojiInput.CommentReplyItem;
import com.u17.commonui.emojiInput.EmojiItem;
import com.u17.commonui.emojiInput.EmojiItemWrapper;
import com.u17.commonui.emojiInput.EmojiPaletteManager;
import com.u17.commonui.emojiInput.EmojiPlaceholder;
import com.u17.commonui.emojiInput.EmotionEditText;
import com.u17.commonui.emojiInput.EmotionFragment;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.OffLineDataRecorder;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ComicComment;
import com.u17.loader.entitys.ComicCommentReply;
import com.u17.loader.entitys.ComicCommentReplyRD;
import com.u17.loader.entitys.DeleteCommentOrReplyRD;
import com.u17.loader.entitys.ReplyItemRD;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.InputValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 回复消息详情。关联传入参数
 * objectId  漫画id
 * threadId  话题id
 * commentId 评论id
 */
public class ShowReplyFragment extends U17ToolBarRecyclerFragment
        implements ReplyAdapter.ReplyContentListener, ReplyAdapter.ReplyActionListener {

    /**
     * Argument key read in onCreate; when the flag is true, initToolbar shows a subtitle that
     * opens the comic's detail page, otherwise the subtitle is hidden.
     */
    public static String showSubtitleKey = "isShowSubtitle";
    //表情选项卡
    private static final int tabIndexFirst = 0;
    /**
     * With tabIndexFirst these are both the page positions in emotionPager and the indexes into
     * emotionFragments; the two listeners in initEmotionPanel switch on them, so they must follow
     * the order in which the fragments are added.
     */
    private static final int tabIndexSecond = 1;

    /**
     * Header row for the parent comment, inflated once by onLoadingStarted and reused on every
     * reload; itemHolder holds its child views and onHeadLoaded fills them.
     */
    private View replyItemView; //回复评论的头条
    private CommentViewHolder itemHolder;

    private TextPaint textPaint;
    private int contentWidth;//评论文本的宽度
    private Canvas canvas;
    private int itemPadding; //评论item的默认padding
    private int headWidth; //头像默认宽度

    /**
     * Time in ms of the last send tap that passed the 5 second throttle; 0 before any tap, so the
     * first tap always passes.
     */
    private long lastSendTime; //上次发送评论的时间
    private String threadId; //话题id
    private String objectId; //漫画id
    /**
     * Taken from the arguments, then overwritten in onHeadLoaded by the id in the response; the
     * list URL, reply URL, delete calls, like calls and both event filters read it as an int, 0
     * when absent or not numeric.
     */
    private String commentId; //评论id
    private String comicName; //漫画名称
    private CommentMoreDialog moreDialog;
    /**
     * Set by onDataFinished once a load ends in a page state other than -1 or -2; until then the
     * send button ignores taps after its earlier checks.
     */
    private boolean dataLoaded = false; //是否加载成功数据

    //表情编辑相关
    private CheckBox emotionToggle;//表情显示开关
    private ViewPager emotionPager;
    private RadioGroup emotionTabGroup;
    private ArrayList<EmotionFragment> emotionFragments = new ArrayList<>();
    private EmotionEditText commentEdit;//评论输入框
    private RelativeLayout emotionContainer;
    private FrameLayout sendButton;
    private RelativeLayout bottomContainer; //底部评论布局
    private TextView subtitleView; //副标题
    /**
     * Becomes true when onHeadLoaded sees isLock "1"; nothing in this class sets it back, so it
     * lasts for the fragment's lifetime.
     */
    private boolean locked = false; //是否被锁定
    /**
     * Starts from the isUnavailableComic argument and is replaced by the response's flag in
     * onHeadLoaded; while true the send button only shows a toast.
     */
    private boolean unavailable; //漫画是否下架
    private boolean showSubtitle = false; //是否显示副标题
    private int currentUserId; //当前登录用户id
    /**
     * From the author_user_id argument, 0 when missing; a value above 0 that equals the comment's
     * user id shows selfFlagImage on the header, and it is also handed to ReplyAdapter.
     */
    private int authorUserId;
    /**
     * Null until onHeadLoaded runs, which is why updateReplyCount checks it before touching the
     * header.
     */
    private ComicComment comment;

    /**
     * Flag for the scroll listener in initRecyclerView, which flips it on each scroll state
     * change.
     */
    private boolean hasScrolled;


    /**
     * The adapter is built by buildAdapter, which also registers this fragment for the adapter's
     * callbacks.
     */
    @Override
    protected HeaderFooterAdapter createAdapter(){
        return buildAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every @Subscribe method here (new reply, reply or comment deletion, emoji input, emoji
        // delete) only receives events between this call and the unregister in onDestroy.
        EventBus.getDefault().register(this);
        Bundle extras = getArguments();
        if (extras != null){
            threadId = extras.getString("threadId");
            objectId = extras.getString("objectId");
            commentId = extras.getString("commentId");
            comicName = extras.getString("comicName");
            unavailable = extras.getBoolean("isUnavailableComic",false);
            showSubtitle = extras.getBoolean(showSubtitleKey,false);
            authorUserId = extras.getInt("author_user_id",0);
        }

        // Example: a commentId of null, "" or "0" parses to 0 and closes the activity; the method
        // does not return here, so the rest of the setup still runs.
        if (CommonUtil.parseIntOrDefault(commentId, 0) <= 0){
            //如果没有评论id，则无法回复评论
            getActivity().finish();
        }

        // The user id is read only once, here. It decides whether the delete action is shown in
        // onHeadLoaded.
        UserEntity userEntity = UserManager.getCurrentUser();
        if (userEntity != null){
            currentUserId = userEntity.getUserId();
        }

        // 记住间距，以便缩进
        itemPadding = DensityUtils.dp(AppConfig.getContext(),4);
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#8a000000"));
        textPaint.linkColor = Color.parseColor("#8a000000");
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        textPaint.density = scale;
        textPaint.setTextSize(DensityUtils.dp(getActivity(),14));
        // Example: a 1080 px wide screen at density 3 gives 1080 - 240 = 840 px.
        contentWidth = DensityUtils.screenWidth(getActivity()) - DensityUtils.dp(getActivity(),80);
        canvas = new Canvas();
        // headWidth is the size passed to the image requests for both the avatar and the gift icon
        // in onHeadLoaded.
        headWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.comic_comment_recycler_item_head_width);


    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        //底部评论布局
        bottomContainer = (RelativeLayout) rootView.findViewById(R.id.viewStub_bottom_comment);
        initEmotionPanel(bottomContainer);
        bindCommentInput(bottomContainer);

    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        if (toolbar != null){
            // The toolbar grows by the status bar height and is padded at the top by the same
            // amount, so its 56dp content sits below the status bar; e.g. a 72 px status bar at
            // density 3 gives 72 + 168 = 240 px.
            ViewGroup.LayoutParams params = toolbar.getLayoutParams();
            int statusBarHeight = DensityUtils.statusBarHeight(AppConfig.getContext());
            params.height = statusBarHeight + DensityUtils.dp(AppConfig.getContext(),56);
            toolbar.setPadding(0,statusBarHeight,0,0);
            toolbar.setLayoutParams(params);
            subtitleView = (TextView)toolbar.findViewById(R.id.toolbar_subTitle);
            if (showSubtitle) {
                subtitleView.setText(getText(R.string.action_go_to_comic_detail));
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An objectId that is missing or not numeric parses to 0, and the tap then
                        // does nothing.
                        int comicId = CommonUtil.parseIntOrDefault(objectId,0);
                        if (comicId > 0){
                            NewComicDetailActivity.startDetail(getActivity(),comicId);
                        }
                    }
                });
            }else {
                subtitleView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {
        super.initRecyclerView(rootView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The flag alternates, so the keyboard is hidden on every other non-idle
                // transition: DRAGGING hides it and sets the flag, SETTLING clears it, IDLE keeps
                // it cleared, and the next DRAGGING hides it again.
                if (!hasScrolled && newState != RecyclerView.SCROLL_STATE_IDLE){
                    // 回复页面滚动时，键盘自动隐藏
                    hideKeyboard();

                    hasScrolled = true;
                }else {
                    hasScrolled = false;
                }
            }
        });
    }



    /**
     * 绑定评论输入框，填充控件
     */
    private void bindCommentInput(View container) {
        emotionToggle = (CheckBox)container.findViewById(R.id.write_comment_bottom_emotion);
        commentEdit = (EmotionEditText)container.findViewById(R.id.write_comment_edit);
        // Input is capped at 300 characters before any text reaches the send handler.
        CommonUtil.limitInputLength(commentEdit,300);
        sendButton = (FrameLayout)container.findViewById(R.id.write_comment_send);

        emotionToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the input first, so the keyboard shown by the first branch
                // targets commentEdit.
                commentEdit.requestFocus();
                if (emotionContainer.getVisibility() == View.VISIBLE){
                    emotionContainer.setVisibility(View.GONE);
                    showKeyboard();
                }else{
                    hideKeyboard();
                    // The panel appears 200 ms after the keyboard hide request, giving the
                    // keyboard time to close before the panel takes its place; the runnable checks
                    // for null because it runs later.
                    U17App.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (emotionContainer != null){
                                emotionContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    },200);
                }
            }
        });

        //点击输入框时关闭表情布局
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emotionContainer.getVisibility() == View.VISIBLE){
                    emotionContainer.setVisibility(View.GONE);
                }
                // A tap on the input always leaves the emoji panel closed and the toggle
                // unchecked, whatever their state was.
                emotionToggle.setChecked(false);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                //处理重复点击的问题,在此设置一个相隔时长,不能连续点击
                if (!(currentTime - lastSendTime < 5000)) {
                    lastSendTime = currentTime;
                }else {
                    return;
                }
                if (unavailable){
                    showToast2("该漫画已下架!");
                    return;
                }
                if (locked){
                    showToast2("本帖已锁定，无法回复");
                    return;
                }
                //首先,判断用户是否登录
                if (UserManager.getCurrentUser() == null || TextUtils.isEmpty(UserManager.getLoginKey())) {
                    LoginActivity.startLogin(getActivity());
                    return;
                }

                //如果评论还没加载，则忽略点击
                if (!dataLoaded){
                    return;
                }

                //评论内容
                String comment = commentEdit.getText().toString().trim();
                // 非空校验
                if (TextUtils.isEmpty(comment)) {
                    showToast2("评论内容空空的，无法留下痕迹哦~");
                    return;
                }
                // Text that CommonUtil.isNotHttpUrl rejects is refused with a toast, and nothing
                // is sent.
                if (!CommonUtil.isNotHttpUrl(comment)) {
                    showToast2(getResources().getString(R.string.comment_not_legal));
                    return;
                }

                // The reply URL takes thread, comic and comment ids in that order, each parsed to
                // 0 when not numeric.
                String encodeUrl = ApiUrls.commentReplyUrl(getActivity(), CommonUtil.parseIntOrDefault(threadId, 0),
                        CommonUtil.parseIntOrDefault(objectId, 0), CommonUtil.parseIntOrDefault(commentId, 0));
                // The comment id is fixed at send time. The callback reports the reply against the
                // id that was used in the request, even if onHeadLoaded replaces commentId
                // meanwhile.
                final int commentIdValue = CommonUtil.parseIntOrDefault(commentId, 0);
                GsonVolleyLoaderForObject.ObjectLoadCallback<ReplyItemRD> replyCallback =
                        new GsonVolleyLoaderForObject.ObjectLoadCallback<ReplyItemRD>() {
                            @Override
                            public void onSuccess(ReplyItemRD rd) {
                                // The response can arrive after the fragment has left its
                                // activity; these guards drop it then, before any cast of
                                // getActivity() to BaseActivity.
                                if (getActivity() == null || getActivity().isFinishing() || isDetached()){
                                    return;
                                }
                                if (rd != null){
                                    ((BaseActivity) getActivity()).hideLoading();
                                    // commentIdValue, not the current field, is passed on, so the
                                    // posted event names the comment the request was made for.
                                    onReplySuccess(rd, commentIdValue);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (getActivity() == null || getActivity().isFinishing() || isDetached()){
                                    return;
                                }
                                // 隐藏progressBar
                                ((BaseActivity) getActivity()).hideLoading();
                                showReplyError(errorMsg);
                            }
                        };
                String url = encodeUrl;
                GsonVolleyLoaderForObject loaderForObject = ResponseLoaderFactory.createLoader(getActivity(),
                        url, ReplyItemRD.class);
                HashMap<String, String> params = new HashMap<String, String>();
                // The reply text travels as the "content" form parameter; the request is tagged
                // with this class's simple name.
                params.put("content", comment);
                loaderForObject.loadWithParams(replyCallback, ShowReplyFragment.class.getSimpleName(), null, params, false);

                // The tracking event fires as soon as the request is queued, so it counts send
                // attempts whatever the server answers; uid is 0 when no user is logged in.
                int uid = UserManager.getCurrentUser() != null ? UserManager.getCurrentUser().getUserId() : 0;
                TrackUtil.trackEventWithParams(
                        "app_pinglun",
                        new Object[]{
                                "manhua_id_var", String.valueOf(objectId),
                                "manhua_type_var", comicName,
                                "userId_var", String.valueOf(uid)
                        }
                );
            }
        });
    }

    /**
     * 填充表情框容器，添加表情事件处理
     */
    private void initEmotionPanel(View container) {
        emotionContainer = (RelativeLayout)container.findViewById(R.id.write_comment_bottom_container);
        emotionPager = (ViewPager) container.findViewById(R.id.write_comment_emotion_fragment_view_pager);
        emotionTabGroup = (RadioGroup)container.findViewById(R.id.write_comment_emotion_radioGroup);
        // The pager shows the two emoji fragments below, in the order of emotionFragments.
        EmotionFragmentViewPagerAdapter emotionAdapter = new EmotionFragmentViewPagerAdapter(getActivity()
                .getSupportFragmentManager());
        // The adapter is given the list while it is still empty; setAdapter runs only after both
        // fragments have been added to it.
        emotionAdapter.setFragments(emotionFragments);
        EmotionFragment mEmotionFragment1 = new EmotionFragment();
        mEmotionFragment1.setEmotions(EmojiPaletteManager.getInstance()
                .getSectionOneItems());
        emotionFragments.add(mEmotionFragment1);
        EmotionFragment mEmotionFragment2 = new EmotionFragment();
        mEmotionFragment2.setEmotions(EmojiPaletteManager.getInstance()
                .getSectionTwoItems());
        emotionFragments.add(mEmotionFragment2);
        emotionPager.setAdapter(emotionAdapter);
        emotionPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int selectTabIndex) {
                        // Keeps the radio tabs in step with swipes. Checking a button here also
                        // fires onCheckedChanged below, which selects the same page again and
                        // rewinds that fragment's inner pager to its first page.
                        switch (selectTabIndex) {
                            case tabIndexFirst:
                                emotionTabGroup.check(R.id.write_comment_emotion_radioButton_tianxing);
                                break;
                            case tabIndexSecond:
                                emotionTabGroup.check(R.id.write_comment_emotion_radioButton_yaoguo);
                                break;
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        emotionTabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Selecting a tab moves emotionPager to the matching page and always rewinds that
                // fragment's own pager to page 0.
                switch (i) {
                    case R.id.write_comment_emotion_radioButton_tianxing:
                        emotionPager.setCurrentItem(tabIndexFirst);
                        emotionFragments.get(tabIndexFirst).getViewPager().setCurrentItem(0);
                        break;
                    case R.id.write_comment_emotion_radioButton_yaoguo:
                        emotionPager.setCurrentItem(tabIndexSecond);
                        emotionFragments.get(tabIndexSecond).getViewPager().setCurrentItem(0);
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(CommentReplyItem item){
        // Events are delivered on the main thread while registered; a detached fragment ignores
        // them.
        if (isDetached()){
            return;
        }

        // Only replies to this same comment are appended: the event's group position must equal
        // the comic id and its child position the comment id. onReplySuccess here posts such
        // events, so the fragment's own successful sends reach the list through this path.
        if (item.getGroupPosition() == CommonUtil.parseIntOrDefault(objectId,0)
                && item.getChildPosition() == CommonUtil.parseIntOrDefault(commentId,0)){
            ReplyItemRD rd = item.getReply();
            prepareReplyContent(rd.getComicCommentReply());
            appendNewReply(rd);
        }
    }

    /**
     * Turns emoticon codes in the reply text into a SpannableString stored on the reply; a null
     * reply or empty content leaves it unset.
     */
    private void prepareReplyContent(ComicCommentReply reply) {
        if (reply == null){
            return;
        }
        String content = reply.getContent();
        if (TextUtils.isEmpty(content)){
            return;
        }
        SpannableString spannableString = EmoticonBitmapCache.parseEmoticons(content);
        reply.setSpannableString(spannableString);
    }

    /**
     * The reply count is updated first, even when the list is null; the new reply goes to position
     * 0, the adapter is told of the insert, and the list scrolls there so it is visible.
     */
    private void appendNewReply(ReplyItemRD rd) {
        if (rd == null){
            return;
        }
        //更新评论总数
        updateReplyCount(rd.getNewReplyCount());

        ComicCommentReply reply = rd.getComicCommentReply();
        List<ComicCommentReply> currentItems = ((ReplyAdapter)getAdapter()).getItems();
        if (currentItems != null){
            currentItems.add(0, reply);
            ((ReplyAdapter)getAdapter()).onItemInserted(0);
            getRecyclerView().getLayoutManager().scrollToPosition(0);
        }
    }


    /**
     * 更新回复数量
     */
    private void updateReplyCount(int replyCount) {
        // This does nothing until onHeadLoaded has set comment. By then itemHolder has been
        // created, so it is non-null here. The count is also written back to the model.
        if (comment != null) {
            comment.setTotalReply(replyCount + "");
            itemHolder.replyCountText.setText(replyCount+"");
        }
    }


    @Override
    protected String getRequestUrl() {
        // The list URL takes comic, thread and comment ids in that order; after onHeadLoaded,
        // reloads use the comment id from the response.
        return ApiUrls.replyListUrl(CommonUtil.parseIntOrDefault(objectId, 0), CommonUtil.parseIntOrDefault(threadId, 0),
                CommonUtil.parseIntOrDefault(commentId, 0));
    }



    @Override
    protected Class<ComicCommentReplyRD> getDataClass() {
        return ComicCommentReplyRD.class;
    }

    /**
     * The adapter receives comic id, thread id and author id, and this fragment is registered as
     * both its long-click and content-click listener; onContentClick and onReplyClick are the
     * implementations.
     */
    protected ReplyAdapter buildAdapter(){
        ReplyAdapter adapter = new ReplyAdapter(getActivity(),CommonUtil.parseIntOrDefault(objectId,0)
                ,CommonUtil.parseIntOrDefault(threadId,0),authorUserId);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnContentClickListener(this);
        return adapter;
    }

    @Override
    protected void initItemDecoration(){
        //间隔
        VerticalDividerDecoration decoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setTypeDividerRes(0, R.drawable.shape_comment_decoration).build();
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    protected void onItemClick(View view,int position) {
        // Tapping a reply row prefills the input with a mention of that reply's author; a null
        // item does nothing.
        ComicCommentReply reply = (ComicCommentReply)((ReplyAdapter)getAdapter()).getItem(position);
        if (reply != null){
            //回复
            replyTo(reply.getNickName());
        }
    }

    private void replyTo(String username){
        replyPrefix = "@"+username+" :";
        if (!commentEdit.getText().toString().startsWith(replyPrefix)){
            commentEdit.setText(replyPrefix);
            commentEdit.setSelection(replyPrefix.length());
        }
        showKeyboard();
    }

    @Override
    protected void onLoadingStarted() {
        // Inflated with the RecyclerView as parent only for layout params, not attached; the same
        // view is set as header on every load, including refreshes.
        if (replyItemView == null || itemHolder == null){
            replyItemView = LayoutInflater.from(getActivity()).inflate(R.layout.comic_comment_recycler_item,getRecyclerView(),false);
            itemHolder = new CommentViewHolder(replyItemView);
        }
        ((ReplyAdapter)getAdapter()).setHeaderView(replyItemView);
    }

    @Override
    protected void onHeadLoaded(Object rd) {
        // A response with no comment closes the page, as there is nothing to reply to.
        if (rd == null){
            getActivity().finish();
            return;
        }

        // returnData comes from the base class; the comic's unavailable flag is read from the
        // whole response, not from the comment.
        unavailable = ((ComicCommentReplyRD) returnData).isUnavailable();
        comment = (ComicComment)rd;
        // From here on commentId is the server's value; later deletes, likes, event matching and
        // list reloads all use it.
        commentId = comment.getCommentId(); //由首次接口返回的commentId

        // The listener reads comment and commentId when tapped, not when bound; content falls back
        // to "" when the comment has no spannable text.
        itemHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击弹窗，进行编辑
                SpannableString contentSpannable = comment.getSpannableString();
                showMoreDialog(comment.getNickName(),comment.getFace(),
                        contentSpannable != null ? contentSpannable.toString() : "",
                        DensityUtils.parseInt(threadId),
                        DensityUtils.parseInt(commentId));
            }
        });

        ((ReplyAdapter)getAdapter()).setOwnerId(CommonUtil.parseIntOrDefault(commentId,0)); //回复评论自己的id
        //设置默认padding
        itemHolder.container.setPadding(itemPadding,0,itemPadding,itemPadding);

        //加载头像
        SizedImageRequest vipHeadIr = new SizedImageRequest(comment.getFace(),headWidth,AppConfig.commentVoteNewTag);
        AbstractDraweeController vipHeadDraweeController = itemHolder.headImage.getControllerBuilder()
                .setImageRequest(vipHeadIr)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();
        itemHolder.headImage.setController(vipHeadDraweeController);

        //加载用户name
        itemHolder.authorText.setText(comment.getNickName());

        //显示会员标志
        if ("1".equals(comment.getGroupUser())){
            itemHolder.vipCrownImage.setVisibility(View.VISIBLE);
            itemHolder.headLayout.setBackgroundResource(R.drawable.shape_comment_cover_ring);
        }else {
            itemHolder.headLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        if (authorUserId > 0 && authorUserId == comment.getUserId()){
            itemHolder.selfFlagImage.setVisibility(View.VISIBLE);
        }else {
            itemHolder.selfFlagImage.setVisibility(View.GONE);
        }

        //置顶标签
        itemHolder.topUpFlag.setVisibility(comment.getIsUp() ? View.VISIBLE:View.GONE);

        //是否是被锁定
        if ("1".equals(comment.getIsLock())){
            //是
            locked = true;
        }

        //删除文本，仅评论作者可见
        if (currentUserId > 0 && currentUserId == comment.getUserId()){
            itemHolder.deleteText.setVisibility(View.VISIBLE);
            itemHolder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteComment(CommonUtil.parseIntOrDefault(objectId,0)
                            ,CommonUtil.parseIntOrDefault(threadId,0),
                            CommonUtil.parseIntOrDefault(commentId,0));
                }
            });
        }else {
            itemHolder.deleteText.setVisibility(View.INVISIBLE);
        }

        //点赞数,由于点赞为离线数据，需要记录下本地更改的数据
        boolean liked = comment.isLikeState();
        int likeCount = comment.getLikeCount();
        ArrayList<Integer> likedCommentIds = OffLineDataRecorder.getInstance(getActivity()).getLikedCommentIds();
        int commentIdInt = CommonUtil.parseIntOrDefault(commentId, 0);
        if (!liked && commentIdInt > 0 && likedCommentIds != null && !likedCommentIds.isEmpty()
                && likedCommentIds.contains(commentIdInt)) {
            likeCount++;
            liked = true;
        }
        if (liked) {
            itemHolder.likeImage.setImageResource(R.mipmap.icon_comment_thumb_up_light);
        } else {
            itemHolder.likeImage.setImageResource(R.mipmap.icon_comment_thumb_up_grey);
        }
        itemHolder.likeCountText.setText(CommonUtil.formatCount(likeCount));
        //加载回复数，显示
        String replyCountStr = comment.getTotalReply();
        itemHolder.replyCountText.setText(replyCountStr);

        // Captured once per bind. A tap with no login key opens login; if already liked it does
        // nothing; otherwise it lights the icon, shows initialLikeCount + 1, records the like and
        // posts a CommentLikeEvent. The captured values do not change after a tap, so each later
        // tap while this binding lasts repeats the same steps.
        final boolean initialLiked = liked;
        final int initialLikeCount = likeCount;
        //填充点赞、回复事件
        itemHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(UserManager.getLoginKey())){
                    LoginActivity.startLogin(ShowReplyFragment.this);
                }else if (!initialLiked) {
                    itemHolder.likeImage.setImageResource(R.mipmap.icon_comment_thumb_up_light);
                    itemHolder.likeCountText.setText(String.valueOf(initialLikeCount + 1));
                    OffLineDataRecorder.getInstance(getActivity()).likeComment(getActivity(), DensityUtils.parseInt(commentId));
                    EventBus.getDefault().post(new CommentLikeEvent(DensityUtils.parseInt(objectId),DensityUtils.parseInt(commentId)));
                }
            }
        });

        // Replying to the comment itself clears the input, dropping any "@name :" prefix set by
        // replyTo, and forces focus before showing the keyboard.
        itemHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回复评论问题
                commentEdit.setText("");
                commentEdit.setFocusable(true);//确保评论框能获得焦点
                commentEdit.setFocusableInTouchMode(true);
                commentEdit.requestFocus();
                showKeyboard();
            }
        });

        //评论时间
        String createTimeStr = comment.getCreateTime();
        // The raw create time is formatted by InputValidator.formatTimestamp before display.
        itemHolder.timeText.setText(InputValidator.formatTimestamp(createTimeStr));
        //个人礼物
        int giftCount = comment.getGiftNum();
        // A gift count of 0 hides the whole gift row; any other value shows the count after a
        // leading space and loads the gift image at headWidth.
        if (giftCount == 0){
            itemHolder.ticketLayout.setVisibility(View.GONE);
        }else {
            itemHolder.ticketLayout.setVisibility(View.VISIBLE);
            itemHolder.ticketText.setText(" "+giftCount);
            SizedImageRequest ticketIr = new SizedImageRequest(comment.getGiftImg(),headWidth,AppConfig.commentVoteNewTag);
            AbstractDraweeController ticketDraweeController = itemHolder.ticketImage.getControllerBuilder()
                    .setImageRequest(ticketIr)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            itemHolder.ticketImage.setController(ticketDraweeController);
        }

        // 对评论内容进行处理：有些表情需要显示出来，有些是链接
        if (comment.getSpannableString() == null){
            prepareCommentContent(comment);
        }
        // The header shows the full comment with no line limit and no ellipsis, unlike a clipped
        // list row.
        itemHolder.contentText.setMaxLines(Integer.MAX_VALUE);//设置最大行数
        itemHolder.contentText.setEllipsize(null); //设置超过最大行数后不显示省略号

        SpannableString buildSpannable = comment.getSpannableString();
        if (buildSpannable != null){
            itemHolder.contentText.setText(buildSpannable);
        }else {
            itemHolder.contentText.setText("");
        }

        // 使评论内容中的链接可点击
        itemHolder.contentText.setMovementMethod(LinkClickMovementMethod.getInstance());
    }

    /**
     * A new dialog is built on each call and stored in moreDialog so its own click listener can
     * dismiss it. The button with id tv_delete starts a reply to nickName; tv_accusation opens the
     * report screen, or login when no user is set. The dialog closes after any click it receives.
     */
    private void showMoreDialog(final String nickName,final String face,final String content,final int threadId
            ,final int commentId ){
        moreDialog = new CommentMoreDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_delete://回复评论
                        replyTo(nickName);
                        break;
                    case R.id.tv_accusation://举报弹窗
                        if (UserManager.getCurrentUser() == null) {
                            LoginActivity.startLogin(getActivity());
                        } else {
                            AccusationActivity.startThreadReport(getActivity()
                                    , nickName, face, content, threadId, commentId);
                        }
                        break;
                }
                moreDialog.dismiss();
            }
        },false);
        moreDialog.show();
    }


    @Override
    protected void onDataFinished() {
        // Page states -1 and -2 leave dataLoaded false, so sends stay ignored and the next
        // finished load checks again; any other state sets it once for good.
        if (!dataLoaded) {
            switch (pageStateLayout.getCurPageState()){
                case -1:
                case -2:
                    break;
                default:
                    dataLoaded = true;
            }
        }

        // The count from the response overrides the header's. Example: "12" gives 12; a blank
        // value or one that fails to parse (giving -1) leaves the header unchanged; "0" sets 0.
        if (returnData != null){
            String replyCount = ((ComicCommentReplyRD) returnData).getReplyCount();
            if (!CommonUtil.isBlank(replyCount)) {
                int replyCountInt = CommonUtil.parseIntOrDefault(replyCount, -1);
                if (replyCountInt > -1) {
                    updateReplyCount(replyCountInt);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no bus event reaches the fragment during or
        // after its teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 隐藏输入键盘
     */
    private void hideKeyboard() {
        // Both keyboard helpers do nothing until bindCommentInput has set commentEdit.
        if (commentEdit == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 显示输入键盘
     */
    private void showKeyboard() {
        if (commentEdit == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEdit, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionDelete(EmojiPlaceholder mockEvent) {
        if (commentEdit == null || commentEdit.getText() == null) {
            return;
        }

        // A single key-down for DEL is fed to the input, so it deletes one character or emoji
        // exactly as the soft keyboard's backspace would.
        KeyEvent deleteEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        commentEdit.dispatchKeyEvent(deleteEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionInput(EmojiItemWrapper itemWrapper) {
        if (commentEdit == null) {
            return;
        }
        EmojiItem emotionItem = itemWrapper.getItem();

        // The selected emoji is handed to EmotionEditText, which does the insertion.
        commentEdit.insertEmotion(emotionItem);
    }

    /**
     * 回复成功
     */
    private void onReplySuccess(ReplyItemRD data,int startId) {
        // startId is the comment id fixed when the request was sent. With a positive id and a
        // reply present, a toast is shown, a CommentReplyItem is posted for onHandNewReplyEvent
        // and any other subscriber, and the keyboard hides. The input is cleared in every case,
        // even when the reply is missing.
        if (startId > 0 && data != null && data.getComicCommentReply() != null){
            showToast2("回复评论成功");

            CommentReplyItem commentReplyItem = new CommentReplyItem(data,CommonUtil.parseIntOrDefault(objectId,0),startId);
            EventBus.getDefault().post(commentReplyItem);

            // 关闭键盘
            hideKeyboard();
        }
        commentEdit.setText("");
    }

    /**
     * 显示回复评论出错
     */
    private void showReplyError(String msg) {
        // The server's message is shown when there is one; otherwise a fixed fallback toast.
        if (!TextUtils.isEmpty(msg)) {
            showToast2(msg);
            return;
        }

        showToast2("您与二次元连接异常，评论失败");
    }

    /**
     * 对评论内容进行处理：有些表情需要显示出来，有些是链接
     */
    private void prepareCommentContent(ComicComment comment) {
        // Same parsing as prepareReplyContent, applied to the header comment; null or empty
        // content leaves the spannable unset.
        if (comment == null) {
            return;
        }

        String content = comment.getContent();
        if (TextUtils.isEmpty(content)){
            return;
        }

        // 有些表情需要显示出来
        SpannableString spannableLink = EmoticonBitmapCache.parseEmoticons(content);
        comment.setSpannableString(spannableLink);
    }


    @Override
    public void onContentClick(final String nickName,final String face,final String content,final int threadId
            ,final int commentId) {
        // Content taps in the list open the same dialog as the header's more button, with the
        // reply's own values.
        showMoreDialog(nickName, face, content, threadId, commentId);
    }

    private void deleteReply(final int objectId, final int threadId, final int commentId, final int replyId, final int replyCommentId){
        // The result goes to deleteCommentCallback, which posts a PageState with flag true;
        // onHandReplyDelete then removes the matching row. The loader uses the application
        // context, not the activity.
        String url = ApiUrls.deleteReplyUrl(AppConfig.getContext(),objectId,threadId,commentId,replyId);
        ResponseLoaderFactory.createLoader(AppConfig.getContext(),url,DeleteCommentOrReplyRD.class)
                .load(deleteCommentCallback,getClass().getSimpleName(),false);
    }

    private void deleteComment(final int objectId, final int threadId, final int commentId){
        // The result goes to deleteReplyCallback, which posts a PageState with flag false;
        // onHandReplyDelete then closes the activity.
        String url = ApiUrls.buildDeleteParams(AppConfig.getContext(),objectId,threadId,commentId);
        ResponseLoaderFactory.createLoader(AppConfig.getContext(),url,DeleteCommentOrReplyRD.class)
                .load(deleteReplyCallback,getClass().getSimpleName(),false);
    }

    /**
     * Used by deleteComment. On success it posts a PageState with flag false, which
     * onHandReplyDelete treats as the whole comment gone; on error it toasts the server message or
     * a fixed text, unless the fragment is detached.
     */
    GsonVolleyLoaderForObject.ObjectLoadCallback<DeleteCommentOrReplyRD> deleteReplyCallback =
            new GsonVolleyLoaderForObject.ObjectLoadCallback<DeleteCommentOrReplyRD>() {
                @Override
                public void onSuccess(DeleteCommentOrReplyRD rd) {
                    if (rd != null){
                        EventBus.getDefault().post(new PageState(rd.getComicId(),rd.getCommentId(), rd.getReplyCommentId(),rd.getNewCommentCount(),rd.getNewReplyCount(),false));
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (isDetached()){
                        return;
                    }
                    if (!TextUtils.isEmpty(errorMsg)){
                        showToast2(errorMsg);
                    }else {
                        showToast2("删除评论失败");
                    }
                }
            };

    /**
     * Used by deleteReply. On success it posts a PageState with flag true, which onHandReplyDelete
     * treats as one reply removed; the error path mirrors the other callback with its own fallback
     * text.
     */
    GsonVolleyLoaderForObject.ObjectLoadCallback<DeleteCommentOrReplyRD> deleteCommentCallback =
            new GsonVolleyLoaderForObject.ObjectLoadCallback<DeleteCommentOrReplyRD>() {
                @Override
                public void onSuccess(DeleteCommentOrReplyRD rd) {
                    if (rd != null){
                        EventBus.getDefault().post(new PageState(rd.getComicId(),rd.getCommentId(), rd.getReplyCommentId(),rd.getNewCommentCount(),rd.getNewReplyCount(),true));
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    if (isDetached()){
                        return;
                    }
                    if (!TextUtils.isEmpty(errorMsg)){
                        showToast2(errorMsg);
                    }else {
                        showToast2("删除回复失败");
                    }
                }
            };

    /**
     * Holds the latest confirmation dialog; both confirm methods overwrite it.
     */
    private AlertDialog deleteDialog;

    /**
     * Reached only from the header's delete text, which is shown just to the comment's author.
     */
    private void confirmDeleteComment(final int objectId, final int threadId, final int commentId){
        deleteDialog = DialogUtils.createDialog(getActivity(), getString(R.string.dialog_delete_comment)
                , getString(R.string.dialog_positive), getString(R.string.dialog_negative),
                //确认删除评论
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button triggers the delete.
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            deleteComment(objectId,threadId,commentId);
                        }
                    }
                });
        DialogUtils.showDialog(getActivity(), deleteDialog);
    }

    /**
     * Reached from onReplyClick; it shows the same dialog text as the comment delete, and only the
     * confirm button sends the request.
     */
    private void confirmDeleteReply(final int objectId, final int threadId, final int commentId, final int replyId, final int replyCommentId){
        deleteDialog = DialogUtils.createDialog(getActivity(), getString(R.string.dialog_delete_comment)
                , getString(R.string.dialog_positive), getString(R.string.dialog_negative),
                //确认删除回复
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE){
                            deleteReply(objectId,threadId,commentId,replyId,replyCommentId);
                        }
                    }
                });
        DialogUtils.showDialog(getActivity(), deleteDialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandReplyDelete(PageState ok){
        if (isDetached()) {
            return;
        }
        int objId = ok.getStart();
        // The handler reads start as the comic id, index as the comment id, count as the reply's
        // comment id and limit as the new reply count; events for another comic or comment, or
        // with ids of 0 or less, are ignored.
        if (objId <= 0 || objId != CommonUtil.parseIntOrDefault(objectId,0)){
            return;
        }

        int commentId = ok.getIndex();
        if (commentId <= 0 || commentId != CommonUtil.parseIntOrDefault(this.commentId,0)){
            return;
        }

        // On flag true the count is updated, then the list is scanned for the row whose comment id
        // equals replyCommentId; the loop stops at the first match, so at most one row is removed
        // and the adapter is told its index.
        if (ok.isFlag()){ //删除回复
            //回复数
            updateReplyCount(ok.getLimit());

            int replyCommentId = ok.getCount();
            List<ComicCommentReply> items = ((ReplyAdapter)adapter).getItems();
            int itemCount = items.size();
            for (int index = 0;index < itemCount;index++){
                int id = CommonUtil.parseIntOrDefault(items.get(index).getCommentId(),0);
                if (replyCommentId == id){
                    items.remove(index);
                    ((ReplyAdapter)adapter).onItemRemoved(index);
                    break;
                }
            }
        }else { //删除评论
            // On flag false the comment itself is gone, so the page closes unless the activity is
            // already finishing.
            if (getActivity() != null && !getActivity().isFinishing()){
                getActivity().finish();
            }
        }
    }


    /**
     * The last mention prefix written by replyTo; only replyTo reads it, to avoid overwriting text
     * that already starts with it.
     */
    private String replyPrefix = ""; //回复某个评论的前缀内容
    @Override
    public void onReplyClick(int objectId,int threadId,int commentId,int replyId,int replyCommentId) {
        confirmDeleteReply(objectId,threadId,commentId,replyId,replyCommentId);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isAdapterLoadable() {
        return false;
    }

    @Override
    protected boolean isReverseLoading() {
        return false;
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reply_comment;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.reply_pageStateLayout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.comicCommentSmartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicCommentRecyclerView;
    }

    @Override
    protected String getTitle() {
        return "评论详情";
    }

    @Override
    protected boolean hasItemClick() {
        return true;
    }

}
