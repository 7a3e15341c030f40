/*
 * Runs a keyword comic search and shows paged results in a MoreListView, appending further pages
 * when the list asks for more. setKeyword clears old results and requests page 0. loadPage sends a
 * ComicListJsonVisitor through visitStrategy with a SearchResultListener bound to the requested
 * page, and that listener either replaces the list (page 0) or appends to the adapter's items.
 * Failures show on the progress bar for page 0 and as a toast for later pages. The adapter's data
 * and the keyword are saved to the Bundle and restored in onCreate without a new request.
 * setDataVisitStrategy and setImageVistStrategy must be called before results arrive.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.u17.comic.NetAccessURL;
import com.u17.comic.R;
import com.u17.comic.activity.BaseActivity;
import com.u17.comic.activity.ComicInfoActivity;
import com.u17.comic.adapter.ComicListAdapter;
import com.u17.comic.imageloader.ImageFetcher;
import com.u17.comic.model.ComicListDatas;
import com.u17.comic.model.ComicListItem;
import com.u17.comic.ui.MoreListView;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.ComicListJsonVisitor;
import com.u17.comic.visit.JsonVisitor;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.VisitorListener;

import java.util.Calendar;

/**
 *漫画搜索
 */
public class SearchListPageView extends BasePageView implements DataVisitorPageView, ImageVisitorPageView{
     static final String logTag = SearchListPageView.class.getSimpleName();
   private ImageFetcher imageFetcher;
    private TextView keywordText = null;
    private TextView countText = null;
    MoreListView listView = null;
    ViewGroup emptyView = null;
    /**
     * Page number taken from the latest result; a request for more asks for currentPage + 1, and a
     * retry asks for currentPage again.
     */
    int currentPage = 0;
    ComicListAdapter adapter = null;
    private VisitStrategy visitStrategy = null;
    private String keyword = null;
    private ViewGroup container = null;
      MyProgressBar progressBar = null;
      Calendar calendar;

