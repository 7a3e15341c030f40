/*
 * Lists the bookmarks saved for one comic inside the reading screen and lets the user select and
 * delete them. The action bar host is the ComicReadActivity's chapterPanel. onLoadLabelData loads
 * items from the database on a background visitor, and action bar clicks stay blocked until
 * bindData has given favoriteLabelItems to the adapter. handleClick works in two modes, editing
 * (0) and browsing (1). The third action bar button switches modes, the first alternates
 * select-all and clear, and the second deletes the selection through another visitor. The comic id
 * comes from the arguments and is kept across recreation in the saved instance state.
 */
package com.u17.phone.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.u17.comic.phone.R;
import com.u17.core.util.DataTypeUtils;
import com.u17.phone.U17Comic;
import com.u17.core.visit.AsynVisitorStrategy;
import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.phone.manager.read.DeleteFavoriteLabelVisitor;
import com.u17.phone.manager.read.GetFavoriteLabelVisitor;
import com.u17.phone.ui.ComicReadActivity;
import com.u17.phone.ui.adapter.BinderListAdapter;
import com.u17.phone.ui.adapter.binder.FavoriteLabelBinder;
import com.u17.phone.ui.widget.read.ComicReadInfoView;
import com.u17.phone.ui.widget.RefreshableProgressBar;

import java.util.ArrayList;

public class LabelListFragment extends BaseFragment {

    /**
     * Comes from the app's single visit strategy cast to AsynVisitorStrategy; database loads run
     * on it.
     */
    private AsynVisitorStrategy threadPool;
    BinderListAdapter<FavoriteLabelItem> adapter;
    ListView listView;
    RefreshableProgressBar progressBar;

    RelativeLayout noResult;

    private ComicReadInfoView comicReadInfoPageView;
    private int comicId;
    /**
     * The items bindData gives to the adapter; package-visible and empty at first.
     */
    ArrayList<FavoriteLabelItem> favoriteLabelItems = new ArrayList<FavoriteLabelItem>();
    private FavoriteLabelBinder favoriteLabelBinder;
    private String Tag = LabelListFragment.class.getName();

    /**
     * 当前状态：0=编辑，1=非编辑
     */
    int currentMode = 1;

