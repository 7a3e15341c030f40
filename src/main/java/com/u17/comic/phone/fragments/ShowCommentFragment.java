/*
 * Shows a paged, sortable list of comments for one thread and object, built on a generic
 * toolbar-and-recycler base that loads ComicCommentRD pages from getRequestUrl and hands them to a
 * CommentAdapter. The ids come from the fragment arguments in onCreate, and the fragment stays
 * registered on the EventBus from onCreate to onDestroy. Through the bus it keeps the adapter's
 * list in step with new comments, new replies, likes and deletions posted elsewhere. Deleting runs
 * from a confirmation dialog to a network request whose success posts a PageState event, which
 * this fragment also handles, instead of editing the list directly. On the first page, sort
 * options from the response replace the spinner when they differ from the ones held.
 */
package com.u17.comic.phone.fragments;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.CommentAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailSkipActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.activitys.WriteCommentActivity;
import com.u17.comic.phone.models.CommentLikeEvent;
import com.u17.comic.phone.models.CommentWithPosition;
import com.u17.comic.phone.models.PageState;
import com.u17.commonui.dialog.DialogUtils;
import com.u17.commonui.emojiInput.CommentReplyItem;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.VerticalDividerDecoration;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.loader.entitys.ComicComment;
import com.u17.loader.entitys.ComicCommentRD;
import com.u17.loader.entitys.ComicCommonListDefault;
import com.u17.loader.entitys.CommentItemRD;
import com.u17.loader.entitys.DeleteCommentOrReplyRD;
import com.u17.loader.entitys.ReplyItemRD;
import com.u17.loader.entitys.U17ComicListSpinner;
import com.u17.utils.LogUtils;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 显示评论/ 或者评论详情的页面
 */
