/*
 * Collects a work's title, description, tags and cover, either to create a new work or, when the
 * arguments carry an existing work's details, to edit that work, and posts them as a multipart
 * form. onViewCreated binds the views and listeners, loadEditData pre-fills the fields, and the
 * tag and cover pickers run in BookCommonActivity and report back through onActivityResult. Each
 * text edit, picker result and checkbox change calls refreshSubmitButton, which enables the button
 * only while isInputValid passes. Uploading needs a local cover file, so when none is found
 * submitBook starts a download into the cover cache and returns instead of posting. The submitting
 * flag blocks repeat taps while a request is in flight.
 */
package com.u17.comic.phone.bookreader.worker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.u17.loader.imageloader.CacheImageRequest;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.bookreader.common.BookCommonActivity;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.drawee.U17DraweeView;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.loader.entitys.BaseRespons;
import com.u17.loader.entitys.bookread.workermodel.BookCreateEntity;
import com.u17.loader.entitys.bookread.workermodel.BookTag;
import com.u17.loader.entitys.bookread.workermodel.BookTagEntity;
import com.u17.loader.entitys.bookread.workermodel.BookTypeEntity;
import com.u17.loader.entitys.bookread.workermodel.BookWorkerDetailEntity;
import com.u17.utils.CacheDirUtil;
import com.u17.utils.DensityUtils;
import com.u17.utils.FileUtils2;

import download.http.DownloadTask;
import download.http.DownloadTask2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 完善作品信息界面
 */

public class InputBookInfoFragment extends BaseFragment {

    /**
     * Request codes passed to startActivityForResult by openEditor and matched in
     * onActivityResult: REQUEST_TYPE for the tag picker, REQUEST_COVER for the cover picker.
     */
    public static final int REQUEST_TYPE = 1001;
    public static final int REQUEST_COVER = 1002;
    /**
     * Extra key under which a picker returns its result: a BookTypeEntity for tags, or a path
     * string for the cover.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Argument key for a BookWorkerDetailEntity; when it is present the screen runs in edit mode.
     */
    public static final String NOVEL_DATA_KEY = "novel_data";
    private TextView nextButton;
    private EditText bookNameEdit;
    private EditText bookInfoEdit;
    private TextView typeTextView;
    private TextView contentCountView;
    private TextView addTypeView;
    private U17DraweeView coverView;
    /**
     * Selected tags; null until loadEditData builds it or the tag picker returns one. submitBook
     * reads typeEntity.tags.list.
     */
    private BookTypeEntity typeEntity;
    /**
     * Either a local file path or a remote address; submitBook may rewrite it to the matching file
     * in the cover cache.
     */
    private String coverPath;
    /**
     * Non-null only in edit mode; submitBook uses it to choose the edit URL and to send novel_id.
     */
    private BookWorkerDetailEntity bookDetail;
    private View coverLayout;
    /**
     * Set just before a request is enqueued and cleared on failure or an error response; on
     * success the host finishes, so the flag is left set.
     */
    private boolean submitting;
    private Handler handler;

    {
        // The callback returns false, so posted runnables simply run. Handler() binds to the
        // looper of the thread that constructs the fragment, and the network callback posts its
        // toasts through it.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
    }

