/*
 * Shows search results through a child comic list fragment and places a horizontal row of
 * recommended comics either at the bottom of the container or as that list's footer. The search
 * bundle arrives through updateSearchArg or saved state. loadData reads its "keyWords" and either
 * starts a new search in the child fragment, passing this fragment along, or replays the last
 * result through searchHandle. searchHandle receives page, keyword and total count, switches
 * between the no-data text and the count header, and picks where the recommendation row goes by
 * comparing the estimated list height with the free space. One adapter feeds both recommendation
 * rows and is refilled on each new search.
 */
package com.u17.phone.ui.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.core.visit.Visitor;
import com.u17.phone.common.AccountApi;
import com.u17.phone.util.Logger;
import com.u17.phone.model.U17Recommend;
import com.u17.phone.ui.ComicDetailActivity;
import com.u17.phone.ui.adapter.RecommendAdapter;
import com.u17.phone.ui.fragment.BaseFragment;
import com.u17.phone.ui.fragment.comiccenter.ComicListFragment;
import com.u17.phone.ui.widget.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 搜索结果界面中间的搜索列表
 */
public class SearchResultFragment extends BaseFragment {
    private static final String TAG = "SearchResultFragment";

    /**
     * Keys for the values written in onSaveInstanceState and read back in onActivityCreated.
     */
    private final String PAGE_NUM = "page_num";
    private final String COUNT = "count";
    private final String DISTANCE = "distance";
    private final String KEYWORDS = "key_words";
    private final String ARG = "arg";

    private ComicListFragment comicListFragment;
    private FragmentManager mFragmentManager;

    private LinearLayout llSearchNoData;//搜索无数据提示
    private TextView tvSearchAbout;//搜索有数据时的提示
    private View divide; //分割线

    private LinearLayout llContainer;

    //热门推荐有两份：一份放在容器底部，一份作为列表的footer
    private HorizontalListView hlvU17Recommend_bottom;
    /**
     * Both rows are inflated from the same layout and share one adapter; removeBottomView detaches
     * both before either is attached again.
     */
    private HorizontalListView hlvU17Recommend_fooder;
    private LinearLayout llU17Recommend_bottom;
    private LinearLayout llU17Recommend_fooder;

    private int mPageNum; //当前页数
    private int mCount; //当前数量
    /**
     * Estimated height of one result row, computed in onCreate.
     */
    private int searchItemHeight; //列表单项的高度
    private int dimin_150;
    /**
     * Zero means not measured yet; it is measured once on the first non-empty first page and kept
     * across recreation through saved state.
     */
    private int distance; //listView 到底部的距离

    /**
     * Last keyword reported to searchHandle; loadData compares against it to spot a repeated
     * search.
     */
    private String keyWords;

    private Bundle arg;

    /**
     * Wrap the keyword and count in a font tag so Html.fromHtml renders them highlighted.
     */
    private String textHtml1 = "<FONT color = #658901>";
    private String textHtml2 = "</FONT>";

    RecommendAdapter mU17RecommendAdapter;

