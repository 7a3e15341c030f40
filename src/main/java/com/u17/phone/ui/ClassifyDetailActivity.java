/*
 * Hosts the comic list fragment for a category or an author. The fragment gets a copy of the
 * intent extras as its arguments. The action bar title is the category's sort name when a sortItem
 * extra is present, and the author extra otherwise.
 */
package com.u17.phone.ui;

import android.os.Bundle;
import android.view.View;

import com.u17.comic.phone.R;
import com.u17.phone.model.SortItem;

/**
 * 分类（或作者）的漫画列表：列表由 ComicListFragment 显示，参数取自 intent 的 "sortItem" 或 "extra_string_author"
 */
public class ClassifyDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String COMIC_LIST_FRAGMENT_CLASS = "com.u17.phone.ui.fragment.comiccenter.ComicListFragment";

    @Override
    protected void onResume() {
        super.onResume();
        initActionBar();
        SortItem sortItem = getIntent().getParcelableExtra("sortItem");
        String author = getIntent().getStringExtra("extra_string_author");
        String title = sortItem != null ? sortItem.getSortName() : author;
        setActionBar("返回", title, "", this, null);
    }

    @Override
    protected void initFragment() {
        Bundle args = getIntent().getExtras();
        // Copying the extras into a new Bundle gives the fragment its own arguments object. When
        // there are no extras it gets an empty Bundle rather than null.
        showFragment(COMIC_LIST_FRAGMENT_CLASS, args == null ? new Bundle() : new Bundle(args), false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_action_bar_back_tv) {
            onBackPressed();
        }
    }
}
