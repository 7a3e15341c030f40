/*
 * Opens one of ten comment, cover, author or community screens in a single container, chosen by
 * the int stored under EXTRA_SKIP_TYPE. launch writes that type into the argument bundle and
 * starts the activity with the bundle as its extras. onCreate maps the type to a fragment class
 * name and shows that fragment with the full extras. Activity results are also passed to
 * ActivityResultDispatcher, and back presses go first to a visible comment input fragment.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.comment.BookCommentDetailFragment;
import com.u17.comic.phone.bookreader.comment.BookDetailCommentFragment;
import com.u17.comic.phone.community.comicdetail.fragment.ComicDetailMoreDynamicFragemnt;
import com.u17.comic.phone.community.communitydetail.CommunityCommentDetailFragment;
import com.u17.comic.phone.community.communitydetail.CommunityDetailFragment;
import com.u17.comic.phone.fragments.AuthorWorksFragment;
import com.u17.comic.phone.fragments.CommentDetailsFragment;
import com.u17.comic.phone.fragments.CommentFragment;
import com.u17.comic.phone.fragments.CoverFragment;
import com.u17.comic.phone.fragments.WatchBigCoverFragment;
import com.u17.commonui.ActivityResultDispatcher;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.emojiInput.U17CommentInputFragment;

/**
 * 漫画详情页面的一些界面跳转
 */
public class ComicDetailSkipActivity extends BaseActivity {

    /**
     * Skip types run from 1 to 10, each mapped to one fragment class in resolveFragmentName; 0 or
     * any other value maps to none, and the activity finishes at once.
     */
    public static final int TYPE_COMMENT_DETAILS = 1;

    public static final int TYPE_AUTHOR_WORKS = 2;

    public static final int TYPE_COVER = 3;

    public static final int TYPE_WATCH_BIG_COVER = 4;

    public static final int TYPE_COMMENT = 5;

    public static final int TYPE_COMMUNITY_COMMENT_DETAIL = 6;

    public static final int TYPE_BOOK_DETAIL_COMMENT = 7;

    public static final int TYPE_BOOK_COMMENT_DETAIL = 8;

    public static final int TYPE_MORE_DYNAMIC = 9;

    public static final int TYPE_COMMUNITY_DETAIL = 10;

    /**
     * Key for the skip type; launch stores it in the same bundle that carries the fragment's
     * arguments.
     */
    public static final String EXTRA_SKIP_TYPE = "comic_detail_skip_type";

    public static final String EXTRA_COMMENT_TYPE = "comment_type";

    public static final String EXTRA_OBJECT_ID = "objectId";

    public static final String EXTRA_COMIC_NAME = "comicName";

    public static final String EXTRA_MORE_COMMUNITY_NAME = "more_community_name";

    public static final String EXTRA_MORE_COMMUNITY_KEY = "more_community_key";

    public static final String EXTRA_COMMUNITY_COMMENT_ID = "community_comment_id";

    public static final String EXTRA_COMMUNITY_THREAD_ID = "community_thread_id";

    public static final String EXTRA_THREAD_ID = "threadId";

    public static final String EXTRA_COMMENT_ID = "commentId";

    public static final String EXTRA_COMMUNITY_ID = "community_id";

    public static final String EXTRA_IS_FROM_COMMUNITY = "is_come_from_community";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(getResources().getColor(R.color.transparent), true, getResources().getColor(R.color.colorPrimary));
        setContentView(R.layout.activity_comment);
        Bundle extras = getIntent().getExtras();
        // Assigned before any fragment is shown; onBackPressed reads this field.
        fragmentManager = getSupportFragmentManager();
        // With no extras the type is 0, which maps to no fragment, so the activity finishes right
        // away.
        String fragmentName = resolveFragmentName(extras != null ? extras.getInt(EXTRA_SKIP_TYPE) : 0);
        if (TextUtils.isEmpty(fragmentName)) {
            finish();
        } else {
            showFragment(this, R.id.fragment_container_comment, fragmentName, extras, false);
        }
    }

    /**
     * Returns the class name for types 1 to 10 and null for any other value; a null result makes
     * onCreate finish.
     */
    private String resolveFragmentName(int type) {
        String fragmentName = null;
        switch (type) {
            case TYPE_COMMENT_DETAILS:
                fragmentName = CommentDetailsFragment.class.getName();
                break;
            case TYPE_AUTHOR_WORKS:
                fragmentName = AuthorWorksFragment.class.getName();
                break;
            case TYPE_COVER:
                fragmentName = CoverFragment.class.getName();
                break;
            case TYPE_WATCH_BIG_COVER:
                fragmentName = WatchBigCoverFragment.class.getName();
                break;
            case TYPE_COMMENT:
                fragmentName = CommentFragment.class.getName();
                break;
            case TYPE_COMMUNITY_COMMENT_DETAIL:
                fragmentName = CommunityCommentDetailFragment.class.getName();
                break;
            case TYPE_BOOK_DETAIL_COMMENT:
                fragmentName = BookDetailCommentFragment.class.getName();
                break;
            case TYPE_BOOK_COMMENT_DETAIL:
                fragmentName = BookCommentDetailFragment.class.getName();
                break;
            case TYPE_MORE_DYNAMIC:
                fragmentName = ComicDetailMoreDynamicFragemnt.class.getName();
                break;
            case TYPE_COMMUNITY_DETAIL:
                fragmentName = CommunityDetailFragment.class.getName();
                break;
        }
        return fragmentName;
    }

    /**
     * 跳转到此页面
     *
     * @param from 上下文
     * @param type 要跳转页面的类型
     * @param args 跳转页面需要初始化的参数，如没有可填null
     */
    public static void launch(Context from, int type, Bundle args) {
        // A null context is ignored; a null args bundle is replaced by an empty one so the type
        // can still be stored.
        if (from == null) {
            return;
        }
        if (args == null) {
            args = new Bundle();
        }
        // When a bundle is given, the type key is written into the caller's own bundle, so that
        // bundle now carries it too.
        args.putInt(EXTRA_SKIP_TYPE, type);

        Intent intent = new Intent(from, ComicDetailSkipActivity.class);
        // All args become intent extras, and onCreate passes them on unchanged to the fragment.
        intent.putExtras(args);
        from.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the normal handling, the result also goes to ActivityResultDispatcher along with
        // this activity.
        ActivityResultDispatcher.getInstance(this).onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onBackPressed() {
        BaseFragment commentInputFragment = (BaseFragment) fragmentManager.findFragmentByTag(U17CommentInputFragment.class.getName());

        // A visible comment input fragment gets the back press instead of the activity; otherwise
        // back behaves as usual.
        if(commentInputFragment != null && commentInputFragment.isVisible()){
            commentInputFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
