/*
 * Shows a paged list of the user's purchased works and switches between a comic list and a novel
 * list with a radio group. Each row can toggle automatic buying (comics) or subscription (novels).
 * The base recycler fragment loads pages from the URL that getRequestUrl picks for the current
 * pageType, and onDataPrepared stamps every loaded item with that type so later clicks know which
 * flag and endpoint apply. A toggle goes through onSubscribeClick, an optional confirmation dialog
 * and toggleItemState, which shows a loading dialog and sends the comic or novel request; on
 * success, applyItemChange updates the item, moves it within the adapter's list and syncs shared
 * reader state. A SubscribeEvent posted on the EventBus while the view exists triggers a fresh
 * refresh.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.adapter.SubscribeAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.U17App;
import com.u17.comic.phone.bookreader.reader.manager.BookLoadDataManager;
import com.u17.comic.phone.custom_ui.SubscribePageLayout;
import com.u17.comic.phone.dialog.PayExitDialog;
import com.u17.commonui.dialog.NoNetworkDialog;
import com.u17.commonui.dialog.LoadingDialog;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.configs.ApiUrls;
import com.u17.loader.GsonVolleyLoaderForObject;
import com.u17.loader.ResponseLoaderFactory;
import com.u17.loader.entitys.SubscribeItem;
import com.u17.loader.entitys.SubscribeReturnData;
import com.u17.loader.entitys.bookread.detailmodel.BookInfoData;
import com.u17.phone.read.core.manager.ComicPreLoadManager;
import com.u17.phone.read.core.model.ComicReadModel;
import com.u17.utils.DensityUtils;
import com.u17.utils.RequestManager;
import com.u17.utils.event.SubscribeEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the adapter's click listener, so each row's toggle button reports its position to
 * onSubscribeClick.
 */
public class SubscribeFragment extends U17ToolBarRecyclerFragment implements SubscribeAdapter.OnSubscribeClickListener {

    //页面类型：漫画
    public static final int TYPE_COMIC = 1;

    //页面类型：小说
    public static final int TYPE_BOOK = 2;

    //控件：切换类别按钮组
    private RadioGroup radioGroup;

    //按钮：漫画
    private RadioButton comicRadio;

    //按钮：小说
    private RadioButton bookRadio;

    //当前的页面类型
    private int pageType = TYPE_COMIC;

    //请求标签
    private String requestTag = getClass().getSimpleName() + hashCode();

    //对话框：正在处理
    private LoadingDialog loadingDialog;

    /**
     * Time in ms of the last accepted toggle click; onSubscribeClick ignores clicks within 300 ms
     * of it, so a double tap sends a single request.
     */
    private long lastClickTime;

