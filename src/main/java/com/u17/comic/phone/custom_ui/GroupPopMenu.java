/*
 * A focusable popup that shows favourite groups in a vertical RecyclerView. setGroups passes the
 * groups to the adapter. A tap on any row goes to the registered listener and then closes the
 * popup. showAsDropDown and showBelowView are the two ways to place it, and both make it
 * dismissable by touching outside it.
 */
package com.u17.comic.phone.custom_ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.u17.comic.phone.adapters.GroupAdapter;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.database.IFavoriteGroup;

import java.util.ArrayList;

public class GroupPopMenu extends PopupWindow {
    private LinearLayout container;
    private Context context;
    private GroupAdapter adapter;
    private BaseRecyclerViewAdapter.OnItemClickListener itemClickListener;
    private RecyclerView recyclerView;
    private ArrayList<String> groupNames;

    public GroupPopMenu(Context context) {
        this.context = context;

        groupNames = new ArrayList<String>();

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        adapter = new GroupAdapter(context, 1048577);

        recyclerView = new RecyclerView(this.context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(true);
        recyclerView.setFocusable(true);
        container.addView(recyclerView);

        this.setContentView(container);
        // The width is fixed at 240 pixels, and showAsDropDown centres the popup using this value.
        // The height wraps the list.
        this.setWidth(240);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets touches outside the popup and the back key dismiss it on
        // older platform versions.
        this.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        this.setFocusable(true);

        // The popup is dismissed after every row click, even when no listener is set.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (GroupPopMenu.this.itemClickListener != null) {
                    GroupPopMenu.this.itemClickListener.onItemClick(view, position);
                }
                GroupPopMenu.this.dismiss();
            }
        });
    }

    /**
     * Passing null removes the listener, but rows still close the popup.
     */
    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public void setGroups(ArrayList<IFavoriteGroup> groups) {
        adapter.setItems(groups);
    }

    /**
     * The x offset centres the popup under the anchor. For example, a 480px anchor and the 240px
     * popup give (480 - 240) / 2 = 120; an anchor narrower than 240px gives a negative offset,
     * shifting the popup left. Focus and outside-touch are set after showing, so update() is
     * needed to apply them to the window that is already visible.
     */
    @Override
    public void showAsDropDown(View parent) {
        this.showAsDropDown(parent, (parent.getWidth() - this.getWidth()) / 2, 0);
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
    }

    /**
     * With Gravity.TOP, the y offset is measured from the top of the window, so the popup appears
     * the anchor's height below the window top. That is below the anchor only when the anchor
     * itself sits at the top.
     */
    public void showBelowView(View parent) {
        this.showAtLocation(parent, Gravity.TOP, 0, parent.getHeight());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
    }
}
