/*
 * Runs a comment entry screen as a fragment. The user types text and emoji, and on community
 * screens can attach one image, then submits to one of four backends. readArguments loads the
 * target ids, the reply target and comeFrom from a Bundle. updateInputState uses them to set the
 * hint and show or hide the picture button. commitComment branches on comeFrom to pick the URL,
 * parameters and transport, and on success posts a result event on EventBus and closes the screen.
 * The emoji panel pairs a ViewPager of pages with a horizontal index strip, kept in step through
 * selectedEmojiIndex and EmojiManager; emoji picks arrive as EmojiItemWrapper events while the
 * fragment is registered between onCreateView and onDestroyView.
 */
package com.u17.commonui.emojiInput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.u17.TrackUtil;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.BaseGuideView;
import com.u17.commonui.R;
import com.u17.commonui.UrlRouter;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.commonui.imagepicker.utils.ImageTaskRunner;
import com.u17.comic.phone.community.communityrelease.U17IamgeLoader;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.BaseResponsData;
import com.u17.loader.entitys.CommentContentEntity;
import com.u17.loader.entitys.CommentItemEntity;
import com.u17.loader.entitys.CommentItemInfoEntity;
import com.u17.loader.entitys.CommentReplyLikeCountEntity;
import com.u17.loader.entitys.CommentResultEntity;
import com.u17.loader.entitys.CommentResultReturnData;
import com.u17.loader.entitys.CommentUserEntity;
import com.u17.loader.entitys.ReplyItemRD;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphCommentResultData;
import com.u17.loader.entitys.bookread.readermodel.BookReadRefreshEvent;
import com.u17.loader.entitys.community.CommunityCommentResultReturnData;
import com.u17.loader.entitys.community.CommunityReplyEvent;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;
import com.u17.utils.ImageFileUtils;
import com.u17.utils.LogUtils;

import app.callback.ValueCallback2;
import com.u17.loader.ResponseTypes;
import app.picker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画议论吐槽 输入框 页面。
 */
public class U17CommentInputFragment extends BaseFragment {

    /**
     * Bundle keys read by readArguments. Callers put the reply target, source screen and display
     * flags under them, either in the fragment arguments or in a Bundle passed to updateArguments.
     */
    public static final String KEY_THREAD_ID = "threadId";
    public static final String KEY_OBJECT_ID = "objectId";
    public static final String KEY_COMMENT_ID = "commentId";
    public static final String KEY_COMIC_NAME = "comicName";
    public static final String KEY_REPLY_COMMENT_ID = "replyCommentId";
    public static final String KEY_REPLY_USER_NAME = "replyUserName";
    /**
     * Type 2 is the only value that makes readArguments read KEY_REPLY_COMMENT_ID. In the novel
     * branch of commitComment this value also selects the endpoint.
     */
    public static final String KEY_TYPE = "type";//0主评论，1第一层回复，2第二层回复
    public static final String KEY_COMMUNITY_ID = "community_id";
    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_IS_COME_FROM_COMMUNITY = "is_come_from_community";
    public static final String KEY_IS_COME_FROM_COMMUNITY_DETAIL = "is_come_from_community_detail";
    public static final String KEY_IS_POP_FRAGMENT = "is_pop_fragment";
    public static final String KEY_COMMUNITY_REPLY_COMMENT_ID = "community_reply_comment_id";
    /**
     * Values for comeFrom. commitComment branches on them; any other value passes the login and
     * content checks but sends no request.
     */
    public static final int COME_FROM_COMIC = 0;
    public static final int COME_FROM_COMMUNITY = 1;
    public static final int COME_FROM_BOOK_PARAGRAPH = 2;
    public static final int COME_FROM_NOVEL = 3;
    public static final String KEY_NOVEL_ID = "novel_id";
    public static final String KEY_BOOK_PARENT_ID = "book_parent_id";
    public static final String KEY_BOOK_PARA_ID = "book_para_id";
    public static final String KEY_BOOK_REPLY_COMMENT_ID = "book_reply_comment_id";
    public static final String KEY_COME_FROM = "come_from";

    /**
     * Cached across onCreateView calls, so the hierarchy is inflated and its listeners wired only
     * once; later calls return the same view.
     */
    private View rootView;
    private View blankView;

    private ImageView closeButton;
    private ImageView emojiButton;
    private ImageView emojiDeleteButton;
    private ImageView picButton;  //图片添加按钮
    private ImageView deleteImageButton; //图片删除按钮

    private EmotionEditText inputEditText;

    private TextView commitButton;

    private U17DraweeView commentImage;

    private ViewPager emojiPager;
    private RecyclerView emojiIndexList;
    private RelativeLayout emojiContainer;
    private LinearLayout contentLayout;
    private U17EmojiIndicator emojiIndicator;
    private SoftInputLayout softInputLayout;
    private View adImageContainer; //图片容器

    /**
     * True while the emoji panel, rather than the keyboard, is up. The emoji button's selected
     * state always mirrors it.
     */
    private boolean emojiShown;