    public SearchListPageView(Context context, ViewGroup parent) {
        super(context);
        container = parent;
        calendar = Calendar.getInstance();
        LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
        inflater.inflate(R.layout.search_list, this);

        keywordText = ((TextView) findViewById(R.id.keyword));
        countText = ((TextView) findViewById(R.id.search_count));
        listView = ((MoreListView) findViewById(R.id.listview));
        emptyView = ((ViewGroup) findViewById(R.id.empty_text));
        progressBar = (MyProgressBar) findViewById(R.id.progress);
        progressBar.setOnClickListener(new  View.OnClickListener() {
            public void onClick(View v) {
                // Retries only while a search is active; clearResults sets keyword to null, which
                // turns the retry off.
                if (keyword != null) {
                    loadPage(currentPage);
                }
            }
        });
        listView.setOnMoreListener(new MoreListView.OnMoreListener() {

            public void onMore() {
                loadPage(currentPage + 1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {
                // The row id is used as the index into getListItems(), so ids must equal
                // positions in that list.
                ComicListItem item = adapter.getDatas()
                        .getListItems().get((int) id);

                Intent intent = new Intent(getContext(),
                        ComicInfoActivity.class);
                intent.putExtra("id", item.getComicId());
                intent.putExtra("comic_id", item.getComicId());
                intent.putExtra("comiccover_default", item.getComicCoverUrl());
                intent.putExtra("comic_name", item.getComicName());
                intent.putExtra("comicsource_default",807);
                getContext().startActivity(intent);

            }
        });

    }

    private void showError(String message, int page) {
        // A failed page 0 has no list to keep, so the progress bar shows the error; later pages
        // keep the list and only toast, which requires the context to be a BaseActivity.
        if (page != 0) {
            ((BaseActivity) getContext()).displayToast(message);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressLoadError(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyword");
            byte[] listBytes = savedInstanceState.getByteArray("list");
            // Without saved list bytes the search is run again for the saved keyword (a null
            // keyword loads nothing, since loadPage skips empty keywords); otherwise the saved
            // results are decoded and shown without a request.
            if (listBytes == null) {
                setKeyword(keyword);
            } else {
                ComicListDatas datas = new ComicListDatas();
                datas.toFieldValue(listBytes);
                showResults(datas);
                keywordText.setText("\"" + keyword + "\"");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Destroying the page also clears pending visitors and detaches the view from its
        // container.
        disVisible();
    }

    public void setKeyword(String newKeyword) {
        // Clears only when an earlier search exists, so the first keyword does not reset an empty
        // page.
        if (keyword != null) {
            clearResults();
        }
        keyword = newKeyword;
        keywordText.setText("\"" + keyword + "\"");
        loadPage(0);
    }

      private void loadPage(int page) {
        // A null or empty keyword never starts a request.
        if (!DataTypeUtils.isEmpty(keyword)) {
            if (visitStrategy.isDestroy()) {
                return;
            }
            // Only the first page shows the full progress bar; later pages load without it.
            if (page == 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressInfo("正在搜索...");
            }

            if (!visitStrategy.isDestroy()) {
                JsonVisitor visitor = new ComicListJsonVisitor(getContext());
                visitor.setUrl(NetAccessURL.getSearchURL(getContext(), keyword, page));
                visitor.setVisitorListener(new SearchResultListener(page));
                visitStrategy.startVisitor(visitor);
            }
        }
    }

    private void showResults(ComicListDatas datas) {
        // currentPage is taken from the result data rather than from the requested page number.
        currentPage = datas.getCurPageNo();
        // One adapter is reused across searches; it is created with the first results, using the
        // image fetcher set at that time.
        if (adapter == null) {
            adapter = new ComicListAdapter(getContext(), listView,imageFetcher);
        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        adapter.setKeyword(keyword);
        adapter.setData(datas);
        countText.setText(String.valueOf(datas.getTotalNum()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Results are saved under "list" only when there are items, so a search with no saved
        // items is run again on restore.
        if (adapter != null) {
            ComicListDatas datas = adapter.getDatas();
            if ((datas != null)
                    && (!DataTypeUtils.isEmpty(datas
                    .getListItems()))) {
                outState.putByteArray("list",
                        adapter.getDatas().toByteArray());
            }
        }

        if (keyword != null)
            outState.putString("keyword", keyword);
    }

    @Override
    public void setDataVisitStrategy(VisitStrategy strategy) {
        visitStrategy = strategy;
    }

    @Override
    public void visible() {
        super.visible();
        container.addView(this,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void clearResults() {
        listView.setVisibility(View.GONE);
        listView.setEnableFooter(true);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        keyword = null;
        countText.setText("0");
        keywordText.setText(" ");
        currentPage = 0;
    }

    @Override
    public void disVisible() {
        super.disVisible();
        if (visitStrategy!=null){
            visitStrategy.clear();
        }

        // Any exception from clearing or removing the view is swallowed, so disVisible does not
        // throw from here.
        try {
            clearResults();
            container.removeView(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void setImageVistStrategy(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    @Override
    public void notifyVisitorChanged() {
        // Passes the current image fetcher to an existing adapter; with no adapter yet, nothing
        // changes.
        if (adapter != null)
            adapter.setVisitStrategy(imageFetcher);
    }

    class SearchResultListener implements VisitorListener<ComicListDatas> {
        /**
         * The requested page number, which decides whether a result replaces the list or is
         * appended to it.
         */
        private int page = 0;

        public SearchResultListener(int page) {
            this.page = page;
        }

        public void onErrored(ComicListDatas data) {
            showError("加载失败，点击重试", page);
        }

        public void onCompleted(ComicListDatas datas) {
            // Only a first-page load showed the progress bar, so only its result hides it.
            if (this.page == 0) {
                progressBar.setVisibility(View.GONE);
            }


            // A later page with an adapter appends its items to the adapter's existing list and
            // passes the grown data back to setData; for example, 20 rows plus 20 new items gives
            // 40 rows, with currentPage taken from the result.
            if ((this.page != 0) &&
                    (adapter != null)) {
                if ( datas  != null){
                    adapter.getDatas().getListItems()
                            .addAll(datas.getListItems());
                    currentPage = datas.getCurPageNo();
                    adapter.setData(adapter.getDatas());
                    listView.setEnableFooter(true);

                }else {
                    // A null later page disables the list footer.
                    listView.setEnableFooter(false);
                }

            } else {
                // Page 0, or a later page that arrives with no adapter yet, replaces the list
                // through showResults.
                if (datas != null) {
                    showResults(datas);
                } else {
                    listView.setEnableFooter(false);
                }
            }
        }
    }
}
