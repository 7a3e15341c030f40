/*
 * Shows the full category grid: a list of top categories, then a header row and the bottom tags,
 * laid out on a GridLayoutManager whose span lookup sizes each cell by its item type.
 * onFragmentVisible, the error view's retry and each UserLoginEvent all lead to requestGridData.
 * That method fetches the grid URL, hands the top list to the adapter for the span lookup, and
 * fills the adapter with the top items, a header and the bottom tags with liked tags first. Clicks
 * check the network and then open a ClassifyActivity detail or general page. When the adapter
 * submits an edit, onEditSubmit posts the disliked ids, clears the cache entry for classifyUrl,
 * leaves edit mode, reloads with refresh=true and posts ForceRefreshBoutiqueEvent.
 */
package com.u17.comic.phone.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.ClassifyGridAdapter;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ClassifyActivity;
import com.u17.comic.phone.activitys.LoginActivity;
import com.u17.commonui.BaseFragment;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.dialog.TwoButtonDialog;
import com.u17.commonui.pageState.PageStateLayout;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.configs.UserLoginEvent;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.ClassifyFeedBackReturnData;
import com.u17.loader.entitys.ClassifyGridItem;
import com.u17.loader.entitys.ClassifyGridItemBottom;
import com.u17.loader.entitys.ClassifyGridItemTop;
import com.u17.loader.entitys.ClassifyGridItemTopExtra;
import com.u17.loader.entitys.ClassifyGridItemTopTab;
import com.u17.loader.entitys.ClassifyGridReturnData;
import com.u17.loader.EmoticonBitmapCache;
import com.u17.utils.LogUtils;
import com.u17.utils.RequestManager;
import com.u17.utils.DensityUtils;
import com.u17.utils.event.ForceRefreshBoutiqueEvent;

import app.callback.LifecycleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部分类Fragment
 */
