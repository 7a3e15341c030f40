/*
 * Hosts the bookshelf's four pages (favourites, book lists, history and downloads) as tabs on a
 * pager base class, and runs one edit/delete toolbar that serves all of them. The edit button
 * shows or hides a bottom delete bar and locks or unlocks paging. Each switch posts a
 * RefreshDeleteStateEvent over EventBus tagged with the selected tab position, and the select-all
 * and delete buttons post further events for that same tab. Public setters let outside code push
 * selection state and button visibility back into the toolbar. onResume first applies a pending
 * tab index, taken from the fragment arguments or from MainActivity's tab bundles, and then
 * updateToolbarForTab decides which buttons the current page gets.
 */
package com.u17.comic.phone.fragments;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.comic.phone.dialog.FavouriteDeleteDialog;
import com.u17.commonui.BaseFragment;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.RefreshDeleteStateEvent;
import com.u17.utils.event.ResetShelfDeleteState;

import org.greenrobot.eventbus.EventBus;

/**
 * 书架Fragment
 */

public class BookshelfFragment extends BaseMdPagerFragment implements View.OnClickListener {

    /**
     * Argument key for the tab index to open. handleArguments reads it into pendingTabIndex.
     */
    public static final String TAB_INDEX_KEY = "tab_index";

    private RelativeLayout topView;
    private LinearLayout deleteModule;
    private TextView selectView;
    private TextView deleteView;
    private ImageView rightButton;
    private ImageView searchButton;

    /**
     * Built lazily on the first delete made while everything is selected, and reused afterwards.
     */
    private FavouriteDeleteDialog deleteDialog;

    /**
     * Mirrors the select-all state. onDeleteClicked shows the confirm dialog only when this is
     * true and shows a toast otherwise.
     */
    private boolean allSelected;