    /**
     * Position in the index strip drawn as selected. updateEmojiPageSelection sets it from the
     * pager position, and the index click handler compares against it to skip jumping to the group
     * already shown.
     */
    private int selectedEmojiIndex;

    private EmojiIndexAdapter emojiIndexAdapter;
    private EmojiPagerAdapter emojiPagerAdapter;

    /**
     * Pixel sizes computed in onCreate from 18dp and 1dp. The index strip's item decoration uses
     * them for the gaps and for the divider bars drawn between icons.
     */
    private int itemSpacing;
    private int dividerWidth;
    /**
     * Gates the log line that prints the community comment URL.
     */
    public static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * Target ids for the comic and novel endpoints. They are zero when missing, because
     * Bundle.getLong and getInt default to 0.
     */
    private long threadId;
    private long objectId;
    private long commentId;
    /**
     * Nonzero only when type is 2. It also decides the reply hint on non-community screens and
     * whether the comic success item counts as a first reply.
     */
    private long replyCommentId;
    /**
     * Time in milliseconds of the last commit attempt. commitComment drops taps that come within
     * 5000 ms of it.
     */
    private long lastCommitTime;
    private String replyUserName;
    private int type;
    private String comicName;
    private int comeFrom;
    private int novelId;
    private int paraId;
    private String bookParentId;
    private String bookReplyCommentId;
    private Paint dividerPaint;
    private String communityId;
    private String parentId;
    private String communityReplyCommentId;
    private boolean isFromCommunity;
    private boolean isFromCommunityDetail;
    private boolean isPopFragment;
    /**
     * Path of the compressed image to upload with a community comment; empty means no attachment.
     * It is set only after compression finishes and only while the preview is still visible, and
     * the delete button clears it.
     */
    private String imagePath = "";


    /**
     * When true, the comic success handler builds a full CommentItemEntity from the server result
     * and puts it on the posted CommentReplyItem, so a listener can show the new comment without
     * refetching.
     */
    public void setAppendCommentItem(boolean appendCommentItem) {
        this.appendCommentItem = appendCommentItem;
    }

    private boolean appendCommentItem;

    /**
     * Sizes and paint are made before any view exists because the index decoration reads them.
     * EmojiManager is touched so its singleton exists before the pager and strip query it.
     * Arguments are read here, before onCreateView, so the updateInputState call in bindViews sees
     * them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dividerWidth = DensityUtils.dpToPx(getActivity(), 1.0f);
        itemSpacing = DensityUtils.dpToPx(getActivity(), 18.0f);

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(getResources().getColor(R.color.color_d8d8d8));

        initEmojiData();

        readArguments(getArguments());
    }



    /**
     * Retargets the fragment for a new comment without recreating it. updateInputState touches
     * bound views, so this must only be called after onCreateView has run.
     */
    public void updateArguments(Bundle arguments) {
        readArguments(arguments);
        updateInputState();
    }

    /**
     * Missing keys fall back to 0, false or null. With a null Bundle only replyCommentId is reset,
     * and every other field keeps its previous value.
     */
    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            threadId = arguments.getLong(U17CommentInputFragment.KEY_THREAD_ID);
            objectId = arguments.getLong(U17CommentInputFragment.KEY_OBJECT_ID);
            commentId = arguments.getLong(U17CommentInputFragment.KEY_COMMENT_ID);
            type = arguments.getInt(U17CommentInputFragment.KEY_TYPE);
            comicName = arguments.getString(U17CommentInputFragment.KEY_COMIC_NAME);
            replyUserName = arguments.getString(U17CommentInputFragment.KEY_REPLY_USER_NAME);
            communityId = arguments.getString(KEY_COMMUNITY_ID);
            parentId = arguments.getString(KEY_PARENT_ID);
            communityReplyCommentId = arguments.getString(KEY_COMMUNITY_REPLY_COMMENT_ID);
            bookReplyCommentId = arguments.getString(KEY_BOOK_REPLY_COMMENT_ID);
            isFromCommunity = arguments.getBoolean(KEY_IS_COME_FROM_COMMUNITY, false);
            isFromCommunityDetail = arguments.getBoolean(KEY_IS_COME_FROM_COMMUNITY_DETAIL, false);
            isPopFragment = arguments.getBoolean(KEY_IS_POP_FRAGMENT, false);
            // A reply id is kept only for second-level replies. Forcing 0 otherwise means a value
            // left from an earlier updateArguments call cannot reach the comic URL or the hint.
            if (type == 2) {
                replyCommentId = arguments.getLong(U17CommentInputFragment.KEY_REPLY_COMMENT_ID);
            } else {
                replyCommentId = 0;
            }
            novelId = arguments.getInt(KEY_NOVEL_ID);
            paraId = arguments.getInt(KEY_BOOK_PARA_ID);
            bookParentId = arguments.getString(KEY_BOOK_PARENT_ID);

