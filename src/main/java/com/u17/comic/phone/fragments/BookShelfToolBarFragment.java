/*
 * Base for bookshelf tab fragments that provides helpers to edit the host activity's action mode
 * title and menu, to pad a list adapter below the tab bar, and to find the BookshelfFragment
 * registered under its class name. Each action mode helper returns quietly unless the fragment is
 * user-visible and attached, its host activity is live, and an action mode is active.
 */
package com.u17.comic.phone.fragments;

import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MainActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.AppConfig;
import com.u17.utils.DensityUtils;

public class BookShelfToolBarFragment extends BaseFragment {

    protected void updateSelectAllTitle(boolean isAll) {
        // Guard shared by the action mode helpers, so that only the visible, attached fragment
        // touches the shared action mode.
        if (!getUserVisibleHint() || hostActivity == null || hostActivity.isFinishing() || isDetached() || !isAdded()) {
            return;
        }
        ActionMode actionMode = hostActivity.getActionMode();
        if (actionMode == null) return;
        Menu menu = actionMode.getMenu();
        if (menu == null) {
            return;
        }
        MenuItem selectAllItem = menu.findItem(R.id.action_bookshelf_selectall);
        if (selectAllItem == null) return;
        // true shows the select-all label and false the select-nothing label.
        String title = isAll ? getString(R.string.select_all) : getString(R.string.select_noting);
        selectAllItem.setTitle(title);
    }

    /**
     * 控制ActionMode菜单中删除按钮是否显示
     */
    protected void setDeleteVisible(boolean deleteVisible) {
        if (!getUserVisibleHint() || hostActivity == null || hostActivity.isFinishing() || isDetached() || !isAdded()) {
            return;
        }
        ActionMode actionMode = hostActivity.getActionMode();
        if (actionMode == null) return;
        Menu menu = actionMode.getMenu();
        if (menu == null) {
            return;
        }
        MenuItem deleteItem = menu.findItem(R.id.action_bookshelf_delete);
        deleteItem.setVisible(deleteVisible);
    }

    protected void setActionModeTitle(String title) {
        if (!getUserVisibleHint() || hostActivity == null || hostActivity.isFinishing() || isDetached() || !isAdded()) {
            return;
        }
        ActionMode actionMode = hostActivity.getActionMode();
        if (actionMode == null) return;
        actionMode.setTitle(formatActionTitle(title));
    }

    protected String formatActionTitle(String count) {
        // The count is inserted into the action_book_shelf_title format string.
        return String.format(getString(R.string.action_book_shelf_title), count);
    }

    protected void addTopPadding(HeaderFooterAdapter adapter) {
        FrameLayout padding = new FrameLayout(getActivity());

        // The padding height is 4 dp plus MainActivity.tabWidgetPaddingTop, read at call time, and
        // the view is installed as the adapter's loading view.
        int top = DensityUtils.dpToPx(AppConfig.getContext(), 4.0F) + MainActivity.tabWidgetPaddingTop;
        padding.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, top));
        adapter.setLoadingView(padding);
    }

    protected BookshelfFragment getBookshelfFragment() {
        // Looks the fragment up by its class-name tag, so the result is null if no
        // BookshelfFragment was added under that tag.
        return (BookshelfFragment) getActivity().getSupportFragmentManager().findFragmentByTag(BookshelfFragment.class.getName());
    }
}
