/*
 * Runs the search screen: a custom action bar holds a search box, and the search home and the
 * results page are swapped by tag in one container. Every edit goes through a text watcher that
 * returns to the search home, picks its tab by whether the box is empty and passes the text on for
 * recommendations. Submitting, or a hot-tag extra from the intent, builds keyword arguments and
 * switches to the results. switchFragment detaches the current fragment, attaches or creates the
 * new one, and keeps the current tag, the tag history and the last result arguments in step.
 */
package com.u17.phone.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.u17.comic.phone.R;
import com.u17.phone.ui.fragment.search.ComicSeachFragment;
import com.u17.phone.ui.fragment.search.HistorySearchFragment;
import com.u17.phone.ui.fragment.search.RelatedRecommendFragment;
import com.u17.phone.ui.fragment.search.SearchResultFragment;
import com.u17.phone.ui.widget.SearchEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
  private static final String LOG_TAG = "SchAct";

  private static final boolean DEBUG = false;

  private ComicSeachFragment comicSearchFragment;

  /**
   * Tags visited; in this file only switchFragment adds to it, and never the same tag twice in a
   * row.
   */
  private Stack<String> historyStack = new Stack<>();

  static final String COMIC_SEARCH_FRAGMENT = "com.u17.phone.ui.fragment.search.ComicSeachFragment";
  private static final String SEARCH_RESULT_FRAGMENT = "com.u17.phone.ui.fragment.search.SearchResultFragment";
  private FragmentManager fragmentManager;

  /**
   * Empty until the first switch, which makes switchFragment skip the detach step.
   */
  private String currentFragmentTag = "";

  public static String EXTRA_HOT_TAG = "extra_hot_tag";

  /**
   * Cleared by disableSearchSwitch and set again after every text change; while false, selectTab
   * does nothing.
   */
  private boolean searchEnabled = true;

  /**
   * Arguments of the last results switch, read on resume to restore the keywords while results are
   * current.
   */
  private Bundle lastSearchArgs;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_search;
  }


  @Override
  protected void initData() {
    fragmentManager = getSupportFragmentManager();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // setupActionBar inflates a fresh custom view on every resume, so the listeners below are
    // bound again onto the new views.
    setupActionBar();
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      View customView = actionBar.getCustomView();

      ImageView imageView = (ImageView) customView.findViewById(R.id.id_action_bar_back_iv);
      SearchEditText editText = (SearchEditText) customView.findViewById(R.id.id_search_action_bar_content_et);
      ImageView imageView1 = (ImageView) customView.findViewById(R.id.id_search_action_bar_bt);

      imageView.setOnClickListener(this);
      imageView1.setOnClickListener(this);
      editText.setOnKeyListener(new SearchKeyListener(this));
      editText.addTextChangedListener(new SearchTextWatcher());
      editText.setOnClickListener(new SearchEditClickListener(this));

      String extra = getIntent().getStringExtra(EXTRA_HOT_TAG);
      // Removed once read, so a later resume does not run the same hot-tag search again.
      getIntent().removeExtra(EXTRA_HOT_TAG);
      // With no new tag but results on screen, the previous keywords are restored.
      if (TextUtils.isEmpty(extra) && currentFragmentTag.equals(SEARCH_RESULT_FRAGMENT) && lastSearchArgs != null) {
        extra = lastSearchArgs.getString("keyWords");
      }
      editText.clearFocus();
      // Results are shown when there is a keyword or results were current; otherwise the search
      // home is shown and the box takes focus for typing.
      if (!(TextUtils.isEmpty(extra)) || currentFragmentTag.equals(SEARCH_RESULT_FRAGMENT)) {
        editText.setText(extra);
        Bundle bundle = new Bundle();
        bundle.putString("keyWords", extra);
        bundle.putInt("pageNum", 0);

        adjustInputMode();
        // setText above has gone through the text watcher to the search home, so this brings the
        // results back for these keywords.
        switchFragment(SEARCH_RESULT_FRAGMENT, bundle, true);
      } else {
        switchFragment(COMIC_SEARCH_FRAGMENT, null, true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
      }

    }
  }

  @Override
  protected void bindListeners() {

  }

  private void setupActionBar() {
    initActionBar();
    LayoutInflater inflater = (LayoutInflater)
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View customView = inflater.inflate(R.layout.ui_action_bar_search, null);

    ImageView imageView = (ImageView) customView.findViewById(R.id.id_action_bar_back_iv);
    SearchEditText editText = (SearchEditText) customView.findViewById(R.id.id_search_action_bar_content_et);
    ImageView imageView1 = (ImageView) customView.findViewById(R.id.id_search_action_bar_bt);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setCustomView(customView,
          new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
    }
  }

  /**
   * The text watcher passes 0 when the box is empty and 1 when it has text.
   */
  private void selectTab(int index) {
    if (searchEnabled) {
      if (comicSearchFragment != null) {
        comicSearchFragment.setSelectFragment(index);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_action_bar_back_iv:
        onBackPressed();
        break;
      case R.id.id_search_action_bar_bt:
        submitSearch();
        refreshHistory();
        MobclickAgent.onEvent(this, "comic_search_second_search_click");
        break;
    }
  }

  /**
   * Child 0 of the search home is taken as the history fragment; nothing happens when the home or
   * that child is missing or detached.
   */
  final void refreshHistory() {
    if (comicSearchFragment != null) {
      HistorySearchFragment f = (HistorySearchFragment) comicSearchFragment.getChildFragmentAt(0);
      if (f != null && !f.isDetached()) {
        f.refreshHistoryListView();
      }
    }
  }

  /**
   * Same lookup as refreshHistory, but asks the history fragment to update its list.
   */
  public void updateHistory() {
    if (comicSearchFragment != null) {
      HistorySearchFragment f = (HistorySearchFragment) comicSearchFragment.getChildFragmentAt(0);
      if (f != null && !f.isDetached()) {
        f.updateHistoryList();
      }
    }
  }


  /**
   * Blank input only shows a toast and leaves the current fragment in place.
   */
  public void submitSearch() {
    SearchEditText editText = getSearchEditText();
    editText.clearFocus();
    String content = editText.getText().toString().trim();
    if (TextUtils.isEmpty(content)) {
      Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_LONG).show();
      return;
    }
    editText.hideKeyboard();
    Bundle bundle = new Bundle();

    bundle.putString("keyWords", content);
    bundle.putInt("pageNum", 0);

    adjustInputMode();
    switchFragment(SEARCH_RESULT_FRAGMENT, bundle, true);
  }

  /**
   * When tag is already current the call does nothing, and any new bundle is not used.
   */
  protected void switchFragment(String tag, Bundle bundle, boolean pushStack) {
    if (TextUtils.isEmpty(currentFragmentTag) || !tag.equals(currentFragmentTag)) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      Fragment oldFragment;

      if (!TextUtils.isEmpty(currentFragmentTag)) {
        oldFragment = fragmentManager.findFragmentByTag(currentFragmentTag);
        if (oldFragment != null && oldFragment.isAdded()) {
          // Detaching keeps the old fragment in the manager under its tag, so a later switch
          // reattaches it instead of creating a new one.
          transaction.detach(oldFragment);
        }
      }

      Fragment fragment = fragmentManager.findFragmentByTag(tag);
      if (fragment == null) {
        // Tags are class names, so Fragment.instantiate creates the fragment from the tag with
        // bundle as its arguments.
        fragment = Fragment.instantiate(this, tag, bundle);
        transaction.add(R.id.id_search_base_page, fragment, tag);
      } else {
        transaction.attach(fragment);
      }

      // The results fragment gets the bundle each time it becomes current, also when reattached,
      // since instantiate arguments only apply at creation.
      if (fragment instanceof SearchResultFragment) {
        lastSearchArgs = bundle;
        ((SearchResultFragment) fragment).updateSearchArg(bundle);
      }

      if (pushStack) {
        // Example: with history [home, results], switching to results adds nothing, while
        // switching to home gives [home, results, home].
        if (historyStack.size() == 0 || !tag.equals(historyStack.peek())) {
          historyStack.add(tag);
        }
      }

      if (fragment instanceof ComicSeachFragment) {
        comicSearchFragment = (ComicSeachFragment) fragment;
      }

      currentFragmentTag = tag;

      // commitAllowingStateLoss does not throw if state has already been saved, at the cost of the
      // change possibly being lost when state is restored.
      transaction.commitAllowingStateLoss();
    }
  }

  public void disableSearchSwitch() {
    searchEnabled = false;
  }

  /**
   * Returns null when there is no action bar or it has no custom view.
   */
  public SearchEditText getSearchEditText() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      View customView = actionBar.getCustomView();
      if (customView != null) {
        SearchEditText editText = (SearchEditText) customView.findViewById(R.id.id_search_action_bar_content_et);
        return editText;
      }
    }
    return null;
  }

  private void adjustInputMode() {
    // Keeps the keyboard hidden and pans the window instead of resizing it.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  /**
   * Keeps the clear button, the selected tab and the recommendations in step with the box's text.
   */
  private class SearchTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      SearchEditText searchEditText = getSearchEditText();
      String text = searchEditText.getText().toString().trim();
      if (text.equals("")) {
        searchEditText.hideClearButton();
      }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      SearchEditText searchEditText = getSearchEditText();
      String text = searchEditText.getText().toString().trim();
      if (text.equals("")) {
        searchEditText.hideClearButton();
        selectTab(0);
      } else {
        searchEditText.showClearButton();
        selectTab(1);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Every edit goes back to the search home and re-enables tab switching.
      switchFragment(COMIC_SEARCH_FRAGMENT, null, true);
      searchEnabled = true;

      SearchEditText searchEditText = getSearchEditText();
      String text = searchEditText.getText().toString().trim();
      if (text.equals("")) {
        searchEditText.hideClearButton();
      }

      // Child 1 of the search home is taken as the recommendation list; it gets the trimmed text
      // only while the home is visible.
      if (comicSearchFragment != null && comicSearchFragment.isVisible()) {
        RelatedRecommendFragment f = (RelatedRecommendFragment) comicSearchFragment.getChildFragmentAt(1);
        if (f != null) {
          f.afterTextChange(text);
        }
      }
    }
  }
}