public class ClassifyGridFragment extends BaseFragment implements ClassifyGridAdapter.ItemClickListener, ClassifyGridAdapter.GridEditCallback, LifecycleCallback {
    /**
     * 全部分类几列显示
     */
    public static int spanCount = 6;
    /**
     * 最多选择的max
     */
    public static int maxSelectCount = 3;
    private Toolbar toolbar;
    private PageStateLayout pageStateLayout;
    private RecyclerView recyclerView;
    private ClassifyGridAdapter adapter;
    private View contentView;
    private TwoButtonDialog unsavedDialog;
    /**
     * Set from the response's recommended search text on each successful load; starts empty.
     */
    private String recommendSearch = "";
    private TextView titleView;
    //请求方法的Tag
    private String requestTag = getClass().getSimpleName() + hashCode();
    /**
     * Set on every grid request and reused by onEditSubmit to clear the cached list for this
     * URL, so it holds a value only once a load has started.
     */
    private String classifyUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy rather than in the view callbacks, so
        // onRefreshUser keeps receiving login events while the view is torn down and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (LogUtils.isDebug) {
            LogUtils.log(("--->" + this.getClass().getSimpleName()), ("onCreateView"));
        }

        // The view is inflated and set up only once and then reused. onDestroyView detaches it
        // from its old parent so that it can be returned again here.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_classify_grid, container, false);
            initViews(contentView);
        }
        return contentView;
    }

    /**
     * 初始化各种VIEW
     */
    private void initViews(View contentView) {
        initToolbar(contentView);
        initPageState(contentView);
        initRecyclerView(contentView);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Loads only when the adapter is empty and not editing, so returning to the page keeps
        // loaded data and does not wipe an edit in progress.
        if (!adapter.isEditing() && adapter.getItems().isEmpty()) {
            pageStateLayout.showLoading();
            loadData();
        }
    }

    /**
     * 初始化的Toolbar
     */
    private void initToolbar(View contentView) {
        toolbar = (Toolbar) contentView.findViewById(R.id.include_toolbar);
        toolbar.setBackgroundResource(R.color.colorPrimary);
        hostActivity.setupToolbarWithTitle(toolbar, R.string.action_classify);
        View searchView = toolbar.findViewById(R.id.toolbar_search);
        searchView.setVisibility(View.GONE);
    }

    /**
     * 初始化PageState
     */
    private void initPageState(View contentView) {
        pageStateLayout = (PageStateLayout) contentView.findViewById(R.id.classify_grid_page_stateLayout);
        // The error view's retry shows the loading state again and repeats the normal
        // (refresh=false) load.
        pageStateLayout.setErrorOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageStateLayout.showLoading();
                loadData();
            }
        });
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.classify_grid);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // With splitting off, a second finger cannot press another cell while one is already
            // touched. The call is guarded because it needs API 11 or later.
            recyclerView.setMotionEventSplittingEnabled(false);
        }
        // Created only once, so the adapter and its items survive; spans are counted out of
        // spanCount (6).
        if (adapter == null) {
            adapter = new ClassifyGridAdapter(getActivity());

            GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);

            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers fill the row. Bottom, below and unknown items take 2, so three fit
                    // in a row. Top items take their uiWeight when it is at least 2, and 3
                    // otherwise; for example, a uiWeight of 6 fills the row, while 0 or 1 becomes
                    // 3, which fits two per row.
                    int itemViewType = adapter.getItemViewType(position);
                    if (itemViewType == ClassifyGridItem.TYPEBOTTOMHEAD) {
                        return spanCount;
                    } else if (itemViewType == ClassifyGridItem.TYPEBOTTOMFOOT) {
                        return 2;
                    } else if (itemViewType == ClassifyGridItem.TYPETOPITEM) {
                        List<ClassifyGridItemTop> list = adapter.getTopItems();
                        // The adapter position is used as an index into the top list. This works
                        // because requestGridData puts the top items first, so adapter positions
                        // 0..n-1 match. The bounds check sends any other position to the default
                        // of 3.
                        if (!CommonUtil.isEmptyList(list) && position >= 0 && position < list.size()) {
                            int uiWeight = list.get(position).getUiWeight();
                            if (uiWeight >= 2) {
                                return uiWeight;
                            }
                        }
                        return 3;

                    } else if (itemViewType == ClassifyGridItem.TYPEBOTTOMITEM) {
                        return 2;
                    } else if (itemViewType == ClassifyGridItem.TYPEBELOWHEAD) {
                        //下方推荐标签的头部,宽度占满
                        return spanCount;
                    } else if (itemViewType == ClassifyGridItem.TYPEBELOWITEM) {
                        return 2;
                    }

                    return 2;
                }
            });
            recyclerView.setLayoutManager(manager);
        }
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setEditCallback(this);

    }


    /**
     * 分类头部点击 进入详情
     */
    private void openClassifyDetail(ClassifyGridItemTop item) {
        // Does nothing unless the item has an extra with at least one tab, because the detail page
        // is built from that tab list.
        if (item == null) {
            return;
        }
        ClassifyGridItemTopExtra extra = item.getClassifyGridItemTopExtra();
        if (extra == null) {
            return;
        }
        ArrayList<ClassifyGridItemTopTab> tabList = extra.getClassifyGridItemTopTabArrayList();
        if (CommonUtil.isEmptyList(tabList)) {
            return;
        }
        String title = extra.getToolBarTitle();
        Bundle bundle = new Bundle();
        bundle.putString("toolBar_title", title);
        bundle.putParcelableArrayList("classify_detail_tab_list", tabList);
        bundle.putString("from", fromPage);//打点用from
        ClassifyActivity.launchDetail(getActivity(), bundle);
    }


    private void openBottomSort(ClassifyGridItemBottom item) {
        if (item == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The general page receives the tag's argName/argValue pair and uses its sortName as the
        // toolbar title.
        bundle.putString("argName", item.getArgName());
        bundle.putInt("argValue", item.getArgValue());
        bundle.putString("toolBarTitle", item.getSortName());
        bundle.putString("from", fromPage);//打点用from
        ClassifyActivity.launchGeneral(getActivity(), bundle);
    }

    /**
     * 加载全部分类数据
     */
    private void loadData() {
        requestGridData(false);
    }

    /**
     * refresh only changes how errors are shown. It is true only for the reload after a successful
     * edit submit.
     */
    private void requestGridData(final boolean refresh) {
        classifyUrl = ApiUrls.getClassifyGridUrl(AppConfig.getContext());
        ResponseLoaderFactory.createLoader(getActivity(), classifyUrl, ClassifyGridReturnData.class).load(new GsonVolleyLoaderForObject.ObjectLoadCallback<ClassifyGridReturnData>() {
            @Override
            public void onSuccess(ClassifyGridReturnData response) {
                // The callback can arrive after the activity has gone away, so views are left
                // untouched in that case.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (response == null) {//返回数据为空
                    pageStateLayout.showEmpty();
                } else {
                    recommendSearch = response.getRecommendSearch();//设置热门搜索
                    List<ClassifyGridItemTop> topData = response.getClassifyGridItemTopList();//头部list
                    List<ClassifyGridItemBottom> topTabData = response.getClassifyGridItemBottomList();//tab的list

                    List<ClassifyGridItem> allClassifyItems = new ArrayList<>();

                    // The empty state is shown only when both lists are empty; either list alone
                    // is still displayed.
                    if (CommonUtil.isEmptyList(topTabData)
                            && CommonUtil.isEmptyList(topData)) {

                        pageStateLayout.showEmpty();
                        return;
                    }

                    if (!CommonUtil.isEmptyList(topData)) {
                        // The top items are also stored separately so the span lookup can read
                        // each one's uiWeight by position.
                        adapter.setTopItems(topData);

                        allClassifyItems.addAll(topData);
                    }

                    if (!CommonUtil.isEmptyList(topTabData)) {
                        // A bare TYPEBOTTOMHEAD item goes between the top items and the bottom
                        // tags, where it takes the full row.
                        ClassifyGridItem head = new ClassifyGridItem(ClassifyGridItem.TYPEBOTTOMHEAD);

                        sortBottomItems(topTabData);

                        allClassifyItems.add(head);
                        allClassifyItems.addAll(topTabData);
                    }

                    adapter.setItems(allClassifyItems);

                    pageStateLayout.showContent();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // For this code, the server message is shown as a toast. The page state is still
                // set below.
                if (code == -30003) {
                    showToast(msg);
                }
                // A normal load keeps showing existing items and uses the error-code page only
                // when nothing is loaded. A refresh shows the error view even when old items
                // exist.
                if (!refresh) {
                    if (CommonUtil.isEmptyList(adapter.getItems())) {
                        pageStateLayout.handleErrorCode(code);
                    } else {
                        pageStateLayout.showContent();
                    }
                } else {
                    pageStateLayout.showError();
                }
            }
        }, requestTag);
    }

    /**
     * 对下方标签进行分类,是喜欢的放上面,不是喜欢的放下面,同时保持原有顺序
     */
    private void sortBottomItems(List<ClassifyGridItemBottom> topTabData) {
        //复制出来不是喜欢的tab
        ArrayList<ClassifyGridItemBottom> notLikeTabData = new ArrayList<>();
        // Stable partition: items that are not liked are removed and appended in their original
        // order. For example, [A liked, B not, C liked] becomes [A, C, B].
        Iterator<ClassifyGridItemBottom> iterator = topTabData.iterator();
        while (iterator.hasNext()) {
            ClassifyGridItemBottom next = iterator.next();
            if (!next.isLike()) {
                notLikeTabData.add(next);
                iterator.remove();
            }
        }
        topTabData.addAll(notLikeTabData);
    }

    @Override
    public void onDestroyView() {
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        // Cancels only the grid requests tagged requestTag. The feedback post uses the tag
        // "feedBackPost", so it is not cancelled here.
        RequestManager.getInstance(AppConfig.getAppContext()).getRequestQueue().cancelAll(requestTag);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes Back while an edit has changes. An edit without changes is
        // cancelled and Back proceeds (false).
        if (adapter.isEditing() && adapter.hasChanges()) {//有变化
            return true;
        } else if (adapter.isEditing() && !adapter.hasChanges()) {//没有变化,则退出编辑模式
            adapter.cancelEdit();
        }
        return false;
    }

    /**
     * Shows the unsaved-changes dialog.
     */
    public void onBackRequested() {
        showUnsavedDialog();
    }

    @Override
    public void onItemClick(ClassifyGridItem item) {
        // Every click is checked for a network connection first; without one, a dialog is shown
        // and nothing opens.
        if (!DensityUtils.isNetworkAvailable(getActivity())) {//没网络
            new NoNetworkDialog(getActivity()).show();
            return;
        }
        //如果是点击领域,则打开对应的领域
        if (item instanceof ClassifyGridItemBottom) {
            openBottomSort((ClassifyGridItemBottom) item);

        } else if (item instanceof ClassifyGridItemTop) {
            ClassifyGridItemTop top = (ClassifyGridItemTop) item;

            openClassifyDetail(top);
        }
    }

    //不喜欢的标签提交
    @Override
    public void onEditSubmit(String dislikecateids) {
        // Loading stays shown during the post. Success replaces it through the reload, and failure
        // restores the content.
        pageStateLayout.showLoading();

        // 不喜欢的标签
        String url = ApiUrls.getClassifyFeedbackUrl(AppConfig.getContext());
        HashMap<String, String> headcontent = new HashMap<>();
        // The comma-joined id string is sent Base64-encoded, using the bytes from the platform
        // default charset.
        headcontent.put("disLikeCateIds", Base64.encodeToString(dislikecateids.getBytes(), Base64.DEFAULT));//标签传送前进行base64编码
        ResponseLoaderFactory.createLoader(AppConfig.getContext(), url, ClassifyFeedBackReturnData.class)
                .loadPost(new GsonVolleyLoaderForObject.ObjectLoadCallback<ClassifyFeedBackReturnData>() {
                          @Override
                          public void onSuccess(ClassifyFeedBackReturnData response) {

                              if (getActivity() == null || getActivity().isFinishing()) {
                                  return;
                              }

                              //提示首页已刷新
                              showRefreshedTip();

                              //提交成功后，清除list缓存；
                              EmoticonBitmapCache.clearCacheEntry(0, classifyUrl);

                              //退出编辑模式
                              adapter.setEditing(false);

                              //刷新全部分类
                              requestGridData(true);

                              //刷新精选页
                              EventBus.getDefault().post(new ForceRefreshBoutiqueEvent());

                          }

                          @Override
                          public void onError(int code, String msg) {

                              // On failure the adapter's edit state is left unchanged, so the user
                              // stays in edit mode with the selection intact.
                              if (getActivity() == null || getActivity().isFinishing()) {
                                  return;
                              }
                              showToast("设置不喜欢失败");
                              pageStateLayout.showContent();
                          }
                      }, "feedBackPost"
                        , null
                        , headcontent
                        , false
                );
    }

    @Override
    public void onLoginRequired() {
        LoginActivity.startLogin(this);
    }

    @Override
    public void onSelectionLimitReached() {
        // The toast text embeds maxSelectCount, so it follows any change to that limit.
        showToast("不可以太贪心，最多" + maxSelectCount + "个分类呦");
    }

    //提示首页已刷新
    private void showRefreshedTip() {
        showToast("首页已刷新");
    }

    @Override
    public void onStateChanged(boolean editing) {

    }

    @Override
    public void onEditUnchanged() {

    }

    //unsave dialog
    private void showUnsavedDialog() {
        // The dialog is built once and reused. This fragment is set as its listener again before
        // every show.
        if (unsavedDialog == null) {
            unsavedDialog = new TwoButtonDialog(getActivity(), "您还有未保存的分类哟~", "放弃编辑", "立即保存");

        }
        unsavedDialog.setListener(this);
        unsavedDialog.show();
    }

    //用户登录状态变化后重新加载
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUser(UserLoginEvent event) {
        // pageStateLayout is null until the view is first created, so an early login event
        // triggers no load.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (pageStateLayout != null) {

            pageStateLayout.showLoading();

            loadData();
        }
    }

    @Override
    public void onSaveState(Bundle state) {
        // When state is saved while the unsaved dialog is open, the dialog is dismissed and the
        // edit is submitted. onCreateState below instead dismisses it and cancels the edit.
        if (unsavedDialog != null && unsavedDialog.isShowing()) {
            //退出dialog
            unsavedDialog.dismissDialog();
            //提交修改
            adapter.submitEdit();
        }
    }

    @Override
    public void onCreateState(Bundle state) {
        if (unsavedDialog != null && unsavedDialog.isShowing()) {
            //退出dialog
            unsavedDialog.dismissDialog();
            //取消编辑
            adapter.cancelEdit();
        }
    }
}