    /**
     * Base-class hook for the list adapter; it delegates to createAdapter so the adapter is built
     * with this fragment registered as its click listener.
     */
    protected HeaderFooterAdapter onCreateAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        radioGroup = (RadioGroup)rootView.findViewById(R.id.rg_group_page_type);
        comicRadio = (RadioButton) radioGroup.findViewById(R.id.rgbtn_comic);
        bookRadio = (RadioButton) radioGroup.findViewById(R.id.rgbtn_book);
        ((SubscribePageLayout) pageStateLayout).setPageType(pageType);
        // The comic button is checked before the listener is attached in the next step, so setting
        // the initial state does not trigger a reload.
        comicRadio.setChecked(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this,group,checkedId);
                // An id that matches neither button leaves pageType unchanged, but the reload
                // below still runs.
                switch (checkedId) {
                    case R.id.rgbtn_comic :
                        pageType = TYPE_COMIC;
                        break;
                    case R.id.rgbtn_book :
                        pageType = TYPE_BOOK;
                        break;
                }
                if (pageStateLayout != null) {
                    ((SubscribePageLayout) pageStateLayout).setPageType(pageType);
                }
                // A request still in flight for the previous type is cancelled so its response
                // cannot fill the list after the switch. The new request picks the URL for the new
                // type through getRequestUrl, starting again from the first page.
                if (requesting) {
                    cancelRefreshRequest();
                    cancelLoadMoreRequest();
                }
                loadFirstPage();
            }
        });
    }

    @Override
    protected String getRequestUrl() {
        // The list endpoint depends only on pageType, so changing pageType before loadFirstPage
        // changes which list is fetched.
        return pageType == TYPE_COMIC ? ApiUrls.getComicAutoBuyListUrl() : ApiUrls.novelSubscribeListUrl();
    }

    @Override
    protected Class<SubscribeReturnData> getDataClass() {
        return SubscribeReturnData.class;
    }

    protected SubscribeAdapter createAdapter() {
        SubscribeAdapter adapter = new SubscribeAdapter(getActivity());
        adapter.setOnSubscribeClickListener(this);
        return adapter;
    }

    @Override
    protected void onDataPrepared() {
        // Loaded rows carry no type of their own here, so each non-null row is stamped with the
        // pageType in force when the page arrives. findFirstUnpaidIndex, onSubscribeClick and
        // toggleItemState read that type to choose between isAutoBuy and isSubscribe.
        if (returnData != null && !CommonUtil.isEmptyList(((SubscribeReturnData) returnData).getList())) {
            for (SubscribeItem subscribeItem : ((SubscribeReturnData)returnData).getList()) {
                if (subscribeItem != null) {
                    subscribeItem.worksType = pageType;
                }
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView ties event delivery to the lifetime
        // of the view.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSubscribe(SubscribeEvent subscribeEvent) {
        // Delivered on the main thread; it starts the refresh layout's refresh so the list reloads
        // with the changed state.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initItemDecoration() {
        // Registers shape_div1 as the divider for items whose view type is 1.
        RecyclerView.ItemDecoration decoration = DividerBuilders.verticalDividerBuilder(getContext())
                .setTypeDividerRes(1, R.drawable.shape_div1)
                .build();
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void initToolbar(View toolbarMenuId) {
        super.initToolbar(toolbarMenuId);
        View right = toolbar.findViewById(R.id.btRight);
        // Hides the toolbar's right button; the VdsAgent call that follows reports the same
        // visibility change.
        right.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(right,View.GONE);
    }

    // 返回第一个未开启自动购买/订阅的位置，全部已开启时返回列表末尾
    private int findFirstUnpaidIndex() {
        List<SubscribeItem> items = ((SubscribeAdapter)getAdapter()).getItems();
        int size = items.size();
        if (!CommonUtil.isEmptyList(items)) {
            int position = 0;
            boolean positionFound = false;
            // Scans from the top while rows are paid. A row counts as paid when the flag for its
            // type is non-zero. Example: with flags 1,1,0,1 the scan stops at position 2; with
            // flags 1,1 it runs to 2, the list size.
            while (!positionFound && position < size) {
                boolean isPaid = ((items.get(position).worksType == TYPE_COMIC) ? (items.get(position).isAutoBuy) : (items.get(position).isSubscribe)) != 0;
                if (isPaid) {
                    positionFound = false;
                    position++;
                } else {
                    positionFound = true;
                }
            }
            return position < 0 ? size : position;
        }
        // For an empty list this returns 0, so the item goes to the front.
        return 0;
    }

    /**
     * Plain row taps are ignored; toggling is handled only through onSubscribeClick.
     */
    @Override
    protected void onItemClick(View view, int position) {

    }

    @Override
    public void onSubscribeClick(int position, SubscribeAdapter.SubscribeViewHolder viewHolder) {
        // When a click is rejected, lastClickTime is not updated. A burst of taps therefore passes
        // again once 300 ms have gone since the last accepted click.
        if (System.currentTimeMillis() - lastClickTime <= 300) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        final SubscribeItem item = ((SubscribeAdapter) getAdapter()).getItem(position);
        if (item == null) {
            return;
        }
        // This check runs before any dialog, so no confirmation is shown while offline.
        if (!DensityUtils.isNetworkConnected(getActivity())) {
            new NoNetworkDialog(getActivity()).show();
            return;
        }
        boolean isSubscribed = ((item.worksType == TYPE_COMIC) ? (item.isAutoBuy) : (item.isSubscribe)) == 1;
        // A row that is on and carries a positive discount asks for confirmation first, because
        // the dialog warns that turning it off drops the renewal discount. Only the confirm button
        // calls toggleItemState; every other case toggles at once.
        if (isSubscribed && item.discount > 0) {
            final PayExitDialog dialog = new PayExitDialog(getContext(),"取消后您将不在享有续费折扣，确认取消？", "确定", "取消");
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    toggleItemState(item);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            toggleItemState(item);
        }

    }

    private void toggleItemState(SubscribeItem subscribeItem) {
        String comicId = subscribeItem.comicId;
        String novelId = subscribeItem.novelId;
        String loadingMsg;
        String successMsg;
        String failMsg;
        // openOrClose is 1 when the item is currently on (the request turns it off) and 2 when it
        // is off. It is sent in the comic URL and later tells applyItemChange which state to
        // store.
        int openOrClose = ((subscribeItem.worksType == TYPE_COMIC) ? (subscribeItem.isAutoBuy ==1) : (subscribeItem.isSubscribe ==1)) ?1:2;
        boolean isSubscribe = subscribeItem.isSubscribe == 1;
        // For novels, the target state is the negation of the current flag: a novel with
        // isSubscribe 1 sends false.
        isSubscribe = !isSubscribe;
        if (openOrClose == 1) {
            loadingMsg = (subscribeItem.worksType == TYPE_COMIC) ? "正在关闭自动购买漫画" : "正在关闭自动购买轻小说";
            successMsg = (subscribeItem.worksType == TYPE_COMIC) ? "关闭自动购买漫画成功" : "关闭自动购买轻小说成功";
            failMsg = (subscribeItem.worksType == TYPE_COMIC) ? "关闭自动购买漫画失败" : "关闭自动购买轻小说失败";
        } else {
            loadingMsg = (subscribeItem.worksType == TYPE_COMIC) ? "正在开启自动购买漫画" : "正在开启自动购买轻小说";
            successMsg = (subscribeItem.worksType == TYPE_COMIC) ? "开启自动购买漫画成功" : "开启自动购买轻小说成功";
            failMsg = (subscribeItem.worksType == TYPE_COMIC) ? "开启自动购买漫画失败" : "开启自动购买轻小说失败";
        }

        // A new dialog is created only when none is showing. A second toggle during a pending one
        // reuses the visible dialog and only replaces its message.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();

        }
        loadingDialog.showLoading(loadingMsg);

        if (subscribeItem.worksType == TYPE_COMIC) {
            requestComicAutoBuy(subscribeItem, comicId, openOrClose, successMsg, failMsg);
        } else {
            requestNovelSubscribe(subscribeItem, novelId, isSubscribe, successMsg, failMsg);
        }
    }

    /**
     * A novelId that does not parse is sent as 0. Both callbacks return early once the activity is
     * gone or finishing, which leaves the item and the dialog untouched. requestTag lets onDestroy
     * cancel the request.
     */
    private void requestNovelSubscribe(final SubscribeItem subscribeItem, final String novelId, final boolean isSubscribe, final String successMsg, final String failMsg) {
        String url = ApiUrls.novelSubscribeUpdateUrl(getActivity(), CommonUtil.parseIntOrDefault(novelId, 0), isSubscribe);
        ResponseLoaderFactory.createLoader(getActivity(), url, Object.class)
                .startLoad(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object someobject) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        applySubscribeChange(false, subscribeItem, successMsg, isSubscribe);
                    }

                    @Override
                    public void onError(int errorCode, String errorString) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        dismissLoadingWith(failMsg);
                    }
                }, requestTag);
    }

    /**
     * On success, isManga is passed as true, so applyItemChange writes isAutoBuy from openOrClose
     * and refreshes the preloaded comic status.
     */
    private void requestComicAutoBuy(final SubscribeItem subscribeItem, final String comicId, final int openOrClose, final String successMsg, final String failMsg) {
        String url = ApiUrls.getComicAutoBuyUrl(getActivity(), comicId, openOrClose);
        ResponseLoaderFactory.createLoader(getActivity(), url, Object.class)
                .startLoad(new GsonVolleyLoaderForObject.ObjectLoadCallback<Object>() {
                    @Override
                    public void onSuccess(Object someobject) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // As on the novel path, the response body is not inspected; a success
                        // with an empty body applies the new state too.
                        applyAutoBuyChange(true, subscribeItem, successMsg, openOrClose, comicId);
                    }
                    @Override
                    public void onError(int errorCode, String errorString) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        dismissLoadingWith(failMsg);
                    }
                }, requestTag);
    }

    /**
     * Fills the comic-only arguments with 0 and null.
     */
    private void applySubscribeChange(boolean isManga, final SubscribeItem item, String successMsg, boolean isSubscribe) {
        applyItemChange(isManga, item, successMsg, isSubscribe, 0, null);
    }

    /**
     * Passes false as the unused novel target state.
     */
    private void applyAutoBuyChange(boolean isManga, SubscribeItem item, String successMsg, int openOrClose, String comicId) {
        applyItemChange(isManga, item, successMsg, false, openOrClose, comicId);
    }

    private void applyItemChange(boolean isManga, SubscribeItem item, String successMsg, boolean isSubscribe, int openOrClose, String comicId) {
        if (CommonUtil.isNull(item)) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.showSuccess(successMsg);

        }
        if (isManga) {
            // Example: a comic sent with openOrClose 1 (it was on) gets isAutoBuy 0; one sent with
            // 2 gets isAutoBuy 1.
            item.isAutoBuy = openOrClose == 1 ? 0 : 1;
        } else {
            item.isSubscribe = isSubscribe ? 1 : 0;
        }
        // The item's flag is already updated at this point; without an adapter, the reordering,
        // book sync and comic preload steps below are all skipped.
        if (getAdapter()==null) {
            return;
        }
        BookInfoData bookInfoData = BookLoadDataManager.getInstance().getBookInfo();
        boolean hasPaid = false;
        if (isManga) {
            hasPaid = item.isAutoBuy ==1;
        } else {
            hasPaid = item.isSubscribe ==1;
        }
        // Paid rows move to index 0. Unpaid rows are removed first and then reinserted at the
        // first unpaid position of the remaining list. Example: A(1),B(1),C(0) with A turned off
        // becomes B,C after removal, index 1 is found, giving B,A,C.
        if (hasPaid) {
            ((SubscribeAdapter) getAdapter()).getItems().remove(item);
            ((SubscribeAdapter) getAdapter()).getItems().add(0, item);
            ((SubscribeAdapter) getAdapter()).onDataChanged();
            // When the book held by BookLoadDataManager has this item's parsed novelId, its
            // is_subscribe is set to match the new state.
            if (bookInfoData != null && bookInfoData.novelId == CommonUtil.parseIntOrDefault(item.novelId, 0)) {
                BookLoadDataManager.getInstance().getBookInfo().is_subscribe = 1;
            }
        } else {
            ((SubscribeAdapter) getAdapter()).getItems().remove(item);
            ((SubscribeAdapter) getAdapter()).getItems().add(findFirstUnpaidIndex(), item);
            ((SubscribeAdapter) getAdapter()).onDataChanged();
            if (bookInfoData != null && bookInfoData.novelId == CommonUtil.parseIntOrDefault(item.novelId, 0)) {
                BookLoadDataManager.getInstance().getBookInfo().is_subscribe = 0;
            }
        }
        if (isManga) {
            // If the preloaded comic is this one, its cached state is reset. loadComicStatus is
            // then asked for this comic with the new isAutoBuy value on the app handler.
            ComicReadModel comicReadModel = ComicPreLoadManager.getInstance().getReadEntity();
            if (comicReadModel != null && comicReadModel.getComicId() == DensityUtils.parseInt(comicId)) {
                ComicPreLoadManager.getInstance().reset();
            }
            ComicPreLoadManager.getInstance().loadComicStatus(U17App.getInstance().getHandler(), DensityUtils.parseInt(comicId), item.isAutoBuy);
        }
    }

    /**
     * The error text appears on the dialog, which is dismissed immediately after. The toast is
     * shown in every case, so the message appears even when no dialog is showing.
     */
    private void dismissLoadingWith(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.showError(msg);
            loadingDialog.dismiss();
        }
        showToast(msg);
    }

    public interface OnSubscribeItemChangedListener {
        void onItemChanged(SubscribeItem subscribeItem);
    }

    @Override
    public void onDestroy() {
        // Cancels queued toggle requests that carry requestTag; Volley does not deliver responses
        // for cancelled requests.
        RequestManager.getInstance(AppConfig.getApplication()).getRequestQueue().cancelAll(requestTag);
        super.onDestroy();

    }

    /**
     * Copies isAutoBuy from finalItem to every row with the same comicId. Only the data changes;
     * no adapter notification is made here.
     */
    public void syncAutoBuyState(SubscribeItem finalItem) {
        List<SubscribeItem> subscribeItems = ((SubscribeAdapter)getAdapter()).getItems();
        for (SubscribeItem item : subscribeItems) {
            if (item.comicId.equals(finalItem.comicId)) {
                item.isAutoBuy = finalItem.isAutoBuy;
            }
        }
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * This and the following id getters give the base fragment the layout and view ids it looks up
     * to build the page.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscribe;
    }

    @Override
    protected int getToolbarId() {
        return R.id.tool_bar;
    }

    @Override
    protected String getTitle() {
        return "我的已购作品";
    }

    @Override
    protected int getPageStateLayoutId() {
        return R.id.id_subscribe_pageState;
    }

    @Override
    protected int getRefreshLayoutId() {
        return R.id.id_subscribe_smartRefreshLayout;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.id_subscribe_list;
    }
}
