/*
 * Sends comment actions to the server through the shared response loader: voting, favoriting,
 * praising and deleting comments. It also shows a more-options dialog whose clicks lead to
 * reporting, deleting or opening a community page. Vote, favorite and praise requests ignore both
 * success and error. Delete requests report their outcome through toasts and event bus posts. The
 * dialog field is shared by both menu methods, so each listener dismisses the dialog most recently
 * created.
 */
package app.session;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.ToastUtils;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.AccusationActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.comic.phone.community.common.CommunityDetailActivity;
import com.u17.comic.phone.dialog.CommentMoreDialog;
import com.u17.comic.phone.models.PageState;
import com.u17.configs.ApiUrls;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserManager;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.CommentVoteEntity;
import com.u17.loader.entitys.DeleteCommentOrReplyRD;
import com.u17.loader.entitys.bookread.readermodel.BookReadRefreshEvent;
import com.u17.loader.entitys.community.CommunityDeleteCommentOrReplyEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class CommentActionHelper {

    /**
     * Reassigned each time a menu is shown; the listeners dismiss through this field rather than a
     * captured dialog.
     */
    private CommentMoreDialog dialog;

    public void voteComment(boolean like, long commentId, long replyId, String optionId, CommentVoteEntity voteEntity) {
        // hasOptions is 1 only when voteEntity has a non-empty option list; for example an entity
        // with two options sends 1, while a null entity or empty list sends 0.
        int hasOptions = 0;
        if (voteEntity != null && !CommonUtil.isEmptyList(voteEntity.getOptionList())) {
            hasOptions = 1;
        }
        // like chooses the add or del action; replyId and optionId pass through unchanged.
        String url = ApiUrls.getCommentVoteUrl(AppConfig.getContext(), commentId, like ? "add" : "del", replyId, optionId, hasOptions);
        // Both callbacks are empty, so the outcome is neither reported nor retried.
        ResponseLoaderFactory.createLoader(AppConfig.getContext(), url,
                Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(int code, String message) {
            }
        }, getClass().getSimpleName(), false);
    }

    /**
     * isFavorite picks add or del; the response is ignored as in voteComment.
     */
    public void toggleFavorite(String commentId, boolean isFavorite) {
        String url = ApiUrls.getCommentFavoriteUrl(AppConfig.getContext(), commentId, isFavorite ? "add" : "del");
        ResponseLoaderFactory.createLoader(AppConfig.getContext(), url,
                Object.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(int code, String message) {
            }
        }, getClass().getSimpleName(), false);
    }

    /**
     * Accusation opens login when no user is signed in, otherwise the thread comment report;
     * delete removes the comment or reply; isMine goes to the dialog constructor.
     */
    public void showCommentMenu(final FragmentActivity activity, final long comicId, final String comicName, String comicAuthor, final String chapterName, final long chapterId,
                                final long commentId, final long replyId, boolean isMine, final boolean isNewForward) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicks on any other id still fall through to the dismiss call.
                int id = v.getId();
                if (id == R.id.tv_accusation) {
                    if (UserManager.getCurrentUser() == null) {
                        LoginActivity.startLogin(activity);
                    } else {
                        AccusationActivity.startThreadCommentReport(activity, comicName, comicAuthor, chapterName, chapterId, commentId, isNewForward);
                    }
                } else if (id == R.id.tv_delete) {
                    deleteReply(activity, comicId, chapterId, commentId, replyId, isNewForward);
                }
                dialog.dismiss();
            }
        };

        // Assigned before show so the listener's dismiss call finds this dialog.
        dialog = new CommentMoreDialog(activity, listener, isMine);
        dialog.show();
    }

    public void showReplyMenu(final FragmentActivity activity, boolean isMine, final String communityName, String communityAuthor, final String topicName,
                              final String topicId, final String commentId, final String communityId) {

        // Uses the four-argument dialog constructor with true; this listener also handles the
        // community-detail item.
        dialog = new CommentMoreDialog(activity, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int id = v.getId();
                if (id == R.id.tv_accusation) {
                    if (UserManager.getCurrentUser() == null) {
                        LoginActivity.startLogin(activity);
                    } else {
                        AccusationActivity.startCommunityCommentReport(activity, communityName, communityAuthor, topicName, topicId, commentId);
                    }
                } else if (id == R.id.tv_delete) {
                    // Deletes by topicId; the commentId parameter of this method is used only for
                    // the report screen.
                    deleteComment(activity, topicId);
                } else if (id == R.id.tv_skip_community_detail) {
                    // Opens community detail only for a non-empty communityId, passed under the
                    // community_id key.
                    if (!TextUtils.isEmpty(communityId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("community_id", communityId);
                        CommunityDetailActivity.startDetail(activity, bundle);
                    }
                }
                dialog.dismiss();
            }
        }, isMine, true);
        dialog.show();
    }

    /**
     * Deletes a community comment and posts CommunityDeleteCommentOrReplyEvent with the given id.
     */
    private void deleteComment(final FragmentActivity activity, final String commentId) {
        String url = ApiUrls.getDeleteCommunityCommentUrl(activity, commentId);
        ResponseLoaderFactory.createLoader(AppConfig.getContext(), url,
                DeleteCommentOrReplyRD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<DeleteCommentOrReplyRD>() {
            @Override
            public void onSuccess(DeleteCommentOrReplyRD data) {
                // No event or toast is produced once the activity is null or finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                EventBus.getDefault().post(new CommunityDeleteCommentOrReplyEvent(commentId));
                ToastUtils.show(activity, "删除成功");
            }

            @Override
            public void onError(int code, String message) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Shows the server message when present, otherwise a fixed failure text.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(activity, message);
                } else {
                    ToastUtils.show(activity, "删除评论失败");
                }
            }
        }, getClass().getSimpleName(), false);
    }

    /**
     * Picks one of three endpoints: forward deletion when newForward, reply deletion when replyId
     * is positive, comment deletion otherwise.
     */
    private void deleteReply(final FragmentActivity activity, long comicId, long chapterId, long commentId, final long replyId, final boolean newForward) {
        String url;
        if (newForward) {
            // The comment id is sent as Base64 of its decimal text; Base64.DEFAULT appends a
            // newline, so 42 becomes NDI= followed by a newline.
            String encodedStr = Base64.encodeToString(String.valueOf(commentId).getBytes(), Base64.DEFAULT);
            url = ApiUrls.getDeleteForwardCommentUrl(activity, encodedStr);
        } else if (replyId > 0) {
            // Ids are narrowed with int casts here, so only the low 32 bits of each reach the URL.
            url = ApiUrls.getDeleteReplyUrl(AppConfig.getContext(), (int) comicId, (int) chapterId, (int) commentId, (int) replyId);
        } else {
            url = ApiUrls.getDeleteCommentUrl(AppConfig.getContext(), (int) comicId, (int) chapterId, (int) commentId);
        }
        ResponseLoaderFactory.createLoader(AppConfig.getContext(), url,
                DeleteCommentOrReplyRD.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<DeleteCommentOrReplyRD>() {
            @Override
            public void onSuccess(DeleteCommentOrReplyRD data) {
                // The PageState is posted before the activity check, so listeners hear of the
                // deletion even after the screen has closed; the last flag is true when replyId >
                // 0.
                if (data != null) {
                    EventBus.getDefault().post(new PageState(data.getComicId(), data.getCommentId(), data.getReplyCommentId(), data.getNewCommentCount(), data.getNewReplyCount(), replyId > 0));
                } else if (newForward) {
                    // Without response data, only forward deletions post a PageState, built from
                    // the comment id cast to int.
                    EventBus.getDefault().post(new PageState((int) commentId));
                }
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                ToastUtils.show(activity, "删除成功");
            }

            @Override
            public void onError(int code, String message) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(activity, message);
                } else {
                    ToastUtils.show(activity, "删除评论失败");
                }
            }
        }, getClass().getSimpleName(), false);
    }

    /**
     * Praise sends commentId and type as request parameters instead of in the URL; the outcome is
     * ignored.
     */
    public void praiseComment(boolean add, String commentId) {
        String url = ApiUrls.getPraiseCommentUrl(AppConfig.getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("type", add ? "add" : "del");
        ResponseLoaderFactory.createLoader(AppConfig.getContext(), url,
                Object.class).loadWithParams(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(int code, String message) {
            }
        }, getClass().getSimpleName(), null, params, false);
    }

    /**
     * Same as removeCommentAndNotify with paraId -1.
     */
    public void removeComment(final FragmentActivity activity, String commentId) {
        removeCommentAndNotify(activity, commentId, -1);
    }

    /**
     * Deletes a book comment through a parameter request and, on success, posts a refresh event
     * carrying paraId.
     */
    public void removeCommentAndNotify(final FragmentActivity activity, String commentId, final int paraId) {
        String url = ApiUrls.getDeleteBookCommentUrl(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        ResponseLoaderFactory.createLoader(activity, url,
                Object.class).loadWithParams(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.show(activity, "删除成功");
                // Posts BookReadRefreshEvent(2) with paraId set, which is -1 when called through
                // removeComment.
                BookReadRefreshEvent event = new BookReadRefreshEvent(2);
                event.setParaId(paraId);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(int code, String message) {
                // The error path shows the fixed failure text and ignores the server message.
                ToastUtils.show(activity, "删除评论失败");
            }
        }, getClass().getSimpleName(), null, params, false);
    }
}
