/*
 * Shows one tab of a user's history records as a paged list, fetched over the network, inside a
 * ListFragment that keeps its instance across activity recreation. onCreate reads the tab's tag
 * and index from the arguments, onActivityCreated builds the adapter once with a page id taken
 * from pageIdTable, and onResume calls loadRecords whenever the adapter holds no data. loadRecords
 * starts a JsonVisitor whose listener, like the list's more-listener, is given this fragment.
 * Those listeners share the State object, whose isFirst flag decides whether a failure fills the
 * page or only shows a toast, through showLoadError and showListView.
 */
package com.u17.comic.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.U17Comic;
import com.u17.comic.adapter.HistoryRecordAdapter;
import com.u17.comic.ui.IosRefreshListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 充值、购买、月票历史记录的fragment
 * 
 * **/
public class HistoryRecordsFragment extends ListFragment
{
	
	
	/**
	 * Argument key for the tab type. It is read with getInt, so a missing key gives 0, which
	 * selects the second row of pageIdTable.
	 */
	public static final String PAGER_TAG = "com.u17.comic.fragment.HistoryRecordsFragment.tag";
	/**
	 * Argument key for the page within the tab. It is used directly as a column of pageIdTable, so
	 * it must be 0 or 1, or building the adapter throws ArrayIndexOutOfBoundsException.
	 */
	public static final String PAGER_INDEX = "com.u17.comic.fragment.HistoryRecordsFragment.index";
    int tag;//页面的类型
    int index;// 页面的第几页
    
    /**
     * The row is chosen by whether tag equals 50002 and the column by index. For example, tag
     * 50002 with index 1 gives 600004, and tag 50003 with index 0 gives 600002.
     */
    private static int[][] pageIdTable = new int[][] 
            {
    
                { 600003, 600004 },/****类型为50002时使用,充值和购买两页*****/ 
                { 600002, 600001 } /****其他类型使用,月票的两页*****/
            };

    static final String LOG_TAG = HistoryRecordsFragment.class.getSimpleName();
    boolean logEnabled = true;

    private int scrollPosition = 1;
    Activity activity;
    IosRefreshListView listView;
    HistoryRecordAdapter adapter;
    MyProgressBar progressBar;

    /**
     * Created in onCreate and passed, through this fragment, to the visitor listener and the
     * more-listener, so the paging flags and page number live in one place.
     */
    HistoryRecordsFragment.State state;

    /**
     * 加载失败时的处理:首次加载显示错误页面,否则隐藏进度条并弹出提示
     * **/
    static void showLoadError(HistoryRecordsFragment fragment, String message)
    {
        // A failed first load has nothing on screen to keep, so it replaces the page with the
        // error view. Later failures keep the loaded rows and only hide the spinner.
        if (fragment.state.getIsFirst())
        {
            fragment.setupErrorState(message);
        }
        else
        {
            fragment.progressBar.setVisibility(View.GONE);
            Toast.makeText(fragment.activity, message, 2000).show();
        }
    }

    /**
     * 隐藏进度条,显示列表
     * **/
    static void showListView(HistoryRecordsFragment fragment)
    {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        Bundle args = getArguments();
        state = new HistoryRecordsFragment.State();

        // getArguments is dereferenced without a check, so the fragment must be created with an
        // arguments bundle.
        this.tag = args.getInt(PAGER_TAG);
        this.index = args.getInt(PAGER_INDEX);

        setRetainInstance(true);// 在activity重新建立的时候不重新从原来的当中销毁当前的fragment的实例，避免重新读取数据
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        if (logEnabled)
        {
            ULog.record(LOG_TAG + "--onCreateView", "onCreateView执行了");
        }
        View view = inflater.inflate(R.layout.mycenter_record_browse, container, false);
        progressBar = (MyProgressBar) view.findViewById(R.id.browse_progress_bar);
        return view;
    }

