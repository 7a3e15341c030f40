/*
 * A chapter editor for a novel that works in three modes chosen by the KEY_TYPE argument: a new
 * chapter, a chapter loaded from the server, or a read-only preview. Title and content edits pass
 * through input filters that cap length, and a content watcher recounts words and enables or
 * disables the next button. A per-novel draft is written by a timer and after a failed submit, and
 * it is restored the next time the editor opens. Pressing back leads to submitChapter, which posts
 * a create or an update unless nothing changed. exitEditor then finishes the activity.
 */
package com.u17.comic.phone.bookreader.worker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.u17.comic.phone.R;
import com.u17.comic.phone.ReadingTimer;
import com.u17.comic.phone.bookreader.common.BookCommonActivity;
import com.u17.commonui.BaseFragment;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.PreferenceStore;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.bookread.workermodel.ChapterListItemEntity;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_Comic;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;

import com.u17.utils.multipartrequest.MultipartRequestParams;
import com.u17.utils.multipartrequest.MultipartRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookEditFragment extends BaseFragment {
    /**
     * Argument keys. KEY_SAVE_LOCAL is also the prefix of the preference key, with novelId
     * appended, so each novel has exactly one draft slot.
     */
    public static final String KEY_NOVEL_ID = "NOVELID";
    public static final String KEY_FIRST_IN = "first_in";
    public static final String KEY_CHAPTER_ID = "CHAPTERID";
    public static final String KEY_INPUT_NUM = "INPUTNUM";
    public static final String KEY_CHAPTER_TITLE = "CHAPTERTITLE";
    public static final String KEY_CHAPTER_CONTENT = "CHAPTERCONTENT";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SAVE_LOCAL = "save_local";


    /**
     * These values are compared with the KEY_TYPE argument. getInt defaults to 0 when the argument
     * is absent, so the default is the new-chapter mode.
     */
    private int MODE_NORMAL = 0;             // 新建模式
    private int MODE_PREVIEW = 1;            // 预览模式
    private int MODE_LOAD = 2;               // 加载已有的数据模式


    /**
     * Set from the arguments in initArguments. onBackPressed uses it to choose between submitting
     * and simply leaving.
     */
    private int mode = MODE_NORMAL;

    private int novelId;

    /**
     * A value of 0 means a new chapter: submitChapter then uses the create URL, and any other
     * value sends chapter_id to the update URL. A restored draft overwrites this value.
     */
    private int chapterId;

    private TextView backButton;
    private TextView nextButton;
    private TextView topTitleView;           // 章节标题，顶部正中间
    private TextView topWordCountView;       // 输入字数，顶部右侧
    private EditText titleEdit;             // 初始编辑的话显示 第几章，应该可以编辑
    private EditText contentEdit;           // 章节内容，应该可以编辑
    private View dividerLine;
    /**
     * Set only by a successful loadChapter. submitChapter compares the current text with it to
     * skip unchanged chapters.
     */
    private ChapterListItemEntity chapterEntity;      // 已加载的章节对象
    /**
     * When true, exitEditor opens another screen with novelId before finishing the activity.
     */
    private boolean firstIn;                // 是否首次进入，退出时需要跳转
    /**
     * Refreshed by updateWordCount after every content change. The content filter reads it, so
     * during filtering it still holds the count from before the pending edit.
     */
    private int wordCount;
    /**
     * Limit used by the content filter. It is compared with wordCount, which counts each Chinese
     * character and each English word as one.
     */
    private int maxWords = 50000; // 用于本地的字数校验；
    /**
     * The title passed in, or the default title. submitChapter treats this unchanged title
     * together with blank content as no edit.
     */
    private String chapterTitleText = "";
    private ReadingTimer autoSaveTimer;
    /**
     * Checked by the back button and by onBackPressed. It is set before a request is sent and in
     * exitEditor, and it is reset only when a submit fails.
     */
    private boolean submitting;             //是否正在提交本章，禁用back按钮


    // 表情符号
    Pattern emojiPattern = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);


    // 中英文标点符号
    String symbolRegex = "[`~!@#$%^&*()\uFF5E\\-《》「」¥·、丶+=|{}':;',_\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\\\]";
    /**
     * Used by the title filter to strip symbols. countWords applies the same symbolRegex through
     * String.replaceAll.
     */
    Pattern symbolPattern = Pattern.compile(symbolRegex);

    // 换行符
    String newlineRegex = "\r|\n|\t";
    /**
     * Removes carriage returns, line feeds and tabs typed or pasted into the title, which keeps
     * the title on a single line.
     */
    Pattern newlinePattern = Pattern.compile(newlineRegex, Pattern.CASE_INSENSITIVE);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first because initArguments reconfigures them.
        initViews(view);
        initArguments();
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Missing int arguments read as 0. chapterTitleText may end up null if
            // KEY_CHAPTER_TITLE was not passed.
            novelId = bundle.getInt(KEY_NOVEL_ID);
            firstIn = bundle.getBoolean(KEY_FIRST_IN);
            chapterId = bundle.getInt(KEY_CHAPTER_ID, 0);
            mode = bundle.getInt(KEY_TYPE, 0);
            chapterTitleText = bundle.getString(KEY_CHAPTER_TITLE);
            // The preview branch makes both fields read-only, hides the top bar info, and enlarges
            // the text.
            if(mode == MODE_PREVIEW) {
                nextButton.setVisibility(View.GONE);
                backButton.setText("退出预览");
                titleEdit.setEnabled(false);
                titleEdit.setHint("");
                contentEdit.setEnabled(false);
                contentEdit.setHint("");
                // With a multiplier of 0, every line is exactly 29dp (converted to pixels) tall,
                // whatever the font size.
                contentEdit.setLineSpacing(DensityUtils.dipToPx(context, 29.0F), 0);
                titleEdit.setTextSize(23);
                contentEdit.setTextSize(17);

                dividerLine.setVisibility(View.INVISIBLE);
                topTitleView.setVisibility(View.GONE);
                topWordCountView.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(chapterTitleText)) {
                    // setText also runs the title InputFilter, so a passed title with symbols or
                    // more than 16 non-space characters is trimmed here.
                    titleEdit.setText(chapterTitleText);
                }
                String str = bundle.getString(KEY_CHAPTER_CONTENT);
                if (!TextUtils.isEmpty(str)) {
                    // Content is indented paragraph by paragraph before display. Blank content is
                    // left for the server load below.
                    str = formatParagraphs(str);
                    contentEdit.setText(str);
                }

                // 没有传入标题和内容时从服务器加载
                if(TextUtils.isEmpty(chapterTitleText)
                        && TextUtils.isEmpty(str)) {
                    loadChapter(MODE_PREVIEW);
                }

                updateNextButton();
            }else {
                // A draft saved for this novel takes priority over the mode and the passed title.
                // It is removed once restored, so it is used only once.
                ChapterListItemEntity saveLocalChapterEntity = PreferenceStore.getObject(KEY_SAVE_LOCAL + novelId, ChapterListItemEntity.class);
                if(saveLocalChapterEntity != null) {
                    if(!TextUtils.isEmpty(saveLocalChapterEntity.name)) {
                        titleEdit.setText(saveLocalChapterEntity.name);
                    }
                    if(!TextUtils.isEmpty(saveLocalChapterEntity.content)) {
                        contentEdit.setText(saveLocalChapterEntity.content);
                    }
                    // Restoring the chapter id means the next submit updates the same chapter. A
                    // draft of a new chapter carries 0 and is created again.
                    chapterId = saveLocalChapterEntity.chapter_id;
                    topTitleView.setText(titleEdit.getText());
                    updateWordCount();
                    startAutoSave();
                    // The draft is removed so that reopening does not restore it twice. Autosave
                    // or a failed submit may write it again.
                    PreferenceStore.remove(KEY_SAVE_LOCAL + novelId);
                    // Returning here skips the MODE_LOAD fetch. chapterEntity then stays null, so
                    // a non-blank submit always posts.
                    return;
                }

                if(mode == MODE_LOAD) {
                    loadChapter(mode);
                }else {
                    updateNextButton();
                    if(TextUtils.isEmpty(chapterTitleText)) {
                        // The default title. submitChapter compares against this same string to
                        // detect an untouched editor.
                        chapterTitleText = "第1章  ";
                    }
                    titleEdit.setText(chapterTitleText);
                    startAutoSave();
                }
            }
        }
    }


    private String formatParagraphs(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String[] paragraphs = str.split("\n");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paragraphs.length; i++) {
            String temp = paragraphs[i];
            if (i == 0) {
                sb.append("　　" + temp.trim());
            } else {
                sb.append("\n　　" + temp.trim());
            }
        }
        return sb.toString();
    }

    private void updateWordCount() {
        String content = contentEdit.getText().toString();
        long startTime = System.currentTimeMillis();
        // The count is cached in the field so the content filter can use it without recounting on
        // every keystroke.
        wordCount = countWords(content);
        topWordCountView.setText(String.valueOf(wordCount + "字"));
        long endTime = System.currentTimeMillis();
    }

    /**
     * Counts Chinese characters one by one, plus tokens that start with an ASCII letter. For
     * example, "你好 hello world 123!" gives 2 Chinese characters; after Chinese characters, digits
     * and symbols become spaces, the tokens are "hello" and "world", so the result is 4.
     */
    private int countWords(String content) {
        int wordNum, wordNumTw, wordNumNe, wordNumFin;
        String countCn = content.replaceAll("[\\u4e00-\\u9fa5]", "");//替换掉所有的汉字
        // The number of removed characters equals the number of characters in the CJK unified
        // range.
        wordNumTw = content.length() - countCn.length();//汉字数

        String countEn = content.replaceAll("[\\u4e00-\\u9fa5]", " ");//替换掉所有的汉字
        // Digits are replaced before splitting, so "a1b" becomes two tokens, "a" and "b", and
        // counts as 2 words.
        countEn = countEn.replaceAll("[0-9]", " ");        // 替换掉所有的数字
        countEn = countEn.replaceAll(symbolRegex, " ");// 替换掉所有的标点符号
        countEn = countEn.replaceAll("\\s+", " ");//合并连续的空白
        // A leading space produces an empty first token, which the isEmpty check below skips. A
        // token that starts with a non-ASCII letter is not counted.
        String[] countArr = countEn.split(" ");

        wordNumNe = 0;
        for (int i = 0; i < countArr.length; i++) {//计算有多少个英文
            if (!TextUtils.isEmpty(countArr[i])) {
                if ((countArr[i].toCharArray()[0] >= 'A' && countArr[i].toCharArray()[0] <= 'Z') || (countArr[i].toCharArray()[0] >= 'a' && countArr[i].toCharArray()[0] <= 'z')) {
                    wordNumNe = wordNumNe + 1;
                }
            }
        }
        wordNum = wordNumNe + wordNumTw;
        return wordNum;

    }

    /**
     * @param mode 预览模式下内容按段落格式显示
     */
    private void loadChapter(final int mode) {
        // The URL is built from the current novelId and chapterId fields, so both must be set from
        // the arguments first.
        String url = ApiUrls.getChapterDetailUrl(getActivity(), novelId, chapterId);
        ResponseLoaderFactory.createLoader(getContext(),
                url,
                ChapterListItemEntity.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ChapterListItemEntity>() {
            @Override
            public void onSuccess(ChapterListItemEntity dataObject) {
                // The response may arrive after the user has left. In that case no views are
                // touched.
                if (getActivity() == null
                        || getActivity().isFinishing()
                        || !isAdded()) {
                    return;
                }
                if (dataObject != null) {

                    // Kept so submitChapter can tell whether the loaded text was edited.
                    chapterEntity = dataObject;
                    titleEdit.setText(dataObject.name);
                    topTitleView.setText(titleEdit.getText());
                    topTitleView.setVisibility(View.VISIBLE);
                    if (mode == MODE_PREVIEW) {
                        String str = formatParagraphs(dataObject.content);
                        contentEdit.setLineSpacing(DensityUtils.dipToPx(context, 29.0F), 0);
                        contentEdit.setText(str);
                    } else {
                        contentEdit.setText(dataObject.content);
                        // contentEdit.setText already triggered a recount through the watcher.
                        // This line overwrites the label with the KEY_INPUT_NUM argument, while
                        // the wordCount field still holds the real count until the next edit.
                        topWordCountView.setText(String.valueOf(getArguments().getInt(KEY_INPUT_NUM, 0) + "字"));
                        startAutoSave();
                        updateNextButton();
                    }
                }

            }

            @Override
            public void onError(int errorCode, String msg) {
                // A failure only shows the message. The fields stay as they were and there is no
                // retry.
                showToast(msg);
            }
        }, "getNovelChapterDetail", false);

    }


    /**
     * 开始自动存储本地草稿
     */
    private void startAutoSave() {
        // A new timer is created on each call. The reference is kept so onDestroy can stop it.
        autoSaveTimer = new ReadingTimer();
        autoSaveTimer.setStartTime(300L);
        autoSaveTimer.running = true;
        autoSaveTimer.register(new ReadingTimer.TimerListener() {
            @Override
            public void onTick(long elapsedTimeSec, long remainingTimerSec, CommonDividedItem_Comic temp) {
                // The first tick on which remainingTimerSec is a multiple of elapsedTimeSec stops
                // the timer and then saves the draft once.
                if (remainingTimerSec % elapsedTimeSec == 0) {
                    autoSaveTimer.stop();
                    saveDraft();
                }

            }
        }, null);
    }

    /**
     * 保存本地草稿
     */
    private void saveDraft() {
        // 如果两个输入框内容都为空，就不保存了
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();

        // When both fields are blank, nothing is written and any existing draft is left untouched.
        if (TextUtils.isEmpty(title.trim())
                && TextUtils.isEmpty(content.trim())) {
            return;
        }

        ChapterListItemEntity saveChapterListItemEntity;
        saveChapterListItemEntity = new ChapterListItemEntity();
        saveChapterListItemEntity.name = title;
        saveChapterListItemEntity.content = content;
        // The chapter id travels with the draft so a restore continues the same chapter.
        saveChapterListItemEntity.chapter_id = chapterId;
        // Stored under the per-novel key, replacing any previous draft for this novel.
        PreferenceStore.putObject(KEY_SAVE_LOCAL + novelId, saveChapterListItemEntity);

    }

    /**
     * 清空本地数据
     */
    private void clearDraft() {
        ChapterListItemEntity dataItemEntity = PreferenceStore.getObject(KEY_SAVE_LOCAL + novelId, ChapterListItemEntity.class);
        if (null != dataItemEntity) {
            PreferenceStore.remove(KEY_SAVE_LOCAL + novelId);
        }
    }

    private void initViews(View view) {
        backButton = (TextView) view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a submit is in flight or after exitEditor has run.
                if (!submitting) {
                    onBackPressed();
                }
            }
        });

        nextButton = (TextView) view.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview receives the current text directly. The button is disabled while
                // both fields are blank, so the preview normally does not need to fetch from the
                // server.
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_TYPE, MODE_PREVIEW);
                bundle.putString(KEY_CHAPTER_TITLE, titleEdit.getText().toString());
                bundle.putString(KEY_CHAPTER_CONTENT, contentEdit.getText().toString());
                BookCommonActivity.startWithTarget(getActivity(), 4, bundle);
            }
        });


        topTitleView = (TextView) view.findViewById(R.id.tv_top_title);
        topWordCountView = (TextView) view.findViewById(R.id.tv_top_sum);
        titleEdit = (EditText) view.findViewById(R.id.edit_book_title);
        contentEdit = (EditText) view.findViewById(R.id.edit_book_content);
        dividerLine = view.findViewById(R.id.line);

        // The title filter runs in this order: empty input passes, any emoji rejects the whole
        // insertion, and symbols or line breaks are stripped and the cleaned text is returned at
        // once. Only otherwise is the 16-character limit checked.
        titleEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //判断是是否为空
                if (TextUtils.isEmpty(source)) {
                    return null;
                }
                //判断是否为表情
                Matcher emojiMatcher = emojiPattern.matcher(source);
                if (emojiMatcher.find()){
                    return "";
                }
                //判断是否为特殊标点符号
                Matcher symbolMatcher = symbolPattern.matcher(source);
                if (symbolMatcher.find()) {
                    return symbolMatcher.replaceAll("");
                }
                //判断是否为特殊字符(换行、回车等)
                Matcher newlineMatcher = newlinePattern.matcher(source);
                if (newlineMatcher.find()) {
                    return newlineMatcher.replaceAll("");
                }
                //算出前面一共输入多少个字符
                int beform = dest.toString().trim().replaceAll(" ", "").length();
                //算出前面一共有多少个字符 减去 被替换的字符 然后加上新增的字符
                beform = beform - (dend - dstart);
                // Worked example: with dest "第1章  abc", 6 non-space characters and nothing
                // replaced, max is 10. A 12-character paste is then cut to its first 10
                // characters.
                int max = 16 - beform;
                if (max <= 0) {
                    showToast("已经超出16字，不能再写啦");
                    return "";
                }
                //实际添加的字数 比 想要添加的字数还要少 让他全部添加
                if (max >= end - start) {
                    return null; //返回null表示接受输入的字符
                }
                //如果原有字符过多
                if (end > 16 && source.toString().trim().replaceAll(" ", "").length() == 16) {
                    return null;
                }
                //截取最大的String
                end = start + max;
                //防止最后多输入emoji导致的截图emoji一半bug
                if (Character.isHighSurrogate(source.charAt(end - 1))) {
                    if (--end == start) {
                        return "";
                    }
                }
                return source.subSequence(start, end);
            }
        }});
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank titles hide the top title, and any other title is mirrored into it.
                if (s.toString().trim().isEmpty()) {
                    if (topTitleView.getVisibility() == View.VISIBLE) {
                        topTitleView.setVisibility(View.GONE);
                    }
                } else {
                    topTitleView.setText(s);
                    if (topTitleView.getVisibility() == View.GONE) {
                        topTitleView.setVisibility(View.VISIBLE);
                    }
                }
                // Title changes can flip the next button, because the button depends on both
                // fields.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        contentEdit.setFilters(new InputFilter[]{new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //判断是是否为空
                if (TextUtils.isEmpty(source)) {
                    return null;
                }
                //算出前面一共有多少个字符 减去 被替换的字符 然后加上新增的字符
                int max = maxWords - (wordCount - (dend - dstart));
                if (max <= 0) {
                    showToast("已经超出" + maxWords + "字，不能再写啦");
                    return "";
                }
                //实际添加的字数 比 想要添加的字数还要少 让他全部添加
                if (max >= end - start) {
                    return null; //返回null表示接受输入的字符
                }
                //如果原有字符过多
                if (end > maxWords && countWords(source.toString()) == maxWords) {
                    return null;
                }
                //截取最大的String
                end = start + max;
                //防止最后多输入emoji导致的截图emoji一半bug
                if (Character.isHighSurrogate(source.charAt(end - 1))) {
                    if (--end == start) {
                        return "";
                    }
                }
                return source.subSequence(start, end);

            }
        }});
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounting after each change keeps wordCount current for the next filter call
                // and for the label.
                updateWordCount();
                updateNextButton();
            }
        });
    }

    /**
     * Returns immediately when the button is hidden, as in preview. Otherwise the button is
     * enabled when either field has non-blank text, and the colour changes only when the enabled
     * state flips.
     */
    private void updateNextButton() {
        if(nextButton.getVisibility()==View.GONE){
            return;
        }
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())
                && TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            if (nextButton.isEnabled()) {
                nextButton.setTextColor(ContextCompat.getColor(context, R.color.color_BBBBBB));
                nextButton.setEnabled(false);
            }
        } else {
            if (!nextButton.isEnabled()) {
                nextButton.setTextColor(ContextCompat.getColor(context, R.color.toolbarColor));
                nextButton.setEnabled(true);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_edit, container, false);
    }

    @Override
    public boolean onBackPressed() {
        // Outside preview, back means submit. In preview it only leaves. The method returns true
        // in every case.
        if (mode != MODE_PREVIEW) {
            if (!submitting) {
                submitChapter();  // 提交
            }
        } else {
            exitEditor();
        }

        return true;
    }

    // 提交章节
    private void submitChapter() {
        // 如果两个输入框内容都为空，就不提交了
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();


        // Both fields are blank, so the editor leaves without a request and without clearing any
        // existing draft.
        if (TextUtils.isEmpty(title.trim())
                && TextUtils.isEmpty(content.trim())) {
            exitEditor();
            return;
        }

        // 设置默认值了，形同都为默认值又没有修改的情况下也相当于没有修改
        if (!TextUtils.isEmpty(chapterTitleText)
                && chapterTitleText.equals(title)
                && TextUtils.isEmpty(content.trim())) {
            exitEditor();
            return;
        }


        //与已加载的章节相比没有修改就直接退出
        if(chapterEntity!=null){
            if(title.equals(chapterEntity.name)&&content.equals(chapterEntity.content)){
                exitEditor();
                return;
            }
        }


        // Set before the request is queued so repeated back presses cannot send it twice.
        submitting = true;

        // 表明要提交
        String url = "";
        MultipartRequestParams params = new MultipartRequestParams();
        // A non-zero id updates the existing chapter, while 0 creates a new one.
        if (chapterId != 0) {
            params.addParam("chapter_id", String.valueOf(chapterId));
            url = ApiUrls.getChapterUpdateUrl(getActivity());

        } else {
            url = ApiUrls.getChapterCreateUrl(getActivity());

        }
        // This flag is set as soon as a request is made, whether the request later succeeds or
        // fails.
        AppConfig.editPending = true;
        // Content is sent as Base64 of the platform-default-charset bytes. Base64.DEFAULT inserts
        // line breaks into long output. The title is sent as plain text.
        params.addParam("content", Base64.encodeToString(content.getBytes(), Base64.DEFAULT));
        params.addParam("novel_id", String.valueOf(novelId));
        params.addParam("name", title);
        MultipartRequest multipartRequest = new MultipartRequest(Request.Method.POST,
                params, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (getActivity() == null
                                || getActivity().isFinishing()
                                || !isAdded()) {
                            return;
                        }
                        // The draft is cleared only after a successful response. The callback does
                        // nothing if the fragment is gone.
                        clearDraft();
                        showToast("保存成功");
                        exitEditor();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On failure the flag is reset and the text is saved as a draft, which
                        // initArguments restores on the next open. The editor still exits.
                        submitting = false;
                        showToast("章节创建失败，再重新创建吧");
                        saveDraft();
                        exitEditor();
                    }
                });
        // A 5000 ms timeout, one retry, and a backoff multiplier of 1.0.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1,
                1.0F));
        // The request is tagged with this fragment, so it can be cancelled by tag.
        multipartRequest.setTag(this);
        RequestManager reqIns = RequestManager.with(AppConfig.getApplication());
        reqIns.add(multipartRequest);
    }


    private void exitEditor() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Keeps the back button inert while the activity is finishing.
        submitting = true;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the window goes away, using the title field's window token.
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // On a first visit, the next screen is opened with novelId before this activity finishes.
        if (firstIn) {
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_NOVEL_ID, novelId);
            BookCommonActivity.startWithTarget(getActivity(), 5, bundle);
        }
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the autosave timer, if one was started, when the fragment is destroyed.
        if (autoSaveTimer != null) {
            autoSaveTimer.stop();
        }
    }
}
