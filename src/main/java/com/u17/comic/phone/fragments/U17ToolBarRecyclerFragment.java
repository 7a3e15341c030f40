/*
 * Base for list screens that have a toolbar, an optional filter spinner and a paged RecyclerView.
 * initViews first runs the parent's setup, which supplies the recyclerView, and then initToolbar
 * sets the title and back icon, builds the spinner and links the toolbar's shadow to scrolling.
 * Picking a new spinner entry stores its argCon and tag type, resets paging, cancels pending
 * requests and reloads the list. buildPageUrl can add the argCon to each request, and the
 * selectionChanged flag tells onLoadError whether a failure came from a filter switch. Subclasses
 * supply the title and toolbar id, and can override hook methods to turn on the spinner and the
 * URL parameter.
 */
package com.u17.comic.phone.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.commonui.CustomSpinnerAdapter;
import com.u17.commonui.recyclerView.HeaderFooterAdapter;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.RecyclerViewReturnData;
import com.u17.loader.entitys.U17ComicListSpinner;
import com.u17.utils.LogUtils;

import java.util.List;

/**
 * 带有 toolbar的 recyclerview fragment
 */

public abstract class U17ToolBarRecyclerFragment<D, RD extends RecyclerViewReturnData<D>, H extends RecyclerView.ViewHolder, A extends HeaderFooterAdapter<D, H>>
        extends U17RecyclerFragment<D, RD, H, A> {


    protected Toolbar toolbar;
    protected Spinner  spinner;

    /**
     * Index used when nothing was selected yet or the saved index is outside the current item
     * list.
     */
    protected int     defaultSpinnerPosition;             // spinner 初始位置
    protected int     selectedArgCon;                     // 选中的argCon 用于 查询不同的数据
    protected boolean selectionChanged     = false;       // spinner的 选中是否改变
    /**
     * The value -1 means no selection yet, and it keeps its value while the fragment instance
     * lives, so a rebuilt spinner restores it.
     */
    protected int     selectedPosition     = -1;          // 选中的spinner的位置
    protected String  selectedTagType      = "";          // 选中的spinner数据的tagType


    public int getSelectedArgCon() {
        return selectedArgCon;
    }

    public void setSelectedArgCon(int selectedArgCon) {
        this.selectedArgCon = selectedArgCon;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        initToolbar(rootView);
    }

    protected void initToolbar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(getToolbarId());

        // Without a toolbar in the layout, there is no spinner and no scroll shadow either.
        if (toolbar == null) return;

        String title = getTitle();

        hostActivity.initToolbar(toolbar, title, getBackIconRes());

        // getActivity is cast to AppCompatActivity here, and the spinner is built only when that
        // activity has a support action bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
            initSpinner();

        // This runs after super.initViews, so recyclerView is already set by the parent when it is
        // non-null.
        this.bindToolbarScroll(toolbar, this.recyclerView);
    }

    /**
     * 列表滚离顶部时toolbar显示阴影,回到顶部时去掉阴影
     */
    protected void bindToolbarScroll(final Toolbar toolbar, RecyclerView recyclerView) {
        if (recyclerView == null) return;
        // The toolbar starts flat, and on every scroll it takes the card elevation while the list
        // can still scroll up (canScrollVertically(-1)), which means it is away from the top.
        final float elevation = getResources().getDimension(R.dimen.card_view_normal_elevation);
        ViewCompat.setElevation(toolbar, 0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                ViewCompat.setElevation(toolbar, view.canScrollVertically(-1) ? elevation : 0);
            }
        });
    }

    protected void initSpinner() {
        int spinnerId = getSpinnerId();
        // The spinner is set up only when getSpinnerId returns a non-zero id and getSpinnerItems
        // returns a non-empty list, and the default getSpinnerItems returns null, so subclasses
        // must override it.
        if (spinnerId != 0 &&
                !CommonUtil.isEmptyList(getSpinnerItems())) {
            spinner = (Spinner) toolbar.findViewById(getSpinnerId());

            spinner.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(spinner, View.VISIBLE);

            List<U17ComicListSpinner> spinnerItems = getSpinnerItems();
            int count = spinnerItems.size();
            final String[] items = new String[count];
            for (int i = 0; i < count; i++) {
                items[i] = spinnerItems.get(i).getName();
            }

            CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(getActivity(), 0, items);

            spinner.setAdapter(spinnerAdapter);
            // On the first build, -1 falls back to the default position. A saved index that is
            // still in range is kept, so a saved 5 with only 3 items goes back to the default.
            if (selectedPosition < 0) {
                selectedPosition = defaultSpinnerPosition;
                spinner.setSelection(selectedPosition, true);
            } else {
                if (selectedPosition < 0 || selectedPosition >= count) {
                    selectedPosition = defaultSpinnerPosition;
                    spinner.setSelection(selectedPosition, true);
                } else {
                    spinner.setSelection(selectedPosition, true);
                }
            }

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                @Instrumented
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemSelected(this, parent, view, position, id);
                    if (LogUtils.isDebug) {
                        LogUtils.e("----->", "spinner onItemSelected " + position);
                    }

                    // The argCon and tag type are refreshed on every callback, including the first
                    // one fired by setSelection, so they match the shown entry before any request
                    // is made.
                    selectedArgCon = getArgConAt(position);
                    selectedTagType = getTagTypeAt(position);

                    // onSpinnerPositionChanged runs even when the position is the same one, before
                    // the check below.
                    onSpinnerPositionChanged(position);

                    // Re-selecting the current entry, such as the first callback after a restore,
                    // stops here and does not reload.
                    if (position == selectedPosition) {
                        return;
                    }

                    // This marks the next result as coming from a filter switch, so onLoadError
                    // clears the old items.
                    selectionChanged = true;

                    // A new filter restarts paging from the first page.
                    currentPage = getStartPage();

                    // Adapters that implement FilterListener are told the new argCon and tag
                    // before the request goes out.
                    if (adapter instanceof FilterListener) {
                        spinnerListener = (FilterListener) adapter;
                        spinnerListener.onArgConChanged(selectedArgCon);
                        spinnerListener.onTagChanged(selectedTagType);
                    }

                    selectedPosition = position;
                    // In-flight load-more and refresh requests are cancelled, so results for the
                    // old filter do not land in the new list.
                    if (requesting) {
                        cancelLoadMoreRequest();
                    }

                    if (refreshing) {
                        cancelRefreshRequest();
                    }

                    pageStateLayout.showLoading();
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    requestData(loadMoreTag);

                    // onFilterChanged receives the entry's display name, and only when
                    // shouldReloadOnChange is true.
                    if (shouldReloadOnChange()) {
                        onFilterChanged(items[position]);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Set to the adapter only when the adapter implements FilterListener, and only after a spinner
     * change.
     */
    private FilterListener spinnerListener;

    /**
     * Returns 0 for an empty list or an index out of range.
     */
    protected int getArgConAt(int position) {
        List<U17ComicListSpinner> items = getSpinnerItems();
        int ret = 0;
        if (!CommonUtil.isEmptyList(items)) {
            if (position >= 0 && position < items.size()) {
                ret = items.get(position).getArgCon();
            }
        }
        return ret;
    }

    /**
     * Returns "" for an empty list or an index out of range.
     */
    protected String getTagTypeAt(int position) {
        List<U17ComicListSpinner> items = getSpinnerItems();
        String ret = "";
        if (!CommonUtil.isEmptyList(items)) {
            if (position >= 0 && position < items.size()) {
                ret = items.get(position).getConTagType();
            }
        }
        return ret;
    }

    @Override
    protected void onLoadError(int code, String msg) {
        // After a filter switch the old items belong to the previous filter, so they are cleared
        // and the error state is shown from the code. Any other error goes to the parent's
        // handling.
        if (selectionChanged) {
            adapter.clearItems();
            pageStateLayout.handleErrorCode(code);
        } else {
            super.onLoadError(code, msg);
        }
        // The flag is reset after every result, whether it failed or succeeded.
        selectionChanged = false;
    }

    @Override protected void onDataLoaded(RD item) {
        super.onDataLoaded(item);
        selectionChanged = false;
    }

    @Override protected String buildPageUrl(String url) {
        // When shouldAppendArgCon is true, an argCon parameter with the selected value is added
        // before the parent adds its paging.
        if (shouldAppendArgCon()) {
            return super.buildPageUrl(ApiUrls.buildUrl(url, "argCon", selectedArgCon));
        }
        return super.buildPageUrl(url);
    }

    protected int getBackIconRes() {
        return R.mipmap.icon_back;
    }

    protected void onFilterChanged(String argConString) {
    }

    protected  List<U17ComicListSpinner> getSpinnerItems(){
        return null;
    }

    protected void onSpinnerPositionChanged(int position) {
    }

    protected int getSpinnerId() {
        return R.id.toolbar_spinner;
    }

    protected boolean shouldReloadOnChange() {
        return false;
    }

    protected boolean shouldAppendArgCon() {
        return false;
    }

    protected abstract String getTitle();

    protected abstract int getToolbarId();

    /**
     * Implemented by list adapters that take the list type and the unit label of the list's arguments.
     */
    public interface IArgConSet {
        void setListType(int listType);

        void setUnitLabel(String unitLabel);
    }

    /**
     * Adapters implementing this receive the new argCon and tag type when the spinner selection
     * changes.
     */
    public interface FilterListener {
        void onTagChanged(String tag);

        void onArgConChanged(int argCon);
    }
}
