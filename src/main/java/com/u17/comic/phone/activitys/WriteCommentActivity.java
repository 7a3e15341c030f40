/*
 * Lets the user write a new comment on a work or a reply to an existing comment, with an emoji
 * panel beside the text box. Intent extras read in onCreate pick the mode: a commentId above zero
 * sends a reply, and anything else sends a new comment that may carry a gift id and ticket count.
 * The toolbar send button throttles taps, checks the trimmed text and posts it through a
 * Volley-based loader. On success the result goes out on EventBus and the activity finishes 300 ms
 * later. While started, it also takes emoji insert and delete events from EventBus, and it keeps
 * the emoji pager and radio group showing the same palette page.
 */
package com.u17.comic.phone.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.TrackUtil;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.adapters.EmotionFragmentViewPagerAdapter;
import com.u17.comic.phone.models.CommentWithPosition;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.emojiInput.CommentReplyItem;
import com.u17.commonui.emojiInput.EmojiPlaceholder;
import com.u17.commonui.emojiInput.EmotionEditText;
import com.u17.commonui.emojiInput.EmotionFragment;
import com.u17.commonui.emojiInput.EmojiItem;
import com.u17.commonui.emojiInput.EmojiItemWrapper;
import com.u17.commonui.emojiInput.EmojiPaletteManager;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.CommentItemRD;
import com.u17.loader.entitys.ReplyItemRD;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteCommentActivity extends BaseActivity {
    /**
     * Keys for the intent extras that readIntent reads; each start overload below puts in only the
     * subset its mode needs.
     */
    public static final String KEY_GIFT_ID = "giftId";
    public static final String KEY_TICKET_NUM = "ticketNum";
    public static final String KEY_COMMENT_ID = "commentId";
    public static final String KEY_OBJECT_ID = "objectId";
    public static final String KEY_THREAD_ID = "threadId";
    public static final String KEY_COMIC_NAME = "comicName";
    public static final int REQUEST_CODE_WRITE_COMMENT = 1;
    public static final String KEY_COMMENT_FROM = "commentFrom";
    public static final String KEY_COMMENT_SUCCESS = "commentSuccess";
    // widget
    private Toolbar toolbar;
    /**
     * Holds the text being written; capped at 300 characters in initViews and is the target of the
     * emoji insert and delete events.
     */
    private EmotionEditText commentEdit;
    private CheckBox emotionToggle;
    private RelativeLayout emotionContainer;
    private ViewPager emotionViewPager;
    private RadioGroup emotionRadioGroup;
    /**
     * Index 0 holds the section-one palette and index 1 the section-two palette; these indices are
     * the pager page numbers that both sync listeners map to radio buttons.
     */
    private ArrayList<EmotionFragment> emotionFragments = new ArrayList<>();
    private TextView subTitle;
    private RecyclerView recyclerView;
    // data

    private int threadId;
    private int objectId;
    // 评论回复的id
    private int commentId = -1;

    // 打赏月票
    private int giftId = 0;
    /**
     * Sent to the server only on the new-comment path; the reply URL never includes giftId or
     * ticketNum.
     */
    private int ticketNum = 0;
    private String commentFrom;
    private String comicName;
    /**
     * Time of the last accepted send tap; a tap less than 1000 ms after it is ignored.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Missing extras leave threadId and objectId at 0, commentId at -1 (new comment) and the
        // two strings null.
        threadId = intent.getIntExtra(KEY_THREAD_ID, 0);
        objectId = intent.getIntExtra(KEY_OBJECT_ID, 0);
        commentId = intent.getIntExtra(KEY_COMMENT_ID, -1);
        giftId = intent.getIntExtra(KEY_GIFT_ID, 0);
        ticketNum = intent.getIntExtra(KEY_TICKET_NUM, 0);
        commentFrom = intent.getStringExtra(KEY_COMMENT_FROM);
        comicName = intent.getStringExtra(KEY_COMIC_NAME);
    }

    private void initViews() {
        toolbar = findViewById(R.id.include_toolbar);
        toolbar.setBackgroundResource(R.color.toolbarColor);
        initToolbarTitleRes(toolbar, R.string.toolbar_title_write_comment);
        subTitle = toolbar.findViewById(R.id.toolbar_subTitle);
        subTitle.setText(R.string.toolbar_write_comment_send);
        // Converts the send icon's 20 by 16 dp size to pixels. setBounds is required because
        // setCompoundDrawables draws the drawable at its own bounds, unlike the
        // WithIntrinsicBounds variant.
        int imageWidth = DensityUtils.dpToPx(AppConfig.getContext(),20);
        int imageHeight = DensityUtils.dpToPx(AppConfig.getContext(),16);
        int padding = DensityUtils.dpToPx(AppConfig.getContext(),8);
        subTitle.setCompoundDrawablePadding(padding);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_write_comment_send);
        drawable.setBounds(0,0, imageWidth,imageHeight);
        subTitle.setCompoundDrawables(null,null,drawable,null);
        subTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Example: a tap at 5000 ms is accepted, one at 5600 is dropped (600 < 1000), and
                // one at 6100 is accepted. lastClickTime is updated before the content checks, so
                // even a tap rejected for empty text starts a new window.
                long curr = System.currentTimeMillis();
                if (curr - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = curr;
                // Trimmed first, so text made only of spaces counts as empty and gets the toast
                // below.
                String content = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast2("评论内容空空的，无法留下痕迹哦~");
                    return;
                } else {
                    // Content that CommonUtil.isNotHttpUrl rejects is not sent; the user gets the
                    // comment_not_legal toast and tracking is skipped by the return.
                    if(CommonUtil.isNotHttpUrl(content)){
                        showDialog2("提示", "评论发表中...");
                        // Chooses the endpoint: with the default -1 or 0 this branch posts a new
                        // comment, and a commentId of 5 would go to the reply branch instead.
                        if (commentId <= 0) {
                            // Thread, object, gift and ticket values go into the URL, while the
                            // text itself travels as the POST parameter "content".
                            String url = ApiUrls.commentAddUrl(WriteCommentActivity.this, threadId, objectId, giftId, ticketNum);
                            GsonVolleyLoaderForObject.ObjectLoadCallback<CommentItemRD> callback = new GsonVolleyLoaderForObject.ObjectLoadCallback<CommentItemRD>() {
                                @Override
                                public void onSuccess(CommentItemRD response) {
                                    // Once the activity is finishing, the callback does no UI
                                    // work. A null response also returns here before hideLoading.
                                    if (isFinishing() || response == null) {
                                        return;
                                    }
                                    hideLoading();
                                    onCommentSuccess(response);
                                }

                                @Override
                                public void onError(int error_code, String msg) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    hideLoading();
                                    showCommentError(msg);
                                }
                            };
                            GsonVolleyLoaderForObject loader = ResponseLoaderFactory.createLoader(WriteCommentActivity.this, url, CommentItemRD.class);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("content", content);
                            loader.loadWithParams(callback, WriteCommentActivity.class.getSimpleName(), null, params, false);
                        } else {
                            // The reply URL adds commentId to the thread and object ids; gift and
                            // ticket values are not part of it.
                            String replyCommentUrl = ApiUrls.commentReplyUrl(WriteCommentActivity.this, threadId, objectId, commentId);
                            GsonVolleyLoaderForObject.ObjectLoadCallback<ReplyItemRD> callback = new GsonVolleyLoaderForObject.ObjectLoadCallback<ReplyItemRD>() {
                                @Override
                                public void onSuccess(ReplyItemRD response) {
                                    if (isFinishing() || response == null) {
                                        return;
                                    }
                                    hideLoading();
                                    onReplySuccess(response);
                                }

                                @Override
                                public void onError(int error_code, String msg) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    hideLoading();
                                    showReplyError(msg);
                                }
                            };
                            GsonVolleyLoaderForObject loader = ResponseLoaderFactory.createLoader(WriteCommentActivity.this, replyCommentUrl, ReplyItemRD.class);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("content", content);
                            loader.loadWithParams(callback, WriteCommentActivity.class.getSimpleName(), null, params, false);
                        }
                    }else {
                        showToast2(getResources().getString(R.string.comment_not_legal));
                        return;
                    }
                }
                // Reached only after a request has been sent, because the empty-text and
                // rejected-URL paths return first. It therefore tracks each send attempt, not each
                // success, and falls back to user id 0 when nobody is logged in.
                int userId = 0;
                if (UserManager.getCurrentUser() != null) {
                    userId = UserManager.getCurrentUser().getUserId();
                }
                TrackUtil.trackEventWithParams("app_pinglun",
                        "manhua_id_var", String.valueOf(objectId),
                        "manhua_type_var", comicName,
                        "userId_var", String.valueOf(userId));
            }
        });
        commentEdit = findViewById(R.id.write_comment_edit);
        CommonUtil.limitInputLength(commentEdit, 300);
        // Tapping the text box hides the emoji panel and unchecks the toggle, so the panel and the
        // soft keyboard are not open together and the toggle state matches the panel.
        commentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (emotionContainer.getVisibility() == View.VISIBLE) {
                    emotionContainer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emotionContainer, View.GONE);
                }
                emotionToggle.setChecked(false);
            }
        });
        // Assigned after the listeners above that read it; this is fine because those listeners
        // run only on a click, after initViews has finished. initEmotionPager must run before
        // initEmotionRadioGroup's listener can fire, because that listener uses emotionViewPager
        // and emotionFragments.
        emotionContainer = findViewById(R.id.write_comment_bottom_container);
        initEmotionButton();
        initEmotionPager();
        initEmotionRadioGroup();
    }

    /**
     * 评论成功
     */

    private void onCommentSuccess(CommentItemRD response) {
        // The event carries the response and objectId and is posted only when the response holds a
        // comment. finish() is posted to the app handler 300 ms later instead of being called at
        // once.
        showToast2("发表评论成功");
        if (response != null && response.getComicComment() != null) {
            CommentWithPosition commentWithPosition = new CommentWithPosition(response, objectId);
            EventBus.getDefault().post(commentWithPosition);
        }
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    /**
     * 评论失败
     */

    private void showCommentError(String msg) {
        // Shows the server's message when there is one, otherwise a fixed failure text;
        // showReplyError below does the same for replies.
        if (!TextUtils.isEmpty(msg)) {
            showToast2(msg);
        } else {
            showToast2("您与二次元连接异常，评论失败");
        }
    }

    /**
     * 回复成功
     */

    private void onReplySuccess(ReplyItemRD response) {
        // Unlike onCommentSuccess, no toast is shown here. A CommentReplyItem carrying objectId
        // and the replied-to commentId is posted only when the response holds a reply, and the
        // activity then finishes after 300 ms.
        if (response != null && response.getComicCommentReply() != null) {
            CommentReplyItem commentReplyItem = new CommentReplyItem(response, objectId, commentId);
            EventBus.getDefault().post(commentReplyItem);
        }
        U17App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    /**
     * 回复失败
     */

    private void showReplyError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast2(msg);
        } else {
            showToast2("您与二次元连接异常，评论失败");
        }
    }

    private void initEmotionButton() {
        emotionToggle = findViewById(R.id.write_comment_bottom_emotion);
        emotionToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Visible panel: hide it and bring the keyboard back. Hidden panel: hide the
                // keyboard first and show the panel 200 ms later on the app handler.
                if (emotionContainer.getVisibility() == View.VISIBLE) {
                    emotionContainer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emotionContainer, View.GONE);
                    showKeyboard();
                } else {
                    hideKeyboard();
                    U17App.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(emotionContainer!=null){
                                emotionContainer.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(emotionContainer, View.VISIBLE);
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    private void initEmotionRadioGroup() {
        emotionRadioGroup = findViewById(R.id.write_comment_emotion_radioGroup);
        emotionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // Each radio button selects its pager page and resets that fragment's inner pager
                // to its first page. Any other id changes nothing.
                switch (checkedId) {
                    case R.id.write_comment_emotion_radioButton_tianxing:
                        emotionViewPager.setCurrentItem(0);
                        emotionFragments.get(0).getViewPager().setCurrentItem(0);
                        break;
                    case R.id.write_comment_emotion_radioButton_yaoguo:
                        emotionViewPager.setCurrentItem(1);
                        emotionFragments.get(1).getViewPager().setCurrentItem(0);
                        break;
                }
            }
        });
    }

    private void initEmotionPager() {
        emotionViewPager = findViewById(R.id.write_comment_emotion_fragment_view_pager);
        // The pager shows the two emoji fragments below, in the order of emotionFragments.
        EmotionFragmentViewPagerAdapter emotionPagerAdapter = new EmotionFragmentViewPagerAdapter(getSupportFragmentManager());
        emotionPagerAdapter.setFragments(emotionFragments);


        // Created and added in palette order so that index 0 (section one) and index 1 (section
        // two) match the page numbers used by both listeners.
        EmotionFragment firstEmotionFragment = new EmotionFragment();
        firstEmotionFragment.setEmotions(EmojiPaletteManager.getInstance().getSectionOneItems());
        emotionFragments.add(firstEmotionFragment);

        EmotionFragment secondEmotionFragment = new EmotionFragment();
        secondEmotionFragment.setEmotions(EmojiPaletteManager.getInstance().getSectionTwoItems());
        emotionFragments.add(secondEmotionFragment);

        emotionViewPager.setAdapter(emotionPagerAdapter);
        emotionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 checks the first radio button and page 1 the second. If the radio change
                // caused this page change, the button is already the checked one.
                switch (i) {
                    case 0:
                        emotionRadioGroup.check(R.id.write_comment_emotion_radioButton_tianxing);
                        break;
                    case 1:
                        emotionRadioGroup.check(R.id.write_comment_emotion_radioButton_yaoguo);
                        break;
                }
            }
        });
    }

    private void hideKeyboard() {
        // Both keyboard helpers do nothing until commentEdit has been found.
        if (commentEdit == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user forced it open.
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard() {
        if (commentEdit == null) {
            return;
        }
        // Focus is requested first because the input method shows the keyboard only for the view
        // that has focus.
        commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);

        imm.showSoftInput(commentEdit, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the emoji panel is open, any key press, Back included, only closes the panel and
        // is consumed. The activity handles keys normally only once the panel is hidden.
        if (emotionContainer.getVisibility() == View.VISIBLE) {
            emotionContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emotionContainer, View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the new-comment mode without gift values. comicName is used only in the tracking
     * event, and commentId stays at its default -1.
     */
    public static void start(Fragment fragment, int threadId, int objectId,
                             String comicName, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(),
                WriteCommentActivity.class);

        intent.putExtra(KEY_THREAD_ID, threadId);
        intent.putExtra(KEY_OBJECT_ID, objectId);
        intent.putExtra(KEY_COMIC_NAME, comicName);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * New comment with gift id and ticket count. No comic name is passed, so the tracking event
     * gets null for it.
     */
    public static void start(Activity activity, int threadId, int objectId, int giftId,
                             int ticketNum, int requestCode) {
        Intent intent = new Intent(activity,
                WriteCommentActivity.class);

        intent.putExtra(KEY_THREAD_ID, threadId);
        intent.putExtra(KEY_OBJECT_ID, objectId);
        intent.putExtra(KEY_GIFT_ID, giftId);
        intent.putExtra(KEY_TICKET_NUM, ticketNum);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reply mode: the commentId passed here, when above 0, makes the send button post a reply to
     * that comment.
     */
    public static void start(
            Fragment fragment,
            int threadId,
            int objectId,
            int commentId,
            int reserve,
            int requestCode) {
        Intent intent = new Intent(fragment.getActivity(),
                WriteCommentActivity.class);

        intent.putExtra(KEY_THREAD_ID, threadId);
        intent.putExtra(KEY_OBJECT_ID, objectId);
        intent.putExtra(KEY_COMMENT_ID, commentId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the emoji events below are
        // delivered only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionDelete(EmojiPlaceholder event) {
        if (commentEdit != null && commentEdit.getText() != null) {
            // Builds a DEL key-down flagged as coming from the soft keyboard and sends it to the
            // text box, so the delete event removes text just as the keyboard's backspace key
            // would.
            KeyEvent keyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            commentEdit.dispatchKeyEvent(keyEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmotionInput(EmojiItemWrapper event) {
        // Inserts the chosen emoji through EmotionEditText.insertEmotion. Unlike onEmotionDelete,
        // this handler does not check commentEdit for null.
        EmojiItem item = event.getItem();
        commentEdit.insertEmotion(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the shared RequestManager when it is destroyed.
        RequestManager.getInstance(AppConfig.getApplication()).getRequests().unregister(this);
    }
}