    /**
     * Tab to switch to on the next onResume, where -1 means none. It is reset to -1 once applied,
     * so the switch happens only once.
     */
    private int pendingTabIndex = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_md_pager_scrollable_layout;
    }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    @Override
    protected TabInfo[] getPageDefinitions() {
        return new TabInfo[]{
                new TabInfo("收藏", FavouritesFragment.class),
                new TabInfo("书单", BookListFragment.class),
                new TabInfo("历史", ReadRecordFragment.class),
                new TabInfo("下载", ComicTaskManageFragment.class),
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as pendingTabIndex
        // and deleteDialog survive them.
        setRetainInstance(true);
        handleArguments(getArguments());
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments != null) {
            // A Bundle without the key yields -1, which cancels any earlier pending index because
            // the field is overwritten unconditionally.
            pendingTabIndex = arguments.getInt(TAB_INDEX_KEY, -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Slot 2 of MainActivity's tab bundles is the one this fragment reads. It is set to
            // null after handling so the same request is not applied again on later resumes.
            Bundle[] tabBundles = ((MainActivity) getActivity()).getTabBundles();
            Bundle args = tabBundles[2];
            if (args != null) {
                handleArguments(args);
                tabBundles[2] = null;
            }
        }
        // Example: a bundle with tab_index 3 leads to selectTab(3), the downloads tab, and the
        // field then goes back to -1.
        if (pendingTabIndex >= 0) {
            selectTab(pendingTabIndex);
            pendingTabIndex = -1;
        }
        // 恢复书架Tab的可见性
        if (tabLayout != null && tabLayout.getVisibility() == View.INVISIBLE) {
            tabLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tabLayout, View.VISIBLE);
        }
        // Runs after any tab switch, so the search and edit buttons match the page now showing.
        updateToolbarForTab();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Leaving the screen ends any action mode started on hostActivity and restores the
            // transparent status bar.
            if (hostActivity != null) {
                hostActivity.finishActionMode();
                ((MainActivity) getActivity()).setTransparentStatusBar();
            }
        }
    }

    @Override
    protected void setupViewPager() {
        super.setupViewPager();
        // Styles tabs that super.setupViewPager has already prepared, so it must come after that
        // call.
        initTabLayout();
        topView = (RelativeLayout) rootView.findViewById(R.id.rl_top_view);
        deleteModule = (LinearLayout) rootView.findViewById(R.id.ll_delete_module);
        selectView = (TextView) rootView.findViewById(R.id.tv_favourite_select);
        deleteView = (TextView) rootView.findViewById(R.id.tv_favourite_delete);
        rightButton = (ImageView) rootView.findViewById(R.id.iv_bookshelf_toolbar_right);
        rightButton.setSelected(false);
        // The edit button starts hidden; updateToolbarForTab or setRightButtonHidden reveals it
        // when the page has content.
        rightButton.setVisibility(View.GONE);
        searchButton = (ImageView) rootView.findViewById(R.id.iv_bookshelf_toolbar_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ClassifyActivity.launchSearch(getActivity(), null, "书架");
            }
        });
        float bt = getResources().getDimension(R.dimen.card_view_normal_elevation);
        ViewCompat.setElevation(tabLayout, bt);
        // On Lollipop and later the tab strip reaches under the status bar. Its height grows by
        // the status bar height, top padding pushes the tabs down, topView matches that height and
        // both buttons get the same top margin. Example: a 48px tab height plus a 24px status bar
        // gives 72px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int topPadding = DensityUtils.getStatusBarHeight(AppConfig.getContext());
            tabLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.tablayout_height) + topPadding;
            topView.getLayoutParams().height = tabLayout.getLayoutParams().height;
            tabLayout.setPadding(0, topPadding, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
            params.topMargin = topPadding;
            rightButton.setLayoutParams(params);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
            params1.topMargin = topPadding;
            searchButton.setLayoutParams(params1);
        } else {
            ((RelativeLayout.LayoutParams) topView.getLayoutParams()).height = getResources().getDimensionPixelOffset(R.dimen.tablayout_height);
        }
        bindClickListeners();
    }

    @Override
    protected void setupTabListeners() {
        // Keeps the tab indicator following swipes of the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving to another tab while the delete bar shows exits delete mode. The event is
                // posted before currentTab is updated, so it goes to the tab being left.
                if (currentTab != tab.getPosition() && deleteModule.getVisibility() != View.GONE) {
                    deleteModule.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(deleteModule, View.GONE);
                    rightButton.setImageResource(R.mipmap.icon_bookshelf_edit);
                    EventBus.getDefault().post(new RefreshDeleteStateEvent(currentTab, RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
                }
                // The selected label is drawn at 21sp bold dark and onTabUnselected reverts it to
                // 14sp normal grey, the same two styles createTabView uses.
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextSize(21);
                    textView.setTextColor(getResources().getColor(R.color.color_353535));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                viewPager.setCurrentItem(tab.getPosition());
                // currentTab is updated before onTabChanged so that updateToolbarForTab inspects
                // the newly selected page.
                currentTab = tab.getPosition();
                onTabChanged(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextSize(14);
                    textView.setTextColor(getResources().getColor(R.color.color_999999));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * All three buttons route to this fragment's onClick, which dispatches on the view id.
     */
    private void bindClickListeners() {
        rightButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        selectView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_bookshelf_toolbar_right:
                toggleEditMode();
                break;
            case R.id.tv_favourite_select:
                toggleSelectAll();
                break;
            case R.id.tv_favourite_delete:
                onDeleteClicked();
                break;
        }
    }

    @Override
    public void onStop() {
        // Returns the edit controls to their idle look whenever the fragment stops, so the edit
        // icon shows and the delete bar is hidden on return.
        super.onStop();
        if (rightButton != null) {
            rightButton.setImageResource(R.mipmap.icon_bookshelf_edit);
        }
        if (deleteView != null) {
            deleteView.setSelected(false);
        }
        if (deleteModule != null) {
            deleteModule.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(deleteModule, View.GONE);
        }
    }

    /**
     * Decides by the delete bar's visibility. Entering posts PREPARE for the selected tab, shows
     * the close icon, resets the select label, shows the bar, hides search, lifts the pager above
     * the bar and locks paging. Exiting posts EXIT and undoes each of these steps.
     */
    private void toggleEditMode() {
        if (deleteModule.getVisibility() == View.GONE) {
            EventBus.getDefault().post(new RefreshDeleteStateEvent(tabLayout.getSelectedTabPosition(), RefreshDeleteStateEvent.TYPE_PREPARE_DELETE_STATE));
            rightButton.setImageResource(R.mipmap.icon_bookshelf_close);
            deleteView.setSelected(false);
            // Each new edit session starts with the label reading "select all" rather than "cancel
            // select all".
            if (selectView.getText().equals("取消全选")) {
                selectView.setText("全选");
            }
            deleteModule.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(deleteModule, View.VISIBLE);
            if (searchButton.getVisibility() != View.GONE) {
                searchButton.setVisibility(View.GONE);
            }
            // The pager's bottom margin is 10dp plus MainActivity.tabWidgetPaddingTop, so its
            // content stays clear of the delete bar. Example: at density 2, 10dp is 20px, giving
            // 20 plus that padding.
            int pd = DensityUtils.dip2px(getContext(), 10.0F);
            ((RelativeLayout.LayoutParams) viewPager.getLayoutParams()).setMargins(0, 0, 0, pd + MainActivity.tabWidgetPaddingTop);
            ((RelativeLayout.LayoutParams) deleteModule.getLayoutParams()).setMargins(0, 0, 0, MainActivity.tabWidgetPaddingTop);
            viewPager.setCanChangePage(false);
        } else {
            EventBus.getDefault().post(new RefreshDeleteStateEvent(tabLayout.getSelectedTabPosition(), RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
            ((RelativeLayout.LayoutParams) viewPager.getLayoutParams()).setMargins(0, 0, 0, 0);
            rightButton.setImageResource(R.mipmap.icon_bookshelf_edit);
            deleteView.setSelected(false);
            deleteModule.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(deleteModule, View.GONE);
            if (searchButton.getVisibility() != View.VISIBLE) {
                searchButton.setVisibility(View.VISIBLE);
            }
            viewPager.setCanChangePage(true);
        }
    }

    /**
     * Chooses the branch from the label text. It posts ALL_SELECT or CANCEL_ALL_SELECT for the
     * selected tab and flips the label, allSelected and the delete button's selected state
     * together.
     */
    private void toggleSelectAll() {
        if (selectView != null) {
            if (selectView.getText().equals("全选")) {
                EventBus.getDefault().post(new RefreshDeleteStateEvent(tabLayout.getSelectedTabPosition(), RefreshDeleteStateEvent.TYPE_ALL_SELECT));
                selectView.setText("取消全选");
                allSelected = true;
                deleteView.setSelected(true);
            } else {
                EventBus.getDefault().post(new RefreshDeleteStateEvent(tabLayout.getSelectedTabPosition(), RefreshDeleteStateEvent.TYPE_CANCEL_ALL_SELECT));
                selectView.setText("全选");
                allSelected = false;
                deleteView.setSelected(false);
            }
        }
    }

    public void setSelectText(String text) {
        // Ignored while the delete bar is hidden, so label updates that arrive outside edit mode
        // have no effect.
        if (deleteModule.getVisibility() == View.VISIBLE) {
            if (selectView != null) {
                selectView.setText(text);
            }
        }
    }

    public void setAllSelected(boolean selected) {
        // Uses the same visibility gate and keeps allSelected and the delete button's selected
        // state in step.
        if (deleteModule.getVisibility() == View.VISIBLE) {
            if (deleteView != null) {
                allSelected = selected;
                deleteView.setSelected(allSelected);
            }
        }
    }

    public void setRightButtonHidden(boolean hide) {
        if (rightButton != null) {
            rightButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void setEditIconClosed(boolean isClosedIcon) {
        if (rightButton != null) {
            rightButton.setImageResource(isClosedIcon ? R.mipmap.icon_bookshelf_close : R.mipmap.icon_bookshelf_edit);
        }
    }

    private void onDeleteClicked() {
        // Deleting needs the all-selected state. Cancel posts EXIT and the positive button posts
        // the delete operation, and both then restore the edit icon, the search button and paging.
        if (allSelected) {
            if (null == deleteDialog) {
                deleteDialog = new FavouriteDeleteDialog(getActivity(), new FavouriteDeleteDialog.DeleteCallback() {
                    @Override
                    public void onButtonClick(View view) {
                        switch (view.getId()) {
                            case R.id.tv_cancel_btn:
                                // The tab position is read at click time, so the reused dialog
                                // always targets whichever tab is selected then.
                                EventBus.getDefault().post(new RefreshDeleteStateEvent(tabLayout.getSelectedTabPosition(), RefreshDeleteStateEvent.TYPE_EXIT_DELETE_STATE));
                                rightButton.setImageResource(R.mipmap.icon_bookshelf_edit);
                                if (deleteModule.getVisibility() != View.GONE) {
                                    deleteModule.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(deleteModule, View.GONE);
                                }
                                viewPager.setCanChangePage(true);
                                if (searchButton.getVisibility() != View.VISIBLE) {
                                    searchButton.setVisibility(View.VISIBLE);
                                }
                                break;
                            case R.id.tv_positive_btn:
                                EventBus.getDefault().post(new RefreshDeleteStateEvent(tabLayout.getSelectedTabPosition(), RefreshDeleteStateEvent.TYPE_DELETE_OPREATION));
                                rightButton.setImageResource(R.mipmap.icon_bookshelf_edit);
                                deleteDialog.dismiss();
                                if (deleteModule.getVisibility() != View.GONE) {
                                    deleteModule.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(deleteModule, View.GONE);
                                }
                                if (searchButton.getVisibility() != View.VISIBLE) {
                                    searchButton.setVisibility(View.VISIBLE);
                                }
                                viewPager.setCanChangePage(true);
                                break;
                        }
                    }
                });
            }
            deleteDialog.show();
        } else {
            showToast("请选择作品~");
        }
    }

    public void setDeleteModuleVisible(boolean isVisible) {
        // Does nothing before setupViewPager has bound the views.
        if (deleteModule != null) {
            int visibility = isVisible ? View.VISIBLE : View.GONE;
            deleteModule.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(deleteModule, visibility);
        }
    }

    public void setHeaderBackgroundColor(int color) {
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(color);
        }
    }

    @Override
    protected void onTabChanged(int tabIndex) {
        updateToolbarForTab();
        // Every tab change refreshes the toolbar and broadcasts ResetShelfDeleteState.
        EventBus.getDefault().post(new ResetShelfDeleteState());
    }

    @Override
    public boolean onBackPressed() {
        // 安全检查：Fragment未附加时不处理
        if (!isAdded()) {
            return false;
        }

        // Back is delegated to the current page when it is a BaseFragment, and that page's result
        // is returned as is. super is consulted only when the page is missing or is of another
        // type.
        Fragment currentFragment = getFragmentAt(currentTab);
        if (currentFragment != null && currentFragment instanceof BaseFragment) {
            return ((BaseFragment) currentFragment).onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 在View销毁时从父容器中移除rootView
        if (rootView != null) {
            // A View that still has a parent cannot be added to another container, so rootView is
            // detached here for later reuse.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    public void updateToolbarForTab() {
        // Picks buttons by page type. Search shows only on favourites, and the edit button shows
        // only when the page reports content. If no page exists yet at currentTab, no branch
        // matches and the buttons keep their previous state.
        BaseFragment fragment = (BaseFragment) getFragmentAt(currentTab);
        if (fragment instanceof FavouritesFragment) {
            searchButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(((FavouritesFragment) fragment).isEditable() ? View.VISIBLE : View.GONE);
        } else if (fragment instanceof ReadRecordFragment) {
            searchButton.setVisibility(View.GONE);
            rightButton.setVisibility(((ReadRecordFragment) fragment).isRecordListShown() ? View.VISIBLE : View.GONE);
        } else if (fragment instanceof BookListFragment) {
            searchButton.setVisibility(View.GONE);
            rightButton.setVisibility(((BookListFragment) fragment).isShowingBookLists() ? View.VISIBLE : View.GONE);
        } else if (fragment instanceof ComicTaskManageFragment) {
            searchButton.setVisibility(View.GONE);
            rightButton.setVisibility(((ComicTaskManageFragment) fragment).isContentShown() ? View.VISIBLE : View.GONE);
        }
    }

    private void initTabLayout() {
        // Starting on page 0 matches createTabView, which styles position 0 as the selected tab.
        viewPager.setCurrentItem(0);
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            TabLayout.Tab tab = tabLayout.getTabAt(j);
            if (tab != null) {
                tab.setCustomView(createTabView(tab, j));
            }
        }
    }

    private View createTabView(TabLayout.Tab tab, int currentPosition) {
        // Builds a custom label for each tab. Position 0 gets the selected style and every other
        // position gets the unselected one.
        TextView textView = new TextView(getContext());
        textView.setText(tab.getText());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        if (currentPosition == 0) {
            textView.setTextColor(getResources().getColor(R.color.color_353535));
            textView.setTextSize(21);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_999999));
            textView.setTextSize(14);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return textView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every callback and message queued on U17App's handler, not only
        // those posted from this fragment.
        U17App.getInstance().getHandler().removeCallbacksAndMessages(null);
    }
}
