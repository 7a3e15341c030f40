/*
 * Lists the user's saved favorite labels with a count and an empty placeholder. The list is read
 * through visitStrategy only when the held list is null or empty; otherwise the adapter is rebuilt
 * from the list already held. Loading runs on onCreate, onFresh and every visible call.
 * deleteLabel starts a delete visitor whose result listener receives the item, and removeLabel
 * drops an item from the adapter and refreshes the count. setEditable switches an existing adapter
 * between view model 1 and 0, and setDataVisitStrategy must be called before any load or delete.
 */
package com.u17.comic.pageview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.u17.comic.R;
import com.u17.comic.adapter.FavoriteLabelPageAdapter;
import com.u17.phone.db.entity.FavoriteLabelItem;
import com.u17.comic.ui.MyProgressBar;
import com.u17.comic.visit.FavoriteLabelItemVisitor;
import com.u17.core.ULog;
import com.u17.core.util.ContextUtil;
import com.u17.core.util.DataTypeUtils;
import com.u17.core.visit.VisitStrategy;
import com.u17.core.visit.VisitorListener;

import java.util.ArrayList;
import java.util.List;

/**
 *我看的（标签 ）
 */
public class LabelPageView extends BasePageView implements DataVisitorPageView,Editable {
    private static final String logTag = LabelPageView.class.getSimpleName();
    private ListView listView;
    VisitStrategy visitStrategy;
    FavoriteLabelPageAdapter adapter;
    private ViewGroup emptyContainer = null;
    List<FavoriteLabelItem> labels = new ArrayList<>();
    private Integer count = 0;
    boolean sortState = false;
    TextView titleText;
    private TextView countText;
    private LinearLayout container;
    MyProgressBar progressBar;
    private Context context;
    private boolean editable = false;
    /**
     * Both listeners are created once; the item listener is set on the list view here and the
     * delete listener is passed to every adapter built in addAdapter2.
     */
    private LabelItemClickListener itemClickListener = new LabelItemClickListener(this);
    private LabelDeleteListener deleteListener = new LabelDeleteListener(this);

    public LabelPageView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = ContextUtil.getLayoutInflater(getContext());
        inflater.inflate(R.layout.my_comic_label_page, this);
        countText = ((TextView) findViewById(R.id.my_comic_label_count));
        container = ((LinearLayout) findViewById(R.id.my_comic_label_conatainer));
        titleText = ((TextView) findViewById(R.id.title));
        emptyContainer = ((ViewGroup) findViewById(R.id.empty_container));
        // Hidden until a count of zero is reported, so the placeholder is not shown while the
        // first load runs.
        emptyContainer.setVisibility(View.GONE);
        container.setOnClickListener(new LabelContainerClickListener(this));
        listView = ((ListView) findViewById(R.id.my_comic_list));
        listView.setOnItemClickListener(itemClickListener);
        progressBar = (MyProgressBar) findViewById(R.id.progress);
        progressBar.setOnClickListener(new LabelProgressClickListener(this));
    }

    // 删除书签，成功后从列表中移除
    void deleteLabel(FavoriteLabelItem item) {
        FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
        visitor.setDelete(item);
        visitor.setVisitorListener(new LabelDeleteResultListener(this, item));
        visitStrategy.startVisitor(visitor);
    }

    void removeLabel(FavoriteLabelItem item) {
        // The count is taken from the adapter after removal, so removing the last row shows the
        // empty placeholder.
        adapter.removeData(item);
        updateCount(adapter.getCount());
    }

    final void addAdapter2() {
        // A new adapter is built on every call with the current list and sortState; an empty list
        // only logs and leaves the previous adapter and count as they were.
        if (!DataTypeUtils.isEmpty(this.labels)) {
            adapter = new FavoriteLabelPageAdapter(context);
            adapter.setDatas(labels);
            adapter.setOnDeleteListner(deleteListener);
            adapter.setSortState(sortState);
            listView.setAdapter(adapter);
            updateCount(labels.size());
        } else {
            ULog.record(logTag + "--addAdapter()", "数据为null却添加");
        }

    }

    public void onFresh() {
        // Clears the created flag, then loads; labels already held are redisplayed rather than
        // read again.
        setCreate(false);
        loadLabels();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLabels();
    }

    final void updateCount(int count) {
        countText.setText(String.valueOf(count));
        // Zero shows the placeholder and hides the list; any other count does the reverse.
        if (count == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    final void loadLabels() {
        // Only a null or empty list is read from storage; otherwise the held list is shown again.
        if ((this.labels == null) || (this.labels.size() == 0)) {
            emptyContainer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressInfo("正在获得最新书签列表");
            FavoriteLabelItem selectItem = new FavoriteLabelItem();
            FavoriteLabelItemVisitor visitor = new FavoriteLabelItemVisitor();
            visitor.setSelect(selectItem);
            visitor.setVisitorListener(new VisitorListener<ArrayList<FavoriteLabelItem>>() {
                public void onErrored(ArrayList<FavoriteLabelItem> items) {
                    // Failure keeps the bar visible with a retry prompt; the progress bar's click
                    // listener handles the retry.
                    LabelPageView.this.progressBar.setVisibility(View.VISIBLE);
                    LabelPageView.this.progressBar.setProgressInfo("加载失败，点击重试");

                }

                public void onCompleted(ArrayList<FavoriteLabelItem> items) {
                    // The delivered list replaces labels, so later loads reuse it without another
                    // query.
                    LabelPageView.this.labels = items;
                    LabelPageView.this.progressBar.setVisibility(View.GONE);
                    LabelPageView.this.addAdapter2();

                }
            });
            visitStrategy.startVisitor(visitor);
        } else {
            addAdapter2();
        }

    }

    /**
     * Bubble sort in place by createTime, newest first; each pass moves the smallest remaining
     * time to the end of the unsorted prefix. For times [1,3,2] the first pass swaps twice and
     * gives [3,2,1]. The same list object is returned.
     */
    public List<FavoriteLabelItem> descList(List<FavoriteLabelItem> labels2) {
        FavoriteLabelItem temp;
         int k ;
        for (int i = labels2.size(); i > 0; i--) {
            k = 0;
            while (true) {
                if (k >= i - 1) {
                    break;
                }
                if (labels2.get(k).getCreateTime() < labels2.get(k + 1).getCreateTime()) {
                    temp = labels2.get(k);
                    labels2.set(k, labels2.get(k + 1));
                    labels2.set(k + 1, temp);
                }
                k++;
            }
        }
        return labels2;
    }

    @Override
    public void notifyVisitorChanged() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setDataVisitStrategy(VisitStrategy visitStrategy) {
        this.visitStrategy = visitStrategy;
    }

    @Override
    public void setEditable(boolean b) {
        editable = b;
        // Only an existing adapter is switched: view model 1 when editable, 0 otherwise; the flag
        // itself is stored either way.
        if(adapter != null) {
            if(editable) {
                adapter.setViewModel(1);
            } else {
                adapter.setViewModel(0);
            }
        }
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public List<FavoriteLabelItem> getList() {
        return labels;
    }

    public void setList(List<FavoriteLabelItem> list) {
        // Replaces the list without touching the adapter; a non-empty list is shown on the next
        // load.
        labels = list;
    }

    @Override
    public void visible() {
        // Every time the page is shown the list is displayed again, querying only when it is
        // empty.
        super.visible();
        loadLabels();
    }
}
