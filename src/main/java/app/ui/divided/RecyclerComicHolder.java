/*
 * Turns its item view, which is itself a RecyclerView, into a horizontal strip of comic covers fed
 * by a child adapter. An item decoration sets the spacing, and bind hands the item's child list to
 * the adapter. The visibility and animation hooks reach into the bound child holders to find their
 * update icons.
 */
package app.ui.divided;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.u17.comic.phone.ReadingTimer;
import com.u17.configs.CommonUtil;
import com.u17.loader.entitys.commonDivided.CommonDividedItem;
import com.u17.loader.entitys.commonDivided.CommonDividedItem_RecyclerComic;
import com.u17.utils.DensityUtils;

import app.rewards.holder.ComicCoverHolder;
import app.rewards.holder.ComicPriceHolder;
import divided.adapters.DividedCoverAdapter;

import java.util.List;

public class RecyclerComicHolder extends CommonDividedHolder {

    private int topOffset, itemSpacing, edgeOffset;
    private DividedCoverAdapter childAdapter;
    public RecyclerView recyclerView;

    public RecyclerComicHolder(@NonNull View itemView, ReadingTimer readingTimer) {
        super(itemView);
        topOffset = DensityUtils.dpToPx(itemView.getContext(), 15);
        itemSpacing = DensityUtils.dpToPx(itemView.getContext(), 6);
        edgeOffset = DensityUtils.dpToPx(itemView.getContext(), 12);
        recyclerView = (RecyclerView) itemView;
        recyclerView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        childAdapter = new DividedCoverAdapter(itemView.getContext(), readingTimer);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every cell gets a 15dp top offset. The first cell has a 12dp left edge, the last
                // has 6dp on the left and a 12dp right edge, and the others have 6dp on the left.
                // At density 3 that is 36px, 18px, and 18px plus 36px. A single cell takes the
                // first branch and has no right edge.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0){
                    outRect.set(edgeOffset, topOffset, 0, 0);
                }else if (itemPosition == childAdapter.getItemCount() - 1){
                    outRect.set(itemSpacing, topOffset, edgeOffset, 0);
                }else {
                    outRect.set(itemSpacing, topOffset, 0, 0);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(childAdapter);
    }

    @Override
    public void bind(CommonDividedItem item) {
        if (!(item instanceof CommonDividedItem_RecyclerComic)) return;

        List<CommonDividedItem> childItemList = ((CommonDividedItem_RecyclerComic) item).getChildItems();
        // An empty or absent child list returns and leaves the previous children in the adapter.
        if (CommonUtil.isEmptyList(childItemList)) return;

        childAdapter.setItems(childItemList);
    }

    @Override
    public boolean isVisibleInRange(View updateIcon, int screenHeight, int parentOffset) {
        // Only positions with a laid-out holder are found. The first price or cover holder decides
        // the answer, using its own update icon in place of the one passed in; if there is none,
        // the result is false.
        for (int i = 0; i < childAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null && viewHolder instanceof ComicPriceHolder) {
                return super.isVisibleInRange(((ComicPriceHolder) viewHolder).updateIcon, screenHeight, parentOffset);
            } else if (viewHolder != null && viewHolder instanceof ComicCoverHolder) {
                return super.isVisibleInRange(((ComicCoverHolder) viewHolder).updateIcon, screenHeight, parentOffset);
            }
        }
        return false;
    }

    @Override
    public void animateIn(View updateIcon) {
        // Unlike the visibility check, this animates the update icon of every price or cover
        // holder found, not just the first.
        for (int i = 0; i < childAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null && viewHolder instanceof ComicPriceHolder) {
                super.animateIn(((ComicPriceHolder) viewHolder).updateIcon);
            } else if (viewHolder != null && viewHolder instanceof ComicCoverHolder) {
                super.animateIn(((ComicCoverHolder) viewHolder).updateIcon);
            }
        }
    }
}
