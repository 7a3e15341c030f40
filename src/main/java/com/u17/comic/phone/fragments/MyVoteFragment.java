/*
 * Shows the user's votes as two tabs, "started" and "joined", and runs a batch-delete mode that
 * only the started tab supports. The two list fragments are built once in onCreate and handed to
 * the pager by createFragment. The toolbar's delete item switches on select mode in the started
 * list and shows the bottom bar. The bottom bar's delete button sends the selected ids to the
 * server, and on success removes them locally and recounts the tab title. The delete mode flags,
 * deletedCount and the two menu items are shared between these steps, and exitDeleteMode resets
 * all of them.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.MineSecondActivity;
import com.u17.commonui.skin.SkinChangeListener;
import com.u17.configs.ApiUrls;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;

public class MyVoteFragment extends BaseMdPagerFragment implements SkinChangeListener {

    public static final String TAG_INDEX = "tag_index";
    /**
     * Index of the tab last reported by onTabChanged.
     */
    private int currentTab2;
    private MyVoteListFragment startedListFragment;
    private MyVoteListFragment joinedListFragment;
    private MenuItem deleteItem;
    private MenuItem cancelItem;
    /**
     * 是否在删除模式中
     */
    private boolean inDeleteMode;

    /**
     * 删除布局
     */
    private LinearLayout deleteLayout;
    /**
     * 是否全选标记
     */
    private boolean isAllSelected;
    /**
     * 全选stv
     */
    private TextView selectAllText;
    /**
     * 删除按钮
     */
    private TextView deleteText;

    /**
     * 已删除的item个数,退出删除模式后清零
     */
    private int deletedCount;
    private int previousTab;
    /**
     * Toolbar background colour; -1 selects the theme colour resource, and it can be replaced by
     * arguments or by a skin change.
     */
    private int toolbarColor = 0;
    private Toolbar toolbar;

    @Override
    protected TabInfo[] getPageDefinitions() {

        Bundle startedBundle = new Bundle();
        startedBundle.putInt(MyVoteListFragment.TAG_TYPE, MyVoteListFragment.TYPE_TAB1);
        TabInfo tab1 = new TabInfo("我发起的", MyVoteListFragment.class, startedBundle);
        Bundle joinedBundle = new Bundle();
        joinedBundle.putInt(MyVoteListFragment.TAG_TYPE, MyVoteListFragment.TYPE_TAB2);
        TabInfo tab2 = new TabInfo("我参与的", MyVoteListFragment.class, joinedBundle);
        return new TabInfo[]{tab1, tab2};
    }

    @Override
    protected void onTabChanged(int newTab) {
        // Deleting is offered only on tab 0, so leaving it also ends any delete mode left open
        // there.
        currentTab2 = newTab;
        if (newTab == 0) {
            deleteItem.setVisible(true);
        } else {
            if (inDeleteMode) {
                exitDeleteMode();
            }
            deleteItem.setVisible(false);
        }
    }

    @Override
    protected Fragment createFragment(int index) {
        MyVoteListFragment fragment;
        // Returns the instances made in initFragments rather than new ones, so the delete calls
        // reach the same fragment the pager shows; any index other than 1 falls back to the
        // started list.
        switch (index) {
            case 0:
                fragment = startedListFragment;
                break;
            case 1:
                fragment = joinedListFragment;
                break;
            default:
                fragment = startedListFragment;
        }
        onFragmentCreated(fragment);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which fills deleteItem and cancelItem.
        setHasOptionsMenu(true);
        initFragments();
        if (getActivity() instanceof MineSecondActivity) {
            ((MineSecondActivity) getActivity()).setSkinListener(this);
            ((MineSecondActivity) getActivity()).applySkin();
        }
        // A missing key makes getInt return 0, and initToolbar passes that to setBackgroundColor
        // as-is; only -1 selects the colour resource.
        Bundle savedBundle = getArguments();
        if (savedBundle != null) {
            toolbarColor = savedBundle.getInt("toolbar_background_color");
        }
    }

    /**
     * 初始化两个fragment
     */
    private void initFragments() {
        Bundle startedBundle = new Bundle();
        startedBundle.putInt(MyVoteListFragment.TAG_TYPE, MyVoteListFragment.TYPE_TAB1);

        Bundle joinedBundle = new Bundle();
        joinedBundle.putInt(MyVoteListFragment.TAG_TYPE, MyVoteListFragment.TYPE_TAB2);

        startedListFragment = (MyVoteListFragment) MyVoteListFragment.instantiate(getActivity(), MyVoteListFragment.class.getName(), startedBundle);
        joinedListFragment = (MyVoteListFragment) MyVoteListFragment.instantiate(getActivity(), MyVoteListFragment.class.getName(), joinedBundle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_vote, menu);
        deleteItem = menu.findItem(R.id.action_delete);
        cancelItem = menu.findItem(R.id.action_cancel);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            // Swaps the delete item for cancel and turns on selection in the started list only,
            // since deleting is limited to tab 0.
            inDeleteMode = true;
            item.setVisible(false);
            cancelItem.setVisible(true);
            startedListFragment.setSelectMode(true);
            setDeleteLayoutVisible(true);
        } else if (item.getItemId() == R.id.action_cancel) {
            exitDeleteMode();
        }
        // Both branches still fall through to the superclass, so its own handling also runs.
        return super.onOptionsItemSelected(item);
    }

    private void exitDeleteMode() {
        // The guard makes repeated calls harmless, for example from onTabChanged, onBackPressed
        // and a successful delete in turn.
        if (inDeleteMode) {
            isAllSelected = false;
            inDeleteMode = false;
            // Clearing deletedCount here means a title recount must happen before this call, as it
            // does in the delete success path.
            deletedCount = 0;
            cancelItem.setVisible(false);
            deleteItem.setVisible(true);
            startedListFragment.setSelectMode(false);
            setDeleteLayoutVisible(false);
        }
    }

    private void setDeleteLayoutVisible(boolean visible) {
        deleteLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupViewPager() {
        super.setupViewPager();
        // The delete bar views are looked up after the superclass has set up the pager, and
        // rootView is used for the lookups.
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_delete);
        selectAllText = (TextView) rootView.findViewById(R.id.tv_all);
        deleteText = (TextView) rootView.findViewById(R.id.tv_delete);
        toolbar = initToolbar();
        hostActivity.initToolbarTitle(toolbar, "我的投票");
        final float elevation = getResources().getDimension(R.dimen.card_view_normal_elevation);
        ViewCompat.setElevation(toolbar, elevation);
        ViewCompat.setElevation(tabLayout, elevation);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, then relabels the button and selects or clears every row in the
                // started list.
                isAllSelected = !isAllSelected;
                updateSelectAllText();
                startedListFragment.selectAll(isAllSelected);
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedVotes();
            }
        });
    }

    private void updateSelectAllText() {
        selectAllText.setText(isAllSelected ? "取消全选" : "全选");
    }

    private Toolbar initToolbar() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // toolbarColor may hold -1, a value from the arguments, or a colour already set by
        // onSkinColorChanged.
        if (toolbarColor == -1) {
            toolbar.setBackgroundResource(R.color.toolbarColor);
        } else {
            toolbar.setBackgroundColor(toolbarColor);
        }
        return toolbar;
    }

    /**
     * 删除所选的投票
     */
    private void deleteSelectedVotes() {
        String ids = startedListFragment.getSelectedVoteIds();
        // An empty result means nothing is selected, so no request is sent.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // The comma-joined ids, for example "12,34", are Base64-encoded and passed into the delete
        // URL.
        String url = ApiUrls.voteDelUrl(getActivity(), Base64.encodeToString(ids.getBytes(), Base64.DEFAULT));
        ResponseLoaderFactory.createLoader(getContext(), url, Object.class)
                .load(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        // The reply may arrive after the fragment has been detached or its
                        // activity is finishing, so no UI is touched in that case.
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        showToast("投票删除成功");
                        // The count of removed rows is kept so updateStartedTabTitle can subtract
                        // it; that call must come before exitDeleteMode, which zeroes
                        // deletedCount.
                        deletedCount = startedListFragment.removeSelectedItems();
                        startedListFragment.onDeleteFinished();
                        updateStartedTabTitle();
                        exitDeleteMode();
                    }

                    @Override
                    public void onError(int i, String message) {
                        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                            return;
                        }
                        showToast(message);
                    }
                }, "getDeleteMyVoteUrl", false);
    }

    /**
     * Writes each count in full-width brackets, for example created = 3 gives "我发起的（3）"; a zero
     * count shows the bare title, and a created count of zero also hides the delete item.
     */
    public void updateTabTitles(int created, int joined) {
        if (tabLayout != null) {
            String title1 = "我发起的";
            String title2 = "我参与的";
            if (created > 0) {
                title1 += ("（" + created + "）");
            } else {
                deleteItem.setVisible(false);
            }
            if (joined > 0) {
                title2 += ("（" + joined + "）");
            }
            tabLayout.getTabAt(0).setText(title1);
            tabLayout.getTabAt(1).setText(title2);
        }
    }

    private void updateStartedTabTitle() {
        // Subtracts the rows just removed from the server's started total; for example a total of
        // 5 with 2 deleted shows "我发起的（3）", and 0 or less hides the delete item.
        int count = startedListFragment.getVoteCount() - deletedCount;
        String text = "我发起的";
        if (count <= 0) {
            deleteItem.setVisible(false);
        } else {
            text += ("（" + count + "）");
        }
        tabLayout.getTabAt(0).setText(text);
    }

    @Override
    public void onSkinColorChanged(int toolbarColor) {
        // The colour is stored even before the toolbar exists, so initToolbar applies it later.
        this.toolbarColor = toolbarColor;
        if(toolbar != null){
            toolbar.setBackgroundColor(this.toolbarColor);
        }
    }

    @Override
    public boolean onBackPressed() {
        // In delete mode Back only leaves that mode and reports the press as consumed.
        if (inDeleteMode) {
            exitDeleteMode();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean hasCustomRoot() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_vote;
    }

}
