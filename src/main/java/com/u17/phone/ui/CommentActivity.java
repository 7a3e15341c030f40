/*
 * Shows the comment list for one comic passed in as a parcelable extra and lets the user post
 * comments or replies through the bottom input widget. Comments are requested page by page from
 * AccountApi, and onCommentsLoaded appends each page to the adapter, updates the title count and
 * marks the end of the list when a page has fewer than PAGE_SIZE entries. The paging state and the
 * views are package-visible, and the listener and callback objects are all built with a reference
 * to this activity. A broadcast receiver is registered in onCreate and removed in onDestroy. The
 * comment total is returned to the caller when the user leaves.
 */
package com.u17.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.u17.comic.phone.R;
import com.u17.core.util.ContextUtil;
import com.u17.phone.AppSettings;
import com.u17.phone.common.AccountApi;
import com.u17.phone.manager.GlobalInform;
import com.u17.phone.manager.Inform;
import com.u17.phone.model.ComicDetail;
import com.u17.phone.model.CommentEntity;
import com.u17.phone.model.CommentTotalEntity;
import com.u17.phone.model.Emotion;
import com.u17.phone.ui.adapter.CommentAdapter;
import com.u17.phone.ui.fragment.comment.PublishMode;
import com.u17.phone.ui.fragment.comment.emotion.EmotionDao;
import com.u17.phone.ui.widget.InputWidget;
import com.u17.phone.ui.widget.RefreshableProgressBar;
import com.u17.phone.ui.widget.StyledRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action this screen listens for; CommentReplyActivity listens for it too.
     */
    public static final String ACTION_DOWNED_FACE_SUCCEED = "action_downed_face_succeed";
    public static final String EXTRA_COMIC_DETAIL = "extra_comic_detail";
    /**
     * Key under which onBackPressed hands totalComment back to the caller.
     */
    public static final String RESULT_TOTAL_COMMENT = "result_total_comment";

    /**
     * CommentReplyActivity sends this action after each loaded page of replies, and
     * registerCommentReceiver listens for it.
     */
    public static final String ACTION_REPLY_INFO_CHANGE = "action_reply_info_change";

    /**
     * A loaded page with fewer entries than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Page counter starting at 1; loadComments takes its page as an argument rather than reading
     * this field.
     */
    int page = 1;

    /**
     * loading is set when a request starts; noMoreData is set once a null result or a short page
     * arrives.
     */
    boolean loading;
    boolean noMoreData;

    ComicDetail comicDetail;

    /**
     * Last total reported by the server; 0 keeps the count out of the title.
     */
    int totalComment = 0;
    StyledRefreshListView listView;
    InputWidget inputWidget;
    CommentAdapter adapter;
    /**
     * Created with the field, so it already exists when registerCommentReceiver and onDestroy use
     * it.
     */
    BroadcastReceiver commentReceiver = new CommentUpdateReceiver(this);

    private RefreshableProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        Intent intent = getIntent();
        comicDetail = intent.getParcelableExtra(EXTRA_COMIC_DETAIL);
        // Without a comic detail there is nothing to load, so the request, the input setup and the
        // receiver registration are all skipped.
        if(comicDetail == null){
            showError("漫画详情错误");
            return;
        }
        // Starts the first page request before the rest of setup; its result comes back through
        // CommentPageCallback.
        loadComments(1);

        // inputWidget is assigned only in initViews, so that must have run by this point.
        inputWidget.setOnClickSendListener(new CommentSendListener());
        // Restores unsent text saved under the comment draft key.
        inputWidget.loadDraft("type_comment");
        inputWidget.setComicId(comicDetail.getComicId());
        inputWidget.setComicName(comicDetail.getName());
        inputWidget.setEditTextHint("评论《" + comicDetail.getName() + "》");

        // Asks for emotions using the stored emotion version; EmotionLoadTask updates that version
        // only after a successful save.
        loadEmotions(AppSettings.getInstance().getEmotionVersion());

        // The list stays hidden behind the progress bar until data arrives.
        showLoading();
        registerCommentReceiver();
        setSoftInputAdjust(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_v2;
    }

    @Override
    protected void initViews() {
        FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.activity_comment_frame_layout);
        progressBar = new RefreshableProgressBar(this);
        frameLayout.addView(progressBar);
        listView  = (StyledRefreshListView) findViewById(R.id.id_common_list);
        inputWidget = (InputWidget) findViewById(R.id.id_soft_input);
    }

    @Override
    protected void bindListeners() {
        adapter = new CommentAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new CommentRefreshListener(this));
        listView.setOnLoadMoreListener(new CommentLoadMoreListener(this));
        listView.setOnItemClickListener(new CommentItemClickListener(this));
        listView.setOnScrollListener(new CommentScrollListener(this));
        progressBar.setOnClickListener(new LoadingRetryListener(this));
    }

    void onCommentsLoaded(CommentTotalEntity total) {
        // Both the refresh and the load-more indicators are closed, because this one callback
        // serves either kind of request.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();

        // A null result ends paging and shows the end-of-list footer.
        if(total == null){
            noMoreData = true;
            listView.showFooterMessage("后面没有数据了");
            return;
        }

        // The title is rebuilt only when the total changes; for a total of 42 the placeholder gets
        // "(42)", for 0 an empty string.
        if(totalComment != total.getTotal_comment()){
            totalComment = total.getTotal_comment();
            String title = String.format(getString(R.string.comment_title),totalComment == 0?"":"(" + totalComment + ")");
            setActionBar("返回", title, null, this, this);
        }

        List<CommentEntity> data = total.getCommentEntityList();
        // An empty page adds nothing and, unlike a short page, leaves noMoreData unchanged.
        if(data == null || data.isEmpty()){
            return;
        }
        adapter.addData(data);

        // Example: a page of 13 entries is below 20, so noMoreData is set and the end footer
        // shown; a full page of 20 leaves paging open.
        if(data.size() < PAGE_SIZE){
            noMoreData = true;
            listView.showFooterMessage("后面没有数据了");
        }
    }

    /**
     * Sets loading and requests one page for the comic's thread; the callback is built with the
     * page number it asked for.
     */
    void loadComments(int page){
        loading = true;
        AccountApi
                .getComments(new CommentPageCallback(this,page),
                        this,false,comicDetail.getThreadId(),
                        String.valueOf(comicDetail.getComicId()),page,true);
    }

    /**
     * Result of saving downloaded emotions: whether the save succeeded and the version read from
     * the data.
     */
    class CommentLoadResult {
        private boolean success;

        private int version;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getVersion2() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    /**
     * Saves a downloaded emotion list off the main thread and, on success, records its version in
     * AppSettings.
     */
    class EmotionLoadTask extends AsyncTask<ArrayList<Emotion>, Void, CommentLoadResult> {
        @Override
        protected CommentLoadResult doInBackground(ArrayList<Emotion>... params) {
            // Expects a non-empty list in params[0]; the version is read from its first emotion
            // only.
            ArrayList<Emotion> data = params[0];
            EmotionDao dao = new EmotionDao(CommentActivity.this);
            CommentLoadResult result = new CommentLoadResult();
            result.setSuccess(dao.saveEmotions(data));
            result.setVersion(data.get(0).getVersion());
            return result;
        }

        @Override
        protected void onPostExecute(CommentLoadResult aBoolean) {
            onEmotionsLoaded(aBoolean);
        }

        /**
         * A failed save leaves the stored version unchanged, so the next loadEmotions call asks
         * with the old version again.
         */
        protected void onEmotionsLoaded(CommentLoadResult result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                AppSettings.getInstance().setEmotionVersion(result.getVersion2());
            }
        }
    }

    private void loadEmotions(int version) {
        EmotionsCallback callback = new EmotionsCallback(this);
        AccountApi.getEmotions(callback, this, version);
    }

    /**
     * Each kind of send has its own flag, so a comment and a reply can be in flight together, but
     * a second tap of the same kind is ignored while its flag is set.
     */
    class CommentSendListener implements InputWidget.CommentSendListener {

        boolean commentSending = false;
        boolean replySending = false;

        CommentActivity getActivity() {
            return CommentActivity.this;
        }

        @Override
        public void send(String content) {
            // Empty text and repeat sends are dropped before any dialog or request.
            if (TextUtils.isEmpty(content) || commentSending) return;
            commentSending = true;
            showProgressDialog("", "评论发表中...");
            // The callback keeps the listener and the text, so a failure can offer a retry with
            // the same content.
            AccountApi.sendComment(new CommentSendCallback(this, content),
                    CommentActivity.this, comicDetail.getThreadId(),
                    String.valueOf(comicDetail.getComicId()), content);
        }

        @Override
        public void sendReply(PublishMode mode, String content) {
            if (TextUtils.isEmpty(content) || replySending) return;
            replySending = true;
            showProgressDialog("", "评论发表中...");
            // The reply targets the thread, comic and comment carried in the PublishMode.
            AccountApi.sendReply(new ReplySendCallback(this, mode, content),
                    CommentActivity.this, mode.threadId,
                    mode.comicId, content, mode.commentId);
        }

        public void onCommentSendFailed(String content) {
            // The retry callback holds the original text, so a retry sends it unchanged.
            Inform inform = new Inform(101, CommentActivity.this, "评论发送失败，点击重试。", new CommentRetryInform(this, content));
            GlobalInform.getInstance().showInform(inform);
        }

        public void onReplySendFailed(PublishMode mode, String content) {
            Inform inform = new Inform(101, CommentActivity.this, "回复发送失败，点击重试。", new ReplyRetryInform(this, mode, content));
            GlobalInform.getInstance().showInform(inform);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_action_bar_back_tv:
                // The first back tap only closes the soft keyboard if it was open; the next one
                // leaves the screen.
                if(!ContextUtil.closeInputWindow(this)){
                    onBackPressed();
                }
                break;
            case R.id.id_ation_bar_title_tv:
                // Tapping the title scrolls the list back to the top.
                listView.getRefreshableView().setSelection(0);
                break;
        }
    }

    void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();
        if(listView != null){
            listView.setVisibility(View.INVISIBLE);
        }
    }

    final void hideLoading() {
        progressBar.setVisibility(View.GONE);
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    final void showError(String text) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showRefresh(text);
        if (listView != null) {
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the bitmap loader's LRU disk cache whenever this screen is destroyed.
        BitmapLoaderHelper.clearLruDiskCache();
        // the receiver is only registered when the comic detail was present
        if (commentReceiver != null && comicDetail != null) {
            unregisterReceiver(commentReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inputWidget.refresh();
        // Rebuilt on every resume so the title shows the latest totalComment.
        String title = String.format(getString(R.string.comment_title),totalComment == 0?"":"(" + totalComment + ")");
        setActionBar("返回", title, null, this, this);
        setTitleClickListener(this);
    }

    private void registerCommentReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DOWNED_FACE_SUCCEED);
        filter.addAction(ACTION_REPLY_INFO_CHANGE);
        registerReceiver(commentReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns totalComment under RESULT_TOTAL_COMMENT with result code 1058, then closes the
        // screen.
        intent.putExtra(RESULT_TOTAL_COMMENT, totalComment);
        setResult(1058, intent);
        finish();
    }

}
