/*
 * Hosts several book-editing and book-works screens in one container, choosing which fragment to
 * show from an integer target in the launching intent. The intent's extras bundle is handed to
 * that fragment as its arguments. startWithTarget builds such an intent from a target and an
 * optional bundle. The target is kept in currentTarget so that, on the two edit targets, a back
 * press goes to the visible fragment before the activity.
 */
package com.u17.comic.phone.bookreader.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.worker.BookEditFragment;
import com.u17.comic.phone.bookreader.worker.BookTypeSelectFragment;
import com.u17.comic.phone.bookreader.worker.BookWokerDetailFragment;
import com.u17.comic.phone.bookreader.worker.BookWokerEditFragment;
import com.u17.comic.phone.bookreader.worker.InputBookInfoFragment;
import com.u17.comic.phone.bookreader.worker.MyBookWorksFragment;
import com.u17.comic.phone.bookreader.worker.SelectBookCoverFragmet;
import com.u17.commonui.BaseActivity;
import com.u17.commonui.BaseFragment;

public class BookCommonActivity extends BaseActivity {

    public static final String EXTRA_VIEW_TARGET = "view_target";

    public static final int TARGET_INPUT_BOOK_INFO = 1;

    public static final int TARGET_BOOK_TYPE_SELECT = 2;

    public static final int TARGET_BOOK_COVER_SELECT = 3;

    public static final int TARGET_BOOK_EDIT = 4;

    public static final int TARGET_BOOK_WORKER_DETAIL = 5;

    public static final int TARGET_MY_BOOK_WORKS = 6;

    public static final int TARGET_BOOK_WORKER_EDIT = 7;

    /**
     * Set from the intent in onCreate; it stays 0 when there is no intent, so no edit fragment is
     * looked up on back.
     */
    private int currentTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_common);
        setStatusBar(getResources().getColor(R.color.white),false,getResources().getColor(R.color.black));

        Intent intent = getIntent();
        if (intent != null) {
            // The whole extras bundle, including the view_target key itself, becomes the
            // fragment's arguments.
            Bundle args = intent.getExtras();
            currentTarget = intent.getIntExtra(EXTRA_VIEW_TARGET,0);
            switch (currentTarget) {
                case TARGET_INPUT_BOOK_INFO:
                    showFragment(this, R.id.fragment_container_book, InputBookInfoFragment.class.getName(), args, false);
                    break;
                case TARGET_BOOK_TYPE_SELECT:
                    showFragment(this, R.id.fragment_container_book, BookTypeSelectFragment.class.getName(), args, false);
                    break;
                case TARGET_BOOK_COVER_SELECT:
                    showFragment(this, R.id.fragment_container_book, SelectBookCoverFragmet.class.getName(), args, false);
                    break;
                case TARGET_BOOK_EDIT:
                    showFragment(this, R.id.fragment_container_book, BookEditFragment.class.getName(), args, false);
                    break;
                case TARGET_BOOK_WORKER_DETAIL:
                    // Only the worker detail target swaps the white status bar set above for a
                    // transparent one.
                    setTransparentStatusBar();
                    showFragment(this, R.id.fragment_container_book, BookWokerDetailFragment.class.getName(), args, false);
                    break;
                case TARGET_MY_BOOK_WORKS:
                    showFragment(this, R.id.fragment_container_book, MyBookWorksFragment.class.getName(), args, false);
                    break;
                case TARGET_BOOK_WORKER_EDIT:
                    showFragment(this,R.id.fragment_container_book, BookWokerEditFragment.class.getName(), args, false);
                    break;
                default:
                    // A missing extra reads as 0, which matches no target, so the activity closes
                    // with no fragment shown.
                    finish();
                    break;
            }
        }
    }

    public static void startWithTarget(Context context, int target, Bundle extras) {
        Intent intent = new Intent(context, BookCommonActivity.class);
        intent.putExtra(EXTRA_VIEW_TARGET, target);

        if (extras != null) {
            // Added after the target, so a bundle that also holds view_target replaces the target
            // argument; for example, target 4 with a bundle holding 5 opens target 5.
            intent.putExtras(extras);
        }

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = null;
        if (currentTarget == TARGET_BOOK_EDIT) {
            // The tag is the same class name string onCreate passed to showFragment for this
            // target.
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(BookEditFragment.class.getName());
        }else if(currentTarget == TARGET_BOOK_WORKER_EDIT){
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(BookWokerEditFragment.class.getName());
        }
        // Edit screens handle the back key themselves while visible
        if (fragment != null && fragment.isVisible()) {
            fragment.onBackPressed();
        } else {
            // Other targets, or an edit fragment that is missing or not visible, get the default
            // back behaviour.
            super.onBackPressed();
        }
    }
}
