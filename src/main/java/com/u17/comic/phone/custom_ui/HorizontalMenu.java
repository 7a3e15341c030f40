/*
 * Builds a horizontally scrolling row of text buttons from the custom items of a
 * ClassifyEditGridMenuListItem and tracks which item is current. setMenuItemList rebuilds the row
 * and picks the current item: the default, or the passed selection if the list contains it. It
 * marks the matching view selected through setSelect, then posts the selected view's left edge to
 * the listener so the owner can scroll to it. A tap only records the tapped item and calls
 * onItemClick, and getCurSelectMenuItem and getShortMenuString read that state back.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.u17.comic.phone.R;
import com.u17.configs.AppConfig;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.ClassifyEditGridMenuItem;
import com.u17.loader.entitys.ClassifyEditGridMenuListItem;
import com.u17.utils.DensityUtils;

import java.util.List;

public class HorizontalMenu extends HorizontalScrollView{


    private String title;

    private List<ClassifyEditGridMenuItem> menuItems;

    private LinearLayout itemContainer;

    private OnMenuItemClickListener listener;

    private ClassifyEditGridMenuItem selectedItem;

    private ClassifyEditGridMenuListItem menuListItem;

    /**
     * Index of the child whose offset is reported after layout; -1 means nothing is pending, and
     * the posted runnable resets it to -1 once it has run.
     */
    private int pendingScrollIndex = -1;

    private int itemPadding;

    private int minItemWidth;

    /**
     * Passed back unchanged as the first argument of onScrollRequired; it stays -1 unless
     * setPosition is called.
     */
    private int position = -1;

    public void setPosition(int position) {
        this.position = position;
    }

    public interface OnMenuItemClickListener {
        void onItemClick();
        void onScrollRequired(int position, int xScroll);
    }

    public HorizontalMenu(Context context) {
        super(context);
        init();
    }

    public HorizontalMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Outer padding is 4dp, and itemPadding (6dp) is doubled for each label's left and right
        // padding, giving 12dp.
        int padding = DensityUtils.dip2px(AppConfig.getContext(), 4);
        itemPadding = DensityUtils.dip2px(AppConfig.getContext(), 6);
        minItemWidth = DensityUtils.dip2px(AppConfig.getContext(), 24);
        setPadding(padding, padding, padding, padding);
        setHorizontalScrollBarEnabled(false);
    }

    public void setMenuItemList(ClassifyEditGridMenuListItem menuList,
                                ClassifyEditGridMenuItem defaultItem, ClassifyEditGridMenuItem selectedItem){

        // A null list, or one with no custom items, returns before any field or view changes, so
        // the previous row stays on screen.
        if(menuList == null){
            return;
        }

        this.menuItems = menuList.getCustomMenuItemList();

        if(menuItems == null || menuItems.isEmpty()){
            return;
        }

        this.menuListItem = menuList;
        // The default becomes current unless the loop finds the selectedItem parameter, which
        // shadows the field, in the list; if several items equal it, the last one's index wins
        // pendingScrollIndex.
        this.selectedItem = defaultItem;

        // Old children are dropped, so each call rebuilds the row from scratch in a fresh
        // container.
        this.removeAllViews();
        this.itemContainer = new LinearLayout(getContext());

        final int size = menuItems.size();

        for(int i = 0; i < size; i++){

            final ClassifyEditGridMenuItem item = menuItems.get(i);

            if(selectedItem != null && selectedItem.equals(item)){
                this.selectedItem = selectedItem;
                this.pendingScrollIndex = i;
            }

            TextView menuItemView = new TextView(getContext());
            menuItemView.setGravity(Gravity.CENTER);
            menuItemView.setBackgroundResource(R.drawable.sleletor_classify_edit_menu_item_text_bg);
            menuItemView.setTextColor(getResources().getColorStateList(R.color.sleletor_classify_edit_menu_item_text_color));
            menuItemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            menuItemView.setText(item.getName());
            menuItemView.setPadding(itemPadding * 2, 0, itemPadding * 2, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

            this.itemContainer.addView(menuItemView, params);

            menuItemView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // Records the tap but leaves the views' selected state alone; the owner must
                    // call setSelect to move the highlight.
                    HorizontalMenu.this.selectedItem = item;

                    if(listener != null){
                        listener.onItemClick();
                    }
                }
            });
        }

        // Runs only after every child exists, because setSelect looks views up by index in
        // itemContainer.
        setSelect(this.selectedItem);

        this.addView(this.itemContainer);

        // Posted so the child has usually been laid out when this runs; a width of 0 means it has
        // not, and then nothing is reported.
        post(new Runnable() {
            @Override
            public void run() {
                if(pendingScrollIndex > -1){

                    View v = itemContainer.getChildAt(pendingScrollIndex);

                    if(v != null){
                        int width = v.getWidth();
                        int left = v.getLeft();
                        if(width > 0 && listener != null){
                            listener.onScrollRequired(position, left);
                        }
                    }
                    pendingScrollIndex = -1;
                }
            }
        });
    }

    public ClassifyEditGridMenuItem getCurSelectMenuItem() {
        return selectedItem;
    }

    /**
     * Falls back from the selected item's name to the list title, and returns null when
     * setMenuItemList has never stored a list.
     */
    public String getShortMenuString() {
        if(selectedItem != null){
            return selectedItem.getName();
        }else if(menuListItem != null){
            return menuListItem.getTitle();
        }else{
            return null;
        }
    }

    /**
     * Item i of menuItems maps to child i of itemContainer, since setMenuItemList adds them in the
     * same order. An item not in the list leaves every view unselected and the current item
     * unchanged.
     */
    public void setSelect(ClassifyEditGridMenuItem selectedItem){

        if(selectedItem == null){
            return;
        }

        if(CommonUtil.isEmptyList(this.menuItems)){
            return;
        }

        final int size = this.menuItems.size();

        for(int i = 0; i < size; i++){

            View v = itemContainer.getChildAt(i);

            if(v != null){
                if(selectedItem.equals(this.menuItems.get(i))){
                    this.selectedItem = selectedItem;
                    v.setSelected(true);
                }else{
                    v.setSelected(false);
                }
            }
        }

    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener){

        this.listener = listener;

    }

}
