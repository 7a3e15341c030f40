/*
 * Builds the "猜你喜欢" recommendation strip on the comic detail screen: a horizontal list of comics
 * fed by a BoutiqueRecyclerViewItemAdapter, with the section's more link and the author works
 * label hidden. The list uses a recycled view pool kept by ViewPoolManager under the default id,
 * so lists that use that pool can reuse item views. Tapping an item checks the network, opens the
 * tapped comic's detail screen with the same cache path and image height, and logs an analytics
 * event.
 */
package com.u17.comic.phone.viewholders;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.comic.phone.R;
import com.u17.comic.phone.activitys.ComicDetailActivity;
import com.u17.comic.phone.adapters.BoutiqueRecyclerViewItemAdapter;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.comic.phone.fragments.ComicDetailFragment;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HorizontalDividerDecoration;
import com.u17.commonui.recyclerView.ViewPoolManager;
import com.u17.loader.entitys.BoutiqueComicItem_1x10;
import com.u17.utils.ContextUtil;
import com.umeng.analytics.MobclickAgent;

public class ComicDetailViewHolderRecommend extends RecyclerView.ViewHolder {

    /**
     * A pixel height read from a dimension resource. It is passed both to the adapter and to the
     * detail screen that a tapped item opens.
     */
    private int itemImageHeight;

    /**
     * A fixed cache path, passed on together with itemImageHeight.
     */
    private String cachePath;

    public BoutiqueRecyclerViewItemAdapter adapter;

    public TextView authorWorks;

    public ComicDetailViewHolderRecommend(View view, final Context context, ComicDetailFragment fragment) {
        super(view);

        itemImageHeight = context.getResources().getDimensionPixelSize(
                R.dimen.boutique_item_type1_recycler_item_img_height);

        cachePath = "/comicapp/cache/static";

        ((TextView)view.findViewById(R.id.main_boutique_item_1_title)).setText("猜你喜欢");
        view.findViewById(R.id.main_boutique_item_1_more).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) view
                .findViewById(R.id.main_boutique_item_1_recycle);
        //去掉触摸分离开关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Turning off motion event splitting keeps one multi-finger gesture from being split
            // across child views, so two items cannot be tapped at once. The call is guarded
            // because the API exists only from Honeycomb on.
            recyclerView.setMotionEventSplittingEnabled(false);
        }
        authorWorks = (TextView) view.findViewById(R.id.id_comic_detail_author_works);
        adapter = new BoutiqueRecyclerViewItemAdapter(context, cachePath, itemImageHeight);
        recyclerView.setAdapter(adapter);

        RecyclerView.RecycledViewPool pool = ViewPoolManager.getInstance().getPool(ViewPoolManager.DEFAULT_POOL_ID);

        // The first holder to get here creates the pool, caps view type 1 at 20 recycled views and
        // registers it. Later holders receive that same pool from the manager.
        if (pool == null) {
            pool = new RecyclerView.RecycledViewPool();
            pool.setMaxRecycledViews(1, 20);
            ViewPoolManager.getInstance().setPool(ViewPoolManager.DEFAULT_POOL_ID, pool);
        }
        if (pool != null) {
            recyclerView.setRecycledViewPool(pool);
        }

        // Asks for extra layout space of half the screen width, so items just off screen are laid
        // out ahead of scrolling. For example, a 1080 px wide screen gives 540 px.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context){
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                int maxItemWidth = ContextUtil.getScreenWidth(context) / 2;
                return maxItemWidth;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The same transparent divider drawable goes before the first item, between items of type
        // 1 and after the last item.
        HorizontalDividerDecoration horizontalItemDecoration = DividerBuilders.horizontalDividerBuilder(context).setTypeDividerRes(
                1,
                R.drawable.shape_horizontal_divider_transparent_10dp
        ).setLastDividerRes(
                R.drawable.shape_horizontal_divider_transparent_10dp
        ).setFirstDividerRes(R.drawable.shape_horizontal_divider_transparent_10dp)
                .build();

        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, so item updates need
        // no full relayout of the list.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(horizontalItemDecoration);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(View view, int position) {
                // When offline, a tap shows NoNetworkDialog. When online, it reads the tapped
                // item's comic id and opens that comic only if the id is nonzero. The analytics
                // event is sent in both cases.
                if (context != null) {
                    if (!ContextUtil.isNetworkConnected(context)) {
                        new NoNetworkDialog(context).show();
                    } else {
                        // The cast assumes every item is a BoutiqueComicItem_1x10; any other type
                        // throws ClassCastException.
                        int comicId = ((BoutiqueComicItem_1x10) adapter.getItems()
                                .get(position)).getComicId();
                        if (comicId != 0) {
                            ComicDetailActivity.start(context, comicId, cachePath, itemImageHeight, null);
                        }
                    }


                    MobclickAgent.onEvent(context, "comicdetail_guess_like_click_V3");
                }
            }
        });
        // The author works label is always hidden when the holder is built.
        authorWorks.setVisibility(View.GONE);
    }
}
