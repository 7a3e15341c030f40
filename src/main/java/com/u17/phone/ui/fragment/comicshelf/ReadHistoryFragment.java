/*
 * Shows the local read history as a list built in code, with a progress bar that covers the list
 * while data loads. onCreate makes the adapter if none was passed in and registers a receiver for
 * history and favorite change broadcasts; the receiver reloads the history without the spinner,
 * and onDestroy unregisters it. Each load starts a FavoriteHistoryItemVisitor through the visit
 * strategy fetched in onActivityCreated, with a callback that holds this fragment and the loading
 * flag. Clear and sync requests arrive through onActionClick: clearing is confirmed in a dialog
 * and then run by an AsyncTask that reloads afterwards, while mergeHistory folds two item lists
 * into one item per id.
 */
package com.u17.phone.ui.fragment.comicshelf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.core.util.AppUtil;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.phone.U17Comic;
import com.u17.phone.common.AccountApi;
import com.u17.phone.db.dao.FavoriteHistoryItemDao;
import com.u17.phone.db.entity.FavoriteHistoryItem;
import com.u17.phone.manager.FavoriteHistoryItemVisitor;
import com.u17.phone.ui.adapter.HistoryAdapter;
import com.u17.phone.ui.fragment.BaseListFragment;
import com.u17.phone.ui.widget.RefreshableProgressBar;
import com.u17.phone.ui.widget.ConfirmDialog;
import com.u17.phone.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 阅读历史
 */
public class ReadHistoryFragment extends BaseListFragment implements ActionListener{


    /**
     * Broadcast action that makes the receiver reload the list; onCreate registers the receiver
     * for this action and for the favorite change action.
     */
    public static final String historyDataChangeAction = "com.u17.mobile.phone.action.HISTORY_DATA_CHANGE";
    /**
     * Either handed in through the constructor or made in onCreate, so it is non-null by the time
     * createView, onActivityCreated and loadDataIfNull use it.
     */
    HistoryAdapter adapter;

    private FrameLayout.LayoutParams fullLayoutParams;

    private FrameLayout.LayoutParams wrapLayoutParams;
    /**
     * Fills the parent like fullLayoutParams but gets Gravity.CENTER in createView, so the
     * progress bar's contents sit in the middle of the fragment.
     */
    private FrameLayout.LayoutParams centerLayoutParams;

    private View dividerView;
    private TextView alertText;


    /**
     * Set in onActivityCreated; loadHistory dereferences it, so a load must not start before that
     * callback has run.
     */
    public VisitStrategy visitStrategy;

    private DataChangeReceiver dataChangeReceiver;
    private IntentFilter intentFilter;
    private ImageFetcher imageFetcher = U17Comic.getInstance().getImageFetcher();

    /**
     * Makes loadDataIfNull request a load at most once per fragment instance, even if it is called
     * again while the adapter is still empty.
     */
    private boolean dataLoadRequested = false;
    ArrayList<FavoriteHistoryItem> readHistoryItems = new ArrayList<>();
    RefreshableProgressBar progressBar;
    private RelativeLayout contentLayout;
    private ListView listView;



    /**
     * Android recreates fragments through a public no-argument constructor; in that case onCreate
     * supplies the adapter.
     */
    public ReadHistoryFragment(){}

    /**
     * The adapter is set through this constructor. The no-argument form leaves it to onCreate,
     * which makes one before createView, onActivityCreated and loadDataIfNull use it.
     */
    public ReadHistoryFragment(HistoryAdapter adapter) {
        this.adapter = adapter;
    }




