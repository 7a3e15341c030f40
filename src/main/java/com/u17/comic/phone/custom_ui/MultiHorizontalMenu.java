/*
 * A two-state filter menu: an expanded view stacks one HorizontalMenu row per menu list, plus a
 * fixed row of two shortcut links, and a collapsed view shows a one-line summary of the current
 * picks. setMenuList builds both views. When nothing is selected yet, it seeds one selection per
 * row with that row's first item; setState swaps which view is visible. Row callbacks flow back
 * through onItemClick and onScrollRequired, which gather each row's selected item and horizontal
 * scroll offset into selectedMenuItems and a parallel list of offsets. applySelection and
 * restoreSelection push such a pair of lists back onto the rows; a closable menu also keeps the
 * offsets to reapply on first expansion.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicListActivity;
import com.u17.comic.phone.activitys.U17HtmlActivity;
import com.u17.comic.phone.fragments.CartoonHtmlFragment;
import com.u17.comic.phone.fragments.htmlx5.CartoonHtmlFragmentX5;
import com.u17.configs.AppConfig;
import com.u17.configs.ApiUrls;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ClassifyEditGridMenuListItem;
import com.u17.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiHorizontalMenu extends RelativeLayout implements HorizontalMenu.OnMenuItemClickListener {


    /**
     * Menu type values for setType: TYPE_NO_CLOSE keeps the expanded view open and hides its close
     * icon; TYPE_CLOSABLE lets clicks collapse it and enables the deferred scroll restore in
     * setState.
     */
    public static final int TYPE_NO_CLOSE = 1;
    public static final int TYPE_CLOSABLE = 2;


    //条漫每日更新的extra：mergedId=13,mergedTitle=条漫每日更新


    private LinearLayout contentContainer;

    /**
     * One row per entry of menuListItems, in the same order; index i here matches index i in
     * selectedMenuItems and in any scroll-position list.
     */
    private List<HorizontalMenu> menuViews;
    private RelativeLayout collapsedLayout;
    private RelativeLayout expandedLayout;

    /**
     * Starts true, so a menu whose type is never set still collapses on clicks, though the
     * deferred-restore path checks type itself.
     */
    private boolean closable = true;

    private TextView summaryText;

    private int padding;
    /**
     * The constructor applies this default, so a new menu shows the expanded view first.
     */
    private int state = STATE_LONG; // 默认长菜单
    private int type;

    public int getType() {
        return type;
    }

    /**
     * Values other than the two type constants leave closable as it was. Call before setMenuList,
     * because initExpandedView reads closable once to decide whether the close icon is shown.
     */
    public void setType(int type) {
        this.type = type;
        if (type == TYPE_NO_CLOSE) {
            closable = false;
        } else if (type == TYPE_CLOSABLE) {
            closable = true;
        }
    }

    /**
     * Used only by the next setMenuList call; initExpandedView clears it after handing it to every
     * row.
     */
    public void setStartMenuItem(ClassifyEditGridMenuItem startMenuItem) {
        this.startMenuItem = startMenuItem;
    }

    private ClassifyEditGridMenuItem startMenuItem; // 起始选中的菜单项

    /**
     * Becomes true at the first switch to the long state of a closable menu; after that
     * applySelection no longer keeps scroll offsets for later.
     */
    private boolean restored;
    /**
     * Offsets saved by applySelection while a closable menu has not yet been expanded; setState
     * replays them once the expanded view is laid out, then clears them.
     */
    private List<Integer> pendingScrollPositions;

    private TextView tiaomanText;
    private TextView donghuaText;

    private MenuChangeListener menuChangeListener;
    private List<ClassifyEditGridMenuItem> selectedMenuItems;//选中的item
    private int shortMenuHeight; // 折叠时短木头的高度
    private int longMenuHeight;//展开时长木头的高度

    public MultiHorizontalMenu(Context context) {
        super(context);
        initViews();
    }

    public MultiHorizontalMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MultiHorizontalMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setClickable(true);

        // 4dp in pixels, used as the padding of both views and doubled for the summary text and
        // the open icon.
        padding = DensityUtils.dpToPx(AppConfig.getContext(),4);


        // 初始化展开状态下的布局
        expandedLayout = new RelativeLayout(getContext());
        expandedLayout.setBackgroundResource(R.color.u17_whole_bg);
        contentContainer = new LinearLayout(getContext());
        contentContainer.setId(R.id.id_classify_edit_content_container);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        expandedLayout.setPadding(padding, padding, padding, padding);
        expandedLayout.addView(contentContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 初始化折叠状态下的布局
        collapsedLayout = new RelativeLayout(getContext());
        collapsedLayout.setBackgroundResource(R.color.u17_whole_bg);
        collapsedLayout.setPadding(padding, padding, padding, padding);


        addView(collapsedLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(expandedLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


        // Applies the default long state at construction; type is still 0 here, so the restore
        // branch in setState is skipped.
        setState(state);

        selectedMenuItems = new ArrayList<>();
    }

    public void setCollapsedAlpha(float alpha) {
        collapsedLayout.setAlpha(alpha);
    }

    public void showLongMenu() {
        setState(STATE_LONG);
    }

    public void showShortMenu() {
        setState(STATE_SHORT);
    }

    /**
     * A value other than STATE_SHORT or STATE_LONG is stored but leaves visibility unchanged. Each
     * VdsAgent call reports the visibility change to the GrowingIO SDK.
     */
    public void setState(int state) {
        this.state = state;
        if (this.state == STATE_SHORT) {
            expandedLayout.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(expandedLayout, GONE);
            collapsedLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(collapsedLayout, VISIBLE);
        } else if (this.state == STATE_LONG) {
            collapsedLayout.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(collapsedLayout, GONE);
            expandedLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(expandedLayout, VISIBLE);
            if (type == TYPE_CLOSABLE) {
                // 从折叠状态变为展开状态且没有恢复过之前的状态，重新恢复之前的状态
                if (!restored && !CommonUtil.isEmptyList(selectedMenuItems) && !CommonUtil.isEmptyList(pendingScrollPositions)) {
                    // 因为展开状态的布局是收起状态时 GONE 的，必须等待展开状态的布局测量完毕后才可以还原之前的状态

                    expandedLayout.post(new Runnable() {
                        @Override
                        public void run() {

                            restoreSelection(selectedMenuItems,pendingScrollPositions);
                            // Cleared so the saved offsets are replayed at most once.
                            pendingScrollPositions = null;

                        }
                    });
                }
                // Set even when nothing was pending, so only the first expansion can ever replay
                // saved offsets.
                restored = true;
            }
        }
    }

    /**
     * Records the height measured in whichever state is current, so each height getter returns the
     * last measurement taken in that state, or 0 before one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//根据widthMeasureSpec和heightMeasureSpec进行测量
        if (this.state == STATE_SHORT)
        {
            shortMenuHeight = getMeasuredHeight();

        } else if (state == STATE_LONG)
        {
            longMenuHeight = getMeasuredHeight();
        }

    }

    /**
     * Null or empty input is ignored and keeps the previous views. Each list item needs at least
     * one custom menu item, since its first one becomes the default selection; a non-empty
     * selectedMenuItems must hold an entry for every list. Expanded views are built first because
     * updateSummaryText, run at the end of initCollapsedView, reads menuViews.
     */
    public void setMenuList(List<ClassifyEditGridMenuListItem> menuList) {
        if (menuList == null || menuList.isEmpty())
            return;

        this.menuListItems = menuList;

        if (selectedMenuItems.isEmpty()) {
            for (int i = 0, size = menuList.size(); i < size; i++) {
                ClassifyEditGridMenuListItem listItem = menuList.get(i);
                selectedMenuItems.add(listItem.getCustomMenuItemList().get(0));
            }
        }
        initExpandedView();
        initCollapsedView();
    }

    /**
     * Rebuilt from scratch on every call: a vertically centered summary on the left, a 40dp open
     * icon on the right, and a tap anywhere on the collapsed view switches to the long state.
     */
    private void initCollapsedView() {
        collapsedLayout.removeAllViews();
        summaryText = new TextView(getContext());
        summaryText.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        summaryText.setTextColor(getResources().getColor(R.color.colorSubTitle));

        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.addRule(CENTER_VERTICAL);
        collapsedLayout.addView(summaryText, params1);
        ImageView menuImage = new ImageView(getContext());
        menuImage.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        int size = DensityUtils.dpToPx(AppConfig.getContext(), 40);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_RIGHT);
        collapsedLayout.addView(menuImage, params);
        menuImage.setImageResource(R.mipmap.icon_classify_edit_menu_open);
        collapsedLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MultiHorizontalMenu.this.setState(STATE_LONG);
            }
        });
        updateSummaryText();
    }

    //初始化标签
    private void initExpandedView() {
        // Replaces all rows and the shortcut row; each row gets its index, its item list, the
        // selection at that index and startMenuItem, and reports clicks back to this view.
        contentContainer.removeAllViews();
        int size = menuListItems.size();
        menuViews = new ArrayList<>();
        //标签分类
        for (int i = 0; i < size; i++) {

            HorizontalMenu hm = new HorizontalMenu(getContext());
            hm.setPosition(i);
            hm.setMenuItemList(menuListItems.get(i), selectedMenuItems.get(i), startMenuItem);
            hm.setOnMenuItemClickListener(this);
            menuViews.add(hm);
            contentContainer.addView(hm, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }


        // Cleared so the start item applies only to this build, not to later setMenuList calls.
        startMenuItem = null;


        // 底部的条漫每日更新与动画
        LinearLayout otherMenu = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_classify_edit_other_search, contentContainer, false);

        tiaomanText = (TextView) otherMenu.findViewById(R.id.other_search_tiaoman);//条漫每日更新；
        donghuaText = (TextView) otherMenu.findViewById(R.id.other_search_donghua);//动画

        contentContainer.addView(otherMenu, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        tiaomanText.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the comic list with fixed arguments; a closable menu then collapses.
                ComicListActivity.startComicList(getContext(), 1, "topic", 13, "条漫每日更新");
                //如果是Open
                if (closable)
                {
                    setState(STATE_SHORT);
                }
            }
        });

        donghuaText.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 普通动画
                String url = ApiUrls.getCartoonListUrl();
                // Picks the X5-based fragment or the standard one by the app setting, with the
                // same cartoon list URL and title.
                if (AppConfig.getInstance().isUseX5Core()) {
                    U17HtmlActivity.startWithFragmentUrlToolbar(getContext(), CartoonHtmlFragmentX5.class, url, "动画");
                } else {
                    U17HtmlActivity.startWithFragmentUrlToolbar(getContext(), CartoonHtmlFragment.class, url, "动画");
                }
                if (closable)
                {
                    setState(STATE_SHORT);
                }
            }
        });


        ImageView menuImage = new ImageView(getContext());
        // 流程同上，关闭长木头
        menuImage.setId(R.id.id_classify_edit_long_menu_image);
        size = DensityUtils.dpToPx(AppConfig.getContext(), 32);
        menuImage.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(size, size);
        // Aligning to the content container's bottom puts the 32dp close icon at the lower right,
        // level with the shortcut row.
        params.addRule(ALIGN_BOTTOM, R.id.id_classify_edit_content_container);
        params.addRule(ALIGN_PARENT_RIGHT);
        expandedLayout.addView(menuImage, params);
        menuImage.setImageResource(R.mipmap.icon_classify_edit_menu_close);
        // A tap handled by the expanded view itself collapses a closable menu; for a non-closable
        // one it goes to longMenuClickListener, if one is set.
        expandedLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (closable)
                {
                    setState(STATE_SHORT);
                }
                else if (longMenuClickListener != null)
                {
                    longMenuClickListener.onLongMenuClick();
                }
            }
        });


        // closable is read here only at build time, so a later setType does not show or hide the
        // icon until the next setMenuList.
        if (closable) {
            menuImage.setVisibility(VISIBLE);
        } else {
            menuImage.setVisibility(GONE);
        }
    }



    /**
     * 收集当前选中的所有menu
     */
    public void collectSelectedItems() {
        // Refilled in place from each row's current selection. Rows with no selection are skipped,
        // so the list can end up shorter than menuViews, and restoreSelection then ignores it.
        selectedMenuItems.clear();
        if (menuViews == null || menuViews.isEmpty())
            return;

        for (int i = 0, size = menuViews.size(); i < size; i++) {
            HorizontalMenu hm = menuViews.get(i);
            ClassifyEditGridMenuItem item = hm.getCurSelectMenuItem();
            if (item != null) {
                selectedMenuItems.add(item);
            }
        }
    }

    /**
     * Joins each row's non-empty short string with a slash: rows giving "A", "" and "B" build
     * "A/B/", and dropping the last character leaves "A/B". Does nothing before setMenuList, when
     * there are no rows.
     */
    private void updateSummaryText() {
        if (menuViews == null || menuViews.isEmpty())
            return;

        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = menuViews.size(); i < size; i++) {
            HorizontalMenu hm = menuViews.get(i);
            String sum = hm.getShortMenuString();
            if (!TextUtils.isEmpty(sum)) {
                builder.append(sum + "/");
            }
        }
        // 去掉末尾的 "/"
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        String summary = builder.toString();
        summaryText.setText(summary);
    }

    @Override
    public void onItemClick() {
        // Reports the new selections with each row's current scroll offset; the summary text is
        // not refreshed on this path. The list passed is the selectedMenuItems field itself.
        collectSelectedItems();
        int size = menuViews.size();
        if (menuChangeListener != null)
        {
            List<Integer> scrollPositions = new ArrayList<>();
            for (int i = 0; i < size; i++)
            {
                HorizontalMenu hm = menuViews.get(i);
                scrollPositions.add(hm.getScrollX());
            }
            menuChangeListener.onMenuChanged(this.type, selectedMenuItems, scrollPositions);
        }
    }

    @Override
    public void onScrollRequired(int position, int scrollX) {

        // Refreshes selections and summary. Offsets are built and applied only when a change
        // listener is set: the row at position gets the requested scrollX and the others keep
        // theirs. Example: position 1, scrollX 120, rows now at 0, 40 and 70 give [0, 120, 70].
        collectSelectedItems();
        updateSummaryText();

        int size = menuViews.size();
        if (menuChangeListener != null)
        {
            List<Integer> scrollPositions = new ArrayList<>();
            for (int i = 0; i < size; i++)
            {
                if (position == i)
                {
                    scrollPositions.add(scrollX);
                }
                else
                {
                    HorizontalMenu hm = menuViews.get(i);
                    scrollPositions.add(hm.getScrollX());
                }

            }

            applySelection(selectedMenuItems,scrollPositions);
        }
    }


    private List<ClassifyEditGridMenuListItem> menuListItems;

    /**
     * Returns the live list, which collectSelectedItems clears and refills and applySelection
     * replaces.
     */
    public List<ClassifyEditGridMenuItem> getSelectMenuItems() {
        return selectedMenuItems;
    }

    public void setOnMenuChangeListener(MenuChangeListener menuChangeListener) {
        this.menuChangeListener = menuChangeListener;
    }

    /**
     * 木头被选中标签的改变回调
     */

    public interface MenuChangeListener {
        /**
         * scrollPositions holds one horizontal offset per row, in row order.
         */
        void onMenuChanged(int type , List<ClassifyEditGridMenuItem> selectedMenuList, List<Integer> scrollPositions);
    }

    /**
     * @return the longMenuHeight  展开时长木头的高度
     */
    public int getLongMenuHeight() {
        return longMenuHeight;
    }

    /**
     * @return the shortMenuHeight  折叠时短木头的高度
     */
    public int getShortMenuHeight() {
        return shortMenuHeight;
    }

    /**
     * 应用选中的标签列表到当前菜单
     * @param selectedMenuItems 选中的标签列表
     * @param scrollPositions 每个子目对应的滑动位置
     */
    public void applySelection(List<ClassifyEditGridMenuItem> selectedMenuItems, List<Integer> scrollPositions)
    {
        // The caller's list becomes the field, so later collectSelectedItems calls clear and
        // refill it. Rows are updated at once; a closable menu that was never expanded also keeps
        // the offsets for setState to reapply after layout.
        this.selectedMenuItems = selectedMenuItems;
        restoreSelection(this.selectedMenuItems,scrollPositions);
        if (this.type == TYPE_CLOSABLE && !restored)
        {
            // 收起的状态下，当前view还是GONE的，需要等到展开view绘制完毕以后再恢复位置才正确，这个在setState里面
            this.pendingScrollPositions = scrollPositions;
        }
        updateSummaryText();
    }

    /**
     * 根据之前选中的标签与菜单滑动位置恢复菜单呈现的信息
     * @param selectedMenuItems 选中的标签列表
     * @param scrollPositions 每个子目对应的滑动位置
     */
    public void restoreSelection(List<ClassifyEditGridMenuItem> selectedMenuItems, List<Integer> scrollPositions)
    {
        // Does nothing if any list is null or the scroll, row and selection counts differ;
        // otherwise row i gets selection i and is scrolled horizontally to offset i.
        if (scrollPositions == null || menuViews == null || selectedMenuItems == null)
            return;
        int scrollSize = scrollPositions.size();
        int menuSize = menuViews.size();
        int itemSize = selectedMenuItems.size();
        if (scrollSize != menuSize || scrollSize != itemSize)
            return;
        for (int i = 0; i < scrollSize; i++)
        {
            HorizontalMenu hm = menuViews.get(i);
            int pos = scrollPositions.get(i);
            ClassifyEditGridMenuItem item = selectedMenuItems.get(i);
            hm.setSelect(item);
            hm.scrollTo(pos,0);
        }

    }

    /**
     * Values for setState: STATE_SHORT shows the collapsed summary, STATE_LONG the expanded rows.
     */
    public static final int STATE_SHORT = 1;
    public static final int STATE_LONG = 2;

    /**
     * Receives taps on the expanded view only when the menu is not closable.
     */
    private LongMenuClickListener longMenuClickListener;

    public interface LongMenuClickListener {
        void onLongMenuClick();
    }

    public void setOnLongMenuClickListener(LongMenuClickListener longMenuClickListener) {
        this.longMenuClickListener = longMenuClickListener;
    }
}
