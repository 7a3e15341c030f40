/*
 * Shows a report screen for one piece of user content and sends the user's chosen reason to the
 * server. A caller opens it through one of the static start methods, which put a type code and
 * that content's identifiers into Intent extras. onCreate reads the extras that match the type
 * into fields, then binds the views, fills in the name, the emoticon-parsed content and an
 * optional avatar, and wires the listeners. On submit, the type picks a method that turns the
 * checked radio button into a reason number, builds a report URL from the fields and the typed
 * text, and loads it. On success the button is disabled; on error the server message is shown.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.u17.loader.imageloader.SizedImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.u17.comic.phone.R;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.utils.DensityUtils;

public class AccusationActivity extends BaseActivity {

    /**
     * 小说评论
     */
    public static final int TYPE_NOVEL_COMMENT = 6;
    /**
     * 小说章节评论
     */
    public static final int TYPE_NOVEL_CHAPTER = 7;

    /**
     * Type codes carried in the "type" extra. onCreate uses them to decide which extras to read,
     * and the submit listener uses them to decide which request to send; a missing extra falls
     * back to TYPE_THREAD.
     */
    public static final int TYPE_THREAD = 0;
    public static final int TYPE_COMIC_IMAGE = 1;
    public static final int TYPE_TUCAO = 2;
    public static final int TYPE_THREAD_COMMENT = 3;
    public static final int TYPE_COMMUNITY = 4;
    public static final int TYPE_COMMUNITY_COMMENT = 5;
    public static final int TYPE_REPLY = 8;


    private TextView nameView;
    private TextView contentView;
    private Button submitButton;
    private EditText reasonInput;
    private ImageView closeView;
    private RadioGroup reasonGroup;
    private U17DraweeView photoView;

    /**
     * Identifiers and display text copied from the Intent in onCreate. Only the fields for the
     * current reportType are set; the others keep their defaults (null or 0).
     */
    private long commentId;
    private long threadId;
    private String portraitUrl;
    private String userName;
    private String content;
    private String comicId;
    private String imageId;
    private String reportPos;
    private String tucaoId;
    private int reportType;
    private String communityId;
    private String communityCommentId;
    private String communityThreadId;
    private int novelId;
    private int chapterId;
    private String replyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_accusation);

        if (getIntent() != null) {
            // With no "type" extra the screen acts as a thread report, which is how
            // startThreadReport, and startThreadCommentReport with isComment false, open it.
            reportType = getIntent().getIntExtra("type", TYPE_THREAD);
            userName = getIntent().getStringExtra("name");
            content = getIntent().getStringExtra("content");
            if (reportType == TYPE_THREAD || reportType == TYPE_THREAD_COMMENT) {
                portraitUrl = getIntent().getStringExtra("portrait");
                // A missing thread or comment id reads back as -1, and that value is passed on to
                // the URL builders unchanged.
                threadId = getIntent().getLongExtra("threadId", -1);
                commentId = getIntent().getLongExtra("commentId", -1);
            } else if (reportType == TYPE_COMIC_IMAGE) {
                comicId = getIntent().getStringExtra("comicId");
                imageId = getIntent().getStringExtra("imageId");
                reportPos = getIntent().getStringExtra("reportPos");
            } else if (reportType == TYPE_TUCAO) {
                // Tucao extras use underscore keys ("comic_id", "tucao_id"), unlike the comic
                // image keys above, so a sender must use exactly these names.
                comicId = getIntent().getStringExtra("comic_id");
                tucaoId = getIntent().getStringExtra("tucao_id");
                content = getIntent().getStringExtra("content");
            } else if (reportType == TYPE_COMMUNITY) {
                communityId = getIntent().getStringExtra("communityId");
            } else if (reportType == TYPE_COMMUNITY_COMMENT) {
                portraitUrl = getIntent().getStringExtra("portrait");
                communityCommentId = getIntent().getStringExtra("communityCommentId");
                communityThreadId = getIntent().getStringExtra("communityThreadId");
            } else if (reportType == TYPE_NOVEL_COMMENT) {
                portraitUrl = getIntent().getStringExtra("portrait");
                // Novel and chapter ids are ints that default to 0 when the extra is absent.
                novelId = getIntent().getIntExtra("novel_id", 0);
            } else if (reportType == TYPE_NOVEL_CHAPTER) {
                portraitUrl = getIntent().getStringExtra("portrait");
                novelId = getIntent().getIntExtra("novel_id", 0);
                chapterId = getIntent().getIntExtra("chapter_id", 0);
            } else if (reportType == TYPE_REPLY) {
                portraitUrl = getIntent().getStringExtra("portrait");
                replyId = getIntent().getStringExtra("comment_id");
            }
        }
        // The order matters: bindData and bindListeners use the view fields that bindViews
        // assigns, so calling them first would hit null views.
        bindViews();
        bindData();
        bindListeners();
    }

    private void bindData() {
        nameView.setText(userName);
        // The content goes through EmoticonBitmapCache.parseEmoticons and is shown as the returned
        // SpannableString rather than as plain text.
        SpannableString spannableString = EmoticonBitmapCache.parseEmoticons(content);
        contentView.setText(spannableString);
        // The comic image, tucao and community paths read no portrait, so portraitUrl stays null
        // and the avatar view is removed from the layout.
        if (TextUtils.isEmpty(portraitUrl)) {
            photoView.setVisibility(View.GONE);
        } else {
            // The portrait is requested at 32dp converted to pixels for this device, using the
            // app's shared image request config.
            SizedImageRequest request = new SizedImageRequest(portraitUrl, DensityUtils.dpToPx(this, 32.0F), AppConfig.IMAGE_REQUEST_CONFIG);
            // Tap-to-retry is turned off, so a failed avatar load stays failed, and animated
            // images play on their own.
            AbstractDraweeController controller = photoView.getControllerBuilder()
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true)
                    .build();
            photoView.setController(controller);
        }
    }

    private void bindListeners() {
        // 关闭
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button dispatches on reportType; a type not listed here makes the button do nothing.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportType == TYPE_THREAD) {
                    submitThreadReport();
                } else if (reportType == TYPE_COMIC_IMAGE) {
                    submitComicImageReport();
                } else if (reportType == TYPE_TUCAO) {
                    submitTucaoReport();
                } else if (reportType == TYPE_THREAD_COMMENT) {
                    submitThreadCommentReport();
                } else if (reportType == TYPE_COMMUNITY) {
                    submitCommunityReport();
                } else if (reportType == TYPE_COMMUNITY_COMMENT) {
                    submitCommunityCommentReport();
                } else if (reportType == TYPE_NOVEL_CHAPTER) {
                    submitNovelChapterReport();
                } else if (reportType == TYPE_NOVEL_COMMENT) {
                    submitNovelCommentReport();
                } else if (reportType == TYPE_NOVEL_CHAPTER) {
                    submitNovelChapterReport();
                } else if (reportType == TYPE_REPLY) {
                    submitReplyReport();
                }
            }
        });

        // Lets the multi-line reason box scroll its own text when it sits inside a scrolling
        // parent.
        reasonInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the text can scroll, the parent is asked not to intercept, so drags move
                // the text. On ACTION_UP that request is lifted, so later gestures reach the
                // parent again.
                if (isTextScrollable((EditText) view)) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's own handling of the cursor,
                // focus and scrolling.
                return false;
            }
        });
    }

    /**
     * Reports a reply by its string id. Like the other submit methods, it sends the checked reason
     * and the free text typed into reasonInput, which may be empty.
     */
    private void submitReplyReport() {
        int reasonType = getReasonType(reasonGroup.getCheckedRadioButtonId());
        String content = reasonInput.getText().toString();
        String url = ApiUrls.buildReplyReportUrl(AppConfig.getContext(), replyId, reasonType, content);
        // Each request uses the application context and is tagged with this class's simple name;
        // the trailing false is passed to load unchanged.
        ResponseLoaderFactory.createLoader(
                AppConfig.getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                // The response can arrive after the user has closed the screen, so this guard
                // skips the toast and button changes on a finishing activity.
                if(isFinishing() || submitButton == null){
                    return;
                }

                showToast2("提交成功，静候妖气娘处理");
                // The label change and disabling the button keep the same report from being sent
                // twice; the activity itself stays open.
                submitButton.setText("已举报");
                submitButton.setEnabled(false);
            }

            @Override
            public void onError(int errorType, final String message) {
                // On failure only the message is shown; the button stays enabled so the user can
                // submit again.
                showToast2(message);
            }
        },getClass().getSimpleName(),false);
    }


    /**
     * Sends both novelId and chapterId, either of which is 0 if its extra was missing.
     */
    private void submitNovelChapterReport() {
        int reasonType = getReasonType(reasonGroup.getCheckedRadioButtonId());
        String content = reasonInput.getText().toString();
        String url = ApiUrls.buildNovelChapterReportUrl(AppConfig.getContext(), novelId, chapterId, reasonType, content);
        ResponseLoaderFactory.createLoader(
                AppConfig.getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(isFinishing() || submitButton == null){
                    return;
                }

                showToast2("提交成功，静候妖气娘处理");
                submitButton.setText("已举报");
                submitButton.setEnabled(false);
            }

            @Override
            public void onError(int errorType, final String message) {
                showToast2(message);
            }
        },getClass().getSimpleName(),false);
    }

    /**
     * Reports a novel comment identified only by novelId.
     */
    private void submitNovelCommentReport() {
        int reasonType = getReasonType(reasonGroup.getCheckedRadioButtonId());
        String content = reasonInput.getText().toString();
        String url = ApiUrls.novelReportUrl(AppConfig.getContext(), novelId, reasonType, content);
        ResponseLoaderFactory.createLoader(
                AppConfig.getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(isFinishing() || submitButton == null){
                    return;
                }

                showToast2("提交成功，静候妖气娘处理");
                submitButton.setText("已举报");
                submitButton.setEnabled(false);
            }

            @Override
            public void onError(int errorType, final String message) {
                showToast2(message);
            }
        },getClass().getSimpleName(),false);
    }

    /**
     * Only communityCommentId goes into the URL; communityThreadId is not used in the request.
     */
    private void submitCommunityCommentReport() {
        int reasonType = getReasonType(reasonGroup.getCheckedRadioButtonId());
        String content = reasonInput.getText().toString();
        String url = ApiUrls.buildCommunityCommentReportUrl(AppConfig.getContext(), communityCommentId, reasonType, content);
        ResponseLoaderFactory.createLoader(
                AppConfig.getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(isFinishing() || submitButton == null){
                    return;
                }

                showToast2("提交成功，静候妖气娘处理");
                submitButton.setText("已举报");
                submitButton.setEnabled(false);
            }

            @Override
            public void onError(int errorType, final String message) {
                showToast2(message);
            }
        },getClass().getSimpleName(),false);
    }

    /**
     * Reports a community entry keyed by communityId.
     */
    private void submitCommunityReport() {
        int reasonType = getReasonType(reasonGroup.getCheckedRadioButtonId());
        String content = reasonInput.getText().toString();
        String url = ApiUrls.buildCommunityReportUrl(AppConfig.getContext(), communityId, reasonType, content);
        ResponseLoaderFactory.createLoader(
                AppConfig.getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(isFinishing() || submitButton == null){
                    return;
                }

                showToast2("提交成功，静候妖气娘处理");
                submitButton.setText("已举报");
                submitButton.setEnabled(false);
            }

            @Override
            public void onError(int errorType, final String message) {
                showToast2(message);
            }
        },getClass().getSimpleName(),false);
    }

    private void submitThreadCommentReport() {
        int reasonType = getReasonType(reasonGroup.getCheckedRadioButtonId());
        String content = reasonInput.getText().toString();
        // commentId is sent as a string, so a missing id becomes "-1".
        String url = ApiUrls.commentReportUrl(AppConfig.getContext(), String.valueOf(commentId), reasonType, content);
        ResponseLoaderFactory.createLoader(
                AppConfig.getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(isFinishing() || submitButton == null){
                    return;
                }

                showToast2("提交成功，静候妖气娘处理");
                submitButton.setText("已举报");
                submitButton.setEnabled(false);
            }

            @Override
            public void onError(int errorType, final String message) {
                showToast2(message);
            }
        },getClass().getSimpleName(),false);
    }

    /**
     * 举报漫画图片
     */
    private void submitComicImageReport() {
        int reasonType = getReasonType(reasonGroup.getCheckedRadioButtonId());
        String content = reasonInput.getText().toString();
        String url = ApiUrls.buildComicImageReportUrl(AppConfig.getContext(), comicId, imageId, reportPos, reasonType, content);
        ResponseLoaderFactory.createLoader(
                AppConfig.getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(isFinishing() || submitButton == null){
                    return;
                }

                showToast2("提交成功，静候妖气娘处理");
                submitButton.setText("已举报");
                submitButton.setEnabled(false);
                // Unlike the other report types, a successful image report also closes the screen
                // at once.
                AccusationActivity.this.finish();
            }

            @Override
            public void onError(int errorType, final String message) {
                showToast2(message);
            }
        },getClass().getSimpleName(),false);

    }

    /**
     * 举报吐槽
     */
    private void submitTucaoReport() {
        String content = reasonInput.getText().toString();
        // The reason number is computed inline here; comicId and tucaoId both go into the URL.
        String url = ApiUrls.buildTucaoReportUrl(AppConfig.getContext(), comicId, tucaoId, getReasonType(reasonGroup.getCheckedRadioButtonId()), content);
        ResponseLoaderFactory.createLoader(
                AppConfig.getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(isFinishing() || submitButton == null){
                    return;
                }

                showToast2("提交成功，静候妖气娘处理");
                submitButton.setText("已举报");
                submitButton.setEnabled(false);
            }

            @Override
            public void onError(int errorType, final String message) {
                showToast2(message);
            }
        },getClass().getSimpleName(),false);

    }

    /**
     * 举报帖子、话题
     */
    private void submitThreadReport() {
        int reasonType = getReasonType(reasonGroup.getCheckedRadioButtonId());
        String content = reasonInput.getText().toString();
        // Sends both threadId and commentId; either is -1 if its extra was missing.
        String url = ApiUrls.buildThreadReportUrl(AppConfig.getContext(), threadId, commentId, reasonType, content);
        ResponseLoaderFactory.createLoader(
                AppConfig.getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                if(isFinishing() || submitButton == null){
                    return;
                }

                showToast2("提交成功，静候妖气娘处理");
                submitButton.setText("已举报");
                submitButton.setEnabled(false);
            }

            @Override
            public void onError(int errorType, final String message) {
                showToast2(message);
            }
        },getClass().getSimpleName(),false);

    }

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.tv_accusation_name);
        contentView = (TextView) findViewById(R.id.tv_accusation_content);
        submitButton = (Button) findViewById(R.id.btn_accusation_submit);
        reasonInput = (EditText) findViewById(R.id.et_accusation_reason);
        closeView = (ImageView) findViewById(R.id.iv_accusation_close);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_accusation_reason);
        photoView = (U17DraweeView) findViewById(R.id.iv_accusation_photo);

        //计算最大宽度(屏幕宽度-184dp)
        int maxWidth = DensityUtils.getScreenWidth(AccusationActivity.this) - DensityUtils.dpToPx(AccusationActivity.this, 184.0F);
        // For example, a 1080px-wide screen at density 3 gives 1080 - 552 = 528px as the widest
        // the content text may grow.
        contentView.setMaxWidth(maxWidth);
    }

    /**
     * 是否可以滑动整个EditText的内容
     */
    private boolean isTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        // scrollRange is how much taller the laid-out text is than the visible area inside the
        // compound padding. For example, text 600px tall in a 300px view with 20px top and bottom
        // padding gives 600 - 260 = 340.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        // Zero means the text fits exactly. Text shorter than the view gives a negative range; the
        // check below is then false while scrollY is 0.
        if (scrollRange == 0) {
            return false;
        }

        // With a range of 340, scrollY 0 passes the second test and any scrolled position passes
        // the first, so the parent is held off.
        return (scrollY > 0) || (scrollY < scrollRange - 1);
    }

    /**
     * 跳转帖子评论、话题评论，举报界面
     */
    public static void startThreadCommentReport(Context context, String name, String portraitUrl, String content, long threadId, long commentId, boolean isComment) {
        // Without isComment no type extra is added, so onCreate falls back to TYPE_THREAD and a
        // thread report is sent.
        Intent intent = new Intent(context, AccusationActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("portrait", portraitUrl);
        intent.putExtra("content", content);
        intent.putExtra("commentId", commentId);
        intent.putExtra("threadId", threadId);
        if (isComment) {
            intent.putExtra("type", TYPE_THREAD_COMMENT);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转帖子,话题举报界面
     */
    public static void startThreadReport(Context context, String name, String portraitUrl, String content, long threadId, long commentId) {
        // Sets no type extra and relies on the TYPE_THREAD default in onCreate.
        Intent intent = new Intent(context, AccusationActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("portrait", portraitUrl);
        intent.putExtra("content", content);
        intent.putExtra("commentId", commentId);
        intent.putExtra("threadId", threadId);
        context.startActivity(intent);
    }

    /**
     * 跳转漫画举报界面
     */
    public static void startComicImageReport(Context context, String name, String content, String comicId, String imageId, String reportPos) {
        // No portrait is passed, so the avatar is hidden on this screen.
        Intent intent = new Intent(context, AccusationActivity.class);
        intent.putExtra("type", TYPE_COMIC_IMAGE);
        intent.putExtra("name", name);
        intent.putExtra("comicId", comicId);
        intent.putExtra("content", content);
        intent.putExtra("imageId", imageId);
        intent.putExtra("reportPos", reportPos);
        context.startActivity(intent);
    }

    /**
     * 跳转社区举报界面
     */
    public static void startCommunityReport(Context context, String name, String content, String communityId) {
        // No portrait is passed here either; the community id travels as a String.
        Intent intent = new Intent(context, AccusationActivity.class);
        intent.putExtra("type", TYPE_COMMUNITY);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        intent.putExtra("communityId", communityId);
        context.startActivity(intent);
    }

    /**
     * 跳转社区评论举报界面
     */
    public static void startCommunityCommentReport(Context context, String name, String content, String portrait, String communityCommentId, String communityThreadId) {
        // Both the comment id and the thread id are put in the Intent, and onCreate stores both.
        Intent intent = new Intent(context, AccusationActivity.class);
        intent.putExtra("type", TYPE_COMMUNITY_COMMENT);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        intent.putExtra("portrait", portrait);
        intent.putExtra("communityCommentId", communityCommentId);
        intent.putExtra("communityThreadId", communityThreadId);
        context.startActivity(intent);
    }

    /**
     * 跳转小说评论举报界面
     */
    public static void startNovelCommentReport(Context context, String name, String content, String portrait, int novelId) {
        // novelId is put as an int to match getIntExtra in onCreate; an extra of another type
        // would read back as 0.
        Intent intent = new Intent(context, AccusationActivity.class);
        intent.putExtra("type", TYPE_NOVEL_COMMENT);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        intent.putExtra("portrait", portrait);
        intent.putExtra("novel_id", novelId);
        context.startActivity(intent);
    }

    /**
     * 跳转小说章节评论举报界面
     */
    public static void startNovelChapterReport(Context context, String name, String content, String portrait, int novelId, int chapterId) {
        // Both ids are ints, read back with getIntExtra and a default of 0.
        Intent intent = new Intent(context, AccusationActivity.class);
        intent.putExtra("type", TYPE_NOVEL_CHAPTER);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        intent.putExtra("portrait", portrait);
        intent.putExtra("novel_id", novelId);
        intent.putExtra("chapter_id", chapterId);
        context.startActivity(intent);
    }

    /**
     * The reply id goes under the "comment_id" key, which onCreate reads into replyId only for
     * TYPE_REPLY.
     */
    public static void startReplyReport(Context context, String name, String content, String portrait, String commentId) {
        Intent intent = new Intent(context, AccusationActivity.class);
        intent.putExtra("type", TYPE_REPLY);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        intent.putExtra("portrait", portrait);
        intent.putExtra("comment_id", commentId);
        context.startActivity(intent);
    }

    /**
     * 转换选项类型
     */
    private int getReasonType(int resId) {
        // Buttons rb1 to rb6 map to reasons 1 to 6. Any other id, including -1 from
        // getCheckedRadioButtonId when nothing is checked, yields 0, so a report can go out with
        // reason 0.
        int reasonType = 0;
        switch (resId) {
            case R.id.rb1:
                reasonType = 1;
                break;
            case R.id.rb2:
                reasonType = 2;
                break;
            case R.id.rb3:
                reasonType = 3;
                break;
            case R.id.rb4:
                reasonType = 4;
                break;
            case R.id.rb5:
                reasonType = 5;
                break;
            case R.id.rb6:
                reasonType = 6;
                break;
        }
        return reasonType;
    }

}