            // The community flag overrides KEY_COME_FROM. A Bundle with is_come_from_community
            // true and come_from 2 still submits through the community branch.
            comeFrom = arguments.getInt(KEY_COME_FROM, COME_FROM_COMIC);
            if (isFromCommunity) {
                comeFrom = COME_FROM_COMMUNITY;
            }
        } else {
            replyCommentId = 0;
        }
    }

    private void initEmojiData() {
        EmojiManager.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and wired only on the first call. The EventBus registration below
        // happens on every call and is paired with the unregister in onDestroyView.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.layout_comment_input, null);
            bindViews(rootView);
            setClickListeners();
        }

        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Must run after bindViews, because every listener here dereferences a field that bindViews
     * fills. The blank area and the close button both hide the keyboard and then leave through
     * finishComment.
     */
    private void setClickListeners() {
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                finishComment();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitComment();
            }
        });

        // Deletes by dispatching a synthetic DEL key event instead of editing the text, so the
        // edit text's own key handling decides what one press removes. It does nothing when the
        // field is empty or the fragment has no activity.
        emojiDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null && inputEditText != null) {
                    int length = inputEditText.length();
                    if (length > 0) {
                        KeyEvent event = new KeyEvent(
                                0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                        inputEditText.dispatchKeyEvent(event);
                    }
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                finishComment();
            }
        });


        // Toggles between keyboard and emoji panel. When the panel opens and AppConfig reports the
        // emotion guide as not yet shown, a guide overlay is added to the fragment root's parent,
        // which must be a ViewGroup, and a tap on the overlay removes it.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiShown = !emojiShown;
                emojiButton.setSelected(emojiShown);

                if (emojiShown) {
                    hideSoftInput();
                    softInputLayout.showEmojiLayout();
                    if (!AppConfig.getInstance().isEmotionGuide()) {
                        final EmotionGuideView guideView = new EmotionGuideView(getActivity());
                        ViewGroup viewParent = (ViewGroup) rootView.getParent();
                        viewParent.addView(guideView);
                        guideView.setOnGuideClickListener(new BaseGuideView.GuideClickListener() {
                            @Override
                            public void onGuideClick() {
                                ViewGroup viewParent = (ViewGroup) rootView.getParent();
                                viewParent.removeView(guideView);
                            }
                        });
                    }

                } else {
                    showSoftInput2();
                }
            }
        });

        // Tapping the field while the panel is up returns to text mode by clearing emojiShown, the
        // button state and the panel together.
        inputEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (emojiShown) {
                    emojiShown = false;
                    emojiButton.setSelected(false);
                    softInputLayout.hideEmojiLayout();
                }
            }
        });


        //点击选择图片
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult matches. With a select limit of one,
                // only the first returned path is ever used.
                ImagePicker.getInstance()
                        .setTitle("选择图片")         //设置标题
                        .setMultiMode(true)          //设置多选模式
                        .setShowCamera(true)         //设置显示调用照相机按钮
                        .setCrop(false)              //设置裁剪
                        .setSelectLimit(1)       //设置选择的数量
                        .setPreview(true)            //设置打开预览按钮
                        .setCompress(false)
                        .setImageLoader(new U17IamgeLoader())
                        .startFromFragment(getActivity(), U17CommentInputFragment.this, 1);
            }
        });

        // Hiding the container also matters to the compression callback in onActivityResult, which
        // checks this visibility. Removing the image here therefore also stops a still-running
        // compression from setting imagePath.
        deleteImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adImageContainer.getVisibility() == View.VISIBLE) {
                    adImageContainer.setVisibility(View.GONE);
                    imagePath = "";
                }
            }
        });
    }

    /**
     * Builds an OkHttpClient with builder defaults: no custom timeouts and no interceptors.
     */
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();
        return okHttpClient;
    }

    //提交评论
    private void commitComment() {
        // Throttle: a tap within 5 seconds of the previous attempt is dropped. The timestamp is
        // recorded before the login and content checks, so an attempt rejected by those checks
        // also starts the 5-second window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCommitTime < 5000) {
            return;
        }
        lastCommitTime = currentTime;

        // Without a current user or a login key, the main intent is opened for result and nothing
        // is sent.
        if (UserManager.getCurrentUser() == null || TextUtils.isEmpty(UserManager.getLoginKey())) {
            startActivityForResult(UrlRouter.buildMainIntent(), 0);
            return;
        }

        // Empty text passes here only for community comments, which may carry just an image. That
        // branch then rejects the case where both the text and imagePath are empty.
        String comment = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(comment) && comeFrom != COME_FROM_COMMUNITY) {
            showToast2("评论内容空空的，无法留下痕迹哦~");
            return;
        }
        // Text that CommonUtil.isNotHttpUrl rejects is refused with the not-legal toast before any
        // branch runs.
        if (!CommonUtil.isNotHttpUrl(comment)) {
            showToast2(getResources().getString(R.string.comment_not_legal));
            return;
        }

        // Community comments go as a multipart POST built directly with OkHttp. The URL from
        // ApiUrls.buildCommentUrl gets the community id, parent id, reply id and the text. The
        // loading dialog shown here is hidden in both callbacks.
        if (comeFrom == COME_FROM_COMMUNITY) {
            if (TextUtils.isEmpty(comment) && TextUtils.isEmpty(imagePath)) {
                showToast2("评论内容空空的，无法留下痕迹哦~");
                return;
            }
            String url = ApiUrls.buildCommentUrl(getContext(), communityId, parentId, communityReplyCommentId, comment);
            if (DEBUG) {
                Log.i("testreply", "commitComment: commentUrl:" + url);
            }
            ((BaseActivity) getActivity()).showDialog2("评论", "提交中...");
            OkHttpClient client = new OkHttpClient.Builder().build();
            File file = new File(imagePath);

            final RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // The content part is added only when there is text. The community_id and image parts
            // are added only when imagePath is non-empty and FileUtils2 reports the file exists,
            // so a compression still in progress means a text-only post.
            if (!TextUtils.isEmpty(comment)) {
                builder.addFormDataPart("content", comment);
            }
            boolean exist = FileUtils2.exists2(imagePath);
            if (!TextUtils.isEmpty(imagePath) && exist) {
                builder.addFormDataPart("community_id", communityId)
                        .addFormDataPart("imageFiles", file.getName(), requestBody);
            }
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();

            // OkHttp runs these callbacks on a background thread, so all UI work is posted with
            // runOnUiThread. Both callbacks return early when the activity is gone or finishing,
            // or the fragment is detached.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getActivity()).hideLoading();
                            showToast2("评论失败");
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull final Response response) {
                    if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivity) getActivity()).hideLoading();
                            String responseDetail;
                            // The body is read once. A read error or a null body ends the handler
                            // with the dialog already hidden and no toast.
                            try {
                                responseDetail = response.body().string();
                                if (responseDetail == null) {
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                            // The JSON is parsed as BaseRespons<CommunityCommentResultReturnData>
                            // using the type built by ResponseTypes. A positive stateCode counts
                            // as success; any other value shows the server message.
                            Gson gson = new Gson();
                            Type type = ResponseTypes.responseType(CommunityCommentResultReturnData.class);
                            BaseRespons<CommunityCommentResultReturnData> bases = gson.fromJson(responseDetail, type);

                            BaseResponsData<CommunityCommentResultReturnData> baseResponsData = bases.data;

                            if (baseResponsData.stateCode > 0) {
                                CommunityCommentResultReturnData communityCommentResultReturnData = baseResponsData.returnData;
                                // The community id is written onto the result before it is
                                // broadcast, so subscribers can tell which community the reply
                                // belongs to.
                                communityCommentResultReturnData.community_id = communityId;
                                CommunityReplyEvent communityReplyEvent = new CommunityReplyEvent();
                                communityReplyEvent.commentReplyEntity = communityCommentResultReturnData;
                                // The event's comeFrom is 1 for a top-level comment (parentId
                                // null) and 2 for a reply under a parent.
                                if (parentId == null) {
                                    communityReplyEvent.comeFrom = 1;
                                } else {
                                    communityReplyEvent.comeFrom = 2;
                                }
                                // On success the field is cleared and the screen closed before the
                                // event is posted. The compressed upload copy at imagePath is then
                                // deleted.
                                inputEditText.setText("");
                                showToast2("评论成功");
                                finishComment();
                                EventBus.getDefault().post(communityReplyEvent);
                                hideSoftInput();
                                FileUtils2.deleteRecursively(imagePath);
                            } else {
                                showToast2(baseResponsData.message);
                            }
                        }
                    });
                }
            });
        } else if (comeFrom == COME_FROM_COMIC) {
            // With no commentId, the request posts a new comment on the thread with zero comment
            // and reply ids. Otherwise commentId plus replyCommentId target a reply, and
            // replyCommentId is still 0 unless type was 2.
            String url;
            if (commentId <= 0) {
                url = ApiUrls.buildThreadCommentUrl(
                        getActivity(),
                        threadId,
                        objectId,
                        0,
                        0
                );
            } else {
                url = ApiUrls.buildThreadCommentUrl(
                        getActivity(),
                        threadId,
                        objectId,
                        commentId,
                        replyCommentId
                );
            }

            GsonVolleyLoaderForObject.ObjectLoadCallback<CommentResultReturnData> callback =
                    new GsonVolleyLoaderForObject.ObjectLoadCallback<CommentResultReturnData>() {
                        @Override
                        public void onSuccess(CommentResultReturnData result) {
                            // Results that arrive after the screen is gone, or null results, are
                            // dropped here.
                            if (getActivity() == null || getActivity().isFinishing() || isDetached() || result == null) {
                                return;
                            }

                            BaseActivity baseActivity = (BaseActivity) getActivity();
                            baseActivity.hideLoading();

                            CommentReplyItem replyItem = null;
                            // isFirstReply sets the item position: 0 when there is no second-level
                            // target, else 1. For example, type 1 gives replyCommentId 0 and
                            // position 0; type 2 with a reply id of 88 gives position 1.
                            boolean isFirstReply = replyCommentId <= 0;
                            CommentResultEntity resultEntity = null;
                            resultEntity = result.getCommentItem();
                            // objectId and commentId are narrowed to int by cast, so values above
                            // Integer.MAX_VALUE wrap around.
                            replyItem = new CommentReplyItem(new ReplyItemRD(), (int) objectId, (int) commentId);
                            replyItem.setPosition(isFirstReply ? 0 : 1);

                            // 需要外部插入评论条目时，用返回结果构造带完整信息的评论条目
                            if (appendCommentItem && resultEntity != null) {
                                // Copies the server result field by field into the entity graph
                                // the comment list uses. Identity and timestamps go on
                                // CommentItemEntity, profile data into CommentUserEntity, counts
                                // into CommentReplyLikeCountEntity, the text into content_filter
                                // of CommentContentEntity, and floor and flags into
                                // CommentItemInfoEntity.
                                CommentItemEntity commentItem = new CommentItemEntity();
                                commentItem.setViewType(0);
                                commentItem.setComment_id(resultEntity.getComment_id());
                                commentItem.setUser_id(resultEntity.getUser_id());
                                commentItem.setComic_id(resultEntity.getComic_id());
                                commentItem.setIs_delete(resultEntity.getIs_delete());
                                commentItem.setThread_id(resultEntity.getThread_id());
                                commentItem.setObject_type(resultEntity.getObject_type());
                                commentItem.setCreate_time_str(resultEntity.getCreate_time_str());
                                CommentUserEntity commentUser = new CommentUserEntity();
                                commentUser.setFace(resultEntity.getFace());
                                commentUser.setNickname(resultEntity.getNickname());
                                commentUser.setGroup_user(resultEntity.getGroup_user());
                                commentUser.setIs_author(resultEntity.getIs_author());
                                commentUser.setOther_comic_author(resultEntity.getOther_comic_author());
                                commentUser.setVip_level(resultEntity.getVip_level());
                                commentUser.setUser_title(resultEntity.getUser_title());
                                commentUser.setGrade(resultEntity.getGrade());
                                commentItem.setUser(commentUser);
                                CommentReplyLikeCountEntity replyLikeCount = new CommentReplyLikeCountEntity();
                                replyLikeCount.setNickname(resultEntity.getNickname());
                                replyLikeCount.setTotal_reply(resultEntity.getTotal_reply());
                                replyLikeCount.setPraise_total(resultEntity.getPraise_total());
                                commentItem.setReplyLikeCountEntity(replyLikeCount);
                                CommentContentEntity commentContent = new CommentContentEntity();
                                commentContent.setContent_filter(resultEntity.getContent());
                                commentItem.setContentEntity(commentContent);
                                CommentItemInfoEntity itemInfo = new CommentItemInfoEntity();
                                itemInfo.setFloor(resultEntity.getFloor());
                                itemInfo.setIs_up(resultEntity.getIs_up());
                                itemInfo.setIs_choice(resultEntity.getIs_choice());
                                commentItem.setItemInfoEntity(itemInfo);
                                replyItem.setComment(commentItem);
                            }

                            inputEditText.setText("");

                            showToast2("评论成功");
                            finishComment();
                            // The CommentReplyItem is posted whether or not appendCommentItem
                            // filled in its comment; without it the item carries only an empty
                            // ReplyItemRD and the ids.
                            EventBus.getDefault().post(replyItem);
                            hideSoftInput();
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                                return;
                            }
                            // Error -5001 goes to showErrorToast with its code, and any other
                            // error shows errMsg as is. The loading dialog is hidden after the
                            // toast.
                            if (errCode == -5001) {
                                showErrorToast(errCode, errMsg);
                            } else {
                                showToast2(errMsg);
                            }

                            BaseActivity baseActivity = (BaseActivity) getActivity();
                            baseActivity.hideLoading();
                        }
                    };
            // The comment text goes in the POST params rather than the URL. The dialog is shown
            // only after the request has been handed to the loader.
            GsonVolleyLoaderForObject<CommentResultReturnData> loader = ResponseLoaderFactory.createLoader(getActivity(), url, CommentResultReturnData.class);

            HashMap<String, String> params = new HashMap<>();
            params.put("content", comment);
            loader.loadWithParams(
                    callback, getClass().getSimpleName(),
                    null, params, false);
            BaseActivity baseActivity = (BaseActivity) getActivity();


            baseActivity.showDialog2("评论", "提交中...");

            // The tracking event reads getCurrentUser again; the login check at the top of the
            // method has already ensured it is non-null.
            TrackUtil.trackEventWithParams("app_pinglun",
                    new Object[]{"manhua_id_var", String.valueOf(objectId),
                    "manhua_type_var", comicName,
                    "userId_var", String.valueOf(UserManager.getCurrentUser().getUserId())});
        } else if (COME_FROM_BOOK_PARAGRAPH == comeFrom) {
            // Paragraph comments send content and paraId to the book comment URL. No loading
            // dialog is shown in this branch, and errors only toast and log.
            HashMap<String, String> params = new HashMap<>();
            params.put("content", comment);
            params.put("paraId", String.valueOf(paraId));
            String url = ApiUrls.getBookCommentUrl(getContext());
            ResponseLoaderFactory.createLoader(getContext(), url, BookParagraphCommentResultData.class)
                    .loadWithParams(new GsonVolleyLoaderForObject.ObjectLoadCallback<BookParagraphCommentResultData>() {
                        @Override
                        public void onSuccess(BookParagraphCommentResultData result) {
                            if (getActivity() == null || getActivity().isFinishing() || isDetached() || result == null) {
                                return;
                            }
                            LogUtils.log("testcomment", "onGsonObjectRequestOk: 评论成功");

                            // BookReadRefreshEvent(1) carries the paragraph id so the reader can
                            // refresh that paragraph's comments.
                            BookReadRefreshEvent event = new BookReadRefreshEvent(1);
                            event.setParaId(paraId);
                            EventBus.getDefault().post(event);
                            inputEditText.setText("");
                            showToast2("评论成功");
                            finishComment();
                            hideSoftInput();
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            showToast2(errMsg);
                            LogUtils.log("testcomment", "onGsonRequestErr: 评论失败 errCode：" + errCode + "   errMsg:" + errMsg);
                        }
                    }, getClass().getSimpleName(), null, params, false);
        } else if (COME_FROM_NOVEL == comeFrom) {
            /**
             * 小说的回评和评论
             */
            HashMap<String, String> params = new HashMap<>();
            params.put("content", comment);
            String url;
            // type picks the endpoint. 0 posts a new comment with objectId as novelId; 1 replies
            // using bookReplyCommentId as parentId; any other value sends it as replyId. For
            // example, type 2 with a bookReplyCommentId of "55" sends replyId=55 to getReplyUrl.
            if (type == 0) {
                params.put("novelId", String.valueOf(objectId));
                url = ApiUrls.getNovelCommentUrl(getContext());
            } else if (type == 1) {
                params.put("parentId", bookReplyCommentId);
                url = ApiUrls.getParentReplyUrl(getContext());
            } else {
                params.put("replyId", bookReplyCommentId);
                url = ApiUrls.getReplyUrl(getContext());
            }
            ResponseLoaderFactory.createLoader(getContext(), url, BookParagraphCommentResultData.class)
                    .loadWithParams(new GsonVolleyLoaderForObject.ObjectLoadCallback<BookParagraphCommentResultData>() {
                        @Override
                        public void onSuccess(BookParagraphCommentResultData result) {
                            if (getActivity() == null || getActivity().isFinishing() || isDetached() || result == null) {
                                return;
                            }
                            LogUtils.log("testcomment", "onGsonObjectRequestOk: 评论成功");

                            // The novel branch posts the same refresh event as paragraphs,
                            // carrying paraId as read from the arguments, which is 0 when absent.
                            BookReadRefreshEvent event = new BookReadRefreshEvent(1);
                            event.setParaId(paraId);
                            EventBus.getDefault().post(event);
                            inputEditText.setText("");
                            showToast2("评论成功");
                            finishComment();
                            hideSoftInput();
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            if (errCode == -5001) {
                                showErrorToast(errCode, errMsg);
                            } else {
                                showToast2(errMsg);
                            }
                            LogUtils.log("testcomment", "onGsonRequestErr: 评论失败 errCode：" + errCode + "   errMsg:" + errMsg);

                        }
                    }, getClass().getSimpleName(), null, params, false);
        }
    }

    /**
     * Back always closes the input through finishComment and returns true.
     */
    @Override
    public boolean onBackPressed() {
        finishComment();
        return true;
    }

    /**
     * isPopFragment chooses between popping the back stack and BaseFragment.closeFragment. Every
     * success path and both dismiss controls end here.
     */
    public void finishComment() {
        if (isPopFragment) {
            popBackStack();
        } else {
            closeFragment();
        }
    }

    /**
     * The content and emoji views are re-handed to softInputLayout on each call. Community screens
     * show the picture button except on the detail screen. The reply hint needs a reply name plus
     * a reply id: communityReplyCommentId on community screens and replyCommentId > 0 elsewhere.
     */
    private void updateInputState() {
        softInputLayout.setContentView(contentLayout);
        softInputLayout.setEmojiView(emojiContainer);
        if (isFromCommunity) {
            if (!isFromCommunityDetail) {
                picButton.setVisibility(View.VISIBLE);
            } else {
                picButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(communityReplyCommentId) && !TextUtils.isEmpty(replyUserName)) {
                inputEditText.setHint("回复@" + replyUserName);
            } else {
                inputEditText.setHint("快来把你想说的告诉大大～");
            }
        } else {
            picButton.setVisibility(View.GONE);
            if (replyCommentId > 0 && !TextUtils.isEmpty(replyUserName)) {
                inputEditText.setHint("回复@" + replyUserName);
            } else {
                inputEditText.setHint("快来把你想说的告诉大大～");
            }
        }
        // Novel second-level replies then override the hint with the reply name even when no
        // numeric reply id was supplied.
        if (type == 2 && comeFrom == COME_FROM_NOVEL) {
            if (!TextUtils.isEmpty(replyUserName)) {
                inputEditText.setHint("回复@" + replyUserName);
            }
        }
    }

    /**
     * Finds every view, then runs updateInputState, because the hint and picture button depend on
     * arguments read in onCreate. The emoji pager must be built before the index list, whose click
     * handler moves the pager.
     */
    private void bindViews(final View view) {
        blankView = view.findViewById(R.id.blank);

        closeButton = (ImageView) view.findViewById(R.id.iv_input_close);
        emojiButton = (ImageView) view.findViewById(R.id.iv_input_emoji);
        emojiDeleteButton = (ImageView) view.findViewById(R.id.iv_input_emoji_delete);
        picButton = (ImageView) view.findViewById(R.id.iv_input_pic);
        deleteImageButton = (ImageView) view.findViewById(R.id.iv_input_delete);
        adImageContainer = view.findViewById(R.id.rl_ad_image);
        commentImage = (U17DraweeView) view.findViewById(R.id.u17_comment_img);
        inputEditText = (EmotionEditText) view.findViewById(R.id.et_input_content);
        commitButton = (TextView) view.findViewById(R.id.tv_input_commit);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        emojiContainer = (RelativeLayout) view.findViewById(R.id.rl_input_emoji);
        emojiIndicator = (U17EmojiIndicator) view.findViewById(R.id.indicator);
        softInputLayout = (SoftInputLayout) view.findViewById(R.id.sil_v);
        softInputLayout.setFitsSystemWindows(true);
        updateInputState();
        initEmojiPager(view);
        initEmojiIndexList(view);
        // When SoftInputLayout reports a switch, the pager gets a fresh adapter and page listener,
        // and the index strip redraws its selection.
        softInputLayout.setEmotionListener(new SoftInputLayout.EmotionSwitchListener() {
            @Override
            public void onSwitched() {
                initEmojiPager(view);
                emojiIndexAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Being shown again resets the screen to keyboard mode with the emoji button cleared. Becoming
     * hidden changes nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {

            return;
        }
        emojiButton.setSelected(false);
        emojiShown = false;
        showSoftInput2();
    }

    /**
     * Builds the horizontal strip of group icons below the pager. Its decoration spaces the icons
     * and draws thin vertical bars between them.
     */
    private void initEmojiIndexList(View view) {
        emojiIndexList = (RecyclerView) view.findViewById(R.id.rv_input_emoji);
        emojiIndexList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        emojiIndexList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each icon gets itemSpacing on both sides, so neighbouring icons sit 2 × 18dp =
                // 36dp apart.
                outRect.set(itemSpacing, 0, itemSpacing, 0);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

                int childCount = parent.getChildCount();
                // Starting at 1 draws a bar before every child except the first. The bar's left
                // edge is child left − itemSpacing − dividerWidth/2, which centres it in the gap,
                // and its height is ten divider widths, centred vertically. For example, with
                // dividerWidth 3, itemSpacing 54 and a child at left 200, top 0, bottom 120: x
                // runs 145–148, padding is (120−30)/2 = 45, and y runs 45–75.
                for (int i = 1; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    int left = child.getLeft();


                    left = left - dividerWidth / 2 - itemSpacing;


                    int padding = (child.getBottom() - child.getTop() - dividerWidth * 10) / 2;
                    int top = child.getTop() + padding;
                    int bottom = top + dividerWidth * 10;


                    c.drawRect(left, top, left + dividerWidth, bottom, dividerPaint);
                }
            }
        });
        emojiIndexAdapter = new EmojiIndexAdapter();
        emojiIndexList.setAdapter(emojiIndexAdapter);
        // A tap on an icon moves the pager to the page EmojiManager.getSectionIndex returns for
        // that group. Tapping the group already selected does nothing. The strip's highlight then
        // follows through onPageSelected rather than here.
        emojiIndexAdapter.setOnIndexClickListener(new ValueCallback2() {
            @Override
            public void onValueChanged(int viewId, Object value) {
                if (selectedEmojiIndex != (Integer) value) {
                    int sectionIndex = EmojiManager.getInstance().getSectionIndex((Integer) value);
                    emojiPager.setCurrentItem(sectionIndex);
                }
            }
        });
    }

    /**
     * Skipped while hidden; onHiddenChanged covers the case where the fragment is shown again.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isHidden()) {
            return;
        }

        emojiShown = false;
        emojiButton.setSelected(false);
        showSoftInput2();
    }


    /**
     * Builds a new adapter on the child fragment manager and primes the indicator for position 0.
     * Each page change updates both the dot indicator and the index strip selection.
     */
    private void initEmojiPager(View view) {
        emojiPager = (ViewPager) view.findViewById(R.id.vp_input_emoji);
        emojiPagerAdapter = new EmojiPagerAdapter(getChildFragmentManager());
        emojiIndicator.setPage(EmojiManager.getInstance().getIndexInSection(0), 0);
        emojiPager.setAdapter(emojiPagerAdapter);
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                emojiIndicator.setPage(EmojiManager.getInstance().getIndexInSection(position),
                        EmojiManager.getInstance().getPageIndexInSection(position));
                updateEmojiPageSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * emojiGroups is filled by setOnIndexClickListener, not by a constructor, so the listener must
     * be set before the list first asks for its item count.
     */
    class EmojiIndexAdapter extends RecyclerView.Adapter {

        private List<EmojiItem> emojiGroups;
        private ValueCallback2 indexListener;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createIndexHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindIndexHolder((EmojiIndexViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return emojiGroups.size();
        }

        private void setOnIndexClickListener(ValueCallback2 listener) {
            indexListener = listener;
            emojiGroups = EmojiManager.getInstance().getItems();
        }

        @NonNull
        public EmojiIndexViewHolder createIndexHolder(@NonNull ViewGroup parent, int viewType) {
            return new EmojiIndexViewHolder(View.inflate(getActivity(), R.layout.item_emoji_index, null), indexListener);
        }

        /**
         * Marks the icon selected when its position equals selectedEmojiIndex, and shows the
         * group's resource image.
         */
        public void bindIndexHolder(@NonNull EmojiIndexViewHolder holder, int position) {
            holder.indexImage.setSelected(position == selectedEmojiIndex);
            holder.indexImage.setImageResource(emojiGroups.get(position).getResourceId());
        }
    }

    /**
     * Passes the holder's current adapter position as the callback value, read at click time, so
     * the value follows the holder if items move.
     */
    class EmojiIndexViewHolder extends RecyclerView.ViewHolder {

        ImageView indexImage;


        public EmojiIndexViewHolder(@NonNull View itemView, final ValueCallback2 listener) {
            super(itemView);
            indexImage = (ImageView) itemView.findViewById(R.id.iv_emoji_index);
            indexImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onValueChanged(v.getId(), getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives emoji picks posted on EventBus, delivered on the main thread, and inserts them into
     * the field through insertEmotion. Picks that arrive while the activity is gone or the field
     * is unbound are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionInput(EmojiItemWrapper content) {
        if (getActivity() == null || getActivity().isFinishing() || isDetached() || inputEditText == null) {
            return;
        }
        EmojiItem emotion = content.getItem();
        inputEditText.insertEmotion(emotion);
    }

    /**
     * Maps a pager position to its group through getSectionPageCount. The strip is redrawn only
     * when the group actually changes.
     */
    private void updateEmojiPageSelection(int position) {
        int sectionIndex = EmojiManager.getInstance().getSectionPageCount(position);
        if (selectedEmojiIndex != sectionIndex) {
            selectedEmojiIndex = sectionIndex;
            emojiIndexAdapter.notifyDataSetChanged();
        }
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly. The call uses the
     * field's window token, so the field must be attached.
     */
    private void hideSoftInput() {
        if (inputEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Focus comes first because showSoftInput targets a focused view. The emoji panel is collapsed
     * so the keyboard and panel are not both shown.
     */
    private void showSoftInput2() {
        if (inputEditText == null) {
            return;
        }
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, 0);
        softInputLayout.hideEmojiLayout();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onCreateView, so emoji events stop reaching a fragment
        // whose view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the current attachment as it is.
        if (resultCode != Activity.RESULT_OK) return;
        // Only the picker's request code 1 is handled, and only on community screens; other
        // results are ignored.
        if (requestCode == 1 && comeFrom == COME_FROM_COMMUNITY) {
            // The picker returns paths under "selectItems". Only the first is used, and a blank
            // path aborts without changing anything.
            ArrayList<String> images = data.getStringArrayListExtra("selectItems");
            if (images != null && images.size() > 0) {
                final String selectedPath = images.get(0);
                if (CommonUtil.isBlank(selectedPath)) return;
                adImageContainer.setVisibility(View.VISIBLE);
                commentImage.setImageURI(Uri.parse("file://" + selectedPath));
                // Compression runs off the UI thread, and imagePath stays empty until the
                // compressed copy is written. The copy is named after communityId, so each community reuses a
                // single file.
                imagePath = "";
                ImageTaskRunner.INSTANCE.execute(new Runnable() {
                    @Override
                    public void run() {
                        //重新压缩
                        File file = new File(AppConfig.getInstance().getFilesDirPath() + AppConfig
                                .COMMENT_IMAGE_DIR);
                        // Creates the comment image directory on first use, so the compressor has
                        // a place to write.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        final String compressedPath = AppConfig.getInstance().getFilesDirPath() + AppConfig
                                .COMMENT_IMAGE_DIR + "/" + communityId + ".jpg";
                        ImageFileUtils.compressImageFile(compressedPath, selectedPath);
                        // The assignment is posted back through rootView so imagePath is written
                        // on the UI thread, the same thread commitComment reads it on.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                // An image removed meanwhile stays removed.
                                if (adImageContainer.getVisibility() == View.VISIBLE) {
                                    imagePath = compressedPath;
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