    /***
     * 在oncreate和oncreateView都执行完之后执行这个方法 得到listview对象,并设置适配器
     * ****/
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        if (logEnabled)
        {
            Log.i(LOG_TAG + "--onActivityCreated", "onActivityCreated执行了");
        }
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null)
        {
            // The same key is written in onSaveInstanceState. The value is kept in scrollPosition,
            // which starts at 1 when nothing was saved.
            scrollPosition = savedInstanceState
                    .getInt("com.u17.comic.fragment.HistoryRecordsFragment.scroll");
        }

        listView = (IosRefreshListView) getListView();

        // The adapter is built only once per retained instance. A null check keeps a recreated
        // view from resetting the data; the new list view still needs the more-listener and
        // refresh mode.
        if (adapter == null)
        {
            // Because the instance is retained, this runs once. Later view recreations reuse the
            // adapter and its rows.
            adapter = new HistoryRecordAdapter(getActivity(), pageIdTable[tag == 50002 ? 0 : 1][index]);
            setListAdapter(adapter);
        }
        listView.setOnMoreListener(new HistoryRecordsMoreListener(this));
        listView.setRefreshModeOpen(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only an empty adapter triggers a fetch, so resuming a tab that already has rows does not
        // reload it.
        if (adapter.getData() == null
                || adapter.getData().size() == 0)
        {
            // Restarts paging from page 1 as a first load, so loadRecords and showLoadError use
            // the full-page progress and error views.
            state.setCurrentPageNo(1);
            state.setIsLoadMore(false);
            state.setIsFirst(true);

            loadRecords();
        }
        if (logEnabled)
        {
            Log.i(LOG_TAG + "--onResume()", "onResume()执行了,当前页面滑动到了是" + scrollPosition);
        }
    }
    /**
     * 启动一个访问器开始访问网络,加载数据
     * */
    final void loadRecords()
    {
        // Without a connection no request is made. A first load shows the no-network text in the
        // progress bar and hides the list, while a later load keeps the list and shows a toast.
        if (!ContextUtil.isNetWorking(getActivity()))
        {
            if (state.getIsFirst())
            {
                progressBar.setProgressLoadError(getString(R.string.uc_error_no_network));
                listView.setVisibility(View.GONE);

            }
            else
            {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, getString(R.string.uc_error_no_network), 2000).show();
            }
        }
        else
        {
            // Only the first load hides the list behind the loading view. Loads for more pages
            // leave the visible rows in place.
            if (state.getIsFirst())
            {
                listView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressInfo(getString(R.string.progress_bar_loading));
            }
            JsonVisitor visitor = new JsonVisitor(getActivity());
            // The request URL carries tag, index and state's current page number, so the listeners
            // must update that number before calling loadRecords again for the next page.
            visitor.setUrl(NetAccessURL.getRecordsUrl(getActivity(),tag, index, state.getCurrentPageNo()));
            visitor.setVisitorListener(new HistoryRecordsVisitorListener(this));
            U17Comic.getDataStratey().startVisitor(visitor);
        }


    }

    /**
     * Shows the progress bar as an error panel over a hidden list. An empty message is replaced
     * with a tab-specific text, but only while the fragment is added, because getString needs an
     * attached context. Tags other than 50002 and 50003 keep the empty message and an empty tip.
     */
    public void setupErrorState(String errorDesc)
    {
        progressBar.setVisibility(View.VISIBLE);
        String tip = "";
        listView.setVisibility(View.GONE);

        if (TextUtils.isEmpty(errorDesc) && isAdded())
        {
            switch (tag)
            {
                case 50002:
                    if (index == 0)
                    {
                        errorDesc = getString(R.string.uc_tip_charge_list_empty);
                        tip = "各种便利充值方式等着你哦!";
                    }
                    else
                    {
                        errorDesc = getString(R.string.uc_tip_buy_list_empty);
                        tip = "要提升您的购买力哦！";
                    }
                    break;

                case 50003:
                    if (index == 0)
                    {
                        errorDesc = getString(R.string.uc_tip_monthticket_comic);
                        tip = "赶快成为VIP获得月票吧！";
                    }
                    else
                    {
                        // On the second page of tag 50003, the empty-list text depends on whether
                        // the current user is VIP.
                        if (U17Comic.getCurrentUser().isVip())
                        {
                            errorDesc = getString(R.string.uc_tip_monthticket_donation);
                            tip = "就是支持作品投月票！";
                        }
                        else
                        {
                            errorDesc = getString(R.string.uc_tip_monthticket_donation_none_vip);
                            tip = "月票功能，马上成为VIP吧！";
                        }
                    }
                    break;
            }
        }

        progressBar.setProgressLoadError(errorDesc,tip);
        // The refresh button is hidden, so this error panel offers no retry.
        progressBar.setFreshBtGone();
    }
    /**当此fragment被销毁时,保存界面的滑动状态***/
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(logEnabled)Log.i(LOG_TAG+"--onSaveInstanceState", "onSaveInstanceState执行了"+listView.getFirstVisiblePosition());
        // Stores the first visible row under the key restored in onActivityCreated.
        outState.putInt("com.u17.comic.fragment.HistoryRecordsFragment.scroll",
                listView.getFirstVisiblePosition());
    }

    public static class State
    {

    	/**
    	 * The AtomicBoolean flags give atomic reads and writes without locks. isFirst starts true,
    	 * so a fresh State treats the next load as the first.
    	 */
    	private AtomicBoolean isLoading = new AtomicBoolean(false);
    	         private AtomicBoolean isLoadMore = new AtomicBoolean(false);
    	         private AtomicBoolean isOver = new AtomicBoolean(false);
    	         private AtomicBoolean isFirst = new AtomicBoolean(true);

    	         /**
    	          * A raw list that is created lazily by getDatas and dropped by clear.
    	          */
    	         private List datas;
    	         private int currentPageNo;

    	         /**
    	          * clear empties the current list, then releases it, so the next getDatas call
    	          * returns a new empty ArrayList.
    	          */
    	         public void clear()
    	         {
    	        	 this.datas.clear();
    	         this.datas = null;
    	         }

    	         public boolean getIsLoading()
    	         {
    	        	 return this.isLoading.get();
    	         }

    	         public void setIsLoading(boolean value)
    	         {
    	        	 this.isLoading.set(value);
    	         }

    	         public boolean getIsLoadMore()
    	         {
    	        	 return this.isLoadMore.get();
    	         }

    	         public void setIsLoadMore(boolean value)
    	         {
    	         this.isLoadMore.set(value);
    	         }

    	         public boolean getIsFirst()
    	         {
    	        	 return this.isFirst.get();
    	         }

    	         public void setIsFirst(boolean value)
    	         {
    	        	 this.isFirst.set(value);
    	         }

    	         public boolean getIsOver()
    	         {
    	        	 return this.isOver.get();
    	         }

    	         public void setIsOver(boolean value)
    	         {
    	        	 this.isOver.set(value);
    	         }

    	         public List getDatas()
    	         {
    	         // Lazy creation means getDatas never returns null, even after clear.
    	         if (this.datas == null)
    	         this.datas = new ArrayList();
    	         return this.datas;
    	         }

    	         public void setDatas(List datas)
    	         {
    	        	 this.datas = datas;
    	         }

    	         public int getCurrentPageNo()
    	         {
    	        	 // The page number is 0 until onResume sets it to 1.
    	        	 return this.currentPageNo;
    	         }

    	         public void setCurrentPageNo(int currentPageNo)
    	         {
    	         this.currentPageNo = currentPageNo;
    	         }
    }
}