public class ShowCommentFragment extends U17ToolBarRecyclerFragment<ComicComment, ComicCommentRD, RecyclerView.ViewHolder, CommentAdapter>
        implements CommentAdapter.ReplyClickListener{

    private static final String TAG = "ShowCommentFragment";

    private static final boolean DEBUG = false;

    public static final int TYPE_COMMENT_LIST = 1;//评论列表

    public static final int TYPE_COMMENT_DETAIL = 2;//评论详情

    /**
     * Starts false and is set true only in onDataFinished; while false, the floating button does
     * nothing for a logged-in user.
     */
    private boolean canComment = false;//是否能够评论

    private String  comicName;
    private String objectId;
    private int authorUserId;//作者Id
    private String threadId;
    private FloatingActionButton        upToTopButton;
    private TextPaint                   textPaint;
    private int                         contentWidth;
    private boolean isOrder;

    private Canvas                      canvas;
    private CommentAdapter              adapter;
    public static final String COMMENT_ID_KEY = "commentId";

    public static final String COMMENT_ITEM_KEY = "commentItem";
    /**
     * Read from the "isUnavailable" argument and passed to the adapter; while true, the floating
     * button and openComicDetail show a toast instead of navigating.
     */
    private boolean isUnavailable;//是否下架

    /**
     * The sort default and options last applied to the spinner; onRefreshStarted clears both, so
     * the next first page is always treated as a change.
     */
    private ComicCommonListDefault        commentListDefault;
    private List<U17ComicListSpinner>     spinnerList;

    /**
     * Time of the last accepted item click in milliseconds, used by openComicDetail to drop clicks
     * less than 500 ms apart.
     */
    private long lastClickTime = 0;

    @Override
    protected CommentAdapter createAdapter() {
        // Delegates to createCommentAdapter, which also keeps the instance in the adapter field.
        return createCommentAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the ids stay null; later calls parse them with parseIntOrDefault and
        // get 0.
        if (bundle != null){
                threadId = bundle.getString("threadId");
                objectId = bundle.getString("objectId");//漫画ID
                comicName  = bundle.getString("comicName");
            isOrder =  bundle.getBoolean("isOrder",false);
            authorUserId=  bundle.getInt("author_user_id",0);
            isUnavailable = bundle.getBoolean("isUnavailable", false);
        }
        // Must be matched by the unregister in onDestroy, or the bus keeps delivering events to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#8a000000"));
        textPaint.linkColor = Color.parseColor("#8a000000");
        final float dentity = getActivity().getResources().getDisplayMetrics().density;
        textPaint.density = dentity;
        textPaint.setTextSize(DensityUtils.dip2px(getActivity(), 14f));

        // Screen width minus 80dp of side space; on a 1080 px screen where 80dp converts to 240 px
        // this gives 840.
        contentWidth = DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(), 80f);
        canvas = new Canvas();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        upToTopButton = (FloatingActionButton) rootView.findViewById(R.id.comic_detail_up_to_top);
        upToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: unavailable comic first, then login, then whether a
                // load has finished in a usable state.
                if(isUnavailable){
                    showToast2("该漫画已下架!");
                    return;
                }

                if (TextUtils.isEmpty(UserManager.getToken())) {
                        LoginActivity.startLogin(getActivity());
                        return;
                }
                if (canComment){
                        // Ids that don't parse are sent as 0.
                        WriteCommentActivity.start(ShowCommentFragment.this, CommonUtil.parseIntOrDefault(threadId, 0)
                                , CommonUtil.parseIntOrDefault(objectId, 0), comicName, 1);
                }
            }
        });
    }

    /**
     * Stores the emoticon-parsed form of the content on the comment so the row can draw it; null
     * data or empty content leaves the comment unchanged.
     */
    private void parseContentSpannable(ComicComment data) {
        if (data == null) {
            return;
        }

        String comment = data.getContent();
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        data.setSpannableString(EmoticonBitmapCache.parseEmoticons(comment));
    }

    /**
     * 插入新评论
     * */
    public void insertNewComment(final CommentItemRD itemRD){
        // Only the empty and content states are handled; in any other page state the new comment
        // is not shown.
        if (pageStateLayout.getCurPageState() == PageStateLayout.STATE_EMPTY){
           pageStateLayout.showContent();
            // With nothing on screen, a one-item response is built and rendered like a loaded
            // page, so the list starts with just the new comment and its count.
            final ComicCommentRD comicCommentRD = new ComicCommentRD();
            comicCommentRD.setCommentCount(itemRD.getNewCommentCount() + "");
            final ArrayList<ComicComment> listTemp = new ArrayList<ComicComment>();
            listTemp.add(itemRD.getComicComment());
            comicCommentRD.setComicCommentList(listTemp);

            renderData(comicCommentRD);
        } else if(pageStateLayout.getCurPageState() == PageStateLayout.STATE_CONTENT){
            setCommentCount(itemRD.getNewCommentCount());
               final ComicComment  comicComment = itemRD.getComicComment();
            //插入新的需要计算位置
            List<ComicComment> comicCommentList = getAdapter().getDataList();
            // The new comment goes before the first one that is neither up nor chosen, so flagged
            // comments stay on top. Example: [up, chosen, plain, plain] inserts at 2; three
            // flagged items insert at 3, the end; an empty list inserts at 0.
            int insertPosition = -1;
             int listSize = comicCommentList.size();
            for(int i = 0; i < listSize; i++) {
                final ComicComment comicComment1 = comicCommentList.get(i);
                final boolean isUp = comicComment1.getIsUp();
                final boolean isChoice = comicComment1.getIsChoice();
                if(isUp == false && isChoice == false) {
                    insertPosition = i;
                    break;
                }
            }
            if (insertPosition < 0) {
                insertPosition = listSize;
            }

            // The index is at most listSize, which List.add accepts as appending at the end.
            if (insertPosition >= 0 && insertPosition <= listSize) {
                //需要插入到列表中
                comicCommentList.add(insertPosition, comicComment);
                // The backing list is changed first, then the adapter is told and the view scrolls
                // to the new row.
                getAdapter().onItemInserted(insertPosition);
                recyclerView.scrollToPosition(insertPosition);
            } else {
                if (LogUtils.isDebug) {
                    LogUtils.e("------->", "insertPosition=" + insertPosition + "出错");
                }
            }
        }
    }

    /**
     * 更新回复条数
     * */
    private void updateReplyCount(final int commentId,final int replyCount){
        // findCommentPosition gives -1 when nothing matches; the null check and the id recheck
        // below leave the list untouched unless the row really holds commentId.
        final int commentPosition = findCommentPosition(commentId);
        final ComicComment comicComment = getAdapter().getItem(commentPosition);
        if (comicComment == null){
            return;
        }
        final int comicCommentId = CommonUtil.parseIntOrDefault(comicComment.getCommentId(), 0);
        if (commentId != comicCommentId){
            return;
        }
        // The reply count is kept as a string on the comment, so the int is converted before the
        // row is redrawn.
        comicComment.setTotalReply(replyCount +"");
        getAdapter().onItemChanged(commentPosition);

    }

    /**
     * 查询位置
     */
    private int findCommentPosition(final int commentId){
        // Linear scan returning the first match. Ids that don't parse count as 0, so a search for
        // 0 can match them; a negative id or an empty list returns -1.
        List<ComicComment> comicCommentList = getAdapter().getDataList();
        if (commentId < 0 || CommonUtil.isEmptyList(comicCommentList)){
            return -1;
        }
        int listSize = comicCommentList.size();
        for(int i = 0 ; i < listSize ;i ++){
           final ComicComment comicComment = comicCommentList.get(i);
           final int comicCommentId = CommonUtil.parseIntOrDefault(comicComment.getCommentId(), 0);
           if (comicCommentId == commentId){
                   return i;
           }
        }
        return -1;
    }

    /**
     * 处理添加评论
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewCommentEvent(final CommentWithPosition itemRD) {

        // Events can arrive after the fragment has left its activity; nothing is updated then.
        if (isDetached()) {
            return;
        }
        final int curPageState = pageStateLayout.getCurPageState();
        // No insert while the list is loading or showing an error, since the list has no usable
        // content to insert into.
        if (curPageState == PageStateLayout.STATE_NETWORK_ERROR || curPageState == PageStateLayout.STATE_ERROR
                || curPageState == PageStateLayout.STATE_LOADING) {
            return;
        }
        int position = itemRD.getPosition();
        int commentId = CommonUtil.parseIntOrDefault(objectId, 0);
        // The event's position carries an object id; only events whose value equals objectId
        // parsed as an int, such as 123 for "123", belong to this list.
        if (position == commentId) {
            //属于当前作品的评论
            CommentItemRD rData = itemRD.getComment();
            if (rData != null && rData.getComicComment() != null) {
                // The content is parsed before insertion so the new row shows emoticons like
                // loaded ones.
                parseContentSpannable(rData.getComicComment());
                //发表成功后插入到列表中
                insertNewComment(rData);
            }
        }
    }

    /**
     * 处理增加回复
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandNewReplyEvent(final CommentReplyItem replyItem) {
        if (isDetached()) {
            return;
        }
       int groupPosition = replyItem.getGroupPosition();
        int commentId = CommonUtil.parseIntOrDefault(objectId, 0);
        // Same object check as for new comments: groupPosition must equal objectId parsed as an
        // int.
        if (groupPosition == commentId) {
            //回复的是评论
            final ReplyItemRD rData = replyItem.getReply();
            int childPosition = replyItem.getChildPosition();
            setCommentCount(rData.getNewCommentCount());
            // The child position is passed where updateReplyCount expects a comment id, together
            // with the new reply count from the response.
            updateReplyCount(childPosition , rData.getNewReplyCount());
        }
    }

    /**
     * 处理点赞事件
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentLikeEvent(final CommentLikeEvent result) {
        if (isDetached()) {
            return;
        }

        // The long id is narrowed to int; values outside the int range wrap around.
        final int commentId = (int) result.getCommentId();
        final int cNid = findCommentPosition(commentId);
        // The lookup is by comment id, so the right row is redrawn even after inserts or removals
        // have moved it.
        final ComicComment comicComment = getAdapter().getItem(cNid);
        if (comicComment != null) {
            final String newId = comicComment.getCommentId();
            if (!TextUtils.isEmpty(newId)) {
                // Only a row whose id still matches is redrawn; a mismatch throws in debug builds
                // and is ignored otherwise.
                if (CommonUtil.parseIntOrDefault(newId, 0) == commentId) {
                    getAdapter().onItemChanged(cNid);
                } else if (LogUtils.isDebug) {
                    throw new RuntimeException("ShowCommentFragment处理点赞事件失败！");
                }
            }
        }
    }

    protected String getCacheKey() {
        // Builds the cache key from the same thread and object ids as the request URL, so each
        // list is cached apart.
        return ApiUrls.buildUrl(threadId,objectId);
    }

    @Override
    protected Class<ComicCommentRD> getDataClass() {
        return ComicCommentRD.class;
    }

    protected CommentAdapter createCommentAdapter() {
        adapter = new CommentAdapter(this, DensityUtils.parseInt(threadId),
                DensityUtils.parseInt(objectId),authorUserId, isUnavailable);
        adapter.setOnItemLongClickListener(this);
        adapter.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry is ignored while a request is in flight; otherwise the loading state is
                // shown and the page for loadMoreTag is requested again.
                if (requesting){
                    return;
                }
                pageStateLayout.showLoading();
                requestData(loadMoreTag);
            }
        });
        return adapter;
    }

    protected void openComicDetail(View view, int position) {
        // No navigation once the activity is gone or finishing, or the fragment is detached.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Example: clicks at 1000, 1300 and 1600 ms; 1300 is dropped as 300 ms late, and since a
        // dropped click does not update lastClickTime, 1600 is measured from 1000 and accepted.
        if(currentTime - lastClickTime < 500){
            return;
        }
        lastClickTime = currentTime;

        final ComicComment comicComment = getAdapter().getItem(position);
        if (comicComment == null){
            return;
        }
        // Opens the detail screen only when both ids parse to positive numbers; otherwise the
        // click does nothing.
        if (CommonUtil.parseIntOrDefault(objectId, 0) > 0 && CommonUtil.parseIntOrDefault(threadId, 0) > 0){
            Bundle bundle = new Bundle();
            bundle.putString("objectId", objectId);
            bundle.putString("threadId", threadId);
            bundle.putString("comicName", comicName);
            bundle.putInt("author_user_id", authorUserId);
            bundle.putBoolean("isUnavailableComic", isUnavailable);
            // The clicked comment's id travels under COMMENT_ID_KEY so the detail screen can find
            // it.
            bundle.putString(COMMENT_ID_KEY,comicComment.getCommentId());

            if(isUnavailable){
                showToast2("该漫画已下架!");
                return;
            }
            // The bundle is built before the unavailable check, but it is launched only for an
            // available comic.
            ComicDetailSkipActivity.launch(getActivity(), 1, bundle);
        }

    }

    public void onItemClick(View itemView, int position) {
        openComicDetail(itemView, position);
    }

    @Override
    protected void initItemDecoration() {
        // Adds the comment divider drawable for item type 0.
        final VerticalDividerDecoration decoration = DividerBuilders.verticalDividerBuilder(getActivity())
                .setTypeDividerRes(0, R.drawable.shap_comment_list_decoration)
                .build();
        getRecyclerView().addItemDecoration(decoration);
    }

    @Override
    protected void onDataFinished() {
        // The switch is one-way: after the first finished load in any page state other than -1 and
        // -2, writing stays enabled and the button stays visible.
        if (!canComment){
            final int curPageState = pageStateLayout.getCurPageState();
            if (curPageState != -1 && curPageState != -2){
                //有网络的无异常的状态，才可以评论
                canComment = true;
                upToTopButton.setVisibility(View.VISIBLE);
            }
        }

        if (returnData != null){
            final String commentCount= returnData.getCommentCount();
            if (!TextUtils.isEmpty(commentCount)){
                // The count arrives as a string; text that doesn't parse gives -1 and is skipped.
                // Example: "25" sets 25, "abc" changes nothing.
                final int newCommentCount = CommonUtil.parseIntOrDefault(commentCount, -1);
                if(newCommentCount > -1){
                    setCommentCount(newCommentCount);
                }
            }
        }
    }

    private AlertDialog deleteDialog;

    @Override
    public void onReplyClick(final int comicId,final int commentId,final int replyCommentId,final int position) {
        // Only the positive button starts the delete; the negative button just closes the dialog.
        deleteDialog = DialogUtils.createDialog(getActivity(), getString(R.string.dialog_delete_comment), getString(R.string.dialog_positive), getString(R.string.dialog_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {//确定
                             deleteComment(comicId, commentId, replyCommentId,position);
                        }
                    }
                });
        DialogUtils.showDialog(getActivity(), deleteDialog);

    }

    /**
     * 删除评论
     * @param comicId 漫画Id
     * @param commentId 评论id
     * */
    private void deleteComment(final int comicId,final int commentId,final int replyCommentId,final int position){
        // The request tag joins the class name, this instance's hash code and "delete", so each
        // fragment's delete requests carry their own tag.
        final String url = ApiUrls.deleteCommentUrl(AppConfig.getContext(), comicId, commentId, replyCommentId);
        ResponseLoaderFactory.createLoader(AppConfig.getContext(),
                url, DeleteCommentOrReplyRD.class).load(deleteCallback, getClass().getSimpleName() + hashCode() + "delete", false);
    }

       /**
        * On success the result is posted as a PageState event, so onHandCommentDeleteEvent updates
        * this list and any other subscriber from the same data.
        */
       GsonVolleyLoaderForObject.ObjectLoadCallback<DeleteCommentOrReplyRD> deleteCallback = new GsonVolleyLoaderForObject.ObjectLoadCallback<DeleteCommentOrReplyRD>() {
        @Override
        public void onSuccess(DeleteCommentOrReplyRD deleteCommentOrReplyRD) {
            if (deleteCommentOrReplyRD != null) {
                //发送删除事件
                final PageState pageState = new PageState(deleteCommentOrReplyRD.getComicId()
                        , deleteCommentOrReplyRD.getCommentId()
                        , deleteCommentOrReplyRD.getReplyCommentId()
                        , deleteCommentOrReplyRD.getNewCommentCount()
                        , deleteCommentOrReplyRD.getNewReplyCount()
                        , false);
                EventBus.getDefault().post(pageState);

            }
        }

        @Override
        public void onError(int i, String s) {
            // A failure after detaching shows no toast; otherwise the server message is appended
            // to the toast text.
            if (isDetached()) {
                return;
            }
            showToast2("删除评论失败"+s);
        }

    };

    /**
     * 处理删除评论/评论回复事件
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandCommentDeleteEvent(final PageState pageState) {
        if (isDetached()) {
            return;
        }

        // The event's start field holds the comic id. The count is applied when it is positive or
        // equals objectId parsed as an int; otherwise the event is ignored. Example: start 0 with
        // objectId "5" is ignored.
        final int comicId = pageState.getStart();
        final int currentComicId = CommonUtil.parseIntOrDefault(objectId, 0);

        if (comicId > 0 || currentComicId == pageState.getStart()) {
            setCommentCount(pageState.getSize());
        } else {
            //否则什么都不做，不处理其它事件
            return;
        }

        // The flag picks the branch: true updates a comment's reply count, false removes the
        // comment.
        final boolean hasReply = pageState.isFlag();//是否删除回复
        if (hasReply) {
            // The index field holds the comment id; ids of 0 or below cannot match a parsed
            // comment and are ignored.
            final int commentId = pageState.getIndex();
            if (commentId <= 0) {
                return;
            }
            final List<ComicComment> list = getAdapter().getDataList();//获取列表
            if(CommonUtil.isEmptyList(list)){
                return;
            }
            int listSize = list.size();
            for(int i = 0; i < listSize ; i ++){
                final ComicComment comicComment = list.get(i);
                final int nTempId = CommonUtil.parseIntOrDefault(comicComment.getCommentId(), 0);
                if (nTempId == commentId) {
                    // The limit field carries the new reply count for the comment.
                    comicComment.setTotalReply(pageState.getLimit()+"");
                    getAdapter().onItemChanged(i);
                    break;
                }
            }
        } else {
            //删除评论
            final int commentId = pageState.getIndex();
            if (commentId <= 0) {
                return;
            }
            final List<ComicComment> list = getAdapter().getDataList();//获取列表
            if(CommonUtil.isEmptyList(list)){
                return;
            }
            int listSize = list.size();
            for(int i = 0 ; i < listSize ;i ++){
                  final ComicComment comicComment = list.get(i);
                final int nTempId = CommonUtil.parseIntOrDefault(comicComment.getCommentId(), 0);
                if (nTempId == commentId) {
                    // The list is changed before the adapter is told about position i, and the
                    // loop stops at once because the size bound is now stale.
                    list.remove(comicComment);//删除评论
                    getAdapter().onItemRemoved(i);
                    break;
                }
            }
        }
    }

    @Override
    protected List<U17ComicListSpinner> getSpinnerItems() {
        return spinnerList;
    }

    @Override
    protected void onRefreshStarted(final RefreshLayout listRequest) {
        // Clearing the held values makes isSpinnerChanged report a change on the first page after
        // a refresh, so the spinner is rebuilt from fresh data.
        commentListDefault = null;
        spinnerList = null;
    }

    @Override
    protected void onDataPrepared() {
        // Sort options are read only from the first page; later pages never touch the spinner.
        if (isStartPage(getCurrentPage()) && isSpinnerChanged()) {
            updateSpinner();
        }
    }

    /**
     * 判断下拉列表是否发生改变
     */
    private boolean isSpinnerChanged() {
        // Both defaults null means no change and exactly one null means a change; equal defaults
        // then compare the option lists by emptiness, size and each item's equals in order.
        // Example: two lists of three items differing only in the last give true.
        if (commentListDefault == null && returnData.getCommentListDefault() == null) {
            return false;
        }
        if (commentListDefault == null || returnData.getCommentListDefault()== null) {
            return true;
        }

        if (commentListDefault.equals(returnData.getCommentListDefault())) {
            if (CommonUtil.isEmptyList(spinnerList) && CommonUtil.isEmptyList(
                    returnData.getSpinnerList())) {
                return false;
            }

            if (CommonUtil.isEmptyList(spinnerList) || CommonUtil.isEmptyList(returnData.getSpinnerList())) {
                return true;
            }

            if (spinnerList.size() != returnData.getSpinnerList().size()) {
                return true;
            }

            for (int i = 0, n = spinnerList.size(); i < n; i++) {
                if (!spinnerList.get(i).equals(returnData.getSpinnerList().get(i))) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    private void updateSpinner() {
        // A missing default hides the spinner and returns before the held values are replaced, so
        // the previous ones stay.
        if (returnData.getCommentListDefault() == null) {//数据为null
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
            }
            return;
        }

        commentListDefault = returnData.getCommentListDefault();
        defaultSpinnerPosition = commentListDefault.getDefaultSelection();
        // A negative selectedPosition means no option has been picked, so the server defaults are
        // used; a picked option keeps its own values, and either way the adapter gets the current
        // sort.
        if (selectedPosition < 0) {
            selectedArgCon = commentListDefault.getDefaultArgCon();
            selectedTagType = commentListDefault.getDefaultConTagType();
        }
        //更改适配器
        getAdapter().setSortType(selectedArgCon);

        spinnerList = returnData.getSpinnerList();

        // With zero or one option there is nothing to pick, so the spinner is hidden, though the
        // list is still kept for later comparison.
        if (CommonUtil.isEmptyList(spinnerList) || spinnerList.size() == 1) {//如果是空的话，隐藏spinner
            if (spinner != null) {
                spinner.setVisibility(View.GONE);
            }
            return;
        }

        initSpinner();
    }

    @Override
    protected void initToolbar(View rootView) {
        super.initToolbar(rootView);
        if (toolbar == null) {
            return;
        }
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // The toolbar grows by the status bar height and pads its top by the same amount, so it
        // draws under the status bar and keeps 56dp for its content; with a 24dp status bar the
        // total is 80dp.
        int statusHeight = DensityUtils.getStatusBarHeight(AppConfig.getContext());
        params.height = DensityUtils.dip2px(AppConfig.getContext(), 56f) + statusHeight;
        toolbar.setPadding(0, statusHeight, 0, 0);
        toolbar.setLayoutParams(params);
    }

    private void setCommentCount(final int count) {

    }

    @Override
    protected boolean shouldAppendArgCon() {
        return true;
    }

    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.include_toolbar;
    }

    @Override
    protected void onFilterChanged(final String filter) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_show_comment;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.show_comment_page_state_layout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.show_comment_refresh_layout;
    }

    @Override
    protected String getRequestUrl() {
        // Requests are built from the same thread and object ids as the cache key, so a list's
        // cache and request always name the same data.
        return ApiUrls.commentListUrl(threadId, objectId);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.comicCommentRecyclerView;
    }

    @Override
    protected String getTitle() {
        return "评论";
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean shouldReloadOnChange() {
        return true;
    }

    protected boolean useToolbarScroll() {
        return false;
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }
}
