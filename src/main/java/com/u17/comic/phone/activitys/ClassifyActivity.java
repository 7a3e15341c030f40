/*
 * Shows one of ten screens in a single fragment container, chosen by the int stored under
 * EXTRA_LOAD_TYPE. The bundle under EXTRA_LOAD_BUNDLE goes to showFragment along with the chosen
 * fragment class name. Each static launch method pairs one type constant with the caller's bundle
 * and starts the activity; launchSearch also stores a title in a static field first. onCreate
 * styles the status bar for the type before inflating the layout, then shows the matching
 * fragment.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.u17.comic.phone.R;
import com.u17.comic.phone.bookreader.classify.ClassifyFindBookFragment;
import com.u17.comic.phone.fragments.BookshelfFragment;
import com.u17.comic.phone.fragments.ClassifyDetailFragment;
import com.u17.comic.phone.fragments.ClassifyFindComicFragment;
import com.u17.comic.phone.fragments.ClassifySearchingFragment;
import com.u17.comic.phone.fragments.ComicTypeOfGeneralFragment;
import com.u17.comic.phone.fragments.NewRankingBaseFragment;
import com.u17.comic.phone.fragments.NewSubscribeFragment;
import com.u17.comic.phone.fragments.NewVipFragment;
import com.u17.comic.phone.fragments.RankingFragment460;
import com.u17.comic.phone.fragments.TodayComicListDetailFragment;
import com.u17.commonui.BaseActivity;

/**
 * 分类页面
 */
public class ClassifyActivity extends BaseActivity {

    /**
     * Static, so all instances share it, and it keeps the last name passed to launchSearch until
     * the next call. Before any search launch it holds its initial value.
     */
    public static String title = "未知";

    /**
     * Type codes run from 1 to 10, and each one selects exactly one fragment class in onCreate. A
     * value outside this range leaves the container empty.
     */
    public static final int TYPE_GENERAL = 1;

    public static final int TYPE_SEARCHING = 2;

    public static final int TYPE_DETAIL = 3;

    public static final int TYPE_FIND_COMIC = 4;

    public static final int TYPE_BOOKSHELF = 5;

    public static final int TYPE_VIP = 6;

    public static final int TYPE_SUBSCRIBE = 7;

    public static final int TYPE_RANKING = 8;

    public static final int TYPE_TODAY_LIST = 9;

    public static final int TYPE_FIND_BOOK = 10;

    public static final String EXTRA_LOAD_TYPE = "load_type";

    public static final String EXTRA_LOAD_BUNDLE = "load_bundle";

    private boolean transitionEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra falls back to the search type, so an intent without EXTRA_LOAD_TYPE
        // opens the search screen with the coloured status bar.
        int loadType = TYPE_SEARCHING;
        if (intent != null) {
            // The status bar is styled before setContentView. Search gets the primary colour; VIP,
            // subscribe and ranking get a transparent bar; other types, such as bookshelf (5),
            // leave it unchanged.
            if ((loadType = intent.getIntExtra(EXTRA_LOAD_TYPE, TYPE_SEARCHING)) == TYPE_SEARCHING) {
                setStatusBar(-1, false, getResources().getColor(R.color.colorPrimary));
            } else if (loadType == TYPE_VIP || loadType == TYPE_SUBSCRIBE || loadType ==TYPE_RANKING) {
                setTransparentStatusBar();
            }
        }
        setContentView(R.layout.activity_classify);
        if (intent != null) {
            if (loadType == TYPE_GENERAL) {
                // Every branch reads the same bundle extra; getBundleExtra gives null when the
                // caller passed a null bundle.
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, ComicTypeOfGeneralFragment.class.getName(), bundle, false);
            } else if (loadType == TYPE_SEARCHING) {
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, ClassifySearchingFragment.class.getName(), bundle, false);
            } else if (loadType == TYPE_DETAIL) {
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, ClassifyDetailFragment.class.getName(), bundle, false);
            } else if (loadType == TYPE_BOOKSHELF) {
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, BookshelfFragment.class.getName(), bundle, false);
            } else if (loadType == TYPE_FIND_COMIC) {
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, ClassifyFindComicFragment.class.getName(), bundle, false);
            } else if (loadType == TYPE_RANKING) {
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, RankingFragment460.class.getName(), bundle, false);
            }else if (loadType == TYPE_VIP) {
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, NewVipFragment.class.getName(), bundle, false);
            }else if (loadType == TYPE_SUBSCRIBE) {
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, NewSubscribeFragment.class.getName(), bundle, false);
            } else if (loadType == TYPE_TODAY_LIST) {
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, TodayComicListDetailFragment.class.getName(), bundle, false);
            } else if (loadType == TYPE_FIND_BOOK) {
                Bundle bundle = intent.getBundleExtra(EXTRA_LOAD_BUNDLE);
                showFragment(this, R.id.fragment_container_classify, ClassifyFindBookFragment.class.getName(), bundle, false);
            }
        }
    }

    /**
     * The launch methods differ only in the type constant; each sends just the type and the
     * caller's bundle.
     */
    public static void launchTodayList(Context from, Bundle bundle) {
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_TODAY_LIST);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    public static void launchDetail(Context from, Bundle bundle) {
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_DETAIL);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    public static void launchGeneral(Context from, Bundle bundle) {
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_GENERAL);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    public static void launchSearch(Context from, Bundle bundle,String name) {
        // The static title is set before the activity starts, so it is already in place when
        // onCreate runs.
        title =name;
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_SEARCHING);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    public static void launchFindComic(Context from, Bundle bundle) {
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_FIND_COMIC);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    public static void launchFindBook(Context from, Bundle bundle) {
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_FIND_BOOK);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    public static void launchRanking(Context from, Bundle bundle) {
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_RANKING);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    public static void launchVip(Context from, Bundle bundle) {
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_VIP);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    public static void launchSubscribe(Context from, Bundle bundle) {
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_SUBSCRIBE);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    public static void launchBookshelf(Context from, Bundle bundle) {
        Intent intent = new Intent(from, ClassifyActivity.class);
        intent.putExtra(EXTRA_LOAD_TYPE, TYPE_BOOKSHELF);
        intent.putExtra(EXTRA_LOAD_BUNDLE, bundle);
        from.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // With transitionEnabled set, passing 0 and 0 after super.finish turns off the exit
        // animation.
        if (transitionEnabled) {
            overridePendingTransition(0, 0);
        }
    }

    public void updateRanking(int type, String objectId) {
        // Finds the fragment tagged with NewRankingBaseFragment's class name and passes it the new
        // type and id; nothing happens when no such fragment is found.
        Fragment rankingFragment = fragmentManager.findFragmentByTag(NewRankingBaseFragment.class.getName());
        if (rankingFragment != null && rankingFragment instanceof NewRankingBaseFragment) {
            ((NewRankingBaseFragment) rankingFragment).updateRankValue(type, objectId);
        }
    }
}
