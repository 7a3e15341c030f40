/*
 * Builds the launch intents for the comic list screen and, on creation, picks one list fragment to
 * show. Every start helper goes through buildIntent for the four common extras, then adds its own
 * optional keys (from, showNum, bookMore, argCon, argType). onCreate hands the whole extras bundle
 * to the chosen fragment, so those keys reach it unchanged. The fragment is chosen only on a fresh
 * create, not on restore.
 */
package com.u17.comic.phone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.u17.comic.phone.fragments.ComicTypeOfGeneralFragment;
import com.u17.comic.phone.fragments.ComicTypeOfPieceFragment;
import com.u17.comic.phone.fragments.ComicTypeOfSpecialFragment;
import com.u17.commonui.BaseActivity;

/**
 * 漫画列表页（首页各模块的“更多”、专题、榜单、订阅等）。
 * <p>
 * extra：comicType 列表类型（1 条漫列表，4 专题，其余为通用漫画列表），argName/argValue 列表参数，
 * toolBarTitle 标题，其余 extra 原样交给列表 fragment。
 */
public class ComicListActivity extends BaseActivity {

    /**
     * Keys this activity writes into the intent. onCreate itself reads only the comic type; the
     * rest travel in the bundle to the fragment.
     */
    public static final String EXTRA_COMIC_TYPE = "comicType";
    public static final String EXTRA_ARG_NAME = "argName";
    public static final String EXTRA_ARG_VALUE = "argValue";
    public static final String EXTRA_ARG_TYPE = "argType";
    public static final String EXTRA_TITLE = "toolBarTitle";
    public static final String EXTRA_FROM = "from";

    /**
     * List types read from the comicType extra. TYPE_GENERAL is also the default, and any value
     * other than 1 or 4 (for example 3) opens the general list.
     */
    public static final int TYPE_PIECE = 1;
    public static final int TYPE_GENERAL = 2;
    public static final int TYPE_SPECIAL = 4;

    /**
     * Shortest form: only the four base extras, no source.
     */
    public static void startComicList(Context context, int comicType, String argName, int argValue, String title) {
        context.startActivity(buildIntent(context, comicType, argName, argValue, title));
    }

    public static void startComicList(Context context, int comicType, String argName, int argValue, String title, String from) {
        Intent intent = buildIntent(context, comicType, argName, argValue, title);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /**
     * showNum is stored under the general fragment's key even when another type is chosen; the
     * extra simply rides along in the bundle.
     */
    public static void startComicList(Context context, int comicType, String argName, int argValue, String title, String from, boolean showNum) {
        Intent intent = buildIntent(context, comicType, argName, argValue, title);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(ComicTypeOfGeneralFragment.showNumKey, showNum);
        context.startActivity(intent);
    }

    /**
     * Like the showNum form but without from, and it adds the bookMore flag under the general
     * fragment's key.
     */
    public static void startComicList(Context context, int comicType, String argName, int argValue, String title, boolean showNum, boolean bookMore) {
        Intent intent = buildIntent(context, comicType, argName, argValue, title);
        intent.putExtra(ComicTypeOfGeneralFragment.showNumKey, showNum);
        intent.putExtra(ComicTypeOfGeneralFragment.bookMoreKey, bookMore);
        context.startActivity(intent);
    }

    /**
     * Same as the five-argument startComicList; it adds nothing.
     */
    public static void startWithArg(Context context, int comicType, String argName, int argValue, String title) {
        startComicList(context, comicType, argName, argValue, title);
    }

    /**
     * @param argCon 列表的排序条件
     */
    public static void start(Context context, int comicType, int argCon, String argName, int argValue, String title, String from) {
        // argCon goes under the general fragment's own key, while from uses this activity's key.
        Intent intent = buildIntent(context, comicType, argName, argValue, title);
        intent.putExtra(ComicTypeOfGeneralFragment.argConKey, argCon);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /**
     * argType and from are added together by buildArgTypeIntent.
     */
    public static void startWithArgType(Context context, int comicType, int argType, String argName, int argValue, String title, String from) {
        context.startActivity(buildArgTypeIntent(context, comicType, argType, argName, argValue, title, from));
    }

    /**
     * Same intent as startWithArgType plus the showNum flag.
     */
    public static void startWithArgTypeAndFlag(Context context, int comicType, int argType, String argName, int argValue, String title, String from, boolean showNum) {
        Intent intent = buildArgTypeIntent(context, comicType, argType, argName, argValue, title, from);
        intent.putExtra(ComicTypeOfGeneralFragment.showNumKey, showNum);
        context.startActivity(intent);
    }

    /**
     * Shared by both argType starters, so argType and from are always set together.
     */
    private static Intent buildArgTypeIntent(Context context, int comicType, int argType, String argName, int argValue, String title, String from) {
        Intent intent = buildIntent(context, comicType, argName, argValue, title);
        intent.putExtra(EXTRA_ARG_TYPE, argType);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    /**
     * Every builder starts here. argValue is stored as an int and the title under toolBarTitle.
     */
    private static Intent buildIntent(Context context, int comicType, String argName, int argValue, String title) {
        Intent intent = new Intent(context, ComicListActivity.class);
        intent.putExtra(EXTRA_COMIC_TYPE, comicType);
        intent.putExtra(EXTRA_ARG_NAME, argName);
        intent.putExtra(EXTRA_ARG_VALUE, argValue);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already had, so nothing is
        // added again.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getIntent().getExtras();
        // With no extras, an empty bundle is used, which gives TYPE_GENERAL and empty arguments
        // for the fragment.
        if (args == null) {
            args = new Bundle();
        }
        // Example: comicType 4 gives the special list; a missing value or 2 gives the general
        // list.
        int comicType = args.getInt(EXTRA_COMIC_TYPE, TYPE_GENERAL);
        String fragmentName;
        if (comicType == TYPE_PIECE) {
            fragmentName = ComicTypeOfPieceFragment.class.getName();
        } else if (comicType == TYPE_SPECIAL) {
            fragmentName = ComicTypeOfSpecialFragment.class.getName();
        } else {
            fragmentName = ComicTypeOfGeneralFragment.class.getName();
        }
        // The full extras bundle becomes the fragment's arguments, and the fragment is placed in
        // the window's content root.
        showFragment(this, android.R.id.content, fragmentName, args, false);
    }
}