    /**
     * 监听数据变化
     */
    public class DataChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("DataChangeReceiver", "test ---------loadReadHistory ");
            // Passing false leaves the current list on screen while the new data is fetched,
            // instead of swapping in the spinner.
            loadHistory(false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adapter == null) {
            adapter = new HistoryAdapter(getBaseActivity());
        }
        dataChangeReceiver = new DataChangeReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(historyDataChangeAction);
        intentFilter.addAction("com.u17.mobile.phone.action.FAVORITE_DATA_CHANGE");
        // The receiver is registered on the application object rather than the activity, so it
        // keeps receiving until onDestroy unregisters it on the same object.
        U17Comic.getInstance().registerReceiver(dataChangeReceiver, intentFilter);
    }

    @Override
    protected ViewGroup createView() {
        fullLayoutParams =new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        wrapLayoutParams =new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        centerLayoutParams =new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout fragmentLayout = new FrameLayout(getBaseActivity());
        fragmentLayout.setLayoutParams(fullLayoutParams);

        progressBar = new RefreshableProgressBar(getBaseActivity());
        centerLayoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(centerLayoutParams);
        progressBar.setVisibility(View.GONE);
        // The progress bar is added first, so contentLayout is drawn above it; the show methods
        // hide one or the other to decide which is seen.
        fragmentLayout.addView(progressBar, centerLayoutParams);


        contentLayout = new RelativeLayout(getBaseActivity());
        alertText = new TextView(getBaseActivity());
        // A fixed 28dp row holding one ellipsized line, so a long notice never pushes the divider
        // and list down.
        RelativeLayout.LayoutParams alertTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ContextUtil.getDipValue(getBaseActivity(), 28));
        alertTextParams.topMargin = ContextUtil.getDipValue(getBaseActivity(), 10);
        alertTextParams.rightMargin = ContextUtil.getDipValue(getBaseActivity(), 40);
        alertTextParams.leftMargin = ContextUtil.getDipValue(getBaseActivity(), 12);
        alertText.setTextColor(getResources().getColor(R.color.u17_666666));
        alertText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        alertText.setEllipsize(TextUtils.TruncateAt.END);
        alertText.setGravity(Gravity.CENTER_VERTICAL);
        alertText.setSingleLine(true);
        alertText.setText(getBaseActivity().getString(R.string.history_save_notif));
        alertText.setId(R.id.tv_alert_text);
        contentLayout.addView(alertText, alertTextParams);


        RelativeLayout.LayoutParams divideParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ContextUtil.getDipValue(getBaseActivity(), 1));
        // The divider and then the list are chained below the notice through their resource ids,
        // which is why each view gets its id before the next rule refers to it.
        divideParam.addRule(RelativeLayout.BELOW, R.id.tv_alert_text);

        dividerView = new View(getBaseActivity());
        dividerView.setBackgroundColor(getResources().getColor(R.color.u17_999999));
        dividerView.setId(R.id.id_history_divide);
        contentLayout.addView(dividerView, divideParam);

        listView = new ListView(getBaseActivity());
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        gridParams.addRule(RelativeLayout.BELOW, R.id.id_history_divide);
        listView.setSmoothScrollbarEnabled(false);
        listView.setCacheColorHint(getResources().getColor(R.color.transparent));
        listView.setSelector(R.color.transparent);
        // Together with the zero divider height this removes any visible separator, leaving row
        // spacing to the adapter's item views.
        listView.setDivider(new ColorDrawable(android.R.color.transparent));
        listView.setDrawSelectorOnTop(false);
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setAdapter(adapter);
        contentLayout.addView(listView, gridParams);

        fragmentLayout.addView(contentLayout, fullLayoutParams);
        return fragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        visitStrategy = U17Comic.getInstance().getSingleVisitStrategy();

        // An adapter that already holds rows, such as one passed to the constructor, is shown at
        // once; otherwise a load with the spinner is started.
        if (!adapter.isEmpty()) {
            ReadHistoryFragment.this.showList();
        } else {
            loadHistory(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setUpListener() {
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    protected void loadDataIfNull() {
        super.loadDataIfNull();
        // Both conditions are needed: an empty adapter alone would start a new load on every call
        // while the first one is still running.
        if (adapter.isEmpty() && !dataLoadRequested) {
            loadHistory(true);
            dataLoadRequested = true;
        }
    }


    /**
     * With loading true the spinner replaces the content first; with false the visible list stays
     * until the callback updates it.
     */
    private void loadHistory(boolean loading) {
        if (loading) {
            showLoading();
        }
        FavoriteHistoryItemVisitor historyVisitor = new FavoriteHistoryItemVisitor(getBaseActivity(), 1);
        historyVisitor.setVisitorListener(new ReadHistoryVisitCallback(this, loading));
        visitStrategy.startVisitor(historyVisitor);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        U17Comic.getInstance().unregisterReceiver(dataChangeReceiver);
    }



    /**
     * 显示加载
     *
     */
    private void showLoading() {
        // INVISIBLE rather than GONE keeps the content's layout in place, so switching back in
        // showList needs no new layout pass.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();
        contentLayout.setVisibility(View.INVISIBLE);
    }

    final void showList() {
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Like showLoading, but the progress bar shows the given text through showRefresh instead of
     * the loading animation.
     */
    void showLoadingMessage(String msg) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showRefresh(msg);
        contentLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Built during field initialisation with a reference to this fragment and attached to the list
     * in setUpListener.
     */
    private AbsListView.OnScrollListener scrollListener = new HistoryScrollListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new HistoryItemLongClickListener(this);


    @Override
    public void onActionClick(int actionNum) {
        // actionNum is the view id of the pressed action button; any other id is ignored.
        switch (actionNum) {
            case R.id.id_clear_ib:
                MobclickAgent.onEvent(this.getBaseActivity(), "collect_history_empty_click");
                showClearDialog(getBaseActivity());
                break;
            case R.id.id_sync_ib:
                MobclickAgent.onEvent(this.getBaseActivity(), "collect_history_update_click");
                // Without a logged-in user only a dialog is shown; with one, a progress dialog
                // stays up while syncReadHistory runs with a callback that holds this fragment.
                if (U17Comic.getCurrentUser() == null) {
                    AppUtil.SyncHistoryDialog(getBaseActivity());
                } else {
                    getBaseActivity().showProgressDialog("提示", "正在同步最近阅读数据");
                    AccountApi.syncReadHistory(new SyncReadHistoryCallback(this), getBaseActivity());
                }
                break;
        }
    }

    private void showClearDialog(Activity context) {
        // The message tells the user that only local records are removed, not the records on the
        // website; the same listener object is attached to both buttons.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "清空阅读记录将会清空本地阅读记录，不会影响网站阅读记录呦", null, null);
        ClearHistoryDialogListener okCL = new ClearHistoryDialogListener(this);
        confirmDialog.setPositiveButton("确定", okCL);
        confirmDialog.setNegativeButton("取消", okCL);
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    /**
     * Orders items newest first: read times 200 and 100 give -1, so the item read at 200 comes
     * before the one at 100. If either time is null the pair counts as equal.
     */
    class ReadTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            FavoriteHistoryItem history1 = (FavoriteHistoryItem) o1;
            FavoriteHistoryItem history2 = (FavoriteHistoryItem) o2;
            return compareReadTime(history1, history2);
        }
        public int compareReadTime(FavoriteHistoryItem history1, FavoriteHistoryItem history2) {
            int ret = 0;
            Long historyTime1 = history1.getReadTime();
            Long historyTime2 = history2.getReadTime();

            if (historyTime1 != null && historyTime2 != null) {
                if (historyTime1 > historyTime2) {
                    ret = -1;
                } else if (historyTime1 < historyTime2) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            }
            return ret;
        }
    }

    /**
     * With only one list non-empty, that list itself is returned; with both empty the result is
     * null. When both hold items, the secondary items are appended to mainHistoryItems, which
     * changes the caller's list.
     */
    final ArrayList<FavoriteHistoryItem> mergeHistory(ArrayList<FavoriteHistoryItem> mainHistoryItems,
            ArrayList<FavoriteHistoryItem> secondaryHistoryItems) {
        ArrayList<FavoriteHistoryItem> historyItems = null;
        if (DataTypeUtils.isEmpty(mainHistoryItems) && !DataTypeUtils.isEmpty(secondaryHistoryItems)) {
            historyItems = secondaryHistoryItems;
        } else if (!DataTypeUtils.isEmpty(mainHistoryItems) && DataTypeUtils.isEmpty(secondaryHistoryItems)) {
            historyItems = mainHistoryItems;
        } else if (!DataTypeUtils.isEmpty(mainHistoryItems) && !DataTypeUtils.isEmpty(secondaryHistoryItems)) {
            mainHistoryItems.addAll(secondaryHistoryItems);
            HashMap<Integer, FavoriteHistoryItem> historyItemHashMap = new HashMap<Integer, FavoriteHistoryItem>();
            // For each item the loop looks ahead for the first later item with the same id.
            // Example: main holds id 5 read at 100 and secondary holds id 5 read at 300; at i=0
            // the match at n=1 wins because 100 is not greater than 300, and at i=1 no later match
            // exists and id 5 is already in the map, so only the item read at 300 remains.
            for (int i = 0; i < mainHistoryItems.size(); i++) {
                FavoriteHistoryItem item = mainHistoryItems.get(i);
                FavoriteHistoryItem cur = null;
                for (int n = i + 1; n < mainHistoryItems.size(); n++) {
                    cur = mainHistoryItems.get(n);
                    // Ids are compared through intValue, so every item needs a non-null id.
                    if (item.getId().intValue() == cur.getId().intValue()){
                        break;
                    } else {
                        cur = null;
                    }
                }
                if (cur != null) {
                    Long curReadTime = item.getReadTime();
                    Long readTime = cur.getReadTime();
                    // Both read times are unboxed here, so items sharing an id need non-null
                    // times; on a tie the later item in the combined list is kept.
                    if (curReadTime > readTime) {
                        historyItemHashMap.put(item.getId(), item);
                    } else {
                        historyItemHashMap.put(cur.getId(), cur);
                    }
                } else {
                    // An item with no later duplicate goes in only if its id is absent, so it
                    // cannot overwrite the winner of an earlier comparison.
                    if (!historyItemHashMap.containsKey(item.getId())) {
                        historyItemHashMap.put(item.getId(), item);
                    }
                }
            }
            // The merged list comes out in HashMap iteration order, not sorted by read time.
            historyItems = new ArrayList<FavoriteHistoryItem>();
            Iterator<Map.Entry<Integer, FavoriteHistoryItem>> iter = historyItemHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, FavoriteHistoryItem> historyItemEntry = iter.next();
                FavoriteHistoryItem item = historyItemEntry.getValue();
                historyItems.add(item);
            }
        }
        return historyItems;
    }

    /**
     * 清除历史数据
     */

    class ClearHistoryTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the progress dialog is up while
            // files and rows are deleted.
            getBaseActivity().showProgressDialog("清空阅读记录", "正在清空，请等待");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Failures while clearing the cover cache are printed and ignored so that the
                // database rows are still deleted.
                U17Comic.getInstance().getFileCache("/u17phone/history/cover").clear();
            } catch (Exception e) {
                e.printStackTrace();
            }

            FavoriteHistoryItemDao favoriteHistoryItemDao = new FavoriteHistoryItemDao();
            // The result of deleteAll decides which toast onClearFinished shows.
            return favoriteHistoryItemDao.deleteAll();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread after doInBackground and hands the result to onClearFinished.
            onClearFinished(result);
        }

        protected void onClearFinished(Boolean result) {
            super.onPostExecute(result);
            getBaseActivity().dismissProgressDialog();
            // On success the list is reloaded with the spinner so the emptied history shows;
            // otherwise the user is told there was nothing to clear.
            if (result) {
                getBaseActivity().showToast("历史数据清空成功");
                loadHistory(true);
            }else {
                getBaseActivity().showToast("没有历史数据可以清空");
            }
        }
    }
}
