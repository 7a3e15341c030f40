/*
 * Builds a featured row whose body is a horizontal RecyclerView of comics. The constructor does
 * all the setup: it creates the item adapter with the cover height and cache path, and attaches a
 * horizontal layout manager, dividers and a recycled-view pool shared through ViewPoolManager. It
 * also installs a click listener that opens the tapped comic's detail page.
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
import android.app.Activity;
import com.u17.comic.phone.activitys.comicDetail.NewComicDetailActivity;
import com.u17.comic.phone.adapters.BoutiqueRecyclerViewItemAdapter;
import com.u17.comic.phone.custom_ui.BoutiqueItemHeader;
import com.u17.comic.phone.dialog.NoNetworkDialog;
import com.u17.commonui.recyclerView.BaseRecyclerViewAdapter;
import com.u17.commonui.recyclerView.DividerBuilders;
import com.u17.commonui.recyclerView.HorizontalDividerDecoration;
import com.u17.commonui.recyclerView.ViewPoolManager;
import com.u17.loader.entitys.BoutiqueComicItem_1x10;
import com.u17.utils.ContextUtil;

/**
 *      默认支持水平滑动的.
 */

public class BoutiqueItemScrollable1x10ViewHolder extends BoutiqueRecyclerViewHolder {

    /**
     * The view type whose recycled-view limit is set to 20 when this class creates the shared
     * pool.
     */
    public static final int ITEM_TYPE = 1;
    //主头描述
    public BoutiqueItemHeader header;

    public RecyclerView recyclerView;

    /** The drag listener the adapter attached to recyclerView, so a rebind can replace it. */
    public RecyclerView.OnScrollListener dragListener;

    public BoutiqueRecyclerViewItemAdapter adapter;

    public LinearLayoutManager layoutManager;

    public TextView authorWorks;
    private int itemImageHeight;
    private String imageCacheDir;

    /**
     * 初始化UI
     *
     * @param context 上下文
     * @param itemView RecyclerView item view
     */
    public BoutiqueItemScrollable1x10ViewHolder(final Context context, View itemView) {
        super(itemView);
        // This height is passed to the item adapter.
        itemImageHeight = context.getResources()
                .getDimensionPixelSize(R.dimen.boutique_item_type1_recycler_item_img_height);
        // The cache directory of the adapter's covers.
        imageCacheDir = "/u17phone/cache/static";
        header = (BoutiqueItemHeader) itemView.findViewById(R.id.main_boutique_item_1_top);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.main_boutique_item_1_recycle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Stops touch events from being split across children, so two fingers cannot press two
            // covers at once.
            recyclerView.setMotionEventSplittingEnabled(false);
        }
        adapter = new BoutiqueRecyclerViewItemAdapter(context, imageCacheDir, itemImageHeight);
        recyclerView.setAdapter(adapter);
        //设置水平线性布局
        layoutManager = new LinearLayoutManager(context) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out no extra off-screen space, so children are created only for the visible
                // area.
                return 0;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        HorizontalDividerDecoration itemDecoration = DividerBuilders.horizontalDividerBuilder(context)
                .setTypeDividerRes(1, R.drawable.shape_boutique_recycler_item_horizontal_type1)
                .setFirstDividerRes(R.drawable.shape_boutique_recycler_item_horizontal_type1)
                .setLastDividerRes(R.drawable.shape_boutique_recycler_item_horizontal_type1)
                .build();
        recyclerView.setLayoutManager(layoutManager);
        // The row's own size does not depend on its contents, so adapter changes skip a full
        // relayout.
        recyclerView.setHasFixedSize(true);

        RecyclerView.RecycledViewPool pool = ViewPoolManager.getInstance().getPool(ViewPoolManager.DEFAULT_POOL_ID);
        // The first holder to run creates the pool and registers it, and later holders reuse it,
        // so all such rows share recycled cover views. If another class registered the pool first,
        // its limits apply instead of the 20 set here.
        if (null == pool) {
            pool = new RecyclerView.RecycledViewPool();
            pool.setMaxRecycledViews(ITEM_TYPE, 20);
            ViewPoolManager.getInstance().setPool(ViewPoolManager.DEFAULT_POOL_ID, pool);
        }
        recyclerView.setRecycledViewPool(pool);

        recyclerView.addItemDecoration(itemDecoration);
        //给每一个Item设置一个点击监听器
        adapter.setOnItemClickListener(
                new BaseRecyclerViewAdapter.OnItemClickListener() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onItemClick(View view, int position) {
                        // context is a captured final parameter, so this only guards against null
                        // having been passed to the constructor.
                        if (null == context) return;
                        // When offline, a tap shows a dialog instead of opening the details.
                        if (!ContextUtil.isNetConnected(context)) {
                            new NoNetworkDialog(context).show();
                        } else {
                            // The cast assumes every adapter item is a BoutiqueComicItem_1x10.
                            BoutiqueComicItem_1x10 item = (BoutiqueComicItem_1x10) adapter.getItems()
                                    .get(position);
                            // An id of 0 opens nothing. The cast below requires the constructor's
                            // context to be an Activity.
                            if (0 != item.getComicId()) {
                                NewComicDetailActivity.startDetailWithSource((Activity) context, item.getComicId(), "homepage", null);
                            }
                        }
                    }
                }
        );
        authorWorks = (TextView) itemView.findViewById(R.id.id_comic_detail_author_works);
    }
}
