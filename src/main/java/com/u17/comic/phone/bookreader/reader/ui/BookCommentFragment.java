/*
 * Shows and handles the comments on one paragraph of a novel: the paragraph text on top, one page
 * of comments below, and an input bar that opens a comment editor. The base recycler fragment runs
 * the request, and this class supplies the URL, data class and view ids. In onDataFinished it
 * switches between the list and the empty state and marks comments the user already liked, using a
 * local ReadRecordStore. Like, report and delete actions come from the adapter through a
 * ValueCallback2. The fragment is on EventBus from onCreate to onDestroy, reloading on refresh
 * events and rebuilding the like store on login events.
 */
package com.u17.comic.phone.bookreader.reader.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.custom_ui.CustomPageStateLayout;
import com.u17.comic.phone.dialog.CommentMoreDialog;
import com.u17.comic.phone.fragments.U17RecyclerFragment;
import com.u17.comic.phone.other.ReadRecordStore;
import com.u17.commonui.emojiInput.KeyboardHeightObserver;
import com.u17.commonui.emojiInput.U17CommentInputFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.configs.UserManager;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphCommentItem;
import com.u17.loader.entitys.bookread.readermodel.BookParagraphCommentRD;
import com.u17.loader.entitys.bookread.readermodel.BookReadRefreshEvent;
import com.u17.models.UserEntity;
import com.u17.utils.DensityUtils;
import com.u17.utils.LogUtils;

import app.callback.ValueCallback2;
import app.session.CommentActionHelper;
import reader.list.CommentAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小说段评间
 */

public class BookCommentFragment extends U17RecyclerFragment implements View.OnClickListener {
    private static final boolean DEBUG = LogUtils.DEBUG;
    /**
     * The key values are spelled as they stand, so senders must use these constants rather than
     * retyped strings.
     */
    public static final String ARG_PARA_ID = "para_id";
    public static final String ARG_NOVEL_ID = "novel_id";
    public static final String ARG_PARENT_ID = "paraent_id";
    public static final String ARG_PARAGRAPH_TEXT = "paragraph_text";

    /**
     * Set only from arguments; without arguments the ids stay 0 and the strings null, so the
     * request is built for paragraph 0.
     */
    private String parentId;
    private String paragraphText;
    private int novelId;
    private int paraId;


    private TextView emptyView, sendView, commentCountView, paragraphView;
    private View emptyPlaceholderView;
    private View parentLayout, inputLayout;
    /**
     * Created on the first input tap and then kept; its listener is on while the fragment is
     * paused and off again after resume.
     */
    private KeyboardHeightObserver inputDialog;
    private CommentMoreDialog moreDialog;
    private U17CommentInputFragment commentInputFragment;

    /**
     * Record of comments the current user liked on this paragraph; null while no user is logged
     * in.
     */
    private ReadRecordStore praiseManager;
    /**
     * Set in onPause when inputDialog exists, so onResume knows to turn its listener off again.
     */
    private boolean inputDismissedOnPause;
    private CustomPageStateLayout pageStateLayout;