    /**
     * -1 before the first select toggle, then alternates between 0 and 1 as traced in handleClick.
     */
    private int currentSelectMode = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a ComicReadActivity or the cast throws; chapterPanel supplies the
        // action bar that switchActionBar changes.
        comicReadInfoPageView = ((ComicReadActivity) activity).chapterPanel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binder and thread pool are created once and kept if onCreate runs again on the same
        // instance.
        if (favoriteLabelBinder == null)
            favoriteLabelBinder = new FavoriteLabelBinder(getBaseActivity(), 1);
        if (threadPool == null) {
            threadPool = (AsynVisitorStrategy) U17Comic.getInstance().getSingleVisitStrategy();
        }
        Bundle args = getArguments();
        if (args != null) {
            comicId = args.getInt("comic_id", 0);
        }
        // Saved state is read after the arguments, so a saved comic_id overrides the argument
        // value; both default to 0.
        if (savedInstanceState != null) {
            comicId = savedInstanceState.getInt("comic_id", 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is kept when the view is recreated and is attached to the new ListView.
        if (adapter == null)
            adapter = new BinderListAdapter<FavoriteLabelItem>(favoriteLabelBinder);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_label_list;
    }

    /**
     * 绑定数据，并刷新Listview
     */
    final void bindData() {
        progressBar.setVisibility(View.GONE);
        noResult.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.setData(favoriteLabelItems, null, null);
        // Clicks are enabled only once data is bound, pairing with loadDataFromDb, which disables
        // them.
        isCanClick = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onLoadLabelData() {
        loadDataFromDb();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("comic_id", comicId);
    }

    private void loadDataFromDb() {
        // Action bar handling is disabled until bindData runs again.
        isCanClick = false;
        progressBar.setVisibility(View.GONE);
        GetFavoriteLabelVisitor visitor = new GetFavoriteLabelVisitor(
                getBaseActivity(), comicId);
        // The listener gets this fragment, which gives it access to bindData and the fields that
        // are not private.
        visitor.setVisitorListener(new LabelLoadListener(this));
        threadPool.startVisitor(visitor);
    }

    @Override
    protected void findViewById() {
        progressBar = (RefreshableProgressBar) getView().findViewById(
                R.id.id_progress_layout);
        listView = (ListView) getView().findViewById(R.id.id_lv);
        noResult = (RelativeLayout) getView().findViewById(
                R.id.id_rl_no_result);
    }

    @Override
    protected void setUpListener() {
        listView.setOnItemClickListener(new LabelItemClickListener(this));
    }

    /**
     * 切换actionBar
     *
     * @param mode =0编辑状态
     *             =1非编辑状态
     */
    public void switchActionBar(int mode) {
        // The if without braces covers the whole if/else-if below, so a null panel skips both
        // branches; modes other than 0 and 1 do nothing.
        if (comicReadInfoPageView != null)

            if (mode == 1) {
                comicReadInfoPageView.setActionBar(
                        "返回",
                        "我的书签",
                        "编辑",
                        comicReadInfoPageView,
                        comicReadInfoPageView);
            } else if (mode == 0) {
                comicReadInfoPageView
                        .setActionBarMenu(favoriteLabelBinder
                                .getActionMenu());
            }
    }

    /**
     * The parameter hides the field: it holds only the selected items, and these are also given to
     * the delete listener.
     */
    private void deleteItems(final ArrayList<FavoriteLabelItem> favoriteLabelItems) {
        getBaseActivity().showProgressDialog(
                "删除书签", "正在删除中");
        DeleteFavoriteLabelVisitor visitor = new DeleteFavoriteLabelVisitor(
                getBaseActivity(), favoriteLabelItems);
        visitor.setVisitorListener(new LabelDeleteListener(this, favoriteLabelItems));
        // Starts on the single visit strategy directly, the same source as threadPool but without
        // the cast.
        U17Comic.getInstance().getSingleVisitStrategy().startVisitor(visitor);
    }

    /**
     * 是否可以点击，加载数据期间不能点击
     */
    private boolean isCanClick = false;

    public void handleClick(int id) {
        if (isCanClick)
            switch (id) {
                case R.id.id_action_bar_right_tv1:
                    if (currentMode == 0) {
                        // Trace: at -1 all are selected and the value becomes 0; at 0 the
                        // selection is cleared and it becomes 1; at 1 all are selected and it
                        // becomes 0, so taps alternate select-all and clear, starting with
                        // select-all.
                        if (currentSelectMode == -1) {
                            adapter.selectAll();
                        } else if (currentSelectMode == 1) {
                            adapter.selectAll();
                        } else {
                            adapter.clearSelection();
                        }
                        currentSelectMode = (currentSelectMode == 0) ? 1 : 0;
                        // The action menu is fetched from the binder again after the selection
                        // changes.
                        comicReadInfoPageView
                                .setActionBarMenu(favoriteLabelBinder
                                        .getActionMenu());
                    }
                    break;
                case R.id.id_action_bar_right_tv2:
                    if (currentMode == 0) {
                        ArrayList<FavoriteLabelItem> selectedCis = adapter.getSelectedItems();
                        // Nothing happens when no item is selected.
                        if (!DataTypeUtils.isEmpty(selectedCis))
                            deleteItems(selectedCis);
                    }
                    break;
                case R.id.id_action_bar_right_tv3:
                    if (currentMode == 0) {
                        // Leaving edit mode restores the browsing action bar before the adapter
                        // mode changes.
                        switchActionBar(1);
                        currentMode = 1;
                        adapter.setMode(currentMode, null);
                    } else {
                        // Edit mode is entered only when there are bookmarks; otherwise a toast is
                        // shown and the mode stays 1.
                        if (!DataTypeUtils.isEmpty(favoriteLabelItems)) {
                            switchActionBar(0);
                            currentMode = 0;
                            adapter.setMode(currentMode, null);
                        } else {
                            //如果列表无数据
                            getBaseActivity().showToast("还没有任何书签哦");
                        }
                    }
                    break;
                default:
                    break;
            }

    }
}