    /**
     * Stores the bundle and loads at once; if the header view or the child fragment is not ready
     * yet, the load does nothing and onResume retries.
     */
    public void updateSearchArg(Bundle arg) {
        this.arg = arg;
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = getResources().getDimensionPixelOffset(R.dimen.list_item_commen_padding_large);
        int imageHeight = getResources().getDimensionPixelOffset(R.dimen.list_item_image_default_height);
        dimin_150 = getResources().getDimensionPixelOffset(R.dimen.dimin_150);
        // Row height is the image plus padding above and below, e.g. padding 10 and image 100 give
        // 120.
        searchItemHeight = padding * 2 + imageHeight;
        // The comic list is hosted through the child manager, so it is nested in this fragment's
        // layout.
        mFragmentManager = getChildFragmentManager();
        if (mU17RecommendAdapter == null) {
            mU17RecommendAdapter = new RecommendAdapter(getBaseActivity());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After recreation the child manager may already hold the list fragment, so it is reused;
        // otherwise a new one is created and committed even if state was already saved.
        comicListFragment = (ComicListFragment) mFragmentManager.findFragmentById(R.id.id_search_result_fragment);
        if (null == comicListFragment) {
            comicListFragment = (ComicListFragment) Fragment.instantiate(getBaseActivity(), "com.u17.phone.ui.fragment.comiccenter.ComicListFragment");
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.replace(R.id.id_search_result_fragment, comicListFragment);
            ft.commitAllowingStateLoss();
        }
        if (null != savedInstanceState) {
            mPageNum = savedInstanceState.getInt(PAGE_NUM);
            mCount = savedInstanceState.getInt(COUNT);
            distance = savedInstanceState.getInt(DISTANCE);
            keyWords = savedInstanceState.getString(KEYWORDS);
            arg = savedInstanceState.getBundle(ARG);
        }
        // The row fields are assigned in findViewById, so that must have run before these lines.
        hlvU17Recommend_bottom.setAdapter(mU17RecommendAdapter);
        hlvU17Recommend_fooder.setAdapter(mU17RecommendAdapter);
    }

    @Override
    protected void findViewById() {
        llContainer = (LinearLayout) getView().findViewById(R.id.id_search_result_container);
        llSearchNoData = (LinearLayout) getView().findViewById(R.id.id_search_no_data);
        tvSearchAbout = (TextView) getView().findViewById(R.id.id_serach_about_title);
        divide = getView().findViewById(R.id.id_divide);

        // Inflated only once and kept across view recreation, so a row that is still attached to
        // an old parent must be detached before reuse.
        if (null == llU17Recommend_bottom) {
            llU17Recommend_bottom = (LinearLayout) View.inflate(getBaseActivity(), R.layout.ui_search_result_bottom, null);
        }
        if (null == llU17Recommend_fooder) {
            llU17Recommend_fooder = (LinearLayout) View.inflate(getBaseActivity(), R.layout.ui_search_result_bottom, null);
        }
        hlvU17Recommend_bottom = (HorizontalListView) llU17Recommend_bottom.findViewById(R.id.id_u17recommend_hlv);
        hlvU17Recommend_fooder = (HorizontalListView) llU17Recommend_fooder.findViewById(R.id.id_u17recommend_hlv);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; with an unchanged keyword this only repaints from the stored page
        // and count.
        loadData();
    }

    public void getRecommendData() {
        // The result replaces the adapter data shown by both rows; an error is shown as a toast
        // only while the fragment still has its activity.
        AccountApi.getRecommendList(new Visitor.SimpleVisitorListener<ArrayList<U17Recommend>>() {
            @Override
            public void onCompelete(Object tag, ArrayList<U17Recommend> result) {
                mU17RecommendAdapter.setData(result);
            }

            @Override
            public void onError(Object tag, int errorCode, String msg) {
                if (getBaseActivity() != null) {
                    getBaseActivity().showToast(msg);
                }
            }

        }, getBaseActivity(), false, true);
    }

    @Override

    protected void setUpListener() {
        // Both rows open the comic detail screen with the tapped item's id and log the same event
        // with the 1-based position.
        hlvU17Recommend_fooder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mU17RecommendAdapter) {
                    int comicId = mU17RecommendAdapter.getItem(position).getComicId();
                    Intent intent = new Intent(getBaseActivity(), ComicDetailActivity.class);
                    intent.putExtra("comic_id", comicId);
                    startActivity(intent);
                    MobclickAgent.onEvent(getBaseActivity(), "comic_search_third_hlistview_click",position+1+"");
                }
            }
        });

        hlvU17Recommend_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mU17RecommendAdapter) {
                    int comicId = mU17RecommendAdapter.getItem(position).getComicId();
                    Intent intent = new Intent(getBaseActivity(), ComicDetailActivity.class);
                    intent.putExtra("comic_id", comicId);
                    startActivity(intent);
                    MobclickAgent.onEvent(getBaseActivity(), "comic_search_third_hlistview_click", position + 1 + "");
                }
            }
        });
    }

    public void loadData() {
        if (null == arg) {
            Logger.warn(TAG, "Bundle args can not be null");
        } else {
            // The bundle key "keyWords" differs from the saved-state key used for the keyword
            // field.
            loadData(arg.getString("keyWords"));
        }
    }

    private void loadData(String keyWords) {
        if (TextUtils.isEmpty(keyWords)) {
            Logger.warn(TAG, "keyWords can not be null");
        } else if (keyWords.equals(this.keyWords) && comicListFragment != null) {
            Logger.debug(TAG, "keyWords is same------");
            searchHandle(mPageNum, keyWords, mCount);
        } else if (null != comicListFragment && tvSearchAbout != null) {
            //开始搜索时同时加载底部的推荐数据
            tvSearchAbout.setText("正在加载数据");
            getRecommendData();
            comicListFragment.searchComic(keyWords, this);
        }
    }

    @Override
    public void onDestroyView() {
        //在这个地方remove  comicListFragment
        try {
            // Lookup and removal go through the activity's fragment manager; any exception is
            // ignored so super.onDestroyView still runs.
            comicListFragment = (ComicListFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.id_search_result_fragment);
            if (null != comicListFragment) {
                FragmentTransaction ft = getBaseActivity().getSupportFragmentManager()
                        .beginTransaction();
                ft.remove(comicListFragment);
                ft.commit();
            }
        }catch (Exception e){

        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that after recreation a search with the same keyword only redraws through
        // searchHandle.
        super.onSaveInstanceState(outState);
        outState.putInt(PAGE_NUM, mPageNum);
        outState.putInt(COUNT, mCount);
        outState.putInt(DISTANCE, distance);
        outState.putString(KEYWORDS, keyWords);
        outState.putBundle(ARG, arg);
    }

    /**
     * Called with the page just loaded, the keyword and the total result count; a page below 1
     * only updates the stored fields.
     */
    public void searchHandle(int pageNum, String keyWords, int count) {
        mPageNum = pageNum;
        mCount = count;
        this.keyWords = keyWords;
        if (mPageNum >= 1) {
            if (mPageNum == 1) {
                // Zero results: hide the header and divider and show the no-data message with the
                // keyword highlighted.
                if (count == 0) {
                    divide.setVisibility(View.GONE);
                    tvSearchAbout.setVisibility(View.GONE);
                    llSearchNoData.setVisibility(View.VISIBLE);
                    TextView tvSearchNOData = (TextView) llSearchNoData.findViewById(R.id.tv_search_no_data);
                    tvSearchNOData.setText(Html.fromHtml(String.format(getString(R.string.serarch_no_data), textHtml1 + keyWords + textHtml2)));
                } else {
                    divide.setVisibility(View.VISIBLE);
                    tvSearchAbout.setVisibility(View.VISIBLE);
                    llSearchNoData.setVisibility(View.GONE);
                    tvSearchAbout.setText(Html.fromHtml(String.format(getString(R.string.search_about_title), textHtml1 + keyWords + textHtml2, textHtml1 + count + textHtml2)));
                    // Free space is the fragment height minus the header and the bottom row; the
                    // bottom row adds zero if it has never been laid out.
                    if (distance == 0) {
                        distance = getView().getHeight() - tvSearchAbout.getHeight() - llU17Recommend_bottom.getHeight();
                    }
                }
                //结果不足一屏时，热门推荐放在容器底部
                if (searchItemHeight * count - distance <= 0) {
                    addBottom();
                }
            }
            // Treats 40 as the page size: true once pages loaded times 40 reach the total, e.g.
            // count 90 gives 10 on page 2 (no footer) and -30 on page 3 (footer).
            if ((count - mPageNum * 40) <= 0) {
                if (searchItemHeight * count - distance > 0) {
                    addFooder();
                }
            }
        }
    }

    private void addFooder() {
        //清除掉底下多余的控件
        removeBottomView();

        //把layout从父容器中remove，就可以重复利用
        ViewGroup parent = (ViewGroup) llU17Recommend_bottom.getParent();
        if (parent != null) {
            parent.removeView(llU17Recommend_bottom);
        }

        // A list footer needs AbsListView layout params; the height is fixed at dimin_150 in both
        // placements.
        ListView realListView = comicListFragment.getListview().getRefreshableView();
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                dimin_150);
        llU17Recommend_fooder.setLayoutParams(params1);
        realListView.addFooterView(llU17Recommend_fooder);
    }

    private void addBottom() {
        // The bottom row is appended as the last child of the container, below the list.
        removeBottomView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                dimin_150);
        llU17Recommend_bottom.setLayoutParams(params);
        llContainer.addView(llU17Recommend_bottom);
        // Asks the container to lay out again so the newly added row is measured and shown.
        llContainer.requestLayout();
    }

    /**
     * 清除掉底下多余的控件
     */
    public void removeBottomView() {
        // Removing a footer the list does not hold simply returns false, so this can be called
        // whichever placement is current.
        ListView realListView = comicListFragment.getListview().getRefreshableView();
        realListView.removeFooterView(llU17Recommend_fooder);
        ViewGroup parent = (ViewGroup) llU17Recommend_bottom.getParent();
        if (parent != null) {
            parent.removeView(llU17Recommend_bottom);
        }
    }

}