    /**
     * The agreement row is hidden in edit mode, which also removes the checkbox from the
     * isInputValid check.
     */
    private CheckBox agreementCheckBox;
    private View agreementLayout;
    private TextView agreementView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_book_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first because setupListeners and loadEditData use the fields it
        // assigns.
        initViews(view);
        setupListeners();

    }

    private void setupListeners() {
        // Pre-filling runs before the text watchers are attached, so its setText calls trigger no
        // refresh; the explicit refresh below then counts the pre-filled values.
        loadEditData();

        refreshSubmitButton();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap during an upload only shows a toast; the flag is cleared again on failure
                // or on an error response.
                if (!submitting) {
                    submitBook();
                } else {
                    showToast("作品创建中，请勿重复创建!");
                }
            }
        });

        addTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target 2 opens the tag picker; openEditor sends along any current selection.
                openEditor(context, 2);
            }
        });

        bookInfoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The counter uses the char length, the same unit lengthFilter caps at 200; 37
                // chars shows "37/200", and a surrogate-pair emoji counts as 2.
                contentCountView.setText((s.length()) + "/200");
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        bookNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                refreshSubmitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Target 3 opens the cover picker.
                openEditor(context, 3);
            }
        });


        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshSubmitButton();
            }
        });

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the submission agreement page in the web activity with a toolbar.
                U17HtmlActivity.startWithToolbar(getActivity(), ApiUrls.getOriginalClauseUrl(), "投稿协议");
            }
        });
    }

    /**
     * 如果是编辑模式，打开后加载数据
     */
    private void loadEditData() {

        Bundle data = getArguments();
        if (data == null) {
            return;
        }


        // Without this parcel the screen stays in create mode and all fields start empty.
        bookDetail = data.getParcelable(NOVEL_DATA_KEY);
        if (bookDetail != null) {
            //编辑界面和创建界面共用，编辑模式下不显示创作者协议
            agreementLayout.setVisibility(View.GONE);
            // Pre-fills the title, description and counter from the existing work.
            nextButton.setText("保存");
            bookNameEdit.setText(bookDetail.name);
            bookInfoEdit.setText(bookDetail.description);
            contentCountView.setText((bookInfoEdit.getText().length()) + "/200");

            // Merges the work's regular tags followed by its active tags into one BookTypeEntity,
            // so both the picker and the upload see the full set; either list may be null.
            BookTagEntity tagEntity = new BookTagEntity();
            List<BookTag> tags = new ArrayList<>();
            if (bookDetail.tags != null) {
                tags.addAll(bookDetail.tags);
            }
            if (bookDetail.active_tags != null) {
                tags.addAll(bookDetail.active_tags);
            }

            tagEntity.list = tags;

            typeEntity = new BookTypeEntity();
            typeEntity.tags = tagEntity;


            // An empty tag list leaves the label untouched; isInputValid treats an empty label as
            // no tags chosen.
            if (tags.size() > 0) {
                typeTextView.setText(joinTagNames(tags));
                typeTextView.setVisibility(View.VISIBLE);
            }
            // The stored cover may be a remote address; showCover handles both local and remote
            // paths.
            coverPath = bookDetail.cover;

            showCover();
        }
    }

    private void initViews(View v) {
        Toolbar toolbar = v.findViewById(R.id.tool_bar);
        // Here the host must be a BaseActivity; downloadCover later casts the same host to
        // BookCommonActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.initToolbar(toolbar, "作品信息", R.mipmap.ic_community_edit_back);
        activity.getSupportActionBar().setElevation(0);

        nextButton = v.findViewById(R.id.tv_next);
        bookNameEdit = (EditText) v.findViewById(R.id.edit_book_name);
        bookInfoEdit = (EditText) v.findViewById(R.id.edit_book_info);
        // The title filter rejects or strips digits, emoji, punctuation and line breaks, and caps
        // the title at 12 chars.
        bookNameEdit.setFilters(new InputFilter[]{
            new InputFilter() {
                // Anchored at both ends, so it matches only a source made entirely of digits.
                Pattern numberPattern = Pattern.compile("^[0-9]*$");

                @Override
                public CharSequence filter(CharSequence source, int start,
                                           int end, Spanned dest, int dstart, int dend) {
                    // Empty source means a deletion; returning null accepts it unchanged.
                    if (TextUtils.isEmpty(source)) {
                        return null;
                    }
                    // Only an insertion that is exactly one space is dropped.
                    if (source.equals(" ")) {//空格过滤掉
                        showToast("标题只能输入中文或英文>_<");
                        return "";
                    }
                    //过滤数字
                    Matcher matcher = numberPattern.matcher(source);

                    // replaceAll on an all-digit source yields "", so typing "5" is rejected while
                    // pasting "a5" passes this check.
                    if (matcher.find()) {
                        showToast("标题只能输入中文或英文>_<");
                        return matcher.replaceAll("");
                    }
                    //过滤emoji
                    Matcher emojiMatcher = emojiPattern.matcher(source);
                    // Any emoji match rejects the whole insertion instead of stripping it.
                    if (emojiMatcher.find()) {
                        return "";
                    }

                    //过滤符号
                    Matcher symbolMatcher = symbolPattern.matcher(source);
                    // Removes every listed punctuation char and keeps the rest, e.g. "a,b" becomes
                    // "ab".
                    if (symbolMatcher.find()) {
                        return symbolMatcher.replaceAll("");
                    }
                    //过滤换行符号
                    Matcher lineMatcher = lineBreakPattern.matcher(source);
                    if (lineMatcher.find()) {
                        return lineMatcher.replaceAll("");
                    }

                    // Room left is 12 minus the length dest keeps after the replaced range
                    // dend-dstart is removed. With 10 chars and no selection, keep is 2, so
                    // pasting "abcd" returns "ab". If the cut would end on a high surrogate, it
                    // backs off one char so an emoji pair is not split, and it returns "" if that
                    // leaves nothing.
                    int keep = 12 - (dest.length() - (dend - dstart));

                    if (keep <= 0) {
                        showToast("已经超出12字，不能再写啦");
                        return "";
                    } else if (keep >= end - start) {
                        return null; // keep original
                    } else {
                        keep += start;
                        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                            --keep;
                            if (keep == start) {
                                return "";
                            }
                        }
                        return source.subSequence(start, keep);
                    }
                }
            }
        }

        );
        // The description gets only the 200-char cap, with no character-class filtering.
        bookInfoEdit.setFilters(new InputFilter[]{lengthFilter});

        typeTextView = (TextView) v.findViewById(R.id.tv_type);
        contentCountView = (TextView) v.findViewById(R.id.tv_content_sum);
        addTypeView = (TextView) v.findViewById(R.id.tv_add_type);

        coverLayout = v.findViewById(R.id.rl_book_edit_cover);
        coverView = (U17DraweeView) v.findViewById(R.id.iv_book_edit_cover);

        agreementCheckBox = (CheckBox) v.findViewById(R.id.cb_agreement);
        agreementLayout = v.findViewById(R.id.ll_agreement);
        agreementView = (TextView) v.findViewById(R.id.tv_agreement_right);
    }

    /**
     * 提交上传
     */
    private void submitBook() {

        // A new client is built for each submission.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        File file = null;

        // If coverPath is not a local file it is treated as remote and mapped to the cover-cache
        // file named by CacheDirUtil.getFileName, the same name downloadCover writes.
        String remotePath = coverPath;
        if (!new File(coverPath).exists()) {
            coverPath = AppConfig.getInstance().getFilesDirPath() + AppConfig.coverDirName + "/" + CacheDirUtil.getFileName(coverPath);
        }

        file = new File(coverPath);

        // With no cached copy, the remote path is restored, a download is started and nothing is
        // posted; submitting stays false, so another tap can upload once the file exists.
        if (!file.exists()) {
            coverPath = remotePath;
            downloadCover();
            return;
        }
        // Set before enqueueing so that taps during the request are refused.
        submitting = true;
        MediaType mediaType = MediaType.parse("image/jpg");
        RequestBody requestCoverFile = RequestBody.create(mediaType, file);

        // Set when an upload starts; nothing in this fragment resets it.
        AppConfig.editPending = true;


        String url;

        MultipartBody body;

        // Both forms send the name, description, comma-joined tag ids and the cover file named
        // after the cache file plus ".jpg"; edit mode also sends novel_id.
        if (bookDetail != null) {
            //编辑模式

            url = ApiUrls.getEditNovelUrl(getActivity());

            body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("novel_id", String.valueOf(bookDetail.novel_id))
                .addFormDataPart("name", bookNameEdit.getText().toString())
                .addFormDataPart("description", bookInfoEdit.getText().toString())
                .addFormDataPart("tags", joinTagIds(typeEntity.tags.list))
                .addFormDataPart("cover", CacheDirUtil.getFileName(coverPath) + ".jpg", requestCoverFile)
                .build();
        } else {
            //创建模式
            url = ApiUrls.getCreateNovelUrl(getActivity());

            body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)

                .addFormDataPart("name", bookNameEdit.getText().toString())
                .addFormDataPart("description", bookInfoEdit.getText().toString())
                .addFormDataPart("tags", joinTagIds(typeEntity.tags.list))
                .addFormDataPart("cover", CacheDirUtil.getFileName(coverPath) + ".jpg", requestCoverFile)
                .build();

        }

        Request request = new Request.Builder().url(url).post(body).build();

        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks off the thread that built the handler, which is why the
        // toasts are posted through the handler. A failure only clears the flag and shows no
        // message.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                submitting = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {

                // Skips all handling once the fragment is detached or the host is finishing.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }

                try {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    // The body is parsed into BaseRespons<BookCreateEntity>; code 1 means success.
                    BaseRespons<BookCreateEntity> respons = gson.fromJson(result, new TypeToken<BaseRespons<BookCreateEntity>>() {
                    }.getType());

                    if (respons.code == 1) {//成功的回调

                        // When data is returned, it opens target 4 of BookCommonActivity with the
                        // work id and first_in set to true; the current host is finished whether
                        // or not data came back.
                        if (respons.data.returnData != null) {
                            BookCreateEntity createData = respons.data.returnData;
                            Bundle bundle = new Bundle();
                            bundle.putInt("NOVELID", createData.novel_id);
                            bundle.putBoolean("first_in", true);
                            BookCommonActivity.startWithTarget(getActivity(), 4, bundle);
                        }

                        if (getActivity() != null && !getActivity().isFinishing()) {//销毁当前的activity
                            getActivity().finish();
                        }
                    } else {
                        //非法回调
                        submitting = false;
                        final String message = respons.messageInfo;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(message);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, such as an unreadable body, bad JSON or a missing response
                    // field, clears the flag and shows a generic retry message.
                    submitting = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("作品提交失败，请重试");
                        }
                    });
                }
            }
        });
    }

    /**
     * 拼接标签的字符串
     *
     * @param tagList 拼接的列表
     * @return 拼接结果
     */
    private String joinTagIds(List<BookTag> tagList) {

        // List.toString of ids 3, 7 and 12 gives "[3, 7, 12]"; removing the brackets and spaces
        // gives "3,7,12". An empty list gives "".
        if (tagList.size() > 0) {
            List<Object> ids = new ArrayList<>();
            for (BookTag tag : tagList) {
                ids.add(tag.tag_id);
            }

            return ids.toString().replace("[", "").replace("]", "").replaceAll(" ", "");
        }

        return "";
    }


    /**
     * Checks run in order and stop at the first missing item. Tags count as chosen when the label
     * text is non-empty, not by looking at typeEntity, and the checkbox is required only while its
     * row is visible.
     */
    private boolean isInputValid() {

        if (TextUtils.isEmpty(bookNameEdit.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(bookInfoEdit.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(coverPath)) {
            return false;
        }
        if (TextUtils.isEmpty(typeTextView.getText())) {
            return false;
        }

        if (agreementLayout.getVisibility() == View.VISIBLE && !agreementCheckBox.isChecked()) {
            return false;
        }

        return true;

    }

    /**
     * Uses the same keep calculation as the title filter but with a 200-char limit and no content
     * rules; with 198 chars present, pasting 5 keeps the first 2.
     */
    InputFilter lengthFilter = new InputFilter() {

        int maxLength = 200;

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            if (TextUtils.isEmpty(source)) {
                return null;
            }
            //计算剩余长度
            int keep = maxLength - (dest.length() - (dend - dstart));

            if (keep <= 0) {
                showToast("已经超出200字，不能再写啦");
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }

    };
    //过滤emoji符号的正则
    Pattern emojiPattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    //过滤标点符号
    String symbolRegex = "[`~!@#$%^&*()～\\-《》「」¥·、丶+=|{}':;',_\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\\\]";
    /**
     * The title filter strips every char in this class from an insertion.
     */
    Pattern symbolPattern = Pattern.compile(symbolRegex);

    String lineBreakRegex = "\r|\n|\t";
    /**
     * Tab, carriage return and line feed are stripped from title insertions.
     */
    Pattern lineBreakPattern = Pattern.compile(lineBreakRegex, Pattern.CASE_INSENSITIVE);

    /**
     * Target 3 starts the cover picker with no extras. Any other target starts the tag picker,
     * which gets the current selection under "quest_data", while results come back under
     * REQUEST_DATA_KEY.
     */
    private void openEditor(Context context, int target) {

        Intent intent = new Intent(context, BookCommonActivity.class);
        intent.putExtra("view_target", target);
        if (target == 3) {
            startActivityForResult(intent, REQUEST_COVER);
        } else {
            if (typeEntity != null) {
                intent.putExtra("quest_data", typeEntity);
            }
            startActivityForResult(intent, REQUEST_TYPE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the current tags and cover unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_TYPE) {
            typeEntity = data.getParcelableExtra(REQUEST_DATA_KEY);
            // A missing or empty tag result clears the label, so the button is refreshed to
            // disabled.
            if (typeEntity == null || typeEntity.tags.list.size() == 0) {
                typeTextView.setText("");
            } else {
                typeTextView.setText(joinTagNames(typeEntity.tags.list));
                typeTextView.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_COVER) {
            // The cover picker returns a path string, which showCover then displays.
            coverPath = data.getStringExtra(REQUEST_DATA_KEY);
            showCover();
        }

        // Both result types can change validity, so the button state is recomputed.
        refreshSubmitButton();
    }

    private void showCover() {
        if (FileUtils2.exists2(coverPath)) {
            coverView.setImageURI(Uri.parse("file://" + coverPath));
        } else {

            CacheImageRequest request = new CacheImageRequest(coverPath, DensityUtils.dp2px(getActivity(), 100.0F), AppConfig.coverDirName);

            AbstractDraweeController controller = coverView.getControllerBuilder().setImageRequest(request)
                .setTapToRetryEnabled(false)
                .setAutoPlayAnimations(true)
                .build();

            coverView.setController(controller);

            downloadCover();
        }
        coverView.setVisibility(View.VISIBLE);
    }

    private void downloadCover() {
        // Uses the same cover directory name and CacheDirUtil file name that submitBook looks up.
        File destDir = new File(AppConfig.getInstance().getFilesDirPath(), AppConfig.coverDirName);
        if (!destDir.exists()) {
            // If the directory cannot be created, an IO error toast is shown and no download
            // starts.
            if (!destDir.mkdirs()) {
                showToastRes(R.string.toast_io_error);
                return;
            }
        }


        File destFile = new File(destDir, CacheDirUtil.getFileName(coverPath));

        // The listener callbacks are empty; the outcome is handled by CoverDownloadTask from the
        // downloadSync return code.
        DownloadTask2 downloadTask = new DownloadTask2(getActivity(), coverPath, destFile.toURI(), 1, new DownloadTask.ProgressListener() {
            @Override
            public void onProgress(int totalExpectSize, int totalSize) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        }, true);

        // The host is cast to BookCommonActivity and is held only through a weak reference inside
        // the task.
        BookCommonActivity activity = (BookCommonActivity) getActivity();
        new CoverDownloadTask(activity, destFile).execute(downloadTask);
    }

    /**
     * Runs downloadSync on a background thread and handles its result code in onPostExecute; the
     * weak reference keeps a finished activity from being held alive by the task.
     */
    private static class CoverDownloadTask extends AsyncTask<DownloadTask2, Void, Integer> {

        private WeakReference<BookCommonActivity> activityRef;
        private File destFile;

        @Override
        protected Integer doInBackground(DownloadTask2... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleResult(result);
        }

        //>>>初始化有关的构造函数>>>>>>>>>>>>>>>>>>>>>>
        public CoverDownloadTask(BookCommonActivity activity, File destFile) {
            activityRef = new WeakReference<>(activity);
            this.destFile = destFile;
        }

        //>>>初始化有关的构造函数>>>>>>>>>>>>>>>>>>>>>>

        protected Integer download(DownloadTask2... params) {
            // Only the first task passed to execute is run.
            DownloadTask2 downloadTask = params[0];
            return downloadTask.downloadSync();
        }

        /**
         * Returns early if the activity is gone or finishing. Codes -101 and -100 delete the file.
         * Code 1 with a regular file sends a media-scan broadcast, and code 1 without one deletes
         * it. Any other code does nothing.
         */
        protected void handleResult(Integer result) {
            super.onPostExecute(result);

            BookCommonActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (result == -101) {
                deleteAndCancel(destFile);
            } else if (result == -100) {
                deleteAndCancel(destFile);
            } else if (result == 1) {
                if (destFile.exists() && destFile.isFile()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(destFile));
                    activity.sendBroadcast(intent);
                } else {
                    deleteAndCancel(destFile);
                }
            }
        }

        /**
         * Deletes the file if it exists, then cancels this task.
         */
        private void deleteAndCancel(File toDelete) {
            File toast = toDelete;
            if (toast != null && toast.exists()) {
                toast.delete();
            }
            cancel(true);
        }
    }

    /**
     * Each name is followed by three spaces, so tags A and B give "A   B   ". A non-empty list
     * always gives non-empty text, which isInputValid relies on.
     */
    private String joinTagNames(List<BookTag> tagList) {

        StringBuilder builder = new StringBuilder();

        for (BookTag tag : tagList) {
            builder.append(tag.name);
            builder.append("   ");
        }

        return builder.toString();
    }

    /**
     * The button is changed only when its enabled state flips: toolbar color while enabled, grey
     * while disabled.
     */
    private void refreshSubmitButton() {
        if (isInputValid()) {
            if (!nextButton.isEnabled()) {
                nextButton.setTextColor(ContextCompat.getColor(context, R.color.toolbarColor));
                nextButton.setEnabled(true);
            }
        } else {
            if (nextButton.isEnabled()) {
                nextButton.setTextColor(ContextCompat.getColor(context, R.color.color_BBBBBB));
                nextButton.setEnabled(false);
            }
        }
    }
}