    @Override
    protected HeaderFooterAdapter createAdapter() {
        return createCommentAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both @Subscribe methods can run even
        // while no view exists; bookRefreshEvent checks isAdded, and onRefreshForUserChange
        // touches no views.
        EventBus.getDefault().register(this);
        readArguments();
        // On a first creation onCreate runs before initViews assigns paragraphView, so it is still
        // null here; the text is applied again in initViews and onDataFinished.
        bindParagraphText();
        initPraiseManager();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            paragraphText = bundle.getString(ARG_PARAGRAPH_TEXT);
            novelId = bundle.getInt(ARG_NOVEL_ID);
            parentId = bundle.getString(ARG_PARENT_ID);
            paraId = bundle.getInt(ARG_PARA_ID);
            CommentAdapter commentAdapter = createCommentAdapter();
            if (commentAdapter != null && !CommonUtil.isEmptyList(commentAdapter.getItems())) {
                commentAdapter.clearItems();
            }
        }
    }

    /**
     * 绑定原文本
     */
    private void bindParagraphText() {
        if (paragraphView != null) {
            if (!TextUtils.isEmpty(paragraphText)) {
                paragraphView.setText(paragraphText);
            }

        }
    }

    @Override
    protected void onDataFinished() {
        super.onDataFinished();
        if (!TextUtils.isEmpty(paragraphText)) {
            paragraphView.setText(paragraphText);
        }
        // Relies on the base class having parsed returnData as getDataClass's
        // BookParagraphCommentRD.
        BookParagraphCommentRD response = (BookParagraphCommentRD) this.returnData;
        List<BookParagraphCommentItem> commentItems = response.getList();
        // A non-empty list shows the recycler and hides both empty views; each setVisibility is
        // mirrored to VdsAgent so its view tracking sees the change.
        if (!CommonUtil.isEmptyList(commentItems)) {
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.INVISIBLE);
            emptyPlaceholderView.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(emptyPlaceholderView, View.INVISIBLE);
            ((CommentAdapter) adapter).setItems(commentItems);
            // The count comes from getCommentTotal, not from the number of items received.
            commentCountView.setText("(" + response.getCommentTotal() + ")");
            // Comments with a stored record are marked liked and given the stored count. For
            // example, a comment recorded with 5 praises shows as liked with 5 even if the server
            // sent another total. This runs after setItems, on the same item objects.
            if (praiseManager != null) {
                for (int i = 0; i < commentItems.size(); i++) {
                    BookParagraphCommentItem item = commentItems.get(i);
                    boolean hasRecord = praiseManager.hasRecord(String.valueOf(item.commentId));
                    if (hasRecord) {
                        item.isLike = hasRecord;
                        item.praiseTotal = praiseManager.getCount(item.commentId);
                    }
                }
            }
        } else {
            // A null or empty list hides the recycler, shows the empty text and placeholder, and
            // sets the count to (0).
            recyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            emptyPlaceholderView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyPlaceholderView, View.VISIBLE);
            commentCountView.setText("(0)");
        }
    }

    @Override
    protected void onRefreshStarted(RefreshLayout request) {
        super.onRefreshStarted(request);
        // A pull-to-refresh also puts the page state layout into its loading view.
        pageStateLayout.showLoading();
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        paragraphView = (TextView) rootView.findViewById(R.id.tv_paragraph);
        commentCountView = (TextView) rootView.findViewById(R.id.tv_comment_count);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
        emptyPlaceholderView = rootView.findViewById(R.id.v_empty);
        sendView = (TextView) rootView.findViewById(R.id.tv_send);
        parentLayout = rootView.findViewById(R.id.v_parent);
        inputLayout = rootView.findViewById(R.id.ll_input);

        if (!TextUtils.isEmpty(paragraphText)) {
            paragraphView.setText(paragraphText);
        }
        pageStateLayout.setLayoutHeight(487);
        bindInputClicks();
    }

    @Override
    protected void initPageState(View rootView) {
        // Looked up here so the retry handler can be attached before the layout is handed to the
        // base class.
        pageStateLayout = (CustomPageStateLayout) rootView.findViewById(getPageStateLayoutId());
        if (pageStateLayout != null) {
            pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A tap while a request is in flight is ignored, so retries cannot pile up;
                    // otherwise the content view returns and the request is repeated with the
                    // current loadMoreTag.
                    if (requesting) return;
                    pageStateLayout.showContent();
                    requestData(loadMoreTag);
                }
            });
        }
        // The base class shows loading, content and errors through the same layout.
        super.pageStateLayout = pageStateLayout;
    }

    private void bindInputClicks() {
        parentLayout.setOnClickListener(this);
        inputLayout.setOnClickListener(this);
    }

    @Override
    protected String getRequestUrl() {
        // The paragraph id goes into the URL as a string; load-more is off, so a refresh makes
        // only this request.
        String url = ApiUrls.getParagraphCommentUrl(getContext(), String.valueOf(paraId), 0);
        if (DEBUG) Log.i("testcomment", "getRequestUrl: " + url);
        return url;
    }

    @Override
    protected void initItemDecoration() {
        super.initItemDecoration();
        // Draws a line under each visible child from 65 dp to 5 dp short of the child's width,
        // e.g. from x 195 to x 1065 on a 1080 px row at 3 px per dp. The sizes, paint and color
        // are set up once with the decoration, not on every frame.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int parentStartEndSpace = DensityUtils.dpToPx(getContext(), 65f);
            int parentEndEndSpace = DensityUtils.dpToPx(getContext(), 5f);
            Paint dividerPaint = new Paint();
            int dividerColor = ContextCompat.getColor(getContext(), R.color.color_F1F1F1);

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = parent.getChildAt(i);
                    dividerPaint.setColor(dividerColor);
                    dividerPaint.setAntiAlias(true);
                    c.drawLine(parentStartEndSpace, childView.getBottom(), childView.getWidth() - parentEndEndSpace, childView.getBottom(), dividerPaint);
                }

            }
        });
    }

    @Override
    protected Class<BookParagraphCommentRD> getDataClass() {
        return BookParagraphCommentRD.class;
    }

    protected CommentAdapter createCommentAdapter() {
        return new CommentAdapter(getContext(), new ValueCallback2() {
            @Override
            public void onValueChanged(int viewId, Object target) {
                // Only comment items are handled; one CommentActionHelper serves either the like
                // call or the later dialog button.
                if (target instanceof BookParagraphCommentItem) {
                    final BookParagraphCommentItem comment = (BookParagraphCommentItem) target;
                    UserEntity user = UserManager.getCurrentUser();
                    final CommentActionHelper helper = new CommentActionHelper();
                    if (viewId == R.id.iv_like) {
                        user = UserManager.getCurrentUser();
                        // A like needs both a logged-in user and a record store; without either,
                        // nothing is recorded or sent.
                        if (praiseManager == null || user == null) {
                            return;
                        }
                        // isLike is read as the state to apply: true records the comment with its
                        // current praise count, false removes the record, and the same value is
                        // sent to the server.
                        boolean like = comment.isLike;
                        if (like) {
                            praiseManager.appendRecord(String.valueOf(user.getUserId()), String.valueOf(paraId), comment.commentId, comment.praiseTotal);
                        } else {
                            praiseManager.removeRecord(String.valueOf(user.getUserId()), String.valueOf(paraId), comment.commentId);
                        }
                        helper.praiseComment(like, comment.commentId);


                    } else if (viewId == R.id.iv_more) {
                        // Delete is offered only when a user is logged in and wrote the comment.
                        boolean showDelete = false;
                        if (user != null) {
                            showDelete = comment.userId == user.getUserId();
                        }
                        moreDialog = new CommentMoreDialog(
                                getActivity(), new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                int vId = v.getId();
                                // Reporting needs a login, and a comment without user data is not
                                // reported.
                                if (vId == R.id.tv_accusation) {
                                    UserEntity user = UserManager.getCurrentUser();
                                    if (user == null) {
                                        LoginActivity.startLogin(getActivity());
                                    } else {
                                        if (comment.user == null) {
                                            return;
                                        }
                                        AccusationActivity.startReplyReport(
                                                getActivity(),
                                                comment.user.getNickname(),
                                                comment.content,
                                                comment.user.getFace(),
                                                comment.commentId
                                        );
                                    }

                                } else if (vId == R.id.tv_delete) {
                                    helper.removeCommentAndNotify(getActivity(), comment.commentId, paraId);
                                }
                                // The dialog is closed after handling whichever button was tapped.
                                moreDialog.dismiss();
                            }
                        }, showDelete);
                        moreDialog.show();
                    }
                }

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vId = v.getId();
        // A tap on the surrounding parent layout closes the comment panel.
        if (vId == R.id.v_parent) {
            closeFragment();
        } else if (vId == R.id.ll_input) {
            // The fragment's own argument bundle is filled with the reply fields, an empty reply
            // id and come_from 2, then passed on; without arguments null is passed.
            Bundle bundle = getArguments();
            if (bundle != null) {
                bundle.putString("book_reply_comment_id", "");
                bundle.putString("book_parent_id", parentId);
                bundle.putInt("book_para_id", paraId);
                bundle.putInt("novel_id", novelId);
                bundle.putInt("come_from", 2);
                bundle.putBoolean("is_pop_fragment", true);
            }
            // The keyboard observer is made on the first tap; on later taps its listener is
            // switched off before the input shows.
            if (inputDialog == null) {
                inputDialog = new KeyboardHeightObserver(getActivity());
            } else {
                inputDialog.setListenerEnabled(false);
            }
            showInputFragment(bundle);
        }
    }

    private void showInputFragment(Bundle bundle) {
        UserEntity user = UserManager.getCurrentUser();
        // Without a login the login screen is started from this fragment and no input is shown.
        if (user == null) {
            LoginActivity.startLogin(this);
            return;
        }
        // The input is shown in the reader's rl_reader_container, not inside this fragment, and
        // the result is cast to U17CommentInputFragment before setAppendCommentItem(false).
        commentInputFragment = (U17CommentInputFragment) showFragment(getActivity(), R.id.rl_reader_container, U17CommentInputFragment.class.getName(), bundle);
        commentInputFragment.setAppendCommentItem(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only undoes what onPause did: the listener is switched off and the flag cleared only if
        // onPause switched it on.
        if (inputDismissedOnPause) {
            if (inputDialog != null) {
                inputDialog.setListenerEnabled(false);
                inputDismissedOnPause = false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing switches the observer listener on and records that, so the next onResume can
        // switch it off.
        if (inputDialog != null) {
            inputDialog.setListenerEnabled(true);
            inputDismissedOnPause = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bookRefreshEvent(BookReadRefreshEvent commentEvent) {
        // Events arriving after detachment or while the activity finishes are dropped before
        // loadFirstPage touches any view.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (commentEvent == null) {
            return;
        }
        loadFirstPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshForUserChange(UserLoginEvent commentEvent) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // A login event rebuilds the like store for the user now logged in.
        initPraiseManager();
    }

    private void initPraiseManager() {
        UserEntity user = UserManager.getCurrentUser();
        // The store is keyed by user id and paragraph id and is replaced only when a user is
        // logged in.
        if (user != null) {
            praiseManager = new ReadRecordStore(String.valueOf(user.getUserId()), String.valueOf(paraId), ReadRecordStore.getDirectoryPath(1));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it the bus would keep this fragment reachable
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Only the first page of comments is ever requested.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_comment;
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.page_state_layout;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.refresh_layout_paragraph_comment;
    }

    /**
     * Returns 0; the empty state uses tv_empty and v_empty, which onDataFinished switches.
     */
    protected int getEmptyViewId() {
        return 0;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rv_paragraph_comment;
    }

}
